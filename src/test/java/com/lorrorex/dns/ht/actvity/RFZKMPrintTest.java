/*
 * Covers entering and printing discount labels from the price-label menu, for one item whose
 * structure sets a lowest discount of 85. Entry looks up the barcode and refuses 120 and anything
 * under that floor. It then saves an unprinted job under a bill of its own. The print screen lists
 * unprinted jobs and asks for confirmation. It then sends TSPL text, built from the print.txt
 * template, to the address in printer.name, which LabelPrinter receives here, and marks the job
 * printed. Two tests point the port at 1 to cut off the server, then restore it.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Config;
import com.lorrorex.dns.ht.HtApplication;
import com.lorrorex.dns.ht.LabelPrinter;
import com.lorrorex.dns.ht.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Discount labels: entered (HT4560), then listed and printed on the WiFi label printer (HT4565). */
@RunWith(RobolectricTestRunner.class)
public class RFZKMPrintTest {
	static final String BAR = "2890001000007";

	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		// a discount-code item of dept 01 (user 1001's), whose structure allows no less than 85 per cent
		store.exec("insert into DeptmentInfo values ('000000', '01', '食品')");
		store.exec("insert into PersDept values ('1001', '01')");
		store.exec("insert into VendorInfo values ('000000', 'V01', '供应商一', '', 'A')");
		store.exec("insert into StructureInfo values ('000000', '01', 'F1', '乳品', 0.85)");
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, VendCode, FamilyCode) "
				+ "values ('000000', '100003', '01', ?, '酸奶', 'V01', 'F1')", BAR);
		store.exec("insert into SubItemInfo values ('000000', '01', '100003', '001', '酸奶')");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode, NormPrice) values ('000000', ?, '01', '100003', '001', 4)", BAR);
		clerk = store.loggedIn(new Clerk());
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	/**
	 * Starts again from the business menu each time, so a module opens fresh after the test's own
	 * inserts.
	 */
	void menu(String module) {
		clerk.start(new Intent(Clerk.app(), BizscreenActivity.class));
		clerk.tap("价签陈列").tap(module);
	}

	/** A label job of today for the item, as the input screen leaves it. */
	void entered(String billNo, int qty) throws Exception {
		// Status 0 and today's date at midnight match what the entry test reads back for a job the
		// screen saves.
		store.exec("insert into RF_ZKMPrint (StoreCode, BillNo, DeptCode, BarCode, ItemCode, Discount, Qty, InputUser, InputDate, Status) "
				+ "values ('1078', ?, '01', ?, '100003', 90, ?, '1001', cast(current_date as timestamp), '0')", billNo, BAR, qty);
	}

	@Test
	public void aLabelJobIsEnteredWithinTheItemsDiscountLimits() throws Exception {
		menu("折扣码录入");
		clerk.activity(RFZKMPrintInputActivity.class);
		clerk.typeEnter("idc_barcode", BAR);
		assertEquals("酸奶", clerk.text("idc_itemname"));
		// 120 is refused with the general discount error.
		clerk.typeEnter("idc_discount", "120");
		assertEquals("折扣错误!", clerk.message());
		// 80 is under the 85 floor from StructureInfo, and the message names that floor.
		clerk.typeEnter("idc_discount", "80");
		assertEquals("折扣错误，不得低于85", clerk.message());
		clerk.typeEnter("idc_discount", "90").typeEnter("idc_qty", "2");
		assertEquals("保存成功!", clerk.message());
		// Enter on the quantity saves at once, and the row reads back as 90 2 0 1001.
		assertEquals("90 2 0 1001", store.value("select Discount || ' ' || Qty || ' ' || Status || ' ' || InputUser from RF_ZKMPrint where BarCode = ?", BAR));
	}

	@Test
	public void aNewJobAfterAChangedOneKeepsTheScreensOwnBill() throws Exception {
		String bar2 = "2890002000004";
		store.exec("insert into ItemInfo (CustomCode, ItemCode, DeptCode, BarCode, LocName, VendCode, FamilyCode) "
				+ "values ('000000', '100004', '01', ?, '酸奶二', 'V01', 'F1')", bar2);
		store.exec("insert into SubItemInfo values ('000000', '01', '100004', '001', '酸奶二')");
		store.exec("insert into BarInfo (CustomCode, BarCode, DeptCode, ItemCode, SubCode, NormPrice) values ('000000', ?, '01', '100004', '001', 4)", bar2);
		// An older job under another bill, left in place before the screen opens.
		entered("20250101123456", 2);
		menu("折扣码录入");
		// The second barcode replaces the first before saving; two distinct bills show that the
		// new job did not take the seeded bill.
		clerk.typeEnter("idc_barcode", BAR).typeEnter("idc_barcode", bar2).typeEnter("idc_discount", "90").typeEnter("idc_qty", "1");
		assertEquals("保存成功!", clerk.message());
		assertEquals("2", store.value("select count(distinct BillNo) from RF_ZKMPrint"));
	}

	@Test
	public void aDiscountAfterAFailedLookupIsTakenWithoutACrash() throws Exception {
		menu("折扣码录入");
		Config config = ((HtApplication) Clerk.app()).getConfig();
		int port = config.getPort();
		config.setPort(1); // the server is out of reach for the lookup
		// The failed lookup raises a message, dismissed with 确定, and leaves no item loaded.
		clerk.typeEnter("idc_barcode", BAR).press("确定");
		config.setPort(port);
		clerk.typeEnter("idc_discount", "90");
		// Enter on the discount still moves focus on to the quantity.
		assertTrue(clerk.view("idc_qty").isFocused());
	}

	@Test
	public void chosenLabelsArePrintedAndMarked() throws Exception {
		entered("20250101123456", 2);
		// An address on this machine, where LabelPrinter takes the job.
		clerk.pref("printer.name", "127.0.0.1");
		// In the zkm section, page gives the label size in mm; each lab line gives x, y, a font or
		// barcode type and its parameters, then text with {Field} placeholders.
		clerk.file("print.txt", "[zkm]\npage=40,30\n"
				+ "lab1=10,10,TSS24.BF2,0,1,1,{Store}/{User}\nlab2=10,40,TSS24.BF2,0,1,1,{Discount}\n"
				+ "lab3=10,70,EAN13,40,1,0,2,2,{BarCode}\nlab4=10,130,TSS24.BF2,0,1,1,{ItemName}\n"
				+ "lab6=170,10,TSS24.BF2,0,1,1,{Store}/{User}\nlab7=170,40,TSS24.BF2,0,1,1,{Discount}\n"
				+ "lab8=170,70,EAN13,40,1,0,2,2,{BarCode}\nlab9=170,130,TSS24.BF2,0,1,1,{ItemName}\n");
		try (LabelPrinter printer = new LabelPrinter()) {
			menu("折扣码打印");
			clerk.activity(RFZKMPrintQueryActivity.class);
			assertEquals(1, ((AdapterView<?>) clerk.view("lv_data")).getAdapter().getCount());
			clerk.row("lv_data", 0).tap("btn_confirm");
			assertEquals("确认要打印选中商品折扣码吗?", clerk.message());
			// 确定 starts the print; the pages go out from the background task, with the screen's
			// thread left free (it runs nothing more until the printer has them)
			((AlertDialog) clerk.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the one task the click posted, which starts the background print.
			shadowOf(Looper.getMainLooper()).runOneTask();
			// Discount 90 prints as 9.0折 and Store/User as 1078/1001; the two labels for quantity
			// 2 fill x 10 and x 170 of the single page.
			String tspl = printer.received();
			clerk.settle();
			assertEquals("打印完成", clerk.message());

			// one page with both labels of the quantity 2
			assertTrue(tspl, tspl.startsWith("SIZE 40 mm,30 mm\nGAP 2 mm,0 mm\nCLS\nTEXT 10,10,\"TSS24.BF2\",0,1,1,\"1078/1001\"\n"
					+ "TEXT 10,40,\"TSS24.BF2\",0,1,1,\"9.0折\"\nBARCODE 10,70,\"EAN13\",40,1,0,2,2,\"2448900019001\"\n"
					+ "TEXT 10,130,\"TSS24.BF2\",0,1,1,\"酸奶\"\nTEXT 170,10,"));
			assertTrue(tspl, tspl.endsWith("TEXT 170,130,\"TSS24.BF2\",0,1,1,\"酸奶\"\nPRINT 1\n"));
		}
		// The job is marked printed, Status 1, with the printing user.
		assertEquals("1 1001", store.value("select Status || ' ' || PrintUser from RF_ZKMPrint where BarCode = ?", BAR));
		assertEquals(0, ((AdapterView<?>) clerk.view("lv_data")).getAdapter().getCount());
		// The spinner's second entry lists printed jobs, where the marked job appears again.
		clerk.row("Spinner01", 1);
		assertEquals(1, ((AdapterView<?>) clerk.view("lv_data")).getAdapter().getCount());
	}

	@Test
	public void withTheServerDownAtOpenNoListLoadsAndConfirmDoesNothing() throws Exception {
		Config config = ((HtApplication) Clerk.app()).getConfig();
		int port = config.getPort();
		config.setPort(1); // the server is out of reach, so no list loads
		clerk.start(new Intent(Clerk.app(), RFZKMPrintQueryActivity.class));
		config.setPort(port);
		// the failed date lookup leaves the date to the clerk, not its error text
		assertEquals("", clerk.text("idc_ondate"));
		clerk.tap("btn_confirm");
		// With no list, nothing is chosen, so confirm shows no message and the screen stays open.
		assertEquals(null, clerk.message());
		clerk.activity(RFZKMPrintQueryActivity.class);
	}

	@Test
	public void withoutAPrinterAddressNothingIsPrinted() throws Exception {
		entered("20250101654321", 1);
		// An empty address stops the print before any sending, and the job keeps Status 0.
		clerk.pref("printer.name", "");
		menu("折扣码打印");
		clerk.row("lv_data", 0).tap("btn_confirm");
		assertEquals("请先设置WIFI打印机IP地址", clerk.message());
		assertEquals("0", store.value("select Status from RF_ZKMPrint where BarCode = ?", BAR));
	}
}
