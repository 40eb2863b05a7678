package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.HtApplication;
import com.lorrorex.dns.ht.Store;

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
		assertEquals("测试用户", clerk.text("idc_username"));
		clerk.typeEnter("idc_password", "1234");
		clerk.activity(MainscreenActivity.class);
		assertEquals(Store.USER, ((HtApplication) Clerk.app()).getUser_2().userCode);
	}
}
