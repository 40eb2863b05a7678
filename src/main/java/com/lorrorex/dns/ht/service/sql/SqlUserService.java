/*
 * Backs UserService with SQL: the constructor wraps the given Database in one SqlUserDao, and each
 * method passes its arguments straight through, returning the DAO's result or letting its
 * exception propagate unchanged.
 */
package com.lorrorex.dns.ht.service.sql;

import com.lorrorex.dns.ht.dao.sql.SqlUserDao;
import com.lorrorex.dns.ht.entity.MbDevice;
import com.lorrorex.dns.ht.entity.Module;
import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.dns.ht.service.UserService;
import com.lorrorex.rpc.sql.Database;

import java.util.List;

/**
 * Hands every call on to SqlUserDao. Arguments keep the DAO's order, which is the order the
 * screens pass them in.
 */
public class SqlUserService implements UserService {

	SqlUserDao userDao;

	/**
	 * Each service builds its own DAO over the database it is given; no connection handling
	 * happens in this class.
	 */
	public SqlUserService(Database database) {
		userDao = new SqlUserDao(database);
	}

	@Override
	public List<String> findDepartment() throws Exception {
		return userDao.findDepartment();
	}

	@Override
	public List<User> findUser() throws Exception {
		return userDao.findUser();
	}

	/**
	 * No page number or size is passed, so which rows come back is decided entirely by the DAO.
	 */
	@Override
	public List<User> findUserByPage() throws Exception {
		return userDao.findUserByPage();
	}

	@Override
	public User findUser(String userCode) throws Exception {
		return userDao.findUser(userCode);
	}

	/**
	 * All three keys are strings, so swapping customer, store and user codes still compiles but
	 * queries with the wrong values.
	 */
	@Override
	public User findUserByStore(String customCode, String storeCode, String userCode) throws Exception {
		return userDao.findUserByStore(customCode, storeCode, userCode);
	}

	@Override
	public MbDevice findMbDevice(String StoreCode, String UniqueId) throws Exception {
		return userDao.findMbDevice(StoreCode, UniqueId);
	}

	/**
	 * OperDate is handed over as a string and is not parsed or checked here.
	 */
	@Override
	public void saveMbDeviceInfo(String DeviceId, String StoreCode, String UserCode, String DeptCode,
			String Remark, String OperDate) throws Exception {
		userDao.saveMbDeviceInfo(DeviceId, StoreCode, UserCode, DeptCode, Remark, OperDate);
	}

	@Override
	public void saveMbDeviceLog(String DeviceId, String Operator, String OperDate) throws Exception {
		userDao.saveMbDeviceLog(DeviceId, Operator, OperDate);
	}

	@Override
	public List<Module> findModuleList(String PersonCode, String FatherCode) throws Exception {
		return userDao.findModuleList(PersonCode, FatherCode);
	}
}
