/*
 * Runs the online login against the server that Store opens on a local port. Setup turns online
 * mode on and writes socket.txt with that server's host, port and timeouts. It then starts the
 * first screen and taps login. The tests enter store code, user code and password, each with
 * Enter, and check the messages and the application's login user.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.HtApplication;
import com.lorrorex.dns.ht.Store;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Online login from ModeActivity against the store server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		clerk = new Clerk().pref("general.onlinemode", "true");
		// The section is named after Store.STORE, the code typed on the login screen, and holds
		// the server's host and port with connect and read timeouts.
		clerk.file("socket.txt", "[" + Store.STORE + "]\nhost=127.0.0.1\nPort=" + store.server.getPort()
				+ "\ncotimeout=3000\nsotimeout=9000\n[apkupdate]\nhost=127.0.0.1:1\n");
		clerk.start().tap("btn_login");
		clerk.activity(LoginActivity.class);
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	@Test
	public void loginOpensTheMainScreen() {
		clerk.typeEnter("idc_storecode", Store.STORE);
		clerk.typeEnter("idc_usercode", Store.USER);
		// The user's name is fetched as soon as the user code is entered, before any password.
		assertEquals("测试用户", clerk.text("idc_username"));
		clerk.typeEnter("idc_password", "1234");
		// A correct password goes straight to the main screen and records the user on the
		// application.
		clerk.activity(MainscreenActivity.class);
		assertEquals(Store.USER, ((HtApplication) Clerk.app()).getLoginUser().userCode);
	}

	@Test
	public void emptyFieldsAndAMissingSocketFileAreRefused() {
		clerk.typeEnter("idc_storecode", "");
		assertEquals("请输入店号!", clerk.message());
		// The file is deleted after the first screen started, so the failure shows up when the
		// store code entry reads the configuration.
		new File(Clerk.downloadDir(), "socket.txt").delete();
		clerk.press("确定").typeEnter("idc_storecode", Store.STORE);
		assertEquals("读取Socket通讯服务配置文件失败!", clerk.message());
		clerk.press("确定").typeEnter("idc_usercode", "");
		assertEquals("请输入工号!", clerk.message());
		clerk.press("确定").typeEnter("idc_password", "");
		assertEquals("请输入密码!", clerk.message());
	}

	@Test
	public void wrongUsersAndPasswordsAreRefused() throws Exception {
		// user 1002 has a password but no right on store 1078
		store.exec("insert into PersonInfo (CustomCode, UserCode, UserName, Password) values ('000000', '1002', '其他门店', 'pSskM81jpt0=')");
		// User 1002 exists, so the user code lookup succeeds, but both the code and a password are
		// refused because the user has no right on this store.
		clerk.typeEnter("idc_storecode", Store.STORE);
		clerk.typeEnter("idc_usercode", "9999");
		assertEquals("用户编码错误", clerk.message());
		// An unknown user code leaves the name field empty.
		assertEquals("", clerk.text("idc_username"));
		clerk.press("确定").typeEnter("idc_usercode", "1002");
		assertEquals("用户没有当前门店权限!", clerk.message());
		clerk.press("确定").typeEnter("idc_password", "1234");
		assertEquals("用户没有当前门店权限!", clerk.message());
		clerk.press("确定").typeEnter("idc_usercode", Store.USER);
		clerk.typeEnter("idc_password", "4321");
		assertEquals("用户密码错误", clerk.message());
		clerk.activity(LoginActivity.class);
		// A wrong password keeps the login screen and leaves no login user on the application.
		assertEquals(null, ((HtApplication) Clerk.app()).getLoginUser());
	}
}
