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
	 * @param companyCode
	 * @param compType 机构类型
	 * @return
	 */
	public Company CompanyLoad(String companyCode, String compType) throws Exception;
	
	/**
	 * 经销商查询
	 * @param sql_where
	 * @return
	 */
	public Company CompanyLoadWhere(String sql_where) throws Exception;
	
	/**
	 * 打印机注册表查询：机构类型
	 * @param regCode
	 * @param regType
	 * @return
	 */
	public Registry RegistryLoad(String regCode, String regType) throws Exception;
	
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
	 * @param deptType
	 * @return
	 */
	public Dept DeptLoad(String deptCode, String deptType) throws Exception;
	
	
	/**
	 * 部门查询
	 * @param sql_where
	 * @return
	 */
	public Dept DeptLoadWhere(String sql_where) throws Exception;
	
	/**
	 * 商品查询：商品编码
	 * @param itemCode
	 * @param accestorType
	 * @return
	 */
	public Item ItemAccestorLoad(String itemCode, String accestorType) throws Exception;
	

	/**
	 * 商品查询：商品编码
	 * @param ItemCode
	 * @return
	 */
	public List<Item> ItemAccestorLoadPool(String ItemCode) throws Exception;
	
	/**
	 * 商品查询：商品编码
	 * @param itemCode
	 * @return
	 */
	public Item ItemAccestorLoadFullInfo(String itemCode) throws Exception;
	

	/**
	 * 商品附件添加
	 * @param ItemCode
	 */
	public void ItemAccestorLabelAppend(String ItemCode, String labelCode, String accestorType, String labelName, String labelType,String strLabelValue, String strLabelQty, String strLabelUnit, String strCheckDate, String strCheckUser) throws Exception;
	
	/**
	 * 卷标查询：商品编码
	 * @param barCode 门店卷标
	 * @param BranchNo 门店代码
	 * @return
	 */
	public Bar BarAccestorLoad(final String barCode, final String BranchNo) throws Exception;
	
	/**
	 * 卷标查询：商品编码
	 * @param barCode 门店卷标
	 * @return
	 */
	public List<Bar> BarAccestorLoadPool(String barCode) throws Exception;
}
