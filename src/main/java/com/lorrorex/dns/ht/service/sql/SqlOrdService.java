package com.lorrorex.dns.ht.service.sql;

import com.lorrorex.dns.ht.dao.sql.SqlOrdDao;
import com.lorrorex.dns.ht.entity.Ord;
import com.lorrorex.dns.ht.service.OrdService;
import com.lorrorex.rpc.sql.Database;

/**
 * Hands every call on to SqlOrdDao. The first argument of findOrd and confirm is the terminal's
 * wsid, as the DAO and TestObject take it.
 */
public class SqlOrdService implements OrdService {

	Database database;
	SqlOrdDao ordDao;

	public SqlOrdService(Database database) {
		this.database = database;
		ordDao = new SqlOrdDao(database);
	}

	@Override
	public Ord findOrd(String wsid, String itemCode) throws Exception {
		return ordDao.findOrd(wsid, itemCode);
	}

	@Override
	public void confirm(String wsid, String userCode) throws Exception {
		ordDao.confirm(wsid, userCode);
	}

	/**
	 * Replaces the item's pending row: delete and insert run in one transaction.
	 */
	@Override
	public void saveOrd(Ord ord) throws Exception {
		database.beginTrans();
		try {
			ordDao.delete(ord);
			ordDao.insert(ord);
			database.commitTrans();
		} catch (Exception e) {
			database.rollbackTransQuietly();
			throw e;
		}
	}
}
