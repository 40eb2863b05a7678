/*
 * Provides the sales and promotion queries of ReportService by forwarding each one to a DAO built
 * from the given Database. Every method returns the DAO's rows, each a map of string keys to
 * string values, without change.
 */
package com.lorrorex.dns.ht.service.sql;

import com.lorrorex.dns.ht.dao.sql.SqlReportDao;
import com.lorrorex.dns.ht.service.ReportService;
import com.lorrorex.rpc.sql.Database;

import java.util.List;
import java.util.Map;

/**
 * Hands every call on to SqlReportDao. Arguments keep the DAO's order, which is the order the
 * screens pass them in.
 */
public class SqlReportService implements ReportService {

	SqlReportDao reportDao;

	public SqlReportService(Database database) {
		reportDao = new SqlReportDao(database);
	}

	@Override
	public List<Map<String, String>> GetSaleList(String BarCode) throws Exception {
		return reportDao.GetSaleList(BarCode);
	}

	@Override
	public List<Map<String, String>> GetSaleListByBillNo(String BillNo) throws Exception {
		return reportDao.GetSaleListByBillNo(BillNo);
	}

	/**
	 * BDate comes before EDate here, in GetPosPromType4 and in GetStruPromH. Both are plain
	 * strings, and this layer checks neither their format nor their order.
	 */
	@Override
	public List<Map<String, String>> GetPosProm(String BDate, String EDate) throws Exception {
		return reportDao.GetPosProm(BDate, EDate);
	}

	@Override
	public List<Map<String, String>> GetPosPromAnaFrm(String DmNo) throws Exception {
		return reportDao.GetPosPromAnaFrm(DmNo);
	}

	/**
	 * Takes the same DmNo as GetPosPromAnaFrm, with GroupFmCode added.
	 */
	@Override
	public List<Map<String, String>> GetPosPromAnaItem(String DmNo, String GroupFmCode) throws Exception {
		return reportDao.GetPosPromAnaItem(DmNo, GroupFmCode);
	}

	@Override
	public List<Map<String, String>> GetPosPromType4(String BDate, String EDate) throws Exception {
		return reportDao.GetPosPromType4(BDate, EDate);
	}

	@Override
	public List<Map<String, String>> GetStruPromH(String BDate, String EDate) throws Exception {
		return reportDao.GetStruPromH(BDate, EDate);
	}

	@Override
	public List<Map<String, String>> GetStruPromM(String CustomCode, String StruPromNo) throws Exception {
		return reportDao.GetStruPromM(CustomCode, StruPromNo);
	}
}
