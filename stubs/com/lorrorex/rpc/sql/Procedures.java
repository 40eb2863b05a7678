// Stands in for the stored procedures of the store's SQL server (the host's business logic): H2 functions
// (CREATE ALIAS in schema.sql) that do the least the app and its next screens read. Each returns one row:
// Code, Text.
package com.lorrorex.rpc.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.h2.tools.SimpleResultSet;

public class Procedures {

	/**
	 * Opens a vendor receiving task (RcvH, RcvVSGrn, RcvCom) over the vendor's GRNs waiting for receipt. A PO
	 * number in the list that has no GRN yet gets one (GrnNo = PoNo) made from its open quantities. Code "1",
	 * Text the receipt number.
	 */
	public static ResultSet p_AllGenRcv_Ht(Connection conn, String storeCode, String customCode, String vendCode,
			String poNos, String userCode) throws SQLException {
		if (columnList(conn)) {
			return result(null, null);
		}
		List<String> pos = split(poNos);
		for (String po : pos) {
			if (rows(conn, "select GrnNo from GrnH where StoreCode = ? and GrnNo = ?", storeCode, po).isEmpty()) {
				List<Object[]> poh = rows(conn, "select CustomCode, DeptCode from PoH where StoreCode = ? and PoNo = ?"
						+ " and VendCode = ? and BillType in ('1','2','8') and Status in ('2','3')", storeCode, po, vendCode);
				if (poh.isEmpty()) {
					return result("0", "订单" + po + "不存在或不是该供应商的订单");
				}
				update(conn, "insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode,"
						+ " DeptCode) values (?, ?, ?, '0', ?, '2', '0', ?, ?)", poh.get(0)[0], storeCode, po, now(), vendCode,
						poh.get(0)[1]);
				update(conn, "insert into GrnD (StoreCode, GrnNo, SeqNo, DeptCode, ItemCode, BarCode, PreQty, PreFreeQty)"
						+ " select StoreCode, PoNo, SeqNo, ?, ItemCode, BarCode, Qty - isnull(ArriveQty, 0), FreeQty"
						+ " from PoD where StoreCode = ? and PoNo = ?", poh.get(0)[1], storeCode, po);
			}
		}
		String sql = "select GrnNo, DeptCode, VendCode, CustomCode from GrnH where StoreCode = ? and CustomCode = ?"
				+ " and VendCode = ? and GrnType = '0' and Status = '2' and BillType = '0' order by GrnNo";
		List<Object[]> grns = new ArrayList<Object[]>();
		for (Object[] grn : rows(conn, sql, storeCode, customCode, vendCode)) {
			if (pos.isEmpty() || pos.contains(grn[0])) {
				grns.add(grn);
			}
		}
		return generate(conn, storeCode, grns, "0", null, userCode, "该供应商没有待验收的进货单");
	}

	/** The older single-vendor form of p_AllGenRcv_Ht: all the vendor's waiting GRNs. */
	public static ResultSet p_GenRcv_Ht(Connection conn, String storeCode, String customCode, String vendCode)
			throws SQLException {
		return p_AllGenRcv_Ht(conn, storeCode, customCode, vendCode, "", "");
	}

	/**
	 * Receives DC deliveries: the DC GRNs (GrnType '2') whose DeliverNo is their DeptCode + one of the delivery
	 * numbers, of the listed departments ("00" = all). Adds RcvComD rows for the delivery's container
	 * (DistH.ContainerNo). Code "1", Text the receipt number.
	 */
	public static ResultSet p_AllGenRcv_DC_Ht(Connection conn, String storeCode, String deliverNos, String deptCodes)
			throws SQLException {
		if (columnList(conn)) {
			return result(null, null);
		}
		List<String> depts = split(deptCodes);
		List<Object[]> grns = new ArrayList<Object[]>();
		for (String deliverNo : split(deliverNos)) {
			String sql = "select GrnNo, DeptCode, VendCode, CustomCode, DeliverNo from GrnH where StoreCode = ?"
					+ " and GrnType = '2' and Status = '2' and BillType = '0' and DeliverNo = DeptCode || ? order by GrnNo";
			for (Object[] grn : rows(conn, sql, storeCode, deliverNo)) {
				if (depts.isEmpty() || depts.contains("00") || depts.contains(grn[1])) {
					grns.add(grn);
				}
			}
		}
		ResultSet rs = generate(conn, storeCode, grns, "2", deliverNos, "", "没有待验收的配送单");
		rs.next();
		String code = rs.getString(1);
		String text = rs.getString(2);
		if (code.equals("1") && rows(conn, "select RcvNo from RcvComD where RcvNo = ?", text).isEmpty()) {
			for (Object[] grn : grns) {
				List<Object[]> box = rows(conn, "select ContainerNo from DistH where DistNo = ? and ContainerNo is not null",
						grn[4]);
				if (box.isEmpty()) {
					continue;
				}
				String sql = "select c.RcvComID, c.PackSize, sum(isnull(d.PreQty, 0) + isnull(d.PreFreeQty, 0))"
						+ " from GrnD d, RcvCom c where d.StoreCode = ? and d.GrnNo = ? and c.RcvNo = ?"
						+ " and c.DeptCode = d.DeptCode and c.ItemCode = d.ItemCode group by c.RcvComID, c.PackSize";
				for (Object[] line : rows(conn, sql, storeCode, grn[0], text)) {
					double qty = ((Number) line[2]).doubleValue();
					int packSize = ((Number) line[1]).intValue();
					update(conn, "insert into RcvComD (RcvComID, RcvNo, ContainerCode, PackSize, Pcs, Odd, Qty, RealQty)"
							+ " values (?, ?, ?, ?, ?, ?, ?, 0)", line[0], text, box.get(0)[0], packSize, pcs(qty, packSize),
							qty - pcs(qty, packSize) * packSize, qty);
				}
			}
		}
		return result(code, text);
	}

	/**
	 * Receives a store-to-store transfer: the transfer GRNs (GrnType '1') with that DeliverNo, their lines recorded
	 * as received (RcvExe, RcvCom.RealQty). The DAO names the arguments (RcvNo, UserCode), the screen passes
	 * (StoreCode, DeliverNo). Code "1", Text the receipt number.
	 */
	public static ResultSet p_GenRcv_Alloc_Ht(Connection conn, String storeCode, String deliverNo) throws SQLException {
		if (columnList(conn)) {
			return result(null, null);
		}
		String sql = "select GrnNo, DeptCode, VendCode, CustomCode from GrnH where StoreCode = ? and GrnType = '1'"
				+ " and BillType = '0' and Status = '2' and DeliverNo = ? order by GrnNo";
		ResultSet rs = generate(conn, storeCode, rows(conn, sql, storeCode, deliverNo), "0", deliverNo, "", "调拨单" + deliverNo
				+ "没有待验收的进货单");
		rs.next();
		String code = rs.getString(1);
		String text = rs.getString(2);
		if (code.equals("1") && rows(conn, "select RcvNo from RcvExe where RcvNo = ?", text).isEmpty()) {
			// a transfer is received as it was sent: its lines are recorded as received
			update(conn, "insert into RcvExe (RcvComID, SeqNo, RcvNo, ItemCode, PackSize, Pcs, Odd, Qty, AdjustQty, ExeTime,"
					+ " InputSource) select RcvComID, 1, RcvNo, ItemCode, PackSize, Pcs, Odd, Qty, 0, ?, 'HT' from RcvCom"
					+ " where RcvNo = ?", now(), text);
			update(conn, "update RcvCom set RealQty = Qty where RcvNo = ?", text);
		}
		return result(code, text);
	}

	/**
	 * Applies one scanned receiving line staged in RcvExe_Ht: OperType 'A' adds it to RcvExe, 'M' replaces the
	 * RcvExe row (RcvComID, SeqNo). Then RcvCom.RealQty (and RcvComD.RealQty of the container) become the sum
	 * of the line's RcvExe quantities. Code "0" = refused.
	 */
	public static ResultSet p_RcvExe_Ht(Connection conn, String rcvNo, String rcvComID, String seqNo, String operType)
			throws SQLException {
		if (columnList(conn)) {
			return result(null, null);
		}
		int id = (int) Double.parseDouble(rcvComID);
		int seq = (int) Double.parseDouble(seqNo);
		List<Object[]> head = rows(conn, "select Status from RcvH where RcvNo = ?", rcvNo);
		if (head.isEmpty() || !"1".equals(head.get(0)[0])) {
			return result("0", "验收单" + rcvNo + "不存在或已经结单");
		}
		if (rows(conn, "select RcvComID from RcvCom where RcvComID = ? and RcvNo = ?", id, rcvNo).isEmpty()) {
			return result("0", "该验收任务中不含该商品");
		}
		String columns = "ItemCode, BarCode, PackSize, Pcs, Odd, Qty, AdjustQty, YieldDate, InDate, Executor, ExeTime,"
				+ " Duration, InputSource, ContainerCode, LotNo";
		String where = " where RcvNo = ? and RcvComID = ? and SeqNo = ? and OperType = ?";
		List<Object[]> staged = rows(conn, "select " + columns + " from RcvExe_Ht" + where, rcvNo, id, seq, operType);
		if (staged.isEmpty()) {
			return result("0", "没有找到待保存的验收记录");
		}
		Object[] line = staged.get(staged.size() - 1);
		boolean exists = !rows(conn, "select SeqNo from RcvExe where RcvComID = ? and SeqNo = ?", id, seq).isEmpty();
		if (operType.equals("A")) {
			if (exists) {
				return result("0", "验收记录" + seq + "已经存在");
			}
			Object[] values = new Object[line.length + 3];
			values[0] = id;
			values[1] = seq;
			values[2] = rcvNo;
			System.arraycopy(line, 0, values, 3, line.length);
			update(conn, "insert into RcvExe (RcvComID, SeqNo, RcvNo, " + columns + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?,"
					+ " ?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
		} else {
			if (!exists) {
				return result("0", "验收记录" + seq + "不存在");
			}
			Object[] values = new Object[line.length + 2];
			System.arraycopy(line, 0, values, 0, line.length);
			values[line.length] = id;
			values[line.length + 1] = seq;
			update(conn, "update RcvExe set ItemCode = ?, BarCode = ?, PackSize = ?, Pcs = ?, Odd = ?, Qty = ?,"
					+ " AdjustQty = ?, YieldDate = ?, InDate = ?, Executor = ?, ExeTime = ?, Duration = ?, InputSource = ?,"
					+ " ContainerCode = ?, LotNo = ? where RcvComID = ? and SeqNo = ?", values);
		}
		update(conn, "update RcvCom set RealQty = (select isnull(sum(Qty), 0) from RcvExe where RcvComID = ?)"
				+ " where RcvComID = ?", id, id);
		if (line[13] != null && !line[13].equals("")) {
			update(conn, "update RcvComD set RealQty = (select isnull(sum(Qty), 0) from RcvExe where RcvComID = ?"
					+ " and ContainerCode = ?) where RcvComID = ? and ContainerCode = ?", id, line[13], id, line[13]);
		}
		update(conn, "delete from RcvExe_Ht" + where, rcvNo, id, seq, operType);
		return result("1", "保存成功");
	}

	/**
	 * Closes a receipt: for DC receipts (BizKind '2') every line whose received quantity differs from the plan
	 * needs a RcvComDiff reason first. Posts the received quantities to ItemExtend (StockQty, LastGrnDate) and to
	 * PoD.ArriveQty of the GRNs that came from POs, closes the GRNs (Status '4'), the receipt (Status '2') and
	 * its lots (IsConfirm 1).
	 */
	public static ResultSet p_AllRcvH_Confirm(Connection conn, String rcvNo, String userCode) throws SQLException {
		if (columnList(conn)) {
			return result(null, null);
		}
		List<Object[]> head = rows(conn, "select StoreCode, CustomCode, BizKind, Status from RcvH where RcvNo = ?", rcvNo);
		if (head.isEmpty()) {
			return result("0", "验收单" + rcvNo + "不存在");
		}
		Object storeCode = head.get(0)[0];
		Object customCode = head.get(0)[1];
		if (!"1".equals(head.get(0)[3])) {
			return result("0", "验收单" + rcvNo + "已经结单");
		}
		if ("2".equals(head.get(0)[2])) {
			List<Object[]> diffs = rows(conn, "select c.ItemCode from RcvCom c where c.RcvNo = ?"
					+ " and isnull(c.Qty, 0) <> isnull(c.RealQty, 0) and not exists (select 1 from RcvComDiff f"
					+ " where f.StoreCode = ? and f.RcvNo = c.RcvNo and f.ItemCode = c.ItemCode and isnull(f.Reason, '') <> '')",
					rcvNo, storeCode);
			if (!diffs.isEmpty()) {
				return result("0", "验收单" + rcvNo + "有" + diffs.size() + "个商品未录入差异原因");
			}
		}
		Timestamp now = now();
		for (Object[] line : rows(conn, "select DeptCode, ItemCode, isnull(RealQty, 0) from RcvCom where RcvNo = ?", rcvNo)) {
			double qty = ((Number) line[2]).doubleValue();
			int n = update(conn, "update ItemExtend set StockQty = isnull(StockQty, 0) + ?, LastGrnDate = ? where CustomCode = ?"
					+ " and StoreCode = ? and DeptCode = ? and ItemCode = ? and SubCode = '001'", qty, now, customCode, storeCode,
					line[0], line[1]);
			if (n == 0) {
				update(conn, "insert into ItemExtend (CustomCode, StoreCode, DeptCode, ItemCode, SubCode, StockQty, LastGrnDate)"
						+ " values (?, ?, ?, ?, '001', ?, ?)", customCode, storeCode, line[0], line[1], qty, now);
			}
			// the received quantity fills the GRN lines in turn; the last one takes the rest
			List<Object[]> lines = rows(conn, "select d.GrnNo, isnull(d.PreQty, 0) + isnull(d.PreFreeQty, 0) from RcvVSGrn v,"
					+ " GrnD d where v.RcvNo = ? and d.StoreCode = v.StoreCode and d.GrnNo = v.GrnNo and d.DeptCode = ?"
					+ " and d.ItemCode = ? order by d.GrnNo, d.SeqNo", rcvNo, line[0], line[1]);
			for (int i = 0; i < lines.size(); i++) {
				double part = i == lines.size() - 1 ? qty : Math.min(qty, ((Number) lines.get(i)[1]).doubleValue());
				qty -= part;
				update(conn, "update PoD set ArriveQty = isnull(ArriveQty, 0) + ? where StoreCode = ? and PoNo = ? and SeqNo ="
						+ " (select min(SeqNo) from PoD where StoreCode = ? and PoNo = ? and ItemCode = ?)", part, storeCode,
						lines.get(i)[0], storeCode, lines.get(i)[0], line[1]);
			}
		}
		update(conn, "update GrnH set Status = '4' where StoreCode = ? and GrnNo in (select GrnNo from RcvVSGrn where RcvNo = ?)",
				storeCode, rcvNo);
		update(conn, "update RcvH set Status = '2', Executor = ?, ExeDate = ? where RcvNo = ?", userCode, now, rcvNo);
		update(conn, "update RcvCom_Lot set IsConfirm = 1 where StoreCode = ? and RcvNo = ?", storeCode, rcvNo);
		return result("1", "验收单" + rcvNo + "结单成功");
	}

	/** The older form of p_AllRcvH_Confirm (the DAO confirms the lots after it). */
	public static ResultSet p_RcvH_Confirm(Connection conn, String rcvNo, String userCode) throws SQLException {
		return p_AllRcvH_Confirm(conn, rcvNo, userCode);
	}

	/** Confirms a receipt's lots: after this the app can no longer change them. */
	public static ResultSet p_Lot_Confirm(Connection conn, String storeCode, String rcvNo) throws SQLException {
		if (columnList(conn)) {
			return result(null, null);
		}
		int n = update(conn, "update RcvCom_Lot set IsConfirm = 1 where StoreCode = ? and RcvNo = ? and IsConfirm = 0",
				storeCode, rcvNo);
		return result("1", "批次确认成功,共" + n + "条");
	}

	/**
	 * Confirms a vendor-return check (PoH BillType '4'): takes the checked quantities out of stock and closes the
	 * document (AcceptFlag '1', Status '4').
	 */
	public static ResultSet p_cbGrn_Confirm(Connection conn, String storeCode, String checkNo, String userCode)
			throws SQLException {
		if (columnList(conn)) {
			return result(null, null);
		}
		List<Object[]> head = rows(conn, "select CustomCode from PoH where StoreCode = ? and PoNo = ? and BillType = '4'"
				+ " and Status = '2' and isnull(AcceptFlag, '0') = '0'", storeCode, checkNo);
		if (head.isEmpty()) {
			return result("0", "验退单" + checkNo + "不存在或已经确认");
		}
		String sql = "select DeptCode, ItemCode, CheckQty from PoD where StoreCode = ? and PoNo = ? and CheckQty <> 0";
		for (Object[] line : rows(conn, sql, storeCode, checkNo)) {
			update(conn, "update ItemExtend set StockQty = isnull(StockQty, 0) - ? where CustomCode = ? and StoreCode = ?"
					+ " and DeptCode = ? and ItemCode = ? and SubCode = '001'", line[2], head.get(0)[0], storeCode, line[0],
					line[1]);
		}
		update(conn, "update PoH set AcceptFlag = '1', Status = '4', Operator = ? where StoreCode = ? and PoNo = ?", userCode,
				storeCode, checkNo);
		return result("1", "验退单" + checkNo + "确认成功");
	}

	/**
	 * Posts the handheld's pending HT_Import rows (Status '1') of a workstation and business type (and bill, when
	 * given): they become Status '2'.
	 */
	public static ResultSet p_HT_Import(Connection conn, String wsid, String busiType, String userCode, String billNo)
			throws SQLException {
		if (columnList(conn)) {
			return result(null, null);
		}
		String sql = "update HT_Import set Status = '2' where WSID = ? and BusiType = ? and Status = '1'";
		int n = billNo.length() == 0 ? update(conn, sql, wsid, busiType) : update(conn, sql + " and BillNo = ?", wsid,
				busiType, billNo);
		if (n == 0) {
			return result("0", "没有需要确认的数据");
		}
		return result("1", "确认成功,共" + n + "条");
	}

	/**
	 * Hands out count numbers of a bill type from the counter kept in Registry (RegKey 'BillNo', ValueName the
	 * type). Code "0", Text the numbers, 5 digits each, each followed by a comma.
	 */
	public static ResultSet p_genbillno(Connection conn, String billType, String count, String p3, String p4)
			throws SQLException {
		if (columnList(conn)) {
			return result(null, null);
		}
		List<Object[]> last = rows(conn, "select RegValue from Registry where RegKey = 'BillNo' and ValueName = ?", billType);
		long no = last.isEmpty() ? 0 : Long.parseLong((String) last.get(0)[0]);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < Integer.parseInt(count); i++) {
			text.append(String.format("%05d", ++no)).append(',');
		}
		if (last.isEmpty()) {
			update(conn, "insert into Registry (RegKey, ValueName, RegValue) values ('BillNo', ?, ?)", billType,
					String.valueOf(no));
		} else {
			update(conn, "update Registry set RegValue = ? where RegKey = 'BillNo' and ValueName = ?", String.valueOf(no),
					billType);
		}
		return result("0", text.toString());
	}

	/**
	 * Opens a receipt over the given GRNs (GrnNo, DeptCode, VendCode, CustomCode). GRNs already on a receipt are
	 * left out; if all of them are on an open one, that receipt is returned.
	 */
	private static ResultSet generate(Connection conn, String storeCode, List<Object[]> grns, String bizKind,
			String deliverNo, String userCode, String none) throws SQLException {
		List<Object[]> fresh = new ArrayList<Object[]>();
		String open = null;
		for (Object[] grn : grns) {
			List<Object[]> rcv = rows(conn, "select h.RcvNo, h.Status from RcvVSGrn v, RcvH h where v.StoreCode = ?"
					+ " and v.GrnNo = ? and h.RcvNo = v.RcvNo", storeCode, grn[0]);
			if (rcv.isEmpty()) {
				fresh.add(grn);
			} else if ("1".equals(rcv.get(0)[1])) {
				open = (String) rcv.get(0)[0];
			}
		}
		if (fresh.isEmpty()) {
			return open == null ? result("0", none) : result("1", open);
		}
		String prefix = storeCode + new SimpleDateFormat("yyMMdd").format(new Date());
		List<Object[]> max = rows(conn, "select max(RcvNo) from RcvH where RcvNo like ?", prefix + "%");
		int seq = max.get(0)[0] == null ? 1 : Integer.parseInt(((String) max.get(0)[0]).substring(prefix.length())) + 1;
		String rcvNo = prefix + String.format("%04d", seq);
		Object[] first = fresh.get(0);
		update(conn, "insert into RcvH (CustomCode, StoreCode, RcvNo, VendCode, DeptCode, GrnNo, DeliverNo, Status, BizKind,"
				+ " BizSource, InputSource, Creator, CreateDate) values (?, ?, ?, ?, ?, ?, ?, '1', ?, 'HT', 'HT', ?, ?)",
				first[3], storeCode, rcvNo, first[2], first[1], first[0], deliverNo, bizKind, userCode, now());
		StringBuilder in = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		args.add(storeCode);
		for (Object[] grn : fresh) {
			update(conn, "insert into RcvVSGrn (StoreCode, RcvNo, GrnNo) values (?, ?, ?)", storeCode, rcvNo, grn[0]);
			in.append(in.length() == 0 ? "?" : ", ?");
			args.add(grn[0]);
		}
		String sql = "select d.DeptCode, d.ItemCode, isnull(max(i.PackSize), 1), sum(isnull(d.PreQty, 0) + isnull(d.PreFreeQty, 0))"
				+ " from GrnD d left join ItemInfo i on i.ItemCode = d.ItemCode where d.StoreCode = ? and d.GrnNo in (" + in
				+ ") group by d.DeptCode, d.ItemCode order by d.DeptCode, d.ItemCode";
		for (Object[] line : rows(conn, sql, args.toArray())) {
			int packSize = ((Number) line[2]).intValue();
			double qty = ((Number) line[3]).doubleValue();
			update(conn, "insert into RcvCom (RcvNo, Status, DeptCode, ItemCode, PackSize, Pcs, Odd, Qty, RealQty, AdjustQty)"
					+ " values (?, '1', ?, ?, ?, ?, ?, ?, 0, 0)", rcvNo, line[0], line[1], packSize, pcs(qty, packSize),
					qty - pcs(qty, packSize) * packSize, qty);
		}
		return result("1", rcvNo);
	}

	private static int pcs(double qty, int packSize) {
		return packSize == 0 ? 0 : (int) (qty / packSize);
	}

	private static List<String> split(String list) {
		List<String> items = new ArrayList<String>();
		for (String item : list.split(",")) {
			if (item.trim().length() > 0) {
				items.add(item.trim());
			}
		}
		return items;
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** H2 calls a function twice for its columns (this URL) before the real call. */
	private static boolean columnList(Connection conn) throws SQLException {
		return conn.getMetaData().getURL().equals("jdbc:columnlist:connection");
	}

	private static ResultSet result(String code, String text) {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("Code", Types.VARCHAR, 10, 0);
		rs.addColumn("Text", Types.VARCHAR, 200, 0);
		if (code != null) {
			rs.addRow(code, text);
		}
		return rs;
	}

	private static List<Object[]> rows(Connection conn, String sql, Object... args) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ResultSet rs = ps.executeQuery();
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
		} finally {
			ps.close();
		}
		return rows;
	}

	private static int update(Connection conn, String sql, Object... args) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
