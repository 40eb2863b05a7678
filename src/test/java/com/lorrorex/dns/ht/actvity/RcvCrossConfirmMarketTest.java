/*
 * Builds a vendor receiving order through the real screens: GRNs G001 (24 milk, 6 yogurt) and G002
 * (6 yogurt) from V01, with 12 milk received. It then checks the pre-close summary and the
 * per-item difference list. Finally it closes the order by number through the HT05 → HT0545 menu
 * and checks that a second close is refused.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Store;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pre-close summary and its differences (RcvCrossConfirmMarket, RcvConfirmDiffList), closing by number (RcvConfirmOption). */
@RunWith(RobolectricTestRunner.class)
public class RcvCrossConfirmMarketTest {
	/**
	 * Formatted once, at class load, from the JVM's clock and time zone, and typed as the yield
	 * date.
	 */
	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
	Store store;
	Clerk clerk;
	String rcvNo;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into VendorInfo values ('000000', 'V01', '供应商一', '', 'A')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, ShelfLife, VendCode) values "
				+ "('000000', '100001', '01', '6900000000011', '牛奶', 12, 30, 'V01'), ('000000', '100002', '01', '6900000000042', '酸奶', 6, 30, 'V01')");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode) values "
				+ "('000000', '6900000000011', '01', '100001', '001'), ('000000', '6900000000042', '01', '100002', '001')");
		// the yogurt comes on both GRNs
		store.exec("insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode, DeptCode) values "
				+ "('000000', '1078', 'G001', '0', getdate(), '2', '0', 'V01', '01'), ('000000', '1078', 'G002', '0', getdate(), '2', '0', 'V01', '01')");
		// The preset totals are milk 24 and yogurt 6 + 6 = 12, so the summary expects 36 over 2
		// items.
		store.exec("insert into GrnD (StoreCode, GrnNo, SeqNo, DeptCode, ItemCode, BarCode, PreQty, PreFreeQty) values "
				+ "('1078', 'G001', 1, '01', '100001', '6900000000011', 24, 0), ('1078', 'G001', 2, '01', '100002', '6900000000042', 6, 0), "
				+ "('1078', 'G002', 1, '01', '100002', '6900000000042', 6, 0)");
		clerk = store.loggedIn(new Clerk());
		// 12 of the 24 milk are received, none of the yogurt
		clerk.start(new Intent(Clerk.app(), RcvCompnayActivity.class).putExtra("BizType", "1"));
		clerk.typeEnter("idc_vendcode", "V01").tap("btn_gen").tap("btn_rcv");
		// press("确定") closes the dialog that follows the save.
		clerk.typeEnter("idc_barcode", "6900000000011").typeEnter("idc_yielddate", TODAY).typeEnter("idc_qty", "12").tap("btn_save").press("确定");
		// Each test gets a fresh Store, so the unfiltered query finds this test's only order.
		rcvNo = store.value("select RcvNo from RcvH");
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void theSummaryShowsTheDifferencesAndTheOrderClosesByNumber() throws Exception {
		clerk.tap("btn_confirm").activity(RcvCrossConfirmMarketActivity.class);
		assertEquals(rcvNo + " (V01)供应商一", clerk.text("idc_rcvno") + " " + clerk.text("idc_vendname"));
		// Worked numbers: 1 item with 12 received, 2 preset items totalling 36, and both items
		// showing a difference.
		assertEquals("件数: 1.0|验收品种: 1  数量: 12.0|预检品种: 2  数量: 36.0|差异品种: 2",
				clerk.text("idc_pcs") + "|" + clerk.text("idc_qty") + "|" + clerk.text("idc_preqty") + "|" + clerk.text("idc_diff"));
		clerk.tap("btn_diff").activity(RcvConfirmDiffListActivity.class);
		// one line per item, however many GRNs it is on
		assertEquals(2, clerk.rows("rcvconfirmdifflist_data"));
		// Milk: 24 preset less 12 received leaves 12.
		assertEquals("牛奶 6900000000011 共收: 12.0 总差: 12.0", line(0));
		// Yogurt's two GRN lines are summed to 12, with none received.
		assertEquals("酸奶 6900000000042 共收: 0.0 总差: 12.0", line(1));

		// the order stays open; it is closed later by its number
		clerk.back().back().activity(RcvInputByPreActivity.class);
		// BizscreenActivity is pushed on top of the stack; the first menu tap opens the group and
		// the second opens the screen.
		clerk.start(new Intent(Clerk.app(), BizscreenActivity.class)).menu("HT05").menu("HT0545");
		clerk.type("idc_storecode", Store.STORE).typeEnter("idc_rcvno", rcvNo).activity(RcvCrossConfirmMarketActivity.class);
		clerk.tap("btn_confirm").activity(RcvConfirmOptionActivity.class);
		assertEquals("验收单" + rcvNo + "结单成功", clerk.message());
		// Confirming the same number again must be refused, because it is already closed.
		clerk.press("确定").tap("btn_confirm");
		assertEquals("验收单号输入错误或已经做过结单！", clerk.message());
	}

	/**
	 * Row text as the test compares it: the item-name cell, a space, then the difference cell.
	 */
	String line(int position) {
		return clerk.cell("rcvconfirmdifflist_data", position, "idc_itemname") + " " + clerk.cell("rcvconfirmdifflist_data", position, "idc_diff");
	}
}
