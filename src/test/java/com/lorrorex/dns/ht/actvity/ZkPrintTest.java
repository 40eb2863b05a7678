/*
 * Checks shelf-label printing from the item query screen. Setup seeds a vendor, an item, its
 * vendor-store row and its stock, pairs one Bluetooth printer and clears the log. openLabel adds
 * the barcode with the chosen promotion price, looks it up on TotalItemQueryActivity, taps print
 * to reach ZkPrintActivity and can pick the first listed printer. printed() collects the messages
 * logged under the tag ZpSDK, and the tests compare them with the expected command sequence. The
 * tests cover a full print, two refusals, a missing layout, and Bluetooth switched on from the
 * screen.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Shelf price label: TotalItemQuery's print button opens ZkPrint, which prints the label from print.txt. */
@RunWith(RobolectricTestRunner.class)
public class ZkPrintTest {
	/**
	 * The address of the single printer that setup pairs under the name ZK-PRINTER.
	 */
	static final String PRINTER = "00:11:22:33:44:55";
	/**
	 * Section [111] sets an 80 by 36 page and three text lines, each as x, y, text with
	 * placeholders, font, height. For example, lab2 prints as x=40.0 y=10.0 height=4.0 with ￥
	 * before the price.
	 */
	static final String PRINT_TXT = "[111]\npage=80,36\nlab1=5,5,{ShortName},黑体,5\nlab2=40,10,￥{Price},黑体,4\n"
			+ "lab3=5,15,{Capacity} {StockUnit} {Origin},黑体,2.8\n";

	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		clerk = store.loggedIn(new Clerk());
		store.exec("insert into VendorInfo (CustomCode, VendCode, LocName) values ('000000', 'V01', '测试供应商')");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, LocName, ShortName, Capacity, OrderUnit, StockUnit,"
				+ " PackSize, RPrice, DangerFlag, VendCode, StopTime, Origin, Grade) values ('000000', '100200', '11', '红富士苹果 散装',"
				+ " '红富士苹果', '500g', '箱', '袋', 12, 12.5, '0', 'V01', '2099-12-31', '山东烟台', '一级')");
		store.exec("insert into VendItemStore (CustomCode, StoreCode, DeptCode, VendCode, ItemCode, StopDate, InTime)"
				+ " values ('000000', '1078', '11', 'V01', '100200', '2099-12-31', '2024-01-02')");
		store.exec("insert into ItemExtend (CustomCode, StoreCode, DeptCode, ItemCode, SubCode, StockQty, OnWayQty, AvgSaleQty,"
				+ " LastGrnDate, LastSaleDate) values ('000000', '1078', '11', '100200', '001', 30, 0, 2, '2024-01-02', '2024-01-03')");
		clerk.bluetooth("ZK-PRINTER", PRINTER);
		// Cleared after setup so that printed() returns only what the test itself caused.
		ShadowLog.clear();
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	/** Looks up the barcode (regular 12.50, promotion as given) and taps print. */
	void openLabel(String promPrice) throws Exception {
		openLabel(promPrice, true);
	}

	void openLabel(String promPrice, boolean choosePrinter) throws Exception {
		// The promotion price is bound to the placeholder; the tests pass "0" when the item should
		// have no promotion.
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode, UnitCode, NormPrice, VIPPrice, BonusPrice, PromPrice)"
				+ " values ('000000', '6901234567892', '11', '100200', '001', '袋', 12.5, 11.8, 0, ?)", promPrice);
		clerk.start(new Intent(Clerk.app(), TotalItemQueryActivity.class));
		clerk.typeEnter("idc_barcode", "6901234567892");
		assertEquals("100200", clerk.text("idc_itemcode"));
		clerk.tap("btn_print");
		clerk.activity(ZkPrintActivity.class);
		// False leaves the device list untouched, for the test where Bluetooth starts off and the
		// list is empty.
		if (choosePrinter) {
			clerk.row("listViewDev", 0);
		}
	}

	static List<String> printed() {
		List<String> lines = new ArrayList<String>();
		// Messages are kept in logging order, so the assertions check the order of printer
		// commands too.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZpSDK")) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void printsTheLabelFromTheTemplate() throws Exception {
		clerk.file("print.txt", PRINT_TXT);
		openLabel("9.9");
		// idc_pricetype2 is the promotion price choice, the same one the refusal test uses when no
		// promotion exists.
		clerk.tap("idc_type1").tap("idc_pricetype2").tap("idc_papertype1");
		// Clicked directly so the status popup can be checked before settle() lets the background
		// print work finish and close it.
		clerk.view("btn_print").performClick();
		// the printer is driven off the screen's thread, so the status box is up when the tap returns
		assertTrue(shadowOf(Clerk.app()).getLatestPopupWindow().isShowing());
		clerk.settle();
		assertFalse(shadowOf(Clerk.app()).getLatestPopupWindow().isShowing());
		// the regular price is 12.50, so {Price} is the promotion's
		assertEquals(Arrays.asList("open ZK-PRINTER " + PRINTER, "write 1B 40", "print page 80.0x36.0mm on " + PRINTER,
				"x=5.0 y=5.0 font=黑体 height=5.0: 红富士苹果", "x=40.0 y=10.0 font=黑体 height=4.0: ￥9.90",
				"x=5.0 y=15.0 font=黑体 height=2.8: 500g 袋 山东", "status detect", "goto mark label 10", "status get 8000",
				"write 1B 40", "close " + PRINTER), printed());
	}

	@Test
	public void refusesWithoutPromotionOrPrintTxt() throws Exception {
		// With promotion 0 and no print.txt, the promotion choice is refused first; the
		// regular-price choice then fails on the missing file.
		openLabel("0");
		clerk.tap("idc_pricetype2").tap("btn_print");
		assertEquals("红富士苹果\n无促销价信息", clerk.message());
		// Dismisses the first message's dialog so the second print attempt can run.
		clerk.press("确定");
		clerk.tap("idc_pricetype1").tap("btn_print");
		assertEquals("打印格式配置文件不存", clerk.message());
		// Neither refusal sends anything to the printer.
		assertTrue(printed().isEmpty());
	}

	@Test
	public void aLayoutMissingFromPrintTxtClosesThePrinter() throws Exception {
		// The file holds only section [112], so the [111] layout is missing; printing fails, but
		// the printer must still be closed last.
		clerk.file("print.txt", "[112]\npage=60,36\n");
		openLabel("0");
		clerk.tap("btn_print");
		assertTrue(clerk.message(), clerk.message().startsWith("打印失败:"));
		List<String> printed = printed();
		assertEquals("close " + PRINTER, printed.get(printed.size() - 1));
	}

	@Test
	public void bluetoothSwitchedOnFromTheScreenPrints() throws Exception {
		clerk.file("print.txt", PRINT_TXT);
		// Bluetooth is off: the adapter lists no paired printer until it is switched on
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is switched off and has no paired devices, so the screen starts with an
		// empty printer list.
		shadowOf(adapter).setEnabled(false);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>());
		openLabel("0", false);
		// The printer is paired again before the enable result arrives, as switching on would make
		// it visible.
		clerk.bluetooth("ZK-PRINTER", PRINTER);
		// Delivers the result of the enable request as if the user accepted, which is what makes
		// the screen reload the device list.
		shadowOf(clerk.activity(ZkPrintActivity.class)).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), Activity.RESULT_OK, null);
		// settle() lets the screen refresh the list before its first row is chosen.
		clerk.settle().row("listViewDev", 0).tap("btn_print");
		assertTrue(printed().toString(), printed().contains("print page 80.0x36.0mm on " + PRINTER));
	}
}
