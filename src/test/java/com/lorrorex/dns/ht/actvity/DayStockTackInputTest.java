/*
 * Seeds department 01, milk (pack size 12), a bundle marked Specific 'H', and their bar codes,
 * then logs user 1001 in. open starts DayStockTackInputActivity with the IsDayTack extra ("1" for
 * a count, "0" for a pre-scan) and enters counter 2001, supervisor 2002, shelf A0101 and level 1.
 * rows() collects milk's rows for that shelf and level on the count date, in SeqNo order. The
 * tests cover saving and updating a count, a supervisor typed without Enter, pre-scan sequences,
 * and the shelf-length and bundle refusals.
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

/** Shelf count (HT1010, IsDayTack "1") and pre-scan (HT1015, IsDayTack "0") on the registry's count date. */
@RunWith(RobolectricTestRunner.class)
public class DayStockTackInputTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		// milk, and a bundle (Specific 'H') that may not be counted
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize, Specific) values "
				+ "('000000', '100001', '01', '6900000000011', '牛奶', 12, ''), ('000000', '100002', '01', '6900000000028', '礼盒', 1, 'H')");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode) values "
				+ "('000000', '6900000000011', '01', '100001', '001'), ('000000', '6900000000028', '01', '100002', '001')");
		clerk = store.loggedIn(new Clerk());
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	/** Opens the screen as the business menu does, and enters counter, supervisor, shelf A0101 and level 1. */
	void open(String isDayTack) {
		clerk.start(new Intent(Clerk.app(), DayStockTackInputActivity.class).putExtra("IsDayTack", isDayTack));
		assertEquals("20261231", clerk.text("idc_tackdate"));
		clerk.typeEnter("idc_tackor", "2001").typeEnter("idc_monitor", "2002");
		clerk.typeEnter("idc_shelfcode", "A0101").typeEnter("idc_shelflevel", "1");
	}

	String rows() throws Exception {
		// Each row reads as sequence:quantity:status:IsDayTack:user:supervisor, for example
		// 1:5.000:2:1:2001:2002.
		return store.value("select group_concat(SeqNo || ':' || TackQty || ':' || Status || ':' || IsDayTack || ':' || UserCode || ':' || Monitor"
				+ " order by SeqNo separator ' ') from temp_pandian_rf where TackDate = '2026-12-31' and StoreCode = '1078'"
				+ " and HJCode = 'A0101' and Floor = 1 and ItemCode = '100001'");
	}

	@Test
	public void aCountIsSavedThenItsRowUpdated() throws Exception {
		open("1");
		// Before any row exists, the sequence starts at 1.
		assertEquals("1", clerk.text("idc_seqno"));
		clerk.typeEnter("idc_barcode", "6900000000011");
		assertEquals("牛奶", clerk.text("idc_itemname"));
		// The department is shown as "(code)name".
		assertEquals("(01)食品", clerk.text("idc_deptname"));
		clerk.typeEnter("idc_tackqty", "5").tap("btn_save");
		assertEquals("保存成功!", clerk.message());
		assertEquals("2", clerk.text("idc_seqno"));
		// The sequence moves on to 2 after the save, and a count row is stored with status 2
		// straight away.
		assertEquals("1:5.000:2:1:2001:2002", rows());

		// the same item again is its row of sequence 1, updated
		clerk.typeEnter("idc_barcode", "6900000000011");
		// Scanning the same item again brings back sequence 1 and its quantity, so the next save
		// updates that row; rows() still returns a single entry.
		assertEquals("1", clerk.text("idc_seqno"));
		assertEquals("5.000", clerk.text("idc_tackqty"));
		clerk.typeEnter("idc_tackqty", "8").tap("btn_save");
		assertEquals("1:8.000:2:1:2001:2002", rows());
	}

	@Test
	public void aSupervisorTypedWithoutEnterIsKeptForANewRow() throws Exception {
		clerk.start(new Intent(Clerk.app(), DayStockTackInputActivity.class).putExtra("IsDayTack", "1"));
		// The supervisor is typed without Enter; the following assertions show it is kept and
		// stored on the new row.
		clerk.typeEnter("idc_tackor", "2001").type("idc_monitor", "2002");
		clerk.typeEnter("idc_shelfcode", "A0101").typeEnter("idc_shelflevel", "1").typeEnter("idc_barcode", "6900000000011");
		assertEquals("2002", clerk.text("idc_monitor"));
		clerk.typeEnter("idc_tackqty", "5").tap("btn_save");
		assertEquals("1:5.000:2:1:2001:2002", rows());
	}

	@Test
	public void eachPreScanAddsARowWithTheNextSequence() throws Exception {
		open("0");
		clerk.typeEnter("idc_barcode", "6900000000011").tap("btn_save");
		assertEquals("保存成功!", clerk.message());
		clerk.typeEnter("idc_barcode", "6900000000011").tap("btn_save");
		// A pre-scan stores quantity 0.000, status 1 and IsDayTack 0. Scanning the same item twice
		// makes two rows, sequences 1 and 2, and the field then shows 3.
		assertEquals("1:0.000:1:0:2001:2002 2:0.000:1:0:2001:2002", rows());
		assertEquals("3", clerk.text("idc_seqno"));
	}

	@Test
	public void longShelvesAndBundlesAreRefused() throws Exception {
		open("1");
		// "A0101010101X" is 12 characters long, one more than the 11 allowed.
		clerk.typeEnter("idc_shelfcode", "A0101010101X");
		assertEquals("货架超过11位", clerk.message());
		clerk.typeEnter("idc_shelfcode", "A0101").typeEnter("idc_barcode", "6900000000028");
		assertEquals("组合商品，不允许盘点!", clerk.message());
		// A refused bundle must leave the item name empty.
		assertEquals("", clerk.text("idc_itemname"));
	}
}
