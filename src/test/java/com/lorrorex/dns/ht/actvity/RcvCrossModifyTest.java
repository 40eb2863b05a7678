/*
 * Drives the receipt-correction screen on a new Store for each test, starting from one vendor
 * order line of 36 milk that has been received twice, as 12 and then 10, with Modify tapped to
 * reach the correction screen. One test walks the two rows and lowers the second one to 9, then
 * checks the stored rows and the total. The other test checks the messages for an empty quantity
 * and for a typed quantity when no row is loaded.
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

/** Correcting received rows (RcvCrossModifyActivity), from item receiving's 修改 on a vendor order. */
@RunWith(RobolectricTestRunner.class)
public class RcvCrossModifyTest {
	/**
	 * Computed once when the class loads, in yyyyMMdd form, so the production date typed in setup
	 * and the date the screen shows back are the same string.
	 */
	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into VendorInfo values ('000000', 'V01', '供应商一', '', 'A')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, Capacity, PackSize, ShelfLife, VendCode) "
				+ "values ('000000', '100001', '01', '6900000000011', '牛奶', '250ml', 12, 30, 'V01')");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode) values ('000000', '6900000000011', '01', '100001', '001')");
		store.exec("insert into GrnH (CustomCode, StoreCode, GrnNo, GrnType, GrnDate, Status, BillType, VendCode, DeptCode) "
				+ "values ('000000', '1078', 'G001', '0', getdate(), '2', '0', 'V01', '01')");
		// One order line expecting 36 units with no free quantity, so the two receipts of 12 and
		// 10 stay under it.
		store.exec("insert into GrnD (StoreCode, GrnNo, SeqNo, DeptCode, ItemCode, BarCode, PreQty, PreFreeQty) "
				+ "values ('1078', 'G001', 1, '01', '100001', '6900000000011', 36, 0)");
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), RcvCompnayActivity.class).putExtra("BizType", "1"));
		// The vendor is entered and the receiving order is generated before item receiving is
		// opened.
		clerk.typeEnter("idc_vendcode", "V01").tap("btn_gen").tap("btn_rcv");
		// two receipts of the milk: 12 and 10
		for (String qty : new String[] {"12", "10"}) {
			// Each pass saves one receipt and dismisses its dialog, giving two rows of one item.
			clerk.typeEnter("idc_barcode", "6900000000011").typeEnter("idc_yielddate", TODAY).typeEnter("idc_qty", qty).tap("btn_save").press("确定");
		}
		// Every test starts on the correction screen reached through Modify.
		clerk.tap("btn_modify").activity(RcvCrossModifyActivity.class);
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void aReceivedRowIsCorrected() throws Exception {
		clerk.typeEnter("idc_barcode", "6900000000011");
		// Scanning the barcode loads the first of the two rows: the notice counts the rows, and
		// the quantity shows three decimals.
		assertEquals("第1条，共2条 牛奶 12.000", clerk.text("idc_notice") + " " + clerk.text("idc_itemname") + " " + clerk.text("idc_qty"));
		clerk.tap("btn_next");
		assertEquals("第2条，共2条 10.000 " + TODAY, clerk.text("idc_notice") + " " + clerk.text("idc_qty") + " " + clerk.text("idc_yielddate"));
		// The second row goes from 10 to 9, and the first row keeps 12.
		clerk.type("idc_qty", "9").tap("btn_save");
		assertEquals("保存成功!", clerk.message());
		// The total follows the rows, 12 + 9 = 21; the query joins each row to its total and picks
		// rows 1 and 2 by SeqNo with max(case ...).
		assertEquals("12.000 9.000 21.000", store.value("select max(case when e.SeqNo = 1 then e.Qty end) || ' ' || max(case when e.SeqNo = 2 then e.Qty end) || ' ' || max(c.RealQty) "
				+ "from RcvExe e, RcvCom c where c.RcvComID = e.RcvComID"));
	}

	@Test
	public void aBadQuantityIsRefused() throws Exception {
		// no row is loaded yet: neither an empty nor a typed quantity may crash the screen
		clerk.typeEnter("idc_qty", "");
		// An empty quantity is refused as a bad format.
		assertEquals("数量格式错误!", clerk.message());
		clerk.press("确定").typeEnter("idc_qty", "5");
		// A valid 5 with no row loaded fails on the pack-size check and shows a message.
		assertEquals("包装规格错误!", clerk.message());
	}
}
