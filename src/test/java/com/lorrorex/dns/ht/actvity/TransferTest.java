/*
 * Exercises the data transfer screen opened from the main screen's 6 数据通讯 entry, with one item and
 * one barcode in the store. Downloads are checked by reading the written files back through
 * FileOffLineService. Uploads are checked by first writing a GBK file of fixed-width count records
 * into the output directory. A failure shows as a badge beside its button, found by walking the
 * button's parent. The tests cover a download, a failed download, an all-or-nothing upload, and
 * the messages for a missing count file and for no logged-in user.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jauker.widget.BadgeView;
import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.HtApplication;
import com.lorrorex.dns.ht.Store;
import com.lorrorex.dns.ht.entity.ItemGM;
import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.dns.ht.service.file.FileOffLineService;
import com.lorrorex.dns.ht.service.file.FileServiceSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Data transfer (Mainscreen "6 数据通讯") against the store server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	Store store;
	Clerk clerk;
	/**
	 * The offline directories for customer 000000 and the test store, where downloads are written
	 * and count files are read from.
	 */
	FileServiceSupport dirs = new FileServiceSupport("000000", Store.STORE, "");

	@Before
	public void start() throws Exception {
		store = new Store();
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, LocName, Capacity, OrderUnit, StockUnit, PackSize, RPrice)"
				+ " values ('000000', '100001', '01', '可口可乐', '500ml', '箱', '瓶', 24, 3.5)");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, NormPrice, PromPrice)"
				+ " values ('000000', '6901234567892', '01', '100001', 3.5, 3)");
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), MainscreenActivity.class)).tap("6 数据通讯");
		clerk.activity(TransferActivity.class);
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	/** One shelf-count record of that quantity as the offline count screen writes it (139 bytes). */
	static String record(String qty) {
		// Widths 3+13+13+40+20+2+10+6+6+19+3 = 135, plus the four characters 1*, CR and LF, give
		// 139; every value is left-aligned and padded with spaces.
		return pad("01", 3) + pad("100001", 13) + pad("6901234567892", 13) + pad("", 40) + pad("A01", 20) + pad("1", 2)
				+ pad(qty, 10) + pad("2001", 6) + pad("3001", 6) + pad("20260105", 19) + pad("1", 3) + "1*\r\n";
	}

	static String pad(String s, int width) {
		// Left-justifies s in a field of width characters; a longer s is not cut, so every later
		// field would shift.
		return String.format("%-" + width + "s", s);
	}

	void countFile(String content) throws Exception {
		// Try-with-resources closes the stream even when the write throws.
		try (FileOutputStream out = new FileOutputStream(new File(dirs.getOutputDir(), "ht_inventory.1.txt"))) {
			out.write(content.getBytes("GBK"));
		}
	}

	/** The text of the badge on the button, null when it has none. */
	String badge(String buttonId) {
		// The badge is a sibling of the button in the same parent, so the parent's children are
		// searched.
		ViewGroup parent = (ViewGroup) clerk.view(buttonId).getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			if (v instanceof BadgeView) {
				return ((BadgeView) v).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void downloadWritesTheFilesTheOfflineScreensRead() throws Exception {
		// no progress shows until a transfer runs
		assertEquals(View.INVISIBLE, clerk.view("progress_transfer_download_user").getVisibility());
		// Users are downloaded first, then items together with barcodes.
		clerk.tap("button_transfer_download_user").tap("button_transfer_download_item");
		FileOffLineService offline = new FileOffLineService("000000", Store.STORE, "");
		// The files are read back as the offline screens read them; the logged-in user's record
		// keeps password 1234 usable for its check.
		User user = offline.UserLoadUnLine(Store.USER);
		assertEquals("测试用户", user.userName);
		assertTrue(user.checkPwd("1234"));
		assertEquals("100001", offline.BarLoadUnLine("6901234567892").itemCode);
		ItemGM item = offline.ItemLoadUnLine("100001");
		// The price 3.5 comes back formatted as 3.50.
		assertEquals("可口可乐 500ml 01 24 3.50", item.itemName + " " + item.itemCap + " " + item.deptCode + " " + item.packSize + " " + item.price);
		// Exactly three files are written; list() order is not fixed, hence the sort.
		assertArrayEquals(new String[]{"ht_barinfo.txt", "ht_iteminfo.txt", "ht_userinfo.txt"}, sorted(dirs.getInputDir().list()));
		// A successful download leaves no badge.
		assertNull(badge("button_transfer_download_user"));
	}

	@Test
	public void aFailureMarksItsButtonAndTheUploadIsAllOrNothing() throws Exception {
		// Dropping BarInfo makes the item download fail.
		store.exec("drop table BarInfo");
		clerk.tap("button_transfer_download_item");
		assertEquals("X", badge("button_transfer_download_item"));

		// a quantity that is no number fails the second record: the first is not kept either
		countFile(record("12") + record("x1"));
		clerk.tap("button_transfer_upload_inv");
		assertEquals("X", badge("button_transfer_upload_inv"));
		// Record 1 parses with 12 and record 2 fails on x1, yet the table ends with 0 rows.
		assertEquals("0", store.value("select count(*) from temp_pandian_rf"));
		// The count file stays in place after a failed upload.
		assertTrue(new File(dirs.getOutputDir(), "ht_inventory.1.txt").exists());
	}

	@Test
	public void uploadNeedsALoginAndACountFile() throws Exception {
		clerk.tap("button_transfer_upload_inv");
		// No count file has been written in this test, so the upload stops on the missing file.
		assertEquals("离线盘点文件不存在", clerk.message());
		((HtApplication) Clerk.app()).setUser(null);
		clerk.tap("button_transfer_upload_inv");
		// The file is still missing, yet the login message shows, so the login is checked before
		// the file.
		assertEquals("请登陆系统后再执行数据上传", clerk.message());
	}

	static String[] sorted(String[] names) {
		// Sorts the array in place and returns that same array.
		java.util.Arrays.sort(names);
		return names;
	}
}
