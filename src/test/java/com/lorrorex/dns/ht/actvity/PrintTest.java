/*
 * Opens the receipt-printer screen from the business menu with one bonded Bluetooth device, named
 * 58MM, registered. It picks that device from the device list and checks, through the
 * BluetoothService log, that the screen connected to it and sent the typed text with a trailing
 * newline.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import java.util.List;

/** Receipt printer (HT4570): PrintActivity searches the bonded printers, connects to the chosen one and sends text. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {
	static final String PRINTER = "66:55:44:33:22:11";

	Store store;

	@Before
	public void start() throws Exception {
		store = new Store();
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void searchConnectsAndSendsText() {
		Clerk clerk = store.loggedIn(new Clerk()).bluetooth("58MM", PRINTER);
		// Clears earlier log lines, so the search below sees only what this run logs.
		ShadowLog.clear();
		clerk.start(new Intent(Clerk.app(), BizscreenActivity.class)).menu("HT45").menu("HT4570");
		// Send stays disabled until a printer is connected.
		assertFalse(clerk.view("btn_send").isEnabled());
		clerk.tap("btn_search");
		clerk.activity(DeviceListActivity.class);
		// Row 0 is the 58MM device registered above; choosing it leads back to PrintActivity.
		clerk.row("paired_devices", 0);
		clerk.activity(PrintActivity.class);
		// the connect toast is one of PrintActivity's emptied strings: an empty dialog
		assertEquals("", clerk.dialogMessage());
		clerk.press("确定");
		assertTrue(clerk.view("btn_send").isEnabled());

		clerk.type("idc_content", "测试小票").tap("btn_send");
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BluetoothService")) {
			sent.add(item.msg);
		}
		assertTrue(sent.toString(), sent.contains("connected 58MM " + PRINTER));
		assertTrue(sent.toString(), sent.contains("sendMessage: 测试小票\n"));
	}
}
