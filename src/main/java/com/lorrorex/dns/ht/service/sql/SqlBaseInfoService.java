/*
 * Online base-information service. Its one piece of state is a SqlBaseInfoDao built from the
 * Database given to the constructor, and every call on an instance shares it. Each method returns
 * the DAO's result unchanged, with no caching, retries or checks. Any exception from the DAO
 * reaches the caller as is, and no method here throws for being unsupported, unlike the file
 * services.
 */
package com.lorrorex.dns.ht.service.sql;

import com.lorrorex.dns.ht.dao.sql.SqlBaseInfoDao;
import com.lorrorex.dns.ht.entity.Bar;
import com.lorrorex.dns.ht.entity.Branch;
import com.lorrorex.dns.ht.entity.Company;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.Registry;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.rpc.sql.Database;

import java.util.List;

/**
 * Hands every call on to SqlBaseInfoDao. Arguments keep the DAO's order, which is the order the
 * screens pass them in. The *Where and *Pool methods take a raw WHERE condition.
 */
public class SqlBaseInfoService implements BaseInfoService {

	/**
	 * Created once in the constructor and reused for every call, so all queries on one instance go
	 * to the same Database.
	 */
	SqlBaseInfoDao baseInfoDao;

	public SqlBaseInfoService(Database database) {
		baseInfoDao = new SqlBaseInfoDao(database);
	}

	@Override
	public String getCurrDate() throws Exception {
		// Date, date-time and weekday all come from the DAO, not from a clock read in this class.
		return baseInfoDao.getCurrDate();
	}

	@Override
	public String getCurrDateTime() throws Exception {
		return baseInfoDao.getCurrDateTime();
	}

	@Override
	public String getWeekday() throws Exception {
		return baseInfoDao.getWeekday();
	}

	@Override
	public Company CompanyLoad(String VendCode, String CustomCode) throws Exception {
		return baseInfoDao.CompanyLoad(VendCode, CustomCode);
	}

	@Override
	public Company CompanyLoadWhere(String Where) throws Exception {
		// Same lookup as CompanyLoad, but with a caller-built condition string in place of the
		// vendor and custom codes.
		return baseInfoDao.CompanyLoadWhere(Where);
	}

	@Override
	public Registry RegistryLoad(String RegKey, String ValueName) throws Exception {
		return baseInfoDao.RegistryLoad(RegKey, ValueName);
	}

	@Override
	public Branch BranchLoad(String BranchCode) throws Exception {
		// Branch lookup takes only the branch code, with no CustomCode, unlike CompanyLoad and
		// DeptLoad.
		return baseInfoDao.BranchLoad(BranchCode);
	}

	@Override
	public Branch BranchLoadWhere(String Where) throws Exception {
		return baseInfoDao.BranchLoadWhere(Where);
	}

	@Override
	public Dept DeptLoad(String DeptCode, String CustomCode) throws Exception {
		return baseInfoDao.DeptLoad(DeptCode, CustomCode);
	}

	@Override
	public Dept DeptLoadWhere(String Where) throws Exception {
		return baseInfoDao.DeptLoadWhere(Where);
	}

	@Override
	public Item ItemAccestorLoad(String CustomCode, String Code) throws Exception {
		// The order is CustomCode then Code, the reverse of DeptLoad's code-then-CustomCode.
		// Swapping them would send each value to the other DAO parameter.
		return baseInfoDao.ItemAccestorLoad(CustomCode, Code);
	}

	@Override
	public List<Item> ItemAccestorLoadPool(String Where) throws Exception {
		return baseInfoDao.ItemAccestorLoadPool(Where);
	}

	@Override
	public Item ItemAccestorLoadFullInfo(String ItemCode) throws Exception {
		return baseInfoDao.ItemAccestorLoadFullInfo(ItemCode);
	}

	@Override
	public void ItemAccestorLabelAppend(String CustomCode, String StoreCode, String DeptCode, String ItemCode,
			String SubCode, String UserCode, String InTime, String Flag, String NormPrice, String PromPrice) throws Exception {
		// All ten values pass through in the same order. They are all Strings, so two neighbours
		// swapped by mistake still compile without error.
		baseInfoDao.ItemAccestorLabelAppend(CustomCode, StoreCode, DeptCode, ItemCode, SubCode, UserCode, InTime,
				Flag, NormPrice, PromPrice);
	}

	@Override
	public Bar BarAccestorLoad(String CustomCode, String BarCode) throws Exception {
		// CustomCode comes first here, as in ItemAccestorLoad.
		return baseInfoDao.BarAccestorLoad(CustomCode, BarCode);
	}

	@Override
	public List<Bar> BarAccestorLoadPool(String Where) throws Exception {
		return baseInfoDao.BarAccestorLoadPool(Where);
	}
}
