package com.lorrorex.dns.ht.service;

import com.lorrorex.dns.ht.entity.Bar;
import com.lorrorex.dns.ht.entity.Branch;
import com.lorrorex.dns.ht.entity.Company;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.Registry;

import java.util.List;

/**

* @Description  基础信息

*/
public interface BaseInfoService {
	
	/**
	 * 取单据日期
	 * @return
	 */
	public String getCurrDate() throws Exception;
	
	/**
	 * 取单据时间
	 * @return
	 */
	public String getCurrDateTime() throws Exception;
	
	/**
	 * 取星期
	 * @return
	 */
	public String getWeekday() throws Exception;
	
	/**
	 * 经销商查询：经销商编码
	 * @param vendCode
	 * @param customCode
	 * @return
	 */
	public Company CompanyLoad(String vendCode, String customCode) throws Exception;
	
	/**
	 * 经销商查询
	 * @param sql_where
	 * @return
	 */
	public Company CompanyLoadWhere(String sql_where) throws Exception;
	
	/**
	 * 打印机注册表查询：机构类型
	 * @param regCode
	 * @param valueName
	 * @return
	 */
	public Registry RegistryLoad(String regCode, String valueName) throws Exception;
	
	/**
	 * 机构查询
	 * @param strBranchNo
	 * @return
	 */
	public Branch BranchLoad(String strBranchNo) throws Exception;
	
	/**
	 * 机构查询
	 * @param sql_where
	 * @return
	 */
	public Branch BranchLoadWhere(String sql_where) throws Exception;	
		
	/**
	 * 部门查询: 部门类型
	 * @param deptCode
	 * @param customCode
	 * @return
	 */
	public Dept DeptLoad(String deptCode, String customCode) throws Exception;
	
	
	/**
	 * 部门查询
	 * @param sql_where
	 * @return
	 */
	public Dept DeptLoadWhere(String sql_where) throws Exception;
	
	/**
	 * 商品查询：商品编码
	 * @param customCode
	 * @param code
	 * @return
	 */
	public Item ItemAccestorLoad(String customCode, String code) throws Exception;
	

	/**
	 * 商品查询：商品编码
	 * @param where
	 * @return
	 */
	public List<Item> ItemAccestorLoadPool(String where) throws Exception;
	
	/**
	 * 商品查询：商品编码
	 * @param itemCode
	 * @return
	 */
	public Item ItemAccestorLoadFullInfo(String itemCode) throws Exception;
	

	/**
	 * 商品附件添加
	 * @param customCode
	 */
	public void ItemAccestorLabelAppend(String customCode, String storeCode, String deptCode, String itemCode, String subCode,String userCode, String inTime, String flag, String normPrice, String promPrice) throws Exception;
	
	/**
	 * 卷标查询：商品编码
	 * @param customCode
	 * @param barCode 门店卷标
	 * @return
	 */
	public Bar BarAccestorLoad(final String customCode, final String barCode) throws Exception;
	
	/**
	 * 卷标查询：商品编码
	 * @param where
	 * @return
	 */
	public List<Bar> BarAccestorLoadPool(String where) throws Exception;
}
