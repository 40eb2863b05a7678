/*
 * Checks the file-backed services directly, each built for customer C, store S and terminal W. The
 * tests either save records through a service or write an input file with a DAO or raw GBK bytes,
 * then read the records back. Inventory saves are all kept and summed, while the order, label,
 * receipt, return and distribution saves leave one record per item or per bill item, the last save
 * winning. Plans, users and items are read from files in the input folder, and some finders and
 * confirm methods throw UnsupportedOperationException in offline mode.
 */
package com.lorrorex.dns.ht.service.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrorex.dns.ht.dao.file.FileOffLineDao;
import com.lorrorex.dns.ht.dao.file.FileRcvPlanDao;
import com.lorrorex.dns.ht.dao.file.FileUserDao;
import com.lorrorex.dns.ht.entity.Dst;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.entity.ItemGM;
import com.lorrorex.dns.ht.entity.Ord;
import com.lorrorex.dns.ht.entity.PrnInfo;
import com.lorrorex.dns.ht.entity.Rcv;
import com.lorrorex.dns.ht.entity.RcvPlan;
import com.lorrorex.dns.ht.entity.Rtn;
import com.lorrorex.dns.ht.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The file services that no screen calls, each on its file in the device's folders. Callers pass
 * the DAO's arguments in the DAO's order (wsid first in the finders).
 */
@RunWith(RobolectricTestRunner.class)
public class FileServicesTest {
	/**
	 * The customer code, the store code and the terminal id passed to every service; W is also the
	 * wsid argument of the finders.
	 */
	static final String C = "000000", S = "1078", W = "wsid";

	/** The text space-padded to width GBK bytes, as the files hold it. */
	static String pad(String s, int width) throws Exception {
		StringBuilder sb = new StringBuilder(s);
		for (int i = s.getBytes("GBK").length; i < width; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	@Test
	public void invAppendsAndSumsByItem() throws Exception {
		FileInvService service = new FileInvService(C, S, W);
		// Item 100001 is saved twice, with 5 and 7.
		for (String[] r : new String[][]{{"100001", "5"}, {"100002", "1"}, {"100001", "7"}}) {
			Inv inv = new Inv();
			inv.deptCode = "01";
			inv.itemCode = r[0];
			inv.qty = r[1];
			service.saveInv(inv);
		}
		// All three records are kept. findInvQty sums 5 + 7 = 12 for 100001, and findLastInv
		// returns the later 7.
		assertEquals(3, service.findInv(W).size());
		assertEquals("12", service.findInvQty(W, "100001"));
		assertEquals("7", service.findLastInv(W, "100001").qty);
	}

	@Test
	public void ordUpdatesTheItemsRecord() throws Exception {
		FileOrdService service = new FileOrdService(C, S, W);
		// Item 100001 is saved twice; its record ends with the later quantity 9.
		for (String[] r : new String[][]{{"100001", "5"}, {"100002", "2"}, {"100001", "9"}}) {
			Ord ord = new Ord();
			ord.itemCode = r[0];
			ord.qty = r[1];
			service.saveOrd(ord);
		}
		assertEquals("9", service.findOrd(W, "100001").qty);
		assertEquals("2", service.findOrd(W, "100002").qty);
		// The byte count of ht_ord.txt is checked as well, so any change in the record layout or
		// an extra record fails here.
		assertEquals(132, new File(service.getOutputDir(), "ht_ord.txt").length());
	}

	@Test
	public void prnUpdatesTheItemsRecord() throws Exception {
		FilePrnService service = new FilePrnService(C, S, W);
		for (String[] r : new String[][]{{"100001", "1"}, {"100002", "2"}, {"100001", "3"}}) {
			PrnInfo prn = new PrnInfo();
			prn.itemCode = r[0];
			prn.qty = r[1];
			service.savePrn(prn);
		}
		String file = new String(Files.readAllBytes(new File(service.getOutputDir(), "ht_prn.txt").toPath()), "GBK");
		// Each line is the item code padded to 26 bytes and the quantity padded to 35, then CRLF.
		// 100001 stays on the first line with its quantity updated to 3, so the update happens in
		// place.
		assertEquals(pad("100001", 26) + pad("3", 35) + "\r\n" + pad("100002", 26) + pad("2", 35) + "\r\n", file);
	}

	@Test
	public void rcvReadsThePlanAndKeepsOneRecordPerBillItem() throws Exception {
		FileRcvService service = new FileRcvService(C, S, W);
		RcvPlan a = new RcvPlan(), b = new RcvPlan(), c = new RcvPlan();
		a.rcvNo = "R001"; a.itemCode = "100001"; a.qty = "10";
		b.rcvNo = "R001"; b.itemCode = "100002"; b.qty = "20";
		c.rcvNo = "R002"; c.itemCode = "100001"; c.qty = "30";
		// The plan is written into ht_rcvplan.txt in the input folder, which is where the service
		// reads plans from.
		new FileRcvPlanDao(service.getInputDir(), "ht_rcvplan.txt").save(Arrays.asList(a, b, c));
		// Three plan lines give two distinct bill numbers in order, and findRcvPlan returns one
		// entry per bill.
		assertEquals("[R001, R002]", service.findRcvPlanNo().toString());
		assertEquals(2, service.findRcvPlan().size());
		assertEquals("20", service.findRcvPlan("R001", "100002").qty);
		assertTrue(service.checkRcvPlanNo("R002"));

		// R001/100001 is saved twice, ending at 8; R002/100001 is a separate record, so bill R001
		// holds one record.
		for (String[] r : new String[][]{{"R001", "100001", "4"}, {"R002", "100001", "6"}, {"R001", "100001", "8"}}) {
			Rcv rcv = new Rcv();
			rcv.rcvNo = r[0];
			rcv.itemCode = r[1];
			rcv.qty = r[2];
			service.saveRcv(rcv);
		}
		assertEquals("8", service.findRcv(W, "R001", "100001").qty);
		assertEquals(1, service.findRcv(W, "R001").size());
		try {
			// confirm is not offered offline; the message names the interface and method.
			service.confirm("R001", "1001", S);
			fail();
		} catch (UnsupportedOperationException e) {
			assertEquals("离线模式不提供此功能:RcvService.confirm", e.getMessage());
		}
	}

	@Test
	public void rtnUpdatesTheItemsRecord() throws Exception {
		FileRtnService service = new FileRtnService(C, S, W);
		for (String[] r : new String[][]{{"100001", "2"}, {"100001", "5"}}) {
			Rtn rtn = new Rtn();
			rtn.itemCode = r[0];
			rtn.qty = r[1];
			service.saveRtn(rtn);
		}
		assertEquals("5", service.findRtn(W, "100001").qty);
		assertEquals(null, service.findRtn(W, "100002"));
	}

	@Test
	public void dstReadsThePlanAndReplacesTheBillItem() throws Exception {
		FileDstService service = new FileDstService(C, S, W);
		String plan = "";
		for (String[] r : new String[][]{{"D001", "100001", "10"}, {"D001", "100002", "20"}, {"D002", "100001", "30"}}) {
			// One plan line: store padded to 10, bill 20, date 10, code 2001 to 10, market name
			// 40, item 13, quantity 10, then '*' and CRLF, which is 116 bytes per line.
			plan += pad(S, 10) + pad(r[0], 20) + pad("2026/01/05", 10) + pad("2001", 10) + pad("卖场", 40) + pad(r[1], 13)
					+ pad(r[2], 10) + "*\r\n";
		}
		try (FileOutputStream out = new FileOutputStream(new File(service.getInputDir(), "ht_dstplan.txt"))) {
			out.write(plan.getBytes("GBK"));
		}
		// Three lines, two bills, so two plans; the bill-item lookup returns the quantity, market
		// name and date of its line.
		assertEquals(2, service.findDstPlan().size());
		assertEquals("20 卖场 2026/01/05", service.findDstPlan(S, "D001", "100002").qty + " "
				+ service.findDstPlan(S, "D001", "100002").marketName + " " + service.findDstPlan(S, "D001", "100002").dstDate);

		// All saves go into bill D001, package P01. Item 100001 is saved twice and keeps 6, so the
		// package holds two items.
		for (String[] r : new String[][]{{"100001", "4"}, {"100002", "1"}, {"100001", "6"}}) {
			Dst dst = new Dst();
			dst.dstNo = "D001";
			dst.itemCode = r[0];
			dst.qty = r[1];
			dst.packageNo = "P01";
			service.saveDst(dst);
		}
		assertEquals("6", service.findDstByItem(W, "D001", "100001").qty);
		assertEquals(2, service.findDstByPackage(W, "D001", "P01").size());
	}

	@Test
	public void userIsFoundInTheDownloadedUsers() throws Exception {
		FileUserService service = new FileUserService(C, S, W);
		User a = new User(), b = new User();
		// Both users get the same stored password value, which checkPwd matches against 1234.
		a.userCode = "1001"; a.userName = "测试用户"; a.userPwd = "pSskM81jpt0=";
		b.userCode = "1002"; b.userName = "收货员"; b.userPwd = "pSskM81jpt0=";
		new FileUserDao(service.getInputDir(), "ht_userinfo.txt").save(Arrays.asList(a, b));
		User user = service.findUser("1002");
		assertEquals("收货员", user.userName);
		assertTrue(user.checkPwd("1234"));
		try {
			// The finder without arguments throws offline; the one taking a user code reads the
			// file.
			service.findUser();
			fail();
		} catch (UnsupportedOperationException e) {
			assertEquals("离线模式不提供此功能:UserService.findUser", e.getMessage());
		}
	}

	@Test
	public void itemIsFoundInTheDownloadedItems() throws Exception {
		FileItemService service = new FileItemService(C, S, W);
		ItemGM a = new ItemGM(), b = new ItemGM(), c = new ItemGM();
		a.itemCode = "100001"; a.itemName = "可口可乐";
		b.itemCode = "100002"; b.itemName = "散装苹果"; b.price = "8.80";
		c.itemCode = "100003"; c.itemName = "矿泉水";
		// Items go through FileOffLineDao into ht_iteminfo.txt, and findItem still takes the
		// customer and store codes.
		new FileOffLineDao(service.getInputDir(), "ht_iteminfo.txt").saveItem(Arrays.asList(a, b, c));
		ItemGM item = service.findItem(C, S, "100002");
		assertEquals("散装苹果 8.80", item.itemName + " " + item.price);
		// An item code absent from the file gives null rather than an exception.
		assertEquals(null, service.findItem(C, S, "100004"));
	}
}
