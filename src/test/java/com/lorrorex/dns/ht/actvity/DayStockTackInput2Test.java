/*
 * Seeds two items and three pre-scan rows with status '1' (two on shelf A0101, one on B0101), then
 * drives DayStockTackInput2Activity as the logged-in user. rows() turns A0101's rows into one
 * string of item:quantity:status:user:supervisor, ordered by item code, so each step's database
 * effect is checked in a single assertion. The first test edits the grid, saves, commits and then
 * tries to save again. The second test makes sure rows still on screen after a failed load are not
 * saved onto the other shelf.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pre-scan review (HT1025): a shelf's pre-scanned rows, quantities edited in the grid, saved and committed. */
@RunWith(RobolectricTestRunner.class)
public class DayStockTackInput2Test {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName) values "
				+ "('000000', '100001', '01', '6900000000011', '牛奶'), ('000000', '100002', '01', '6900000000028', '酸奶')");
		// two items pre-scanned on shelf A0101 on the count date, and one on another shelf
		store.exec("insert into temp_pandian_rf (TackDate, StoreCode, HJCode, Floor, SeqNo, DeptCode, ItemCode, BarCode, TackQty, TackTime,"
				+ " UserCode, Status, Monitor, IsDayTack) values"
				+ " ('2026-12-31', '1078', 'A0101', 1, 1, '01', '100001', '6900000000011', 0, getdate(), '2001', '1', '2002', '0'),"
				+ " ('2026-12-31', '1078', 'A0101', 2, 1, '01', '100002', '6900000000028', 0, getdate(), '2001', '1', '2002', '0'),"
				+ " ('2026-12-31', '1078', 'B0101', 1, 1, '01', '100002', '6900000000028', 0, getdate(), '2001', '1', '2002', '0')");
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), DayStockTackInput2Activity.class));
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	String rows() throws Exception {
		// H2's || and group_concat put each row as, for example, 100001:7.000:1:3001:3002; TackQty
		// is shown with three decimals.
		return store.value("select group_concat(ItemCode || ':' || TackQty || ':' || Status || ':' || UserCode || ':' || Monitor"
				+ " order by ItemCode separator ' ') from temp_pandian_rf where HJCode = 'A0101'");
	}

	@Test
	public void quantitiesEditedInTheGridAreSavedThenCommitted() throws Exception {
		// The count date is shown without separators.
		assertEquals("20261231", clerk.text("idc_tackdate"));
		clerk.typeEnter("idc_tackor", "3001").typeEnter("idc_monitor", "3002").typeEnter("idc_shelfcode", "A0101");
		// The grid's child views are edited directly, so the quantities typed into tv_data3 come
		// only from those views.
		AdapterView<?> grid = (AdapterView<?>) clerk.view("lv_data");
		assertEquals(2, grid.getCount());
		View first = grid.getChildAt(0);
		// The expected "000011" is the last six digits of barcode 6900000000011, and tv_data4
		// shows level 1.
		assertEquals("000011 牛奶 1", cell(first, R.id.tv_data1) + " " + cell(first, R.id.tv_data2) + " " + cell(first, R.id.tv_data4));
		((TextView) first.findViewById(R.id.tv_data3)).setText("7");
		((TextView) grid.getChildAt(1).findViewById(R.id.tv_data3)).setText("4.5");

		clerk.tap("btn_save");
		assertEquals("保存成功!", clerk.message());
		// After the save, 7 and 4.5 are stored as 7.000 and 4.500, the status stays 1, and user
		// and supervisor become the 3001 and 3002 typed on the screen.
		assertEquals("100001:7.000:1:3001:3002 100002:4.500:1:3001:3002", rows());

		// A commit needs a level, and it asks for confirmation first.
		clerk.type("idc_shelflevel", "1").tap("btn_commit");
		assertEquals("确认要提交吗?", clerk.message());
		clerk.press("确认");
		assertEquals("提交成功!", clerk.message());
		assertEquals("100001:7.000:2:3001:3002 100002:4.500:2:3001:3002", rows());
		// Only the shown shelf is committed: B0101's row keeps 0.000 and status 1.
		assertEquals("0.000:1", store.value("select TackQty || ':' || Status from temp_pandian_rf where HJCode = 'B0101'"));

		clerk.tap("btn_save");
		// Once the shelf is committed, a save is refused.
		assertEquals("已经提交，不能再修改保存！", clerk.message());
	}

	@Test
	public void theRowsShownAfterAFailedLoadAreNotSavedOnTheOtherShelf() throws Exception {
		store.exec("update temp_pandian_rf set Floor = 2 where HJCode = 'B0101'");
		clerk.typeEnter("idc_tackor", "3001").typeEnter("idc_monitor", "3002").typeEnter("idc_shelfcode", "A0101");
		AdapterView<?> grid = (AdapterView<?>) clerk.view("lv_data");
		((TextView) grid.getChildAt(1).findViewById(R.id.tv_data3)).setText("4.5");
		// the level "x" makes the server fail the load of B0101, so A0101's rows stay on screen
		clerk.type("idc_shelflevel", "x").typeEnter("idc_shelfcode", "B0101");
		// The level is cleared and then saved; B0101's row must still read 0.000:1, so the 4.5
		// edited on A0101's grid was not written there.
		clerk.type("idc_shelflevel", "").tap("btn_save");
		assertEquals("0.000:1", store.value("select TackQty || ':' || Status from temp_pandian_rf where HJCode = 'B0101'"));
	}

	static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
