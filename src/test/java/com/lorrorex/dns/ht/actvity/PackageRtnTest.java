/*
 * Exercises package returns across five screens. Setup seeds two items and two return orders
 * through order and line: P001, for vendor V01, has 24 milk in packs of 12 and 5 bread in packs of
 * 6, and P002, for V02, has 12 milk, all quantities negative. packed inserts an already packed box
 * line, so the query screens have contents without packing first. The main test packs P001 into
 * boxes B001 and B002, seals B001 and has P002 refused from it. lines turns a list into sorted
 * text.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;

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

/**
 * Package returns: a return order packed into boxes and a box sealed (HT3505), its open lines (HT3515) and a
 * box's contents (HT3520).
 */
@RunWith(RobolectricTestRunner.class)
public class PackageRtnTest {
	static final String MILK = "6900000000011";
	static final String BREAD = "6900000000028";

	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, VendCode) "
				+ "values ('000000', '100001', '01', ?, '牛奶', 12, 'V01')", MILK);
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, VendCode) "
				+ "values ('000000', '100002', '01', ?, '面包', 6, 'V01')", BREAD);
		// return orders as the host makes them: P001 of vendor V01 with two lines, P002 of vendor V02
		order("P001", "V01");
		// Order P001's two lines; the negative quantities are the amounts to return.
		line("P001", 1, "100001", MILK, 12, -24);
		line("P001", 2, "100002", BREAD, 6, -5);
		order("P002", "V02");
		line("P002", 1, "100001", MILK, 12, -12);
		clerk = store.loggedIn(new Clerk());
	}

	/**
	 * Every order's VendCode is DC01 and the vendor passed in goes to OldVendCode, so P001 and
	 * P002 differ only there, yet packing P002 into P001's box is refused.
	 */
	void order(String no, String vend) throws Exception {
		store.exec("insert into PoH (CustomCode, StoreCode, PoNo, BillType, Status, VendCode, OldVendCode, DeptCode, BillDate, SourceType, Operator) "
				+ "values ('000000', '1078', ?, '6', '2', 'DC01', ?, '01', getdate(), '10', '2001')", no, vend);
	}

	void line(String no, int seq, String item, String bar, int packSize, int qty) throws Exception {
		store.exec("insert into PoD (CustomCode, StoreCode, PoNo, SeqNo, DeptCode, ItemCode, SubCode, BarCode, PackSize, Qty) "
				+ "values ('000000', '1078', ?, ?, '01', ?, '001', ?, ?, ?)", no, seq, item, bar, packSize, qty);
	}

	/**
	 * Inserts one box line with SeqNo 1 and Status '1'; flag "0" matches what the main test stores
	 * for original packs in B001.
	 */
	void packed(String box, String no, String item, int qty, int pcs, String flag) throws Exception {
		store.exec("insert into PackageRtn (CustomCode, StoreCode, PackageRtnNo, SeqNo, DeptCode, PoNo, ItemCode, SubCode, PackageRtnQty, Pcs, "
				+ "VendCode, Status, PkgFlag) values ('000000', '1078', ?, 1, '01', ?, ?, '001', ?, ?, 'DC01', '1', ?)", box, no, item, qty, pcs, flag);
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void aReturnOrderIsPackedIntoBoxesAndABoxSealed() throws Exception {
		clerk.start(new Intent(Clerk.app(), PackagePonoInputActivity.class));
		clerk.typeEnter("idc_pono", "P001");
		assertEquals(2, clerk.rows("packageponoinput_data"));
		// Before packing, each line shows 0 packed of its ordered quantity, here -24.000 for milk.
		assertEquals("装箱: 0 / -24.000", clerk.cell("packageponoinput_data", 0, "idc_qty"));
		clerk.tap("btn_confirm").activity(PackagerInputActivity.class);
		assertEquals("P001", clerk.text("idc_pono"));

		// original packs: two cases of milk
		clerk.typeEnter("idc_packagertnno", "B001").typeEnter("idc_barcode", MILK);
		assertEquals("牛奶", clerk.text("idc_itemname"));
		assertEquals("原装 0/-24.000", clerk.text("idc_checkstatus"));
		clerk.typeEnter("idc_pcs", "2");
		// Entering 2 packs fills the quantity from the pack size: 2 × 12 = 24.
		assertEquals("24.0", clerk.text("idc_qty"));
		clerk.tap("btn_save");
		assertEquals("保存成功!", clerk.message());

		// loose bread does not go into the box of original packs, but into another box; then all is packed
		clerk.tap("idc_config_pkgtype1").typeEnter("idc_barcode", BREAD);
		// Tapping idc_config_pkgtype1 switches to loose units, shown as 散装 for bread's 5.
		assertEquals("散装 0/-5.000", clerk.text("idc_checkstatus"));
		clerk.typeEnter("idc_qty", "5").tap("btn_save");
		// B001 already holds original packs, so loose bread is refused in it.
		assertEquals("散装、原装不可同箱!", clerk.message());
		clerk.typeEnter("idc_packagertnno", "B002").tap("btn_save");
		// Saving in B002 packs the last open line, so the message reports the whole order packed
		// instead of a plain success.
		assertEquals("该退单已经全部装箱完毕!", clerk.message());
		// B001 holds milk, -24 as 2 packs with flag 0, and B002 holds bread, -5 loose with flag 1.
		// Both have Status 1, Keeper 1001 and Salesman 2001, the Operator set by order.
		assertEquals("B001 100001 -24.000 2.000 0 1 1001 2001 | B002 100002 -5.000 0.000 1 1 1001 2001",
				store.value("select listagg(PackageRtnNo || ' ' || ItemCode || ' ' || PackageRtnQty || ' ' || Pcs || ' ' || PkgFlag || ' ' "
						+ "|| Status || ' ' || Keeper || ' ' || Salesman, ' | ') within group (order by PackageRtnNo) from PackageRtn"));

		// The box code is typed without Enter and btn_pack opens confirmation for B001.
		clerk.type("idc_packagertnno", "B001").tap("btn_pack").activity(PackageConfirmActivity.class);
		assertEquals(1, clerk.rows("packageconfirm_data"));
		assertEquals("品名:牛奶", clerk.cell("packageconfirm_data", 0, "idc_itemname"));
		assertEquals("数量:-24.000 件数:2.000", clerk.cell("packageconfirm_data", 0, "idc_qty"));
		clerk.tap("btn_confirm");
		assertEquals("封箱成功", clerk.message());
		// Sealing moves the box's Status from 1 to 2.
		assertEquals("2", store.value("select Status from PackageRtn where PackageRtnNo = 'B001'"));

		// another vendor's order does not go into that box
		clerk.back().back().activity(PackagePonoInputActivity.class);
		clerk.typeEnter("idc_pono", "P002").tap("btn_confirm").activity(PackagerInputActivity.class);
		clerk.typeEnter("idc_packagertnno", "B001");
		// Entering box B001 for order P002 is refused because the orders have different vendors.
		assertEquals("供应商不同，不可装箱!", clerk.message());
	}

	@Test
	public void anOrdersOpenLinesAndABoxsContentsAreShown() throws Exception {
		packed("B001", "P001", "100001", -12, 1, "0");

		clerk.start(new Intent(Clerk.app(), UnPkgRtnDetailQueryActivity.class));
		clerk.typeEnter("idc_pono", "");
		assertEquals("请输入退单号!", clerk.message());
		clerk.typeEnter("idc_pono", "P001");
		// Milk's -24 with -12 packed leaves -12 unpacked, shown with one decimal; bread has
		// nothing packed, shown as 已装:0.
		assertEquals("[品名:牛奶 条码:6900000000011 总数:-24.000 已装:-12.000 未装:-12.0, 品名:面包 条码:6900000000028 总数:-5.000 已装:0 未装:-5.0]",
				lines("unpkgrtndetailquery_data", "idc_itemname", "idc_barcode", "idc_qty"));

		clerk.start(new Intent(Clerk.app(), PkgRtnNoDetailQueryActivity.class));
		clerk.typeEnter("idc_pkgrtnno", "");
		assertEquals("请输入装箱单号!", clerk.message());
		clerk.typeEnter("idc_pkgrtnno", "B001");
		assertEquals("[单号:P001 品名:牛奶 数量:-12.000 件数:1.000]", lines("pkgrtnnodetailquery_data", "idc_pono", "idc_itemname", "idc_qty"));
	}

	@Test
	public void aLineIsCheckedAsTyped() throws Exception {
		clerk.start(new Intent(Clerk.app(), PackagePonoInputActivity.class));
		clerk.typeEnter("idc_pono", "P001").tap("btn_confirm").activity(PackagerInputActivity.class);
		// quantities typed without Enter
		clerk.typeEnter("idc_barcode", MILK).type("idc_qty", "36").tap("btn_save");
		// 36 exceeds the 24 that can be returned, and this check comes before the missing box code
		// is reported.
		assertEquals("录入数量超出可退配数量!", clerk.message());
		clerk.type("idc_qty", "12").tap("btn_save");
		assertEquals("请输入装箱码!", clerk.message());
		clerk.typeEnter("idc_packagertnno", "B001").typeEnter("idc_pcs", "0").tap("btn_save");
		assertEquals("数量不能为0", clerk.message());
		// Quantity 0 in packs is refused as well, so no box line was written by any of the
		// attempts.
		assertEquals("0", store.value("select count(*) from PackageRtn"));
	}

	@Test
	public void aBoxIsLookedUpFromTheSoftKeyboard() throws Exception {
		packed("B001", "P001", "100001", -12, 1, "0");
		clerk.start(new Intent(Clerk.app(), PackageConfirmActivity.class).putExtra("StoreCode", "1078"));
		clerk.type("idc_pkgrtnno", "B001");
		((TextView) clerk.view("idc_pkgrtnno")).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// IME_ACTION_DONE on the box field loads the box, and settle waits for the load before the
		// rows are counted.
		assertEquals(1, clerk.settle().rows("packageconfirm_data"));
	}

	/** The rows of a list, each as its cells' texts, in sorted order. */
	String lines(String list, String... cells) {
		// Builds each row from the named cells, joined by single spaces.
		java.util.List<String> rows = new java.util.ArrayList<>();
		for (int i = 0; i < clerk.rows(list); i++) {
			StringBuilder row = new StringBuilder();
			for (String cell : cells) {
				row.append(row.length() == 0 ? "" : " ").append(clerk.cell(list, i, cell));
			}
			rows.add(row.toString());
		}
		// Sorting the rows makes the result independent of the order the list shows them in.
		java.util.Collections.sort(rows);
		return rows.toString();
	}
}
