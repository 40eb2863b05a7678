/*
 * Drives the price-label scan screen and its list screen through a logged-in Clerk, against a
 * Store that start() seeds with one item whose promotion runs from three days ago to three days
 * ahead. Each test opens the price-label menu first. One test follows a scan from the price the
 * screen works out, through the saved row, to its line in the list. The other tests check that a
 * bad level, a barcode that was never queried and an unknown clerk number are each refused.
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

/** Price-label scans (HT4510) and their list (HT4515), from the business menu. */
@RunWith(RobolectricTestRunner.class)
public class PriceLabScanTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		// an item of dept 01 at 10.00, members 8.00, on promotion at 6.00 around today
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into VendorInfo values ('000000', 'V01', '供应商一', '', 'A')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, RPrice, VendCode) "
				+ "values ('000000', '100001', '01', '6900000000011', '牛奶', 12, 10, 'V01')");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode, NormPrice, VIPPrice, PromPrice) "
				+ "values ('000000', '6900000000011', '01', '100001', '001', 10, 8, 6)");
		store.exec("insert into VendItemStore (CustomCode, StoreCode, DeptCode, VendCode, ItemCode) values ('000000', '1078', '01', 'V01', '100001')");
		store.exec("insert into ItemExtend (CustomCode, StoreCode, DeptCode, ItemCode, SubCode, StockQty, AvgSaleQty) "
				+ "values ('000000', '1078', '01', '100001', '001', 30, 3)");
		// The window spans today, so the scan takes the 6.00 promotion price over the normal 10
		// and the member 8, and flags the price as a promotion.
		store.exec("insert into PromSalePrice values ('000000', '1078', '01', '100001', 6, dateadd(day, -3, getdate()), dateadd(day, 3, getdate()), '0')");
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), BizscreenActivity.class));
		clerk.tap("价签陈列");
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void aScanWorksOutThePriceAndIsListed() throws Exception {
		clerk.tap("价签扫描");
		clerk.activity(PriceLabScanInputActivity.class);
		// Shelf A01 and level 2 come back from the table as HJCode and Floor.
		clerk.typeEnter("idc_scanperson", Store.USER).typeEnter("idc_shelfcode", "A01").typeEnter("idc_shelflevel", "2");
		// The spinner's third entry is what reads back as FourLable in the table and as 1/4价签 in
		// the list.
		clerk.row("Spinner01", 2);
		clerk.typeEnter("idc_barcode", "6900000000011");
		assertEquals("牛奶", clerk.text("idc_itemname"));
		assertEquals("促销", clerk.text("idc_priceflag"));
		assertEquals("6.00", clerk.text("idc_saleprice"));
		clerk.tap("btn_save");
		assertEquals("保存成功!", clerk.message());
		// Six columns are joined into one string, so a change to any column or its format, such as
		// 6.00 for the price, fails this single assertion.
		assertEquals("lable Prom 6.00 FourLable A01 2", store.value("select SCanFlag || ' ' || PriceFlag || ' ' || SalePrice || ' ' || LabelFlag"
				+ " || ' ' || HJCode || ' ' || Floor from RF_SCanItem where BarCode = '6900000000011' and SCanPerson = ?", Store.USER));

		// Back leads to the price-label menu, where the list screen is opened.
		clerk.back().tap("价签扫描查询");
		clerk.activity(PriceLabScanQueryActivity.class);
		clerk.typeEnter("idc_scanperson", Store.USER);
		assertEquals(1, clerk.rows("lv_data"));
		assertEquals("牛奶 促销 1/4价签", clerk.cell("lv_data", 0, "tv_data5") + " " + clerk.cell("lv_data", 0, "tv_data7") + " "
				+ clerk.cell("lv_data", 0, "tv_data8"));
	}

	@Test
	public void aLevelThatIsNoNumberIsRefusedAndOnlyTheQueriedItemIsSaved() throws Exception {
		clerk.tap("价签扫描");
		// 2a is no number, so the level error comes up at once.
		clerk.typeEnter("idc_scanperson", Store.USER).typeEnter("idc_shelfcode", "A01").typeEnter("idc_shelflevel", "2a");
		assertEquals("输入的层号有问题!", clerk.message());
		clerk.press("确定").typeEnter("idc_shelflevel", "2").typeEnter("idc_barcode", "6900000000011");
		// another barcode typed over the queried one, and saved without Enter
		clerk.type("idc_barcode", "6900000000028").tap("btn_save");
		assertEquals("请先查询商品!", clerk.message());
		// The count covers the whole table, so no row was written for either barcode.
		assertEquals("0", store.value("select count(*) from RF_SCanItem"));
	}

	@Test
	public void anUnknownClerkIsRefused() {
		clerk.tap("价签扫描");
		// 9999 is refused at the first field with the invalid-number message.
		clerk.typeEnter("idc_scanperson", "9999");
		assertEquals("无效的工号!", clerk.message());
	}
}
