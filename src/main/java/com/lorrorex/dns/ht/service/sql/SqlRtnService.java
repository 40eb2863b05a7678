package com.lorrorex.dns.ht.service.sql;

import com.lorrorex.dns.ht.dao.sql.SqlRtnDao;
import com.lorrorex.dns.ht.entity.Rtn;
import com.lorrorex.dns.ht.service.RtnService;
import com.lorrorex.rpc.sql.Database;

/**
 * Hands every call on to SqlRtnDao. The first argument of findRtn and confirm is the terminal's
 * wsid, as the DAO takes it.
 */
public class SqlRtnService implements RtnService {

	Database database;
	SqlRtnDao rtnDao;

	public SqlRtnService(Database database) {
		this.database = database;
		rtnDao = new SqlRtnDao(database);
	}

	@Override
	public Rtn findRtn(String wsid, String itemCode) throws Exception {
		return rtnDao.findRtn(wsid, itemCode);
	}

	@Override
	public void confirm(String wsid, String userCode) throws Exception {
		rtnDao.confirm(wsid, userCode);
	}

	/**
	 * Replaces the item's pending row: delete and insert run in one transaction.
	 */
	@Override
	public void saveRtn(Rtn rtn) throws Exception {
		database.beginTrans();
		try {
			rtnDao.delete(rtn);
			rtnDao.insert(rtn);
			database.commitTrans();
		} catch (Exception e) {
			database.rollbackTransQuietly();
			throw e;
		}
	}
}
