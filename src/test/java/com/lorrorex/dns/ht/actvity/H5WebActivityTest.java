/*
 * Drives the business menu into two web modules and checks the address each one loads. Setup logs
 * a clerk into a fresh Store. Each test picks modules by menu code. loadedUrl reads the URL that
 * Robolectric's shadow recorded as last loaded by the WebView on the web screen. Teardown closes
 * the store.
 */
package com.lorrorex.dns.ht.actvity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorrorex.dns.ht.Clerk;
import com.lorrorex.dns.ht.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web modules of the business menu (HT99xxyy) open their address in H5WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class H5WebActivityTest {
	Store store;
	Clerk clerk;

	@Before
	public void start() throws Exception {
		store = new Store();
		clerk = store.loggedIn(new Clerk());
	}

	@After
	public void stop() throws Exception {
		store.close();
	}

	/**
	 * Looks only at the direct children of web_layout and returns the first WebView it meets. A
	 * WebView nested deeper is not found, and the helper then fails the test with an
	 * AssertionError rather than returning null.
	 */
	String loadedUrl() {
		ViewGroup layout = (ViewGroup) clerk.activity(H5WebActivity.class).findViewById(com.lorrorex.dns.ht.R.id.web_layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof WebView) {
				return shadowOf((WebView) layout.getChildAt(i)).getLastLoadedUrl();
			}
		}
		throw new AssertionError("no WebView");
	}

	@Test
	public void aWebModuleOpensItsAddressWithStoreAndUserWhenItAsks() {
		clerk.start(new Intent(Clerk.app(), BizscreenActivity.class)).menu("HT9901");

		clerk.menu("HT990101");
		// The report module's address gets storecode and usercode query parameters from the
		// logged-in session, while the manual module below loads its address with no parameters.
		assertEquals("http://127.0.0.1:8080/h5/report.html?storecode=1078&usercode=1001", loadedUrl());
		// Goes back and checks that the business menu is the current screen again before the next
		// module code is chosen from it.
		clerk.back().activity(BizscreenActivity.class);

		clerk.menu("HT990102");
		assertEquals("http://127.0.0.1:8080/h5/manual.html", loadedUrl());
	}
}
