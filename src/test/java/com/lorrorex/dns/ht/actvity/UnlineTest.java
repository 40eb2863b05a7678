/*
 * Checks offline mode end to end through a simulated clerk. Setup seeds two items and their
 * barcodes into the store database, runs the transfer screen's user and item downloads while
 * logged in, clears the logged-in user, saves offline mode in the config screen and lands on
 * UnlineLoginActivity. Each test then uses that state: the login tests type into the offline login
 * screen, and the others call login() first and drive the offline menu. The last test switches
 * back online and checks what the upload wrote to temp_pandian_rf and to the output folder.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.HtApplication;
import com.lorrorex.dns.ht.Store;
import com.lorrorex.dns.ht.service.file.FileServiceSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Offline mode: the transfer downloads the store's users, barcodes and items, the settings are
 * switched to offline, and the clerk logs in offline from the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlineTest {
	/**
	 * Created before each test and closed after it; it holds the seeded tables and answers the SQL
	 * checks made through value().
	 */
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		// Two items: cola 100001 in dept 01 with pack size 24 at 3.5, and weighed apple 100002 in
		// dept 02 with pack size 1; the item download carries these to the device.
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, LocName, Capacity, OrderUnit, StockUnit, PackSize, RPrice) values"
				+ " ('000000', '100001', '01', '可口可乐', '500ml', '箱', '瓶', 24, 3.5),"
				+ " ('000000', '100002', '02', '散装苹果', '称重', '公斤', '公斤', 1, 8.8)");
		// The apple's stored barcode 2891234000000 differs from the code the pre-scan test scans,
		// 2891234012345, only in its last six digits, and that test still expects item 100002.
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, NormPrice, PromPrice) values"
				+ " ('000000', '6901234567892', '01', '100001', 3.5, 3), ('000000', '2891234000000', '02', '100002', 8.8, 8.8)");
		// The downloads run while a user is logged in; clearing the user afterwards makes
		// btn_login open a login screen.
		clerk = store.loggedIn(new Clerk());
		clerk.start(new Intent(Clerk.app(), TransferActivity.class))
				.tap("button_transfer_download_user").tap("button_transfer_download_item").back();
		((HtApplication) Clerk.app()).setUser(null);
		// Offline mode must be saved before btn_login is tapped, because the next step expects the
		// offline login screen.
		clerk.start().tap("btn_config").tap("idc_config_general_offline_mode").tap("btn_config_save").back();
		clerk.tap("btn_login").activity(UnlineLoginActivity.class);
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	/**
	 * Uses the downloaded user Store.USER with password 1234 and expects the offline menu screen;
	 * every test except the two login tests calls it first.
	 */
	void login() {
		clerk.typeEnter("idc_usercode", Store.USER).typeEnter("idc_password", "1234");
		clerk.activity(UnlineStoreHtAppActivity.class);
	}

	@Test
	public void aDownloadedUserLogsInToTheOfflineMenu() {
		// The user code alone, on Enter, fills idc_username from the downloaded users before any
		// password is typed.
		clerk.typeEnter("idc_usercode", Store.USER);
		assertEquals("测试用户", clerk.text("idc_username"));
		clerk.typeEnter("idc_password", "1234");
		clerk.activity(UnlineStoreHtAppActivity.class);
		assertEquals(Store.USER, ((HtApplication) Clerk.app()).getLoginUser().userCode);
	}

	@Test
	public void loginTellsWhatIsWrong() {
		// The three mistakes are checked in order: empty user code, empty password, then wrong
		// password. After all of them the clerk is still on the login screen.
		clerk.typeEnter("idc_usercode", "");
		assertEquals("请输入用户编码!", clerk.message());
		clerk.typeEnter("idc_usercode", Store.USER).typeEnter("idc_password", "");
		assertEquals("请输入密码!", clerk.message());
		clerk.typeEnter("idc_password", "4321");
		assertEquals("用户密码错误", clerk.message());
		clerk.activity(UnlineLoginActivity.class);
	}

	@Test
	public void itemQueryShowsADownloadedBarcode() {
		login();
		// Taps the menu entry by its label. In the expected string the price 3.5 shows as 3.50, so
		// the screen formats it to two decimals.
		clerk.tap("离线商品查询").typeEnter("idc_barcode", "6901234567892");
		assertEquals("100001 可口可乐 500ml 01 24 3.50", clerk.text("idc_itemcode") + " " + clerk.text("idc_itemname") + " "
				+ clerk.text("idc_capacity") + " " + clerk.text("idc_deptcode") + " " + clerk.text("idc_packsize") + " " + clerk.text("idc_price"));
		clerk.typeEnter("idc_barcode", "6909999999999");
		assertEquals("无此条码信息!", clerk.message());
	}

	/** Fills the count screen for counter 2001 on the shelf and scans the barcode. */
	void count(String shelf, String barCode) {
		// The counter is 2001, the monitor 3001 and the shelf level 1. Only the shelf and the
		// barcode vary between calls.
		clerk.typeEnter("idc_tackor", "2001").typeEnter("idc_monitor", "3001").typeEnter("idc_shelfcode", shelf)
				.typeEnter("idc_shelflevel", "1").typeEnter("idc_barcode", barCode);
	}

	@Test
	public void aCountShowsOnlyWhatWasEnteredAndFound() {
		login();
		clerk.tap("盘点");
		// The monitor is typed without Enter, and the non-numeric level "a" must be refused with a
		// message.
		clerk.typeEnter("idc_tackor", "2001").type("idc_monitor", "3001").typeEnter("idc_shelfcode", "A01").typeEnter("idc_shelflevel", "a");
		assertEquals("输入的层号有问题!)", clerk.message());
		clerk.typeEnter("idc_shelflevel", "1").typeEnter("idc_barcode", "6901234567892");
		// The monitor field still holds 3001 after the barcode lookup.
		assertEquals("100001 3001", clerk.text("idc_itemcode") + " " + clerk.text("idc_monitor"));
		// a code not in the download, right after: not the cola again
		clerk.typeEnter("idc_barcode", "12345678");
		// Both the item code and the item name must be cleared, not left showing the previous
		// scan.
		assertEquals("", clerk.text("idc_itemcode") + clerk.text("idc_itemname"));
	}

	@Test
	public void countAndPreScanAreBrowsedAndUploaded() throws Exception {
		login();
		clerk.tap("盘点");
		assertEquals("盘点录入", clerk.text("idc_notice"));
		count("A01", "6901234567892");
		assertEquals("100001", clerk.text("idc_itemcode"));
		// The count quantity and the re-count quantity are both 12; the upload later shows TackQty
		// 12.000.
		clerk.typeEnter("idc_qty", "12").typeEnter("idc_reqty", "12").tap("btn_save");
		assertEquals("保存成功!", clerk.message());
		// Saved so it can be compared with the uploaded TackDate, which the query formats as
		// yyyyMMdd.
		String tackDate = clerk.text("idc_tackdate");
		clerk.tap("btn_browse").activity(UnlineTackBrowseActivity.class);
		// One saved row: tv_data1 holds the item code and tv_data4 the quantity.
		assertEquals(1, clerk.rows("lv_data"));
		assertEquals("100001 12", clerk.cell("lv_data", 0, "tv_data1") + " " + clerk.cell("lv_data", 0, "tv_data4"));
		clerk.back().back();

		// pre-scan; a weighed item's barcode is looked up by its item part
		clerk.tap("盘点预扫描");
		assertEquals("盘点预扫描", clerk.text("idc_notice"));
		count("A02", "2891234012345");
		assertEquals("100002 散装苹果", clerk.text("idc_itemcode") + " " + clerk.text("idc_itemname"));
		clerk.tap("btn_save");
		assertEquals("保存成功!", clerk.message());
		clerk.tap("btn_browse");
		assertEquals(1, clerk.rows("lv_data"));
		// The pre-scan row keeps the scanned code itself in tv_data2, and its quantity is 0.0
		// because none was entered.
		assertEquals("2891234012345 0.0", clerk.cell("lv_data", 0, "tv_data2") + " " + clerk.cell("lv_data", 0, "tv_data4"));
		clerk.back().back().back();

		// back online, the transfer uploads both records in their order and renames the count file
		clerk.activity(ModeActivity.class);
		// Online mode is saved before the transfer, so upload_inv sends the records to the server
		// tables.
		clerk.tap("btn_config").tap("idc_config_general_online_mode").tap("btn_config_save").back();
		clerk.start(new Intent(Clerk.app(), MainscreenActivity.class)).tap("6 数据通讯").tap("button_transfer_upload_inv");
		// Both uploaded records get an ImportDate.
		assertEquals("2", store.value("select count(*) from temp_pandian_rf where ImportDate is not null"));
		// IsDayTack '1' picks the count record: store 1078, shelf A01, floor 1, seq 1, dept 01,
		// qty 12.000, counter 2001, monitor 3001, status 2. The pre-scan record below has seq 2,
		// qty 0.000 and status 1.
		assertEquals(tackDate + " 1078 A01 1 1 01 100001 12.000 2001 3001 2", store.value("select concat_ws(' ', formatdatetime(TackDate,"
				+ " 'yyyyMMdd'), StoreCode, HJCode, Floor, SeqNo, DeptCode, ItemCode, TackQty, UserCode, Monitor, Status) from temp_pandian_rf"
				+ " where IsDayTack = '1'"));
		assertEquals("A02 2 02 100002 0.000 2001 1", store.value("select concat_ws(' ', HJCode, SeqNo, DeptCode, ItemCode, TackQty, UserCode,"
				+ " Status) from temp_pandian_rf where IsDayTack = '0'"));
		// The output folder for customer 000000 and Store.STORE must then hold a single file,
		// named ht_inventory.1. followed by 12 digits and .txt.
		String[] files = new FileServiceSupport("000000", Store.STORE, "").getOutputDir().list();
		assertEquals(1, files.length);
		assertTrue(files[0], files[0].matches("ht_inventory\\.1\\.\\d{12}\\.txt"));
	}
}
