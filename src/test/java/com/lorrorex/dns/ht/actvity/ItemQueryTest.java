/*
 * Checks three item lookups against one seeded item, 7001, which has prices, a vendor, stock, a
 * store-vendor row and a running promotion. TotalItemQueryActivity shows each figure in its own
 * field and opens the daily sales list. TotalItemQuery2Activity packs most figures into one text
 * block. PosSaleListActivity lists today's POS lines for the item. The sales helper inserts
 * today's running total, which both lookup screens show.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Item lookups (HT1510, HT1515) with the item's daily sales, and an item's POS sales of today (HT4005). */
@RunWith(RobolectricTestRunner.class)
public class ItemQueryTest {
	static final String BARCODE = "6901234567892";

	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		clerk = store.loggedIn(new Clerk());
		// ItemInfo gives retail price 3.50 and the BarInfo row below gives VIP 3.20 and promotion
		// 2.90. The distinct values let the assertions tell which source each field shows.
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, ShortName, Capacity, OrderUnit, StockUnit,"
				+ " PackSize, RPrice, DangerFlag, VendCode, StopTime, Origin, Grade) values ('000000', '7001', '01', ?, '可乐500ml',"
				+ " '可乐', '500ml', '箱', '瓶', 12, 3.50, '常温', 'V701', '2027-06-30', '广州', '一级')", BARCODE);
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode, UnitCode, NormPrice, VIPPrice, BonusPrice,"
				+ " PromPrice) values ('000000', ?, '01', '7001', '001', '瓶', 3.50, 3.20, 3.00, 2.90)", BARCODE);
		store.exec("insert into VendorInfo (CustomCode, VendCode, LocName) values ('000000', 'V701', '饮料供应商')");
		store.exec("insert into VendItemStore (CustomCode, StoreCode, DeptCode, VendCode, ItemCode, StopDate, InTime)"
				+ " values ('000000', '1078', '01', 'V701', '7001', '2027-03-31', '2025-01-15')");
		store.exec("insert into ItemExtend (CustomCode, StoreCode, DeptCode, ItemCode, SubCode, StockQty, OnWayQty, AvgSaleQty,"
				+ " LastGrnDate, LastSaleDate) values ('000000', '1078', '01', '7001', '001', 48, 24, 6.5, '2026-03-02', '2026-03-03')");
		// StopSign 'N' and a start and end far on either side of any plausible run day keep the
		// promotion in force whenever the test runs.
		store.exec("insert into PromSalePrice (CustomCode, StoreCode, DeptCode, ItemCode, PromSalePrice, StartDate, EndDate, StopSign)"
				+ " values ('000000', '1078', '01', '7001', 2.90, '2020-01-01', '2099-12-31', 'N')");
	}

	/** Today's sales of the item so far. */
	void sales(int qty) throws Exception {
		// current_date places the row on the day the test runs, so it counts as today's sales.
		store.exec("insert into SaleDayTotal (CustomCode, StoreCode, DeptCode, ItemCode, SubCode, SaleDay, RQty)"
				+ " values ('000000', '1078', '01', '7001', '001', current_date, ?)", qty);
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void aBarcodeShowsTheItemAndItsDailySales() throws Exception {
		clerk.start(new Intent(Clerk.app(), TotalItemQueryActivity.class));
		// The sales row is inserted after the screen has opened and still shows after the scan, so
		// the figures are read when the barcode is entered.
		sales(7);

		clerk.typeEnter("idc_barcode", BARCODE);
		assertEquals("7001", clerk.text("idc_itemcode"));
		assertEquals("可乐500ml", clerk.text("idc_itemname"));
		// idc_price shows the promotion price 2.90, not the retail 3.50 that idc_rprice shows.
		assertEquals("2.90", clerk.text("idc_price"));
		assertEquals("3.50", clerk.text("idc_rprice"));
		assertEquals("3.20", clerk.text("idc_vipprice"));
		assertEquals("48.000", clerk.text("idc_stockqty"));
		assertEquals("24.000", clerk.text("idc_onwayqty"));
		assertEquals("6.500", clerk.text("idc_avgsaleqty"));
		assertEquals("7.000", clerk.text("idc_rqty"));
		// Dates are shown as yyyyMMdd with no separators, whatever separators the stored value
		// has.
		assertEquals("20250115", clerk.text("idc_intime"));
		assertEquals("20260302", clerk.text("idc_lastgrndate"));
		assertEquals("20260303", clerk.text("idc_lastsaledate"));
		assertEquals("20270331", clerk.text("idc_stopdate"));
		assertEquals("20270630", clerk.text("idc_stoptime"));
		assertEquals("(V701)饮料供应商", clerk.text("idc_vendcode"));
		assertEquals("2.90", clerk.text("idc_promprice"));
		assertEquals("20200101--20991231", clerk.text("idc_promdate"));

		// Three days of sales, the last of which lies outside the range chosen below.
		store.exec("insert into SaleDay (CustomCode, StoreCode, DeptCode, ItemCode, SubCode, SaleDay, RQty, RAmt) values"
				+ " ('000000', '1078', '01', '7001', '001', '2026-03-01', 2, 7.00),"
				+ " ('000000', '1078', '01', '7001', '001', '2026-03-02', 3, 10.50),"
				+ " ('000000', '1078', '01', '7001', '001', '2026-03-05', 9, 31.50)");
		clerk.tap("btn_salelist");
		clerk.activity(SaleDayListActivity.class);
		assertEquals("7001", clerk.text("idc_itemcode"));
		clerk.type("idc_startdate", "20260301").typeEnter("idc_enddate", "20260302");
		// Two days fall in the range, plus a total row. The total sums 2 + 3 = 5 units and 7.00 +
		// 10.50 = 17.5, leaving out the day outside the range.
		assertEquals(3, clerk.rows("lv_data"));
		assertEquals("2026.03.01", clerk.cell("lv_data", 0, "tv_data1"));
		assertEquals("合计", clerk.cell("lv_data", 2, "tv_data1"));
		assertEquals("5.0", clerk.cell("lv_data", 2, "tv_data2"));
		assertEquals("17.5", clerk.cell("lv_data", 2, "tv_data3"));
	}

	@Test
	public void anItemWithoutAVendorStoreRowIsStillShown() throws Exception {
		store.exec("delete from VendItemStore");
		clerk.start(new Intent(Clerk.app(), TotalItemQueryActivity.class));

		clerk.typeEnter("idc_barcode", BARCODE);
		// With its only VendItemStore row deleted, the item is still found and its stock is still
		// shown.
		assertEquals("7001 48.000", clerk.text("idc_itemcode") + " " + clerk.text("idc_stockqty"));
	}

	@Test
	public void theCompactLookupShowsTheStorePricesAndDetails() throws Exception {
		// The store price row gives normal sale 3.60, VIP 3.30, bonus 3.10 and purchase 2.40.
		// These differ from ItemInfo and BarInfo, so the compact screen's fields reveal their
		// source.
		store.exec("insert into ItemStore (CustomCode, StoreCode, DeptCode, ItemCode, VendCode, RPrice, VIPPrice, BonusPrice, NormPurPrice)"
				+ " values ('000000', '1078', '01', '7001', 'V701', 3.60, 3.30, 3.10, 2.40)");
		store.exec("insert into PromPurPrice (StoreCode, DeptCode, ItemCode, VendCode, NewPurPrice, PoStart, PoEnd, StopSign)"
				+ " values ('1078', '01', '7001', 'V701', 2.10, '2020-01-01', '2099-12-31', 'N')");
		sales(5);
		clerk.start(new Intent(Clerk.app(), TotalItemQuery2Activity.class));

		clerk.typeEnter("idc_barcode", BARCODE);
		assertEquals("可乐500ml", clerk.text("idc_itemname"));
		assertEquals("2.90", clerk.text("idc_price"));
		assertEquals("3.30", clerk.text("idc_vipprice"));
		assertEquals("3.10", clerk.text("idc_bonusprice"));
		String info = clerk.text("idc_extinfo");
		// Figures in the block are padded to a fixed width with two decimals, so 48 appears as "
		// 48.00".
		assertTrue(info, info.contains("库存数量：   48.00 在途数量：   24.00"));
		assertTrue(info, info.contains("普通进价：    2.40 普通售价：    3.60"));
		assertTrue(info, info.contains("促销进价：    2.10 促销售价：    2.90"));
		assertTrue(info, info.contains("促销日期：20200101--20991231"));
		assertTrue(info, info.contains("实时销售：    5.00"));
		assertTrue(info, info.contains("主供应商：(V701)饮料供应商"));
		assertTrue(info, info.contains("进货停止：20270331 最后销售：20260303"));
	}

	@Test
	public void theSoftKeyboardsActionKeyLooksTheItemUp() {
		clerk.start(new Intent(Clerk.app(), TotalItemQueryActivity.class));
		((TextView) clerk.type("idc_barcode", BARCODE).view("idc_barcode")).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// onEditorAction with IME_ACTION_DONE imitates the soft keyboard's action key; settle lets
		// the lookup it starts finish before the screen is read.
		assertEquals("可乐500ml", clerk.settle().text("idc_itemname"));

		clerk.back().start(new Intent(Clerk.app(), TotalItemQuery2Activity.class));
		((TextView) clerk.type("idc_barcode", BARCODE).view("idc_barcode")).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// This test seeds no ItemStore row, so on the compact screen the lookup ends in the
		// failure message; seeing that message shows the action key did start a lookup.
		assertEquals("获取商品信息失败!", clerk.settle().message()); // no store price of the item: looked up all the same
	}

	@Test
	public void anEmptyBarcodeOrABadDateIsRefused() {
		clerk.start(new Intent(Clerk.app(), TotalItemQueryActivity.class));
		clerk.typeEnter("idc_barcode", "");
		// An empty barcode is refused before any lookup.
		assertEquals("请输入商品条码!", clerk.message());
		clerk.press("确定");

		clerk.typeEnter("idc_barcode", BARCODE).tap("btn_salelist");
		clerk.typeEnter("idc_startdate", "2026/03/01");
		// A start date containing slashes is refused; dates must be typed as eight digits in
		// yyyyMMdd.
		assertEquals("日期格式应为YYYYMMDD", clerk.message());
	}

	@Test
	public void anItemsPosSalesOfToday() throws Exception {
		// SaleDate is today plus a day offset, formatted with dots, so offset 0 lands on the run
		// day and -1 on the day before.
		String sale = "insert into SaleList (SaleDate, BillNo, Type, ItemCode, Quantity, Price, RealSum)"
				+ " values (FORMATDATETIME(DATEADD(DAY, ?, CURRENT_TIMESTAMP), 'yyyy.MM.dd'), ?, ?, '7001', ?, 3.50, ?)";
		store.exec(sale, 0, "0101000123", "0", 2, 7.00);
		// Type "1" with a negative quantity and sum is a return line, shown as 退货; type "0" lines
		// show as 销售.
		store.exec(sale, 0, "0101000124", "1", -1, -3.50);
		// Yesterday's sale is left out of the list, so only the two lines of today are expected.
		store.exec(sale, -1, "0101000099", "0", 5, 17.50);
		clerk.start(new Intent(Clerk.app(), BizscreenActivity.class)).menu("HT40").menu("HT4005");
		clerk.activity(PosSaleListActivity.class);

		clerk.typeEnter("idc_barcode", BARCODE);
		assertEquals(2, clerk.rows("lv_data"));
		assertEquals("销售", clerk.cell("lv_data", 0, "tv_data1"));
		assertEquals("0101000123", clerk.cell("lv_data", 0, "tv_data2"));
		assertEquals("可乐500ml", clerk.cell("lv_data", 0, "tv_data4"));
		assertEquals("7.00", clerk.cell("lv_data", 0, "tv_data7"));
		assertEquals("退货", clerk.cell("lv_data", 1, "tv_data1"));
	}
}
