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
	 * Looks a user up by user code together with customCode and storeCode, unlike findUser, which
	 * takes the user code alone. The final modifiers on customCode and userCode do not affect
	 * callers or implementers of the interface.
	 */
	public User findUserByStore(final String customCode,String storeCode,final String userCode)throws Exception;
	/**
	 * 
	 * @param storeCode
	 * @param uniqueId
	 * @return
	 * @throws Exception
	 */
	public MbDevice findMbDevice(final String storeCode,final String uniqueId) throws Exception;
	
	
	
	
	/**
	 * 
	 * @param deviceId
	 * @param storeCode
	 * @param userCode
	 * @param deptCode
	 * @param remark
	 * @param operDate
	 * @throws Exception
	 */
	public void saveMbDeviceInfo(final String deviceId,final String storeCode,final String userCode,final String deptCode,
			final String remark,final String operDate)throws Exception;
	/**
	 * 
	 * @param deviceId
	 * @param operator
	 * @param operDate
	 * @throws Exception
	 */
	public void saveMbDeviceLog(final String deviceId,final String operator,final String operDate)throws Exception;
	
	/**
	 * 获取门店菜单信息
	 * @param userId
	 * @param fatherCode
	 * @return
	 * @throws Exception
	 */
	public List<com.lorrorex.dns.ht.entity.Module> findModuleList(final String userId,final String fatherCode) throws Exception;
}
