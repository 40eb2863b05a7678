/*
 * Exercises the count-record query for one item and the screen that changes one record's quantity.
 * Setup writes six records: five of milk that differ in date, status and type (IsDayTack), and one
 * of yogurt. The test scans the milk, checks which records are listed and how the type spinner
 * narrows them, and then scans the yogurt. It opens the yogurt record for change, saves 7.5, and
 * checks that only the quantity changed and that a new query shows it.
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

/** Count records of an item (HT1020) by date and type, and the change of one record's quantity (StockTrackUpdateActivity). */
@RunWith(RobolectricTestRunner.class)
public class StockTrackQueryTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, PackSize) values "
				+ "('000000', '100001', '01', '6900000000011', '牛奶', 12), ('000000', '100002', '01', '6900000000028', '酸奶', 6)");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode) values "
				+ "('000000', '6900000000011', '01', '100001', '001'), ('000000', '6900000000028', '01', '100002', '001')");
		// milk: pre-scanned, counted, added after the pre-scan was committed, an uncommitted count, and a count of another date;
		// yogurt: counted
		store.exec("insert into temp_pandian_rf (TackDate, StoreCode, HJCode, Floor, SeqNo, DeptCode, ItemCode, BarCode, TackQty, TackTime,"
				+ " UserCode, Status, Monitor, IsDayTack) values"
				+ " ('2026-12-31', '1078', 'A0101', 1, 1, '01', '100001', '6900000000011', 0, '2026-12-31 08:00:00', '2001', '1', '2002', '0'),"
				+ " ('2026-12-31', '1078', 'A0101', 1, 2, '01', '100001', '6900000000011', 5, '2026-12-31 09:00:00', '2001', '2', '2002', '1'),"
				+ " ('2026-12-31', '1078', 'A0102', 2, 1, '01', '100001', '6900000000011', 3, '2026-12-31 10:00:00', '2003', '2', '2002', '2'),"
				+ " ('2026-12-31', '1078', 'A0103', 1, 1, '01', '100001', '6900000000011', 4, '2026-12-31 11:00:00', '2001', '1', '2002', '1'),"
				+ " ('2026-12-30', '1078', 'A0101', 1, 1, '01', '100001', '6900000000011', 6, '2026-12-30 09:00:00', '2001', '2', '2002', '1'),"
				+ " ('2026-12-31', '1078', 'B0101', 3, 4, '01', '100002', '6900000000028', 2, '2026-12-31 09:30:00', '2004', '2', '2005', '1')");
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), StockTrackQueryActivity.class));
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void anItemsRecordsAreListedByTypeAndOneIsChanged() throws Exception {
		// The date field starts on the later of the two count dates in setup, so the milk record
		// of the earlier date stays out of the list.
		assertEquals("20261231", clerk.text("idc_invdate"));
		clerk.typeEnter("idc_barcode", "6900000000011");
		assertEquals("牛奶", clerk.text("idc_itemname"));
		// Three of the five milk records are listed; the earlier date's record and the one at
		// A0103 are not.
		assertEquals("A0101/1/0.000/0 A0101/1/5.000/1 A0102/2/3.000/2", grid());
		// Picking spinner entry 2 narrows the list to the single type-1 record.
		clerk.row("Spinner01", 2);
		assertEquals("A0101/1/5.000/1", grid());

		// another item's records, not the first item's again
		clerk.typeEnter("idc_barcode", "6900000000028");
		assertEquals("酸奶", clerk.text("idc_itemname"));
		assertEquals("B0101/3/2.000/1", grid());

		// its record opened for change by the query screen's Modify
		clerk.row("lv_data", 0).tap("btn_modify").activity(StockTrackUpdateActivity.class);
		// The change screen shows the record's date, shelf, level and SeqNo, the item's name,
		// department and pack size, and the quantity 2.
		assertEquals("20261231 B0101 3 4 100002 酸奶 (01)食品 6 2.000", clerk.text("idc_trackdate") + " " + clerk.text("idc_hjcode") + " "
				+ clerk.text("idc_floor") + " " + clerk.text("idc_seqno") + " " + clerk.text("idc_itemcode") + " " + clerk.text("idc_itemname")
				+ " " + clerk.text("idc_deptcodename") + " " + clerk.text("idc_packsize") + " " + clerk.text("idc_trackqty"));
		// The barcode field stays empty when the record is opened from the query.
		assertEquals("", clerk.text("idc_barcode"));
		// A fractional quantity is accepted and read back with three decimals, 7.5 as 7.500.
		clerk.type("idc_trackqty", "7.5").tap("btn_confirm");
		assertEquals("保存成功!", clerk.message());
		clerk.activity(StockTrackQueryActivity.class);
		// UserCode and Monitor keep their values from setup.
		assertEquals("7.500 2004 2005", store.value("select TackQty || ' ' || UserCode || ' ' || Monitor from temp_pandian_rf where ItemCode = '100002'"));
		clerk.tap("btn_query");
		// A new query lists the record with the changed quantity.
		assertEquals("B0101/3/7.500/1", grid());
	}

	/** Each row as shelf/level/quantity/type. */
	String grid() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < clerk.rows("lv_data"); i++) {
			// Rows are joined by one space with none before the first, so an empty list gives an
			// empty string.
			sb.append(i == 0 ? "" : " ").append(clerk.cell("lv_data", i, "tv_data1")).append('/').append(clerk.cell("lv_data", i, "tv_data2"))
					.append('/').append(clerk.cell("lv_data", i, "tv_data3")).append('/').append(clerk.cell("lv_data", i, "tv_data7"));
		}
		return sb.toString();
	}
}
