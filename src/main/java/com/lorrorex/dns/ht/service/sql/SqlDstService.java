package com.lorrorex.dns.ht.service.sql;

import com.lorrorex.dns.ht.dao.sql.SqlDstDao;
import com.lorrorex.dns.ht.dao.sql.SqlDstPlanDao;
import com.lorrorex.dns.ht.entity.Dst;
import com.lorrorex.dns.ht.entity.DstPlan;
import com.lorrorex.dns.ht.service.DstService;
import com.lorrorex.rpc.sql.Database;

import java.util.List;

/**
 * Hands every call on to SqlDstDao, and the plan look-ups to SqlDstPlanDao. Arguments keep the
 * DAO's order, which is the order TestObject passes them in (wsid first where the DAO needs it).
 */
public class SqlDstService implements DstService {

	Database database;
	SqlDstDao dstDao;
	SqlDstPlanDao dstPlanDao;

	public SqlDstService(Database database) {
		this.database = database;
		dstDao = new SqlDstDao(database);
		dstPlanDao = new SqlDstPlanDao(database);
	}

	@Override
	public List<Dst> findDstGap(String dstNo) throws Exception {
		return dstDao.findDstGap(dstNo);
	}

	@Override
	public void confirm(String wsid, String userCode, String dstNo) throws Exception {
		dstDao.confirm(wsid, userCode, dstNo);
	}

	@Override
	public DstPlan findDstPlan(String storeCode, String dstNo, String itemCode) throws Exception {
		return dstPlanDao.findDstPlan(storeCode, dstNo, itemCode);
	}

	/**
	 * Replaces the item's row of the bill: delete and insert run in one transaction.
	 */
	@Override
	public void saveDst(Dst dst) throws Exception {
		database.beginTrans();
		try {
			dstDao.delete(dst);
			dstDao.insert(dst);
			database.commitTrans();
		} catch (Exception e) {
			database.rollbackTransQuietly();
			throw e;
		}
	}

	@Override
	public List<Dst> findDstByPackage(String wsid, String dstNo, String packageNo) throws Exception {
		return dstDao.findDstByPackage(wsid, dstNo, packageNo);
	}

	@Override
	public Dst findDstByItem(String wsid, String dstNo, String itemCode) throws Exception {
		return dstDao.findDstByItem(wsid, dstNo, itemCode);
	}

	@Override
	public List<DstPlan> findDstPlan() throws Exception {
		return dstPlanDao.findDstPlan();
	}

	@Override
	public List<String> genPackageNo(String count) throws Exception {
		return dstDao.genPackageNo(count);
	}
}
