package com.lorrorex.dns.ht.service.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrorex.dns.ht.Config;
import com.lorrorex.dns.ht.OnlineObjectFactory;
import com.lorrorex.dns.ht.Store;
import com.lorrorex.dns.ht.entity.Dst;
import com.lorrorex.dns.ht.entity.DstPlan;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.entity.InvInput;
import com.lorrorex.dns.ht.entity.Ord;
import com.lorrorex.dns.ht.entity.PrnInfo;
import com.lorrorex.dns.ht.entity.Rcv;
import com.lorrorex.dns.ht.entity.RcvH;
import com.lorrorex.dns.ht.entity.RcvPlan;
import com.lorrorex.dns.ht.entity.Rtn;
import com.lorrorex.dns.ht.service.DstService;
import com.lorrorex.dns.ht.service.InvService;
import com.lorrorex.dns.ht.service.OrdService;
import com.lorrorex.dns.ht.service.RcvService;
import com.lorrorex.dns.ht.service.RtnService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

/**
 * The services that no screen calls (they post a terminal's lines into HT_Import and read plans), through
 * OnlineObjectFactory against the store server stand-in.
 */
public class SqlServicesTest {
	/**
	 * The terminal id on every saved line; the return test looks up terminal 08 to show that lines
	 * are kept per terminal.
	 */
	static final String WSID = "07";
	static final String ITEM = "000001";
	static final String BAR = "6900000000011";
	Store store;
	OnlineObjectFactory factory;

	@Before
	public void start() throws Exception {
		store = new Store();
		Config config = new Config();
		config.setHost("127.0.0.1");
		config.setPort(store.server.getPort());
		config.setCotimeout(3000);
		config.setSotimeout(9000);
		factory = new OnlineObjectFactory(config);
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, Capacity, PackSize)"
				+ " values ('000000', ?, '01', ?, '矿泉水', '550ml', 12)", ITEM, BAR);
	}

	@After
	public void stop() throws Exception {
		// The factory's database is closed before the store.
		factory.closeDatabase();
		store.close();
	}

	/**
	 * Always bill D001 and package 00001, so two saves with different quantities hit the same
	 * line.
	 */
	static Dst dst(String qty) {
		Dst d = new Dst();
		d.wsid = WSID; d.dstNo = "D001"; d.packageNo = "00001"; d.deptCode = "01"; d.itemCode = ITEM; d.barCode = BAR; d.qty = qty; d.userCode = "1001";
		return d;
	}

	static Ord ord(String qty) {
		Ord o = new Ord();
		o.wsid = WSID; o.deptCode = "01"; o.itemCode = ITEM; o.barCode = BAR; o.qty = qty; o.userCode = "1001";
		return o;
	}

	static Rtn rtn(String qty) {
		Rtn r = new Rtn();
		r.wsid = WSID; r.deptCode = "01"; r.itemCode = ITEM; r.barCode = BAR; r.qty = qty; r.userCode = "1001";
		return r;
	}

	static Inv inv(String qty) {
		Inv i = new Inv();
		i.wsid = WSID; i.deptCode = "01"; i.itemCode = ITEM; i.barCode = BAR; i.locCode = "A01"; i.qty = qty; i.userCode = "1001";
		return i;
	}

	/**
	 * The dates are given with dashes; findRcv returns them as yyyyMMdd.
	 */
	static Rcv rcv(String qty) {
		Rcv r = new Rcv();
		r.wsid = WSID; r.rcvNo = "G001"; r.deptCode = "01"; r.itemCode = ITEM; r.barCode = BAR; r.qty = qty; r.userCode = "1001";
		r.yieldDate = "2026-01-05"; r.inDate = "2026-01-06";
		return r;
	}

	@Test
	public void dstLinesArePackedAgainstThePlanAndConfirmed() throws Exception {
		store.exec("insert into BranchInfo (CustomCode, StoreCode, LocName) values ('000000', '1079', '二号店')");
		// The bill is dated the day before, its market is 1079, and BranchInfo names 1079, which
		// findDstPlan shows as marketName.
		store.exec("insert into DistH (CustomCode, StoreCode, DistNo, DistDate, DistType, MarketCode, PkgFlag, Status)"
				+ " values ('000000', '1078', 'D001', dateadd(dd, -1, getdate()), '1', '1079', '0', '2')");
		// Plan quantity 10 is read back as 10.000.
		store.exec("insert into DistD (StoreCode, DistNo, DeptCode, ItemCode, DistQty, DistPrice) values ('1078', 'D001', '01', ?, 10, 2.5)", ITEM);
		DstService service = factory.createDstService();
		DstPlan plan = service.findDstPlan().get(0);
		assertEquals("D001 二号店", plan.dstNo + " " + plan.marketName);
		assertEquals("10.000", service.findDstPlan("1078", "D001", ITEM).qty);

		service.saveDst(dst("4"));
		service.saveDst(dst("6")); // the item's line is replaced
		assertEquals("6.000", service.findDstByItem(WSID, "D001", ITEM).qty);
		assertEquals("矿泉水", service.findDstByPackage(WSID, "D001", "00001").get(0).itemName);
		// The gap pairs the plan's 10.000 with the saved 6.000.
		Dst gap = service.findDstGap("D001").get(0);
		assertEquals("10.000 6.000", gap.planQty + " " + gap.qty);
		// Package numbers are five digits with zeros and continue from the last one given: three
		// calls give 00001 to 00003, then one more gives 00004.
		assertEquals("[00001, 00002, 00003]", service.genPackageNo("3").toString());
		assertEquals("[00004]", service.genPackageNo("1").toString());

		// Confirming moves the pending line, so the item lookup returns null afterwards.
		service.confirm(WSID, "1001", "D001");
		assertNull(service.findDstByItem(WSID, "D001", ITEM));
	}

	@Test
	public void ordLinesReplaceTheItemsLineAndAreConfirmedOnce() throws Exception {
		OrdService service = factory.createOrdService();
		service.saveOrd(ord("5"));
		service.saveOrd(ord("8"));
		// The second save replaces the first, leaving one HT_Import row of type ord that holds 8.
		assertEquals("8.000", service.findOrd(WSID, ITEM).qty);
		assertEquals("1", store.value("select count(*) from HT_Import where BusiType = 'ord'"));
		service.confirm(WSID, "1001");
		// Confirm sets the row's Status to 2; a second confirm has nothing pending and must throw
		// with the order-confirm message prefix.
		assertEquals("2", store.value("select Status from HT_Import where BusiType = 'ord'"));
		try {
			service.confirm(WSID, "1001");
			fail("nothing left to confirm");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("确认补货信息失败:"));
		}
	}

	@Test
	public void rtnLinesArePendingUntilConfirmed() throws Exception {
		RtnService service = factory.createRtnService();
		service.saveRtn(rtn("2"));
		service.saveRtn(rtn("3"));
		assertEquals("3.000", service.findRtn(WSID, ITEM).qty);
		// Terminal 08 has no pending line for the item.
		assertNull(service.findRtn("08", ITEM));
		service.confirm(WSID, "1001");
		assertNull(service.findRtn(WSID, ITEM));
	}

	@Test
	public void prnKeepsOneLabelRowPerItem() throws Exception {
		PrnInfo prn = new PrnInfo();
		prn.customCode = "000000";
		prn.storeCode = "1078";
		prn.deptCode = "01";
		prn.itemCode = ITEM;
		// Saved twice through two separate service instances; LabelAppend must still hold one row
		// for the item, with SubCode 001.
		factory.createPrnService().savePrn(prn);
		factory.createPrnService().savePrn(prn);
		assertEquals("1 001", store.value("select count(*) || ' ' || max(SubCode) from LabelAppend where StoreCode = '1078' and ItemCode = ?", ITEM));
	}

	@Test
	public void invCountsAddUpAndStockTakeLinesAreKept() throws Exception {
		InvService service = factory.createInvService();
		service.saveInv(inv("3"));
		// Moves the first line a minute back so that the second save is the latest, which
		// findLastInv then returns.
		store.exec("update HT_Import set LastModifiedTime = dateadd(mi, -1, LastModifiedTime)"); // counted a minute ago
		service.saveInv(inv("4"));
		// Inventory lines add up rather than replace: 3 + 4 = 7.000.
		assertEquals("7.000", service.findInvQty(WSID, ITEM));
		assertEquals("4.000", service.findLastInv(WSID, ITEM).qty);
		assertEquals(2, service.findInv(WSID).size());
		service.confirm(WSID, "1001");
		assertEquals(0, service.findInv(WSID).size());
		// After confirm nothing is pending, and the summed quantity reads "0".
		assertEquals("0", service.findInvQty(WSID, ITEM));

		// the stock-take table: the tack date from the registry, a line on shelf A01 floor 1, read back by bar code
		store.exec("insert into DeptmentInfo (CustomCode, DeptCode, LocName) values ('000000', '01', '食品')");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode) values ('000000', ?, '01', ?)", BAR, ITEM);
		// The tack date comes back as 2026.12.31, while the stock-take methods take the same date
		// as 20261231.
		assertEquals("2026.12.31", service.getTackDate());
		// With no lines on shelf A01 the value is "1"; after inserting sequence 5 it is "5",
		// trimmed because the returned value may carry padding.
		assertEquals("1", service.getTackMaxSeqNo("20261231", "1078", "A01"));
		service.insertTackData("20261231", "1078", "A01", "1", "5", "01", ITEM, BAR, "12", "1001", "0", "", "1", "");
		assertEquals("5", service.getTackMaxSeqNo("20261231", "1078", "A01").trim());
		// The line is looked up by barcode, and the department name is filled from the
		// DeptmentInfo row seeded above.
		InvInput tack = service.findTackData("0", "20261231", "1078", "A01", "1", "1", "000000", BAR);
		assertEquals("12.000 食品", tack.TackQty + " " + tack.DeptName);
	}

	@Test
	public void rcvPlansAreReceivedAgainstTheirGrns() throws Exception {
		store.exec("insert into VendorInfo (CustomCode, VendCode, LocName) values ('000000', 'V01', '示范供应商')");
		// GRN G001 with status 2 and vendor V01; findRcvPlan reports its bill type 0 and the
		// vendor's name.
		store.exec("insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode, DeptCode)"
				+ " values ('000000', '1078', 'G001', '0', getdate(), '2', '0', 'V01', '01')");
		// The plan quantity is PreQty 10, but the gap's plan side counts PreQty plus PreFreeQty,
		// 10 + 2 = 12.000. The total 13.50 is the saved 9 at price 1.5.
		store.exec("insert into GrnD (StoreCode, GrnNo, SeqNo, DeptCode, ItemCode, BarCode, PreQty, PreFreeQty, Price)"
				+ " values ('1078', 'G001', 1, '01', ?, ?, 10, 2, 1.5)", ITEM, BAR);
		RcvService service = factory.createRcvService();
		assertEquals("[G001]", service.findRcvPlanNo().toString());
		List<RcvPlan> plans = service.findRcvPlan();
		assertEquals("G001 0 V01 示范供应商", plans.get(0).rcvNo + " " + plans.get(0).billType + " " + plans.get(0).vendCode + " " + plans.get(0).vendName);
		assertTrue(service.checkRcvPlanNo("G001"));
		assertFalse(service.checkRcvPlanNo("G002"));
		assertEquals("10.000", service.findRcvPlan("G001", ITEM).qty);

		service.saveRcv(rcv("4"));
		service.saveRcv(rcv("9"));
		Rcv rcv = service.findRcv(WSID, "G001", ITEM);
		// The second save replaced the first, and both dates come back without dashes.
		assertEquals("9.000 20260105 20260106", rcv.qty + " " + rcv.yieldDate + " " + rcv.inDate);
		assertEquals(1, service.findRcv(WSID, "G001").size());
		Rcv gap = service.findRcvGap("G001").get(0);
		assertEquals("12.000 9.000", gap.planQty + " " + gap.qty);
		assertEquals("13.50", service.findRcvTotal("G001"));

		// Confirming the GRN clears the terminal's pending receipt line.
		service.confirm(WSID, "1001", "G001");
		assertNull(service.findRcv(WSID, "G001", ITEM));
	}

	@Test
	public void aNewReceiptHeaderIsSavedWithoutATextNumber() throws Exception {
		RcvH head = new RcvH();
		head.BizKind = "1"; head.CustomCode = "000000"; head.StoreCode = "1078"; head.VendCode = "V01"; head.DeptCode = "01"; head.Status = "0"; head.Usercode = "1001";
		// The header carries only user code 1001; the saved row gets the user's name as Creator,
		// and its RcvNo stays null.
		factory.createBizInBoundService().RcvHSave(head);
		assertEquals("测试用户", store.value("select Creator from RcvH where VendCode = 'V01'"));
		assertNull(store.value("select RcvNo from RcvH where VendCode = 'V01'"));
	}
}
