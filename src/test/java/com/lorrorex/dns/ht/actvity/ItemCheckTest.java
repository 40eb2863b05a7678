/*
 * Covers return checking from the vendor's order list, through the order screen, item entry and
 * the item list, to confirmation and its effect on stock. Setup seeds one item with 100 in stock
 * and two orders, R001 and R002, for vendor V01; each has one line of -30 with nothing checked
 * yet. The main test moves between screens with tap and back and verifies each save through PoD
 * and the confirmation through ItemExtend.StockQty. The two smaller tests open item entry directly
 * with the extras the order screen passes.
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

/** Return check (HT2005): a vendor's return orders, one checked item by item, its list, the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ItemCheckTest {
	static final String BAR = "6900000000011";

	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into VendorInfo values ('000000', 'V01', '供应商一', '', 'A')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, VendCode, Capacity) "
				+ "values ('000000', '100001', '01', ?, '牛奶', 12, 'V01', '250ml')", BAR);
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode) values ('000000', ?, '01', '100001', '001')", BAR);
		store.exec("insert into ItemExtend (CustomCode, StoreCode, DeptCode, ItemCode, SubCode, StockQty) values ('000000', '1078', '01', '100001', '001', 100)");
		// two return-check orders of the vendor as the host makes them: return quantities negative, nothing checked yet
		for (String no : new String[]{"R001", "R002"}) {
			store.exec("insert into PoH (CustomCode, StoreCode, PoNo, BillType, Status, VendCode, OldVendCode, DeptCode, BillDate, SourceType) "
					+ "values ('000000', '1078', ?, '4', '2', 'V01', 'V01', '01', getdate(), '10')", no);
			store.exec("insert into PoD (CustomCode, StoreCode, PoNo, SeqNo, DeptCode, ItemCode, SubCode, BarCode, PackSize, Qty, CheckQty) "
					+ "values ('000000', '1078', ?, 1, '01', '100001', '001', ?, 12, -30, 0)", no, BAR);
		}
		clerk = store.loggedIn(new Clerk());
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void aReturnOrderIsCheckedAndConfirmed() throws Exception {
		clerk.start(new Intent(Clerk.app(), ItemCheckActivity.class));
		clerk.typeEnter("idc_vendcode", "V01");
		assertEquals("供应商一", clerk.text("idc_vendname"));
		assertEquals(2, clerk.rows("lv_data"));
		// The seeded data does not fix the order of the list, so the test first finds which row
		// shows R001 and then uses that row.
		int row = "R001".equals(clerk.cell("lv_data", 0, "tv_data2")) ? 0 : 1;
		assertEquals("待验收", clerk.cell("lv_data", row, "tv_data4"));
		clerk.row("lv_data", row).tap("btn_rcv");

		clerk.activity(CheckConfirmOptionActivity.class);
		assertEquals("R001", clerk.text("idc_pono"));
		assertEquals("待验收", clerk.text("idc_status"));
		assertEquals("(01)食品", clerk.text("idc_deptcode"));
		assertEquals("供应商一", clerk.text("idc_vendname"));
		assertEquals("1", clerk.text("idc_itemcount"));

		clerk.tap("btn_rcv").activity(CheckItemInputActivity.class);
		clerk.typeEnter("idc_barcode", BAR);
		assertEquals("牛奶", clerk.text("idc_itemname"));
		// The ordered return quantity is shown as stored, negative, while the checked quantity is
		// typed as a positive number.
		assertEquals("-30.000", clerk.text("idc_qty"));
		clerk.tap("btn_save");
		assertEquals("请输入实退数量!", clerk.message());
		clerk.type("idc_checkqty", "40").tap("btn_save");
		assertEquals("实退数量不能大于退货量!", clerk.message());
		// The refused 40, more than the 30 on the line, left nothing written: CheckQty is still 0.
		assertEquals("0.000", store.value("select CheckQty from PoD where PoNo = 'R001'"));
		clerk.type("idc_checkqty", "25").tap("btn_save");
		assertEquals("保存成功!", clerk.message());
		// With pack size 12, the checked 25 is split into whole packs and loose units: 25 = 2 × 12
		// + 1, stored as CheckPcs 2 and CheckOdd 1.
		assertEquals("25.000 1.000 2.000", store.value("select CheckQty || ' ' || CheckOdd || ' ' || CheckPcs from PoD where PoNo = 'R001'"));

		clerk.back().activity(CheckConfirmOptionActivity.class);
		clerk.tap("btn_dtl").activity(CheckItemListActivity.class);
		assertEquals(1, clerk.rows("lv_data"));
		assertEquals(BAR, clerk.cell("lv_data", 0, "tv_data1"));
		assertEquals("-30.000", clerk.cell("lv_data", 0, "tv_data3"));
		assertEquals("25.000", clerk.cell("lv_data", 0, "tv_data4"));

		clerk.back().typeEnter("idc_pono", "R001");
		// Entering the order number again reloads the order, which now shows 验收中 because one line
		// has been checked.
		assertEquals("验收中", clerk.text("idc_status"));
		clerk.tap("btn_confirm");
		assertEquals("验退单R001确认成功", clerk.message());
		// Confirming takes the checked quantity off stock: 100 − 25 = 75.
		assertEquals("75.000", store.value("select StockQty from ItemExtend where ItemCode = '100001'"));

		clerk.back().typeEnter("idc_vendcode", "V01");
		assertEquals(1, clerk.rows("lv_data"));
		// Only R002 is still listed for the vendor, so the confirmed R001 has dropped out of the
		// list.
		assertEquals("R002", clerk.cell("lv_data", 0, "tv_data2"));
	}

	/** The item screen as the order screen opens it for R001. */
	void openItems() {
		// CheckNo and DeptCode are the extras item entry reads; DeptCode 01 matches the seeded
		// order line.
		clerk.start(new Intent(Clerk.app(), CheckItemInputActivity.class).putExtra("CheckNo", "R001").putExtra("DeptCode", "01"));
	}

	@Test
	public void aCodeNotOnTheOrderIsNotSavedOnTheItemBefore() throws Exception {
		openItems();
		// Milk is scanned and a bare "." entered as its checked quantity, so a current item exists
		// before the unknown barcode is scanned.
		clerk.typeEnter("idc_barcode", BAR).typeEnter("idc_checkqty", ".");
		clerk.typeEnter("idc_barcode", "6909999999999");
		assertEquals("该退货单不含该商品", clerk.message());
		clerk.type("idc_checkqty", "10").tap("btn_save");
		assertEquals("该退货单不含该商品", clerk.message());
		// Both the scan and the later save are refused, and R001's line still has 0 checked, so
		// milk's line was not saved under the unknown code.
		assertEquals("0.000", store.value("select CheckQty from PoD where PoNo = 'R001'"));
	}

	@Test
	public void anItemWithoutPackSizeIsSavedAsLooseUnits() throws Exception {
		// With PackSize 0 on every item, the test checks that the checked quantity is stored
		// entirely as loose units with zero packs.
		store.exec("update ItemInfo set PackSize = 0");
		openItems();
		clerk.typeEnter("idc_barcode", BAR).type("idc_checkqty", "25").tap("btn_save");
		assertEquals("保存成功!", clerk.message());
		assertEquals("25.000 25.000 0.000", store.value("select CheckQty || ' ' || CheckOdd || ' ' || CheckPcs from PoD where PoNo = 'R001'"));
	}
}
