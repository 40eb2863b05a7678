/*
 * Seeds six count rows and drives DayStockTackStatus1QueryActivity as the logged-in user. Only
 * A0101 matches everything the list is expected to need: the count date, status '1', IsDayTack '0'
 * and the prefix A01. B0101 has the wrong prefix, A0102 status 2, A0103 IsDayTack 1, and A0104
 * another date.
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

/** Shelves with uncommitted pre-scan counts (HT1030) on the registry's count date. */
@RunWith(RobolectricTestRunner.class)
public class DayStockTackStatus1QueryTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		// A0101 has two uncommitted pre-scan rows; A0102 is committed, A0103 a count, A0104 of another date, B0101 another aisle
		store.exec("insert into temp_pandian_rf (TackDate, StoreCode, HJCode, Floor, SeqNo, ItemCode, TackQty, UserCode, Status, Monitor, IsDayTack) values"
				+ " ('2026-12-31', '1078', 'A0101', 1, 1, '100001', 0, '2001', '1', '2002', '0'),"
				+ " ('2026-12-31', '1078', 'A0101', 2, 1, '100002', 0, '2001', '1', '2002', '0'),"
				+ " ('2026-12-31', '1078', 'A0102', 1, 1, '100001', 0, '2001', '2', '2002', '0'),"
				+ " ('2026-12-31', '1078', 'A0103', 1, 1, '100001', 4, '2001', '1', '2002', '1'),"
				+ " ('2026-12-30', '1078', 'A0104', 1, 1, '100001', 0, '2001', '1', '2002', '0'),"
				+ " ('2026-12-31', '1078', 'B0101', 1, 1, '100001', 0, '2003', '1', '2002', '0')");
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), DayStockTackStatus1QueryActivity.class));
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void shelvesWithUncommittedCountsAreListed() {
		assertEquals("20261231", clerk.text("idc_tackdate"));
		clerk.typeEnter("idc_hjcode", "A01");
		// A0101's two rows must show as a single list row.
		assertEquals(1, clerk.rows("lv_data"));
		// The row shows user, supervisor and shelf.
		assertEquals("2001 2002 A0101", clerk.cell("lv_data", 0, "tv_data1") + " " + clerk.cell("lv_data", 0, "tv_data2") + " "
				+ clerk.cell("lv_data", 0, "tv_data3"));

		// No shelf starts with "C", so a message appears and the list is emptied.
		clerk.typeEnter("idc_hjcode", "C");
		assertEquals("无未提交的货架", clerk.message());
		assertEquals(0, clerk.rows("lv_data"));
	}
}
