/*
 * Drives RcvCompnayActivity under Robolectric against a fresh Store that holds vendor V01, milk
 * item 100001 and GRN G001 waiting for 24 of it, with user 1001 logged in. Each test opens the
 * screen through open with a BizType extra, then types, taps and reads views and messages through
 * the Clerk. Results are checked on screen and also in the store's tables (RcvVSGrn, RcvH, RcvCom)
 * through Store.value. start builds a new Store and Clerk for each test, and stop closes the
 * store.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Vendor receiving (HT0520 BizType 1, HT0521 BizType 2): vendor check, order from the GRNs, item receiving, closing. */
@RunWith(RobolectricTestRunner.class)
public class RcvCompnayTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		// The Store must exist first, because the inserts run on its SQL connection and loggedIn
		// points the clerk at its port.
		store = new Store();
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into VendorInfo values ('000000', 'V01', '供应商一', '', 'A')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, VendCode) "
				+ "values ('000000', '100001', '01', '6900000000011', '牛奶', 12, 'V01')");
		// GRN G001 of vendor V01 waits for receipt: 24 milk
		store.exec("insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode, DeptCode) "
				+ "values ('000000', '1078', 'G001', '0', getdate(), '2', '0', 'V01', '01')");
		// G001's PreQty of 24 is the total that idc_notice reports after btn_gen, as "共 24.0 个".
		store.exec("insert into GrnD (StoreCode, GrnNo, SeqNo, DeptCode, ItemCode, BarCode, PreQty, PreFreeQty) "
				+ "values ('1078', 'G001', 1, '01', '100001', '6900000000011', 24, 0)");
		// loggedIn puts user 1001 on the application and sets online mode, store 1078, and this
		// server's host and port.
		clerk = store.loggedIn(new Clerk());
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	/**
	 * Clerk.start settles the looper and the AsyncTask executor, so the returned clerk can chain
	 * the next step straight away.
	 */
	Clerk open(String bizType) {
		return clerk.start(new Intent(Clerk.app(), RcvCompnayActivity.class).putExtra("BizType", bizType));
	}

	@Test
	public void aVendorsGrnsAreReceivedAndTheOrderClosed() throws Exception {
		open("1").typeEnter("idc_vendcode", "V01");
		assertEquals("供应商一", clerk.text("idc_vendname"));
		clerk.tap("btn_gen");
		assertEquals("总商品数:共 24.0 个,已收 0 个", clerk.text("idc_notice"));
		// Clerk.view returns the first view with each id, so this reads the grid's first row: the
		// GRN number, its quantity with three decimals, and its status.
		assertEquals("G001 24.000 验收中", clerk.text("tv_data2") + " " + clerk.text("tv_data5") + " " + clerk.text("tv_data6"));
		// The order number is created by the server, so it is read from RcvVSGrn, which links it
		// to G001, and later steps compare against it.
		String rcvNo = store.value("select RcvNo from RcvVSGrn where GrnNo = 'G001'");

		clerk.tap("btn_rcv").activity(RcvInputByPreActivity.class);
		// back closes the input screen and returns to RcvCompnayActivity before the close is
		// started.
		clerk.back().tap("btn_rcvconfirm").activity(RcvCrossConfirmMarketActivity.class);
		assertEquals(rcvNo, clerk.text("idc_rcvno"));
		clerk.tap("btn_confirm").activity(RcvCompnayActivity.class);
		// clerk.message prefers a showing dialog's message over the last toast.
		assertEquals("Code=1;Text=验收单" + rcvNo + "结单成功", clerk.message());
		assertEquals("2", store.value("select Status from RcvH where RcvNo = ?", rcvNo));
	}

	@Test
	public void ordersAreOpenedFromThePoNumbersTyped() throws Exception {
		// PO P001 has no GRN yet: the order takes its open quantity
		store.exec("insert into PoH (CustomCode, StoreCode, PoNo, BillType, Status, VendCode, DeptCode, BillDate) "
				+ "values ('000000', '1078', 'P001', '1', '2', 'V01', '01', getdate())");
		// Qty 36 less ArriveQty 6 gives the 30.000 that RcvCom is expected to hold.
		store.exec("insert into PoD (CustomCode, StoreCode, PoNo, SeqNo, DeptCode, ItemCode, BarCode, PackSize, Qty, FreeQty, ArriveQty) "
				+ "values ('000000', '1078', 'P001', 1, '01', '100001', '6900000000011', 12, 36, 0, 6)");
		// The PO number is only typed, with no Enter, so btn_gen builds the order from that text.
		open("2").typeEnter("idc_vendcode", "V01").type("idc_pono", "P001\n").tap("btn_gen");
		assertEquals("30.000", store.value("select Qty from RcvCom where RcvNo = (select RcvNo from RcvVSGrn where GrnNo = 'P001')"));
		// G001 is not linked here, because the order comes from the typed PO.
		assertEquals(null, store.value("select RcvNo from RcvVSGrn where GrnNo = 'G001'"));
		// Only the prefix is compared; the first argument puts the full notice into the failure
		// message.
		assertTrue(clerk.text("idc_notice"), clerk.text("idc_notice").startsWith("总商品数:共 54.0 个"));
	}

	@Test
	public void theVendorIsCheckedFirst() throws Exception {
		open("1").typeEnter("idc_vendcode", "");
		assertEquals("请输入供应商!", clerk.message());
		// returns must go back first while Grn/CbBeforeGrn is on
		store.exec("update Registry set RegValue = '1' where RegKey = 'Grn' and ValueName = 'CbBeforeGrn'");
		// R001 has BillType '3', is dated yesterday and is still open for V01, which is the case
		// the registry switch above blocks.
		store.exec("insert into PoH (CustomCode, StoreCode, PoNo, BillType, Status, VendCode, DeptCode, BillDate) "
				+ "values ('000000', '1078', 'R001', '3', '2', 'V01', '01', dateadd(day, -1, getdate()))");
		// The warning dialog is pressed away first, so the next typing reaches the screen.
		clerk.press("确定").typeEnter("idc_vendcode", "V01");
		assertEquals("该供应商存在未退货商品，不能验收！", clerk.message());
		clerk.press("确定").tap("btn_gen");
		// value returns null when no row exists, so an empty RcvH proves that btn_gen made no
		// order.
		assertEquals(null, store.value("select RcvNo from RcvH"));
	}

	@Test
	public void anotherVendorsLookupDropsTheOrder() throws Exception {
		store.exec("insert into VendorInfo values ('000000', 'V02', '供应商二', '', 'A')");
		open("1").typeEnter("idc_vendcode", "V01").tap("btn_gen");
		clerk.typeEnter("idc_vendcode", "V02");
		assertEquals("供应商二", clerk.text("idc_vendname"));
		// V01's order must not be received under V02
		clerk.tap("btn_rcv");
		// After the switch to V02 there is no order number, so btn_rcv warns instead of opening
		// RcvInputByPreActivity.
		assertEquals("没有验收单号!", clerk.message());
		clerk.activity(RcvCompnayActivity.class);
	}
}
