/*
 * Logs in through LoginActivity against a Store, with the soft keyboard shown (hidesoftkey false).
 * The first test starts from an unknown device: the login leads to DeviceInputActivity, the
 * registration writes MobileDeviceInfo with UseFlag N and a MobileDeviceStore row, and login stays
 * refused until the flag is set to Y directly in the database. The second test starts from a
 * device already allowed, whose login opens against port 1 while socket.txt holds the real port.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Spinner;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Store;
import com.lorrorex.dns.ht.util.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device registration, which the login reaches when the soft keyboard is shown and the device is unknown. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInputTest {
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
	public void anUnknownDeviceIsRegisteredAndRefusedUntilAllowed() throws Exception {
		Clerk clerk = store.online(new Clerk()).pref("general.hidesoftkey", "false").start().tap("btn_login");
		clerk.typeEnter("idc_usercode", Store.USER).typeEnter("idc_password", "1234");
		// This dialog appears only for a device with no MobileDeviceInfo row.
		assertEquals("当前设备未注册登记, 请先录入设备信息，审核后即可使用！", clerk.dialogMessage());
		clerk.press("确定");

		clerk.activity(DeviceInputActivity.class);
		String device = DeviceUtils.getUniqueId(Clerk.app());
		assertEquals(device, clerk.text("idc_deviceid"));
		assertEquals(Store.STORE, clerk.text("idc_storecode"));
		Spinner departments = (Spinner) clerk.view("Spinner01");
		// The department spinner has two entries; the one at position 1 is stored as 信息部.
		assertEquals(2, departments.getCount());
		departments.setSelection(1);
		clerk.settle().type("idc_remark", "收货用").tap("btn_confirm");
		assertEquals("保存成功!", clerk.message());
		// A new registration is stored as not allowed (N), with the logged-in user 1001 as holder.
		assertEquals("N|信息部|收货用|1001", store.value("select UseFlag || '|' || Department || '|' || DeviceRemark || '|' || Holder"
				+ " from MobileDeviceInfo where DeviceId = ?", device));
		assertEquals(Store.STORE, store.value("select StoreCode from MobileDeviceStore where DeviceId = ?", device));

		// registered but not yet allowed
		clerk.press("确定").back().activity(LoginActivity.class);
		clerk.tap("btn_login_login");
		// A device still marked N is refused, even though it is registered.
		assertEquals("错误：当前设备禁止登录!", clerk.message());

		// With the flag switched to Y, the next login from the same screen goes through.
		store.exec("update MobileDeviceInfo set UseFlag = 'Y' where DeviceId = ?", device);
		clerk.press("确定").tap("btn_login_login");
		clerk.activity(MainscreenActivity.class);
		// A successful login records the user as operator for this device.
		assertEquals(Store.USER, store.value("select Operator from MobileDeviceOperInfo where DeviceId = ?", device));
	}

	@Test
	public void anAllowedDeviceLogsInThoughTheServerWasOutOfReachWhenTheLoginOpened() throws Exception {
		String device = DeviceUtils.getUniqueId(Clerk.app());
		// The device is allowed from the start, so only the server address stands between it and
		// the login.
		store.exec("insert into MobileDeviceInfo (DeviceId, UseFlag) values (?, 'Y')", device);
		store.exec("insert into MobileDeviceStore (StoreCode, DeviceId) values (?, ?)", Store.STORE, device);
		// the login opens against port 1; the store's socket.txt then points it at the server
		Clerk clerk = store.online(new Clerk()).pref("general.hidesoftkey", "false").pref("server.port", "1")
				.file("socket.txt", "[" + Store.STORE + "]\nhost=127.0.0.1\nPort=" + store.server.getPort()
						+ "\ncotimeout=3000\nsotimeout=9000\n[apkupdate]\nhost=127.0.0.1:1\n")
				.start().tap("btn_login");
		// The store code is typed first; socket.txt has a section named after it that carries the
		// server's real port.
		clerk.typeEnter("idc_storecode", Store.STORE).typeEnter("idc_usercode", Store.USER).typeEnter("idc_password", "1234");
		clerk.activity(MainscreenActivity.class);
		// OperDate is present only if the login reached the real server after all.
		assertNotNull(store.value("select OperDate from MobileDeviceOperInfo where DeviceId = ?", device));
	}
}
