package com.lorrorex.dns.ht.service;

import com.lorrorex.dns.ht.entity.MbDevice;
import com.lorrorex.dns.ht.entity.User;

import java.util.List;

/**
 * 
* @Title: UserService.java
* @Package com.lorrorex.dns.ht.service
* @Description: 用户接口
*
 */
public interface UserService {
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<String> findDepartment() throws Exception;
	/**
	 * 
	 * @return
	 */
	public List<User> findUser() throws Exception;
	
	/**
	 * 
	 * @return
	 */
	public List<User> findUserByPage() throws Exception;
	/**
	 * 
	 * @param userId
	 * @throws Exception
	 */
	public User findUser(final String userId)throws Exception;
	/**
	 * Looks a user up by user ID together with instCode and a password, unlike findUser, which
	 * takes the user ID alone. The final modifiers on userId and pwd do not affect callers or
	 * implementers of the interface.
	 */
	public User findUserByStore(final String userId,String instCode,final String pwd)throws Exception;
	/**
	 * 
	 * @param userId
	 * @param userImei
	 * @return
	 * @throws Exception
	 */
	public MbDevice findMbDevice(final String userId,final String userImei) throws Exception;
	
	
	
	
	/**
	 * 
	 * @param loginId
	 * @param userImei
	 * @param field1
	 * @param field2
	 * @param field3
	 * @param field4
	 * @throws Exception
	 */
	public void saveMbDeviceInfo(final String loginId,final String userImei,final String field1,final String field2,
			final String field3,final String field4)throws Exception;
	/**
	 * 
	 * @param loginId
	 * @param userImei
	 * @param field1
	 * @throws Exception
	 */
	public void saveMbDeviceLog(final String loginId,final String userImei,final String field1)throws Exception;
	
	/**
	 * 获取门店菜单信息
	 * @param userId
	 * @param storeId
	 * @return
	 * @throws Exception
	 */
	public List<com.lorrorex.dns.ht.entity.Module> findModuleList(final String userId,final String storeId) throws Exception;
}
