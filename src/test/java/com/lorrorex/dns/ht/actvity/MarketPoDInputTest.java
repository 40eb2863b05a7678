/*
 * Tests store return requests by reason. Return reasons are SimpleObject rows of type 'return'
 * with codes 01 to 06. Two items share vendor V01, with stock, sales and purchase prices. The
 * clerk scans an item, picks a reason in Spinner01 and saves a quantity. Each save writes a
 * MarketPoD_Rt row per item and reason, stored negative, and picking a reason reloads the quantity
 * saved under it. Results are read back as one listagg string.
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

/** Store return requests (HT2010): an item's stock, sales and prices, a return quantity saved per reason. */
@RunWith(RobolectricTestRunner.class)
public class MarketPoDInputTest {
	static final String MILK = "6900000000011";
	static final String BREAD = "6900000000028";

	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		String[] reasons = {"质量问题", "过期", "破损", "滞销", "错货", "其他"};
		for (int i = 0; i < reasons.length; i++) {
			// Codes are "0" + (i + 1), giving 01 质量问题 through 06 其他; the pattern holds two digits
			// only while there are fewer than ten reasons.
			store.exec("insert into SimpleObject values ('return', 'return', ?, ?)", "0" + (i + 1), reasons[i]);
		}
		store.exec("insert into VendorInfo values ('000000', 'V01', '供应商一', '1,4', 'A')");
		store.exec("insert into VendorStore values ('000000', '1078', '01', 'V01', '1')");
		item("100001", MILK, "牛奶", 50, 3.2);
		item("100002", BREAD, "面包", 20, 1.5);
		clerk = store.loggedIn(new Clerk());
	}

	/**
	 * Seeds an item with its barcode, vendor prices and stock. The second purchase price is 0.2
	 * below the first, so milk's 3.2 gives 3.0, shown as 3.0000.
	 */
	void item(String code, String bar, String name, int stock, double price) throws Exception {
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, VendCode, ItemType) "
				+ "values ('000000', ?, '01', ?, ?, 12, 'V01', '0')", code, bar, name);
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode) values ('000000', ?, '01', ?, '001')", bar, code);
		store.exec("insert into VendItemStore (CustomCode, StoreCode, DeptCode, VendCode, ItemCode, NormPurPri, NNormPurPri) "
				+ "values ('000000', '1078', '01', 'V01', ?, ?, ?)", code, price, price - 0.2);
		store.exec("insert into ItemExtend (CustomCode, StoreCode, DeptCode, ItemCode, SubCode, StockQty, OnWayQty, AvgSaleQty, "
				+ "LastGrnDate, LastSaleDate) values ('000000', '1078', '01', ?, '001', ?, 24, 2.5, '2025-03-01', '2025-03-05')", code, stock);
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void returnQuantitiesAreSavedByReasonForItemAfterItem() throws Exception {
		clerk.start(new Intent(Clerk.app(), MarketPoDInputActivity.class));
		clerk.typeEnter("idc_barcode", MILK);
		assertEquals("牛奶", clerk.text("idc_itemname"));
		assertEquals("50.000", clerk.text("idc_stockqty"));
		assertEquals("24.000", clerk.text("idc_onwayqty"));
		assertEquals("2.500", clerk.text("idc_avgsaleqty"));
		assertEquals("3.2000", clerk.text("idc_normpurpri"));
		assertEquals("3.0000", clerk.text("idc_nnormpurpri"));
		// Spinner row 0 is the first reason, code 01, as the final listagg confirms.
		clerk.row("Spinner01", 0);
		clerk.type("idc_qty", "5").tap("btn_save");
		assertEquals("保存成功!", clerk.message());

		// the next item: its reason has to be chosen again
		clerk.typeEnter("idc_barcode", BREAD);
		assertEquals("面包", clerk.text("idc_itemname"));
		clerk.type("idc_qty", "3").tap("btn_save");
		// The reason chosen for milk is not kept for the next item, so bread needs a reason picked
		// again.
		assertEquals("请选择退货原因!", clerk.message());
		clerk.row("Spinner01", 1);
		clerk.type("idc_qty", "3").tap("btn_save");
		assertEquals("保存成功!", clerk.message());

		// the first item again: under its reason the saved quantity comes back, under another there is none yet
		clerk.typeEnter("idc_barcode", MILK);
		clerk.row("Spinner01", 0);
		// Under reason 01 milk's saved 5 comes back; under reason 03, spinner row 2, there is
		// nothing yet, so 0.0 is shown.
		assertEquals("5.0", clerk.text("idc_qty"));
		clerk.row("Spinner01", 2);
		assertEquals("0.0", clerk.text("idc_qty"));
		clerk.type("idc_qty", "2").tap("btn_save");
		assertEquals("保存成功!", clerk.message());
		// the saved quantity is changed
		clerk.typeEnter("idc_barcode", MILK);
		clerk.row("Spinner01", 0);
		// Saving 7 under reason 01 replaces the 5 rather than adding to it, giving -7.000 in a
		// single row.
		clerk.type("idc_qty", "7").tap("btn_save");
		assertEquals("保存成功!", clerk.message());

		// Three rows: milk under 01 and 03, and bread under 02, each negative and each for store
		// 1078.
		assertEquals("100001 01 1078 -7.000 | 100001 03 1078 -2.000 | 100002 02 1078 -3.000",
				store.value("select listagg(ItemCode || ' ' || RtReason || ' ' || StoreCode || ' ' || MQty, ' | ') within group (order by ItemCode, RtReason) from MarketPoD_Rt"));
	}

	@Test
	public void aNewItemUnderTheChosenReasonIsSavedAsItsOwn() throws Exception {
		clerk.start(new Intent(Clerk.app(), MarketPoDInputActivity.class));
		clerk.typeEnter("idc_qty", "");
		// An empty quantity is refused before any item is scanned.
		assertEquals("请输入数量!", clerk.message());
		clerk.typeEnter("idc_barcode", MILK).row("Spinner01", 0);
		clerk.type("idc_qty", "5").tap("btn_save");
		// milk's saved quantity under the reason is shown; bread scanned next has none of its own
		clerk.typeEnter("idc_barcode", MILK).row("Spinner01", 1).row("Spinner01", 0);
		// Moving the spinner to row 1 and back to 0 reloads milk's quantity under reason 01.
		assertEquals("5.0", clerk.text("idc_qty"));
		clerk.typeEnter("idc_barcode", BREAD);
		// Scanning bread keeps reason 01 but shows bread's own 0.0, not the 5.0 still on screen
		// for milk.
		assertEquals("0.0", clerk.text("idc_qty"));
		clerk.type("idc_qty", "2").tap("btn_save");
		// the same again, now bread's own quantity is shown and changed
		clerk.typeEnter("idc_barcode", MILK).row("Spinner01", 1).row("Spinner01", 0);
		clerk.typeEnter("idc_barcode", BREAD);
		// Bread's 2 saved under reason 01 now comes back for bread, and the 4 typed next replaces
		// it.
		assertEquals("2.0", clerk.text("idc_qty"));
		clerk.type("idc_qty", "4").tap("btn_save");
		assertEquals("保存成功!", clerk.message());
		// Both rows are under reason 01: bread's 4 replaced its 2, and milk's 5 is untouched.
		assertEquals("100001 01 -5.000 | 100002 01 -4.000",
				store.value("select listagg(ItemCode || ' ' || RtReason || ' ' || MQty, ' | ') within group (order by ItemCode) from MarketPoD_Rt"));
	}
}
