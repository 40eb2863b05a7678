/*
 * Exercises transfer receiving from a transfer number, with one transfer from store 1079 of 12
 * milk and 6 yogurt. The main test enters the number, reads the generated order from RcvVSGrn,
 * checks the department summary, and closes through the confirm screen, then checks the order
 * status and the stock. Two more tests check that a nine-digit number is refused before any order
 * exists, and that a failed second lookup leaves no order to close.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Transfer receiving (HT0530): load the transfer, generate the order, show the quantities, close. */
@RunWith(RobolectricTestRunner.class)
public class RcvDeployTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into VendorInfo values ('000000', '1079', '二号门店', '', 'A')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, VendCode) values "
				+ "('000000', '100001', '01', '6900000000011', '牛奶', 12, '1079'), ('000000', '100002', '01', '6900000000042', '酸奶', 6, '1079')");
		// transfer 1079000123 from store 1079
		store.exec("insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode, DeptCode, DeliverNo) "
				+ "values ('000000', '1078', 'G301', '1', getdate(), '2', '0', '1079', '01', '1079000123')");
		// 12 + 6 = 18 expected, the figure the summary and ItemExtend both show.
		store.exec("insert into GrnD (StoreCode, GrnNo, SeqNo, DeptCode, ItemCode, BarCode, PreQty, PreFreeQty) values "
				+ "('1078', 'G301', 1, '01', '100001', '6900000000011', 12, 0), ('1078', 'G301', 2, '01', '100002', '6900000000042', 6, 0)");
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), RcvDeployActivity.class));
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void aTransferIsReceivedAndClosed() throws Exception {
		// Enter on the number both loads the transfer and generates the order.
		clerk.typeEnter("idc_deliverno", "1079000123");
		String rcvNo = store.value("select RcvNo from RcvVSGrn where GrnNo = 'G301'");
		assertEquals(rcvNo, clerk.text("idc_rcvno"));
		// the transfer is received as it was sent
		assertEquals("(01)食品 2 18.000 18.000 0.0", clerk.text("idc_deptcode") + " " + clerk.text("idc_itemcount") + " "
				+ clerk.text("idc_qty") + " " + clerk.text("idc_realqty") + " " + clerk.text("idc_diffqty"));
		clerk.tap("btn_confirm").activity(RcvCrossConfirmMarketActivity.class);
		clerk.tap("btn_confirm").activity(RcvDeployActivity.class);
		assertEquals("验收单" + rcvNo + "结单成功", clerk.message());
		assertEquals("2", store.value("select Status from RcvH where RcvNo = ?", rcvNo));
		// Closing adds the 18 received units to stock across the two items.
		assertEquals("18.000", store.value("select sum(StockQty) from ItemExtend"));
	}

	@Test
	public void aShortNumberIsRefused() throws Exception {
		// Nine digits, one short of the ten the screen requires.
		clerk.typeEnter("idc_deliverno", "107900012");
		assertEquals("调拨单号长度不可小于10 !", clerk.message());
		// No order header is written for the refused number.
		assertEquals(null, store.value("select RcvNo from RcvH"));
	}

	@Test
	public void aFailedLookupDropsTheEarlierOrder() throws Exception {
		// The first number is found and creates an order; the second number is unknown.
		clerk.typeEnter("idc_deliverno", "1079000123").typeEnter("idc_deliverno", "1079000999");
		assertEquals("调拨单信息没有找到!", clerk.message());
		// the first transfer's order must not be closed under the second number
		clerk.press("确定").tap("btn_confirm");
		// Confirm finds no order number, so the earlier order has been dropped from the screen.
		assertEquals("无验收单号!", clerk.message());
		clerk.activity(RcvDeployActivity.class);
	}
}
