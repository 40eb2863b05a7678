/*
 * Exercises the shelf-facing screens from the price-label menu, against a Store that holds one
 * item already on shelf B02, level 3, with facing number 1. The input screen checks shelf and
 * level, looks up the barcode, lists the item's other positions, and either puts the item on or
 * takes it down. The on-shelf list opens an edit screen and is refreshed after a save. The history
 * lists both on and down rows and takes a chosen row down. Persons read back as 1001, the
 * logged-in user.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Config;
import com.lorrorex.dns.ht.HtApplication;
import com.lorrorex.dns.ht.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shelf facings: put on and taken down (HT4520), the on-shelf list and its edit (HT4525), the on/off history (HT4530). */
@RunWith(RobolectricTestRunner.class)
public class RFPmlTest {
	static final String BAR = "6900000000028";

	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into VendorInfo values ('000000', 'V01', '供应商一', '', 'A')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, RPrice, VendCode) "
				+ "values ('000000', '100002', '01', ?, '饼干', 24, 5, 'V01')", BAR);
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode, NormPrice) values ('000000', ?, '01', '100002', '001', 5)", BAR);
		store.exec("insert into VendItemStore (CustomCode, StoreCode, DeptCode, VendCode, ItemCode) values ('000000', '1078', '01', 'V01', '100002')");
		store.exec("insert into ItemExtend (CustomCode, StoreCode, DeptCode, ItemCode, SubCode, StockQty, AvgSaleQty) "
				+ "values ('000000', '1078', '01', '100002', '001', 25, 4)");
		// the item already stands on shelf B02, level 3, since five days ago
		store.exec("insert into RF_Pml (StoreCode, HJCode, Floor, SeqNo, BarCode, DeptCode, ItemCode, Pml, MaxShowQty, SafeStockQty, ShowFlag, Flag, "
				+ "OnPerson, OnDate, PmlNo) values ('1078', 'B02', '3', 1, ?, '01', '100002', 4, 20, 2, 'Norm', 'On', '1001', dateadd(day, -5, getdate()), 1)", BAR);
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), BizscreenActivity.class));
		clerk.tap("价签陈列");
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void anItemIsPutOnAShelfAndTakenDown() throws Exception {
		clerk.tap("陈列量录入");
		clerk.activity(RFPmlInputActivity.class);
		clerk.typeEnter("idc_shelfcode", "");
		assertEquals("请输入货架号!", clerk.message());

		clerk.typeEnter("idc_shelfcode", "A01").typeEnter("idc_shelflevel", "2").typeEnter("idc_barcode", BAR);
		assertEquals("饼干", clerk.text("idc_itemname"));
		// 6 matches the 25 in stock over an average of 4 sold, 6.25 cut to whole days.
		assertEquals("6", clerk.text("idc_cansaledays"));
		// the item's other position is listed under the header row
		TableLayout others = (TableLayout) clerk.view("idc_table1");
		// There are two children, the header row and the seeded B02; A01 is not saved yet, so it
		// is not listed.
		assertEquals(2, others.getChildCount());
		assertEquals("B02", ((TextView) ((TableRow) others.getChildAt(1)).getChildAt(0)).getText().toString());

		clerk.type("idc_pml", "6").type("idc_maxshowqty", "30").type("idc_safestockqty", "5").tap("btn_save1");
		assertEquals("保存成功!", clerk.message());
		// The new row is On with display Norm, Pml is stored as 6.000, and SeqNo is 1 as the first
		// item on A01 level 2.
		assertEquals("On Norm 6.000 1", store.value("select Flag || ' ' || ShowFlag || ' ' || Pml || ' ' || SeqNo from RF_Pml where HJCode = 'A01' and Floor = '2'"));

		// Scanning the same barcode again finds the item already on this level, so putting it on
		// is disabled and only taking it down is left.
		clerk.typeEnter("idc_barcode", BAR);
		assertFalse(clerk.view("btn_save1").isEnabled());
		clerk.tap("btn_save2");
		assertEquals("保存成功!", clerk.message());
		// Taking down keeps the row, setting its flag to Down and the user as DownPerson.
		assertEquals("Down 1001", store.value("select Flag || ' ' || DownPerson from RF_Pml where HJCode = 'A01' and Floor = '2'"));
	}

	@Test
	public void aLevelIsCheckedAndOffersTheNextFacingNo() {
		clerk.tap("陈列量录入");
		// 2000000 is refused with the same message as a level that is no number.
		clerk.typeEnter("idc_shelfcode", "B02").typeEnter("idc_shelflevel", "2000000");
		assertEquals("输入的层号有问题!", clerk.message());
		clerk.typeEnter("idc_shelflevel", "3");
		// B02 level 3 already holds facing number 1, so 2 is offered.
		assertEquals("2", clerk.text("idc_pmlno"));
	}

	@Test
	public void aLevelThatIsNoNumberIsRefused() {
		clerk.tap("陈列量录入");
		clerk.typeEnter("idc_shelfcode", "B02").typeEnter("idc_shelflevel", "3a");
		assertEquals("输入的层号有问题!", clerk.message());
	}

	@Test
	public void anItemIsPutOnAShelfWhenTheServerDateWasNotReadAtOpening() throws Exception {
		Config config = ((HtApplication) Clerk.app()).getConfig();
		int port = config.getPort();
		config.setPort(1); // the server is out of reach while the screen opens
		clerk.tap("陈列量录入");
		// The port is restored at once, so the lookup and the save reach the server, even though
		// the date was not read when the screen opened.
		config.setPort(port);
		clerk.typeEnter("idc_shelfcode", "A01").typeEnter("idc_shelflevel", "2").typeEnter("idc_barcode", BAR);
		clerk.type("idc_pml", "6").type("idc_maxshowqty", "30").type("idc_safestockqty", "5").tap("btn_save1");
		assertEquals("保存成功!", clerk.message());
		// The row counts only if its OnDate equals today.
		assertEquals("1", store.value("select count(*) from RF_Pml where HJCode = 'A01' and OnDate = current_date"));
	}

	@Test
	public void theItemsOnAShelfAreListedAndEdited() throws Exception {
		clerk.tap("上架查询");
		clerk.activity(RFPmlOnQueryActivity.class);
		// Lists the seeded item on B02 level 3.
		clerk.typeEnter("idc_shelfcode", "B02").typeEnter("idc_shelflevel", "3");
		assertEquals(1, clerk.rows("lv_data"));
		assertEquals("饼干", cell(0, 6));

		// Choosing a row opens the edit screen, filled in from that row.
		clerk.row("lv_data", 0);
		clerk.activity(RFPmlUpdateActivity.class);
		assertEquals("B02", clerk.text("idc_shelfcode"));
		clerk.type("idc_pml", "8").tap("btn_save");
		// Saving returns to the list, now showing the new facing 8.000 in column 7, and records
		// the user as LastUpdatePerson.
		clerk.activity(RFPmlOnQueryActivity.class);
		assertEquals("8.000", cell(0, 7));
		assertEquals("1001", store.value("select LastUpdatePerson from RF_Pml where HJCode = 'B02'"));
	}

	@Test
	public void theOnAndOffHistoryTakesAnItemDown() throws Exception {
		// A second row, already taken down from C03 with show flag Out, so the history holds one
		// on row and one down row.
		store.exec("insert into RF_Pml (StoreCode, HJCode, Floor, SeqNo, BarCode, DeptCode, ItemCode, Pml, MaxShowQty, SafeStockQty, ShowFlag, Flag, "
				+ "OnPerson, OnDate, DownPerson, DownDate, PmlNo) values ('1078', 'C03', '1', 1, ?, '01', '100002', 2, 10, 1, 'Out', 'Down', '1001', "
				+ "dateadd(day, -10, getdate()), '1001', dateadd(day, -8, getdate()), 1)", BAR);
		clerk.tap("上下架查询");
		clerk.activity(RFPmlOnDownQueryActivity.class);
		clerk.typeEnter("idc_barcode", BAR);
		assertEquals(2, clerk.rows("lv_data"));
		// Column 0 shows 上架 for On and 下架 for Down; column 10 shows Out as 出样.
		assertEquals("上架 B02", cell(0, 0) + " " + cell(0, 1));
		assertEquals("下架 C03 出样", cell(1, 0) + " " + cell(1, 1) + " " + cell(1, 10));

		// Taking down the first row, B02, updates the table and refreshes the list, so both rows
		// read 下架.
		clerk.row("lv_data", 0).tap("btn_down");
		assertEquals("Down 1001", store.value("select Flag || ' ' || DownPerson from RF_Pml where HJCode = 'B02'"));
		assertEquals("下架 下架", cell(0, 0) + " " + cell(1, 0));
	}

	/**
	 * Reads a cell of lv_data, where column n is the view tv_data followed by n.
	 */
	String cell(int position, int column) {
		return clerk.cell("lv_data", position, "tv_data" + column);
	}
}
