package com.lorrorex.dns.ht.service.sql;

import com.lorrorex.dns.ht.dao.sql.SqlPrnDao;
import com.lorrorex.dns.ht.entity.PrnInfo;
import com.lorrorex.dns.ht.service.PrnService;
import com.lorrorex.rpc.sql.Database;

/**
 * Hands every call on to SqlPrnDao.
 */
public class SqlPrnService implements PrnService {

	Database database;
	SqlPrnDao prnDao;

	public SqlPrnService(Database database) {
		this.database = database;
		prnDao = new SqlPrnDao(database);
	}

	/**
	 * Replaces the item's label row: delete and insert run in one transaction.
	 */
	@Override
	public void savePrn(PrnInfo prnInfo) throws Exception {
		database.beginTrans();
		try {
			prnDao.delete(prnInfo);
			prnDao.insert(prnInfo);
			database.commitTrans();
		} catch (Exception e) {
			database.rollbackTransQuietly();
			throw e;
		}
	}
}
