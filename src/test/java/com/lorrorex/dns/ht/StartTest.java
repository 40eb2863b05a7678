/*
 * Robolectric tests of the program's start, each building a Clerk with preferences, starting it
 * and checking one outcome: the update check, the settings screen or the about screen. The update
 * tests call serveUpdate, which starts a JDK HttpServer on a free loopback port and returns its
 * "host:port" to be written into server.updatehost. stop shuts that server down after each test.
 * The settings tests read the saved values back twice: from SharedPreferences under
 * HtConstants.CONFIG_KEY, and through a new Config loaded from the same key.
 */
package com.lorrorex.dns.ht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Build;

import com.lorrorex.dns.ht.actvity.AboutActivity;
import com.lorrorex.dns.ht.actvity.ConfigActivity;
import com.lorrorex.dns.ht.actvity.ModeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The program's start: ModeActivity, its update check, settings and about. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Set only by serveUpdate, so it stays null in tests that never call it; that is why stop
	 * checks it.
	 */
	HttpServer update;

	/** A plain update host on this machine whose update.jsp offers that version on its third line. */
	String serveUpdate(String version) throws Exception {
		// Port 0 lets the system pick a free port, so repeated runs don't collide; the chosen port
		// is read back at the end of the method.
		update = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String json = "{\"version\":\"" + version + "\",\"url\":\"http://127.0.0.1:1/dnsht.apk\"}";
		byte[] body = ("update\n\n" + URLEncoder.encode(json, "UTF-8") + "\n").getBytes(StandardCharsets.UTF_8);
		update.createContext("/dnsht/update.jsp", exchange -> {
			// The length is the byte count of the encoded body; the encoded text is plain ASCII,
			// so it equals the character count.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		update.start();
		return "127.0.0.1:" + update.getAddress().getPort();
	}

	@After
	public void stop() {
		if (update != null) {
			update.stop(0);
		}
	}

	@Test
	public void startOffersANewerVersion() throws Exception {
		Clerk clerk = new Clerk().pref("server.updatehost", serveUpdate("99.01.01.01")).start();
		assertEquals(Version.getVersion(), clerk.text("app_version"));
		assertTrue(clerk.dialogMessage(), clerk.dialogMessage().contains("99.01.01.01"));
	}

	@Test
	public void startWithTheSameVersionAsksNothing() throws Exception {
		// When the host offers the app's own version, no dialog may appear.
		Clerk clerk = new Clerk().pref("server.updatehost", serveUpdate(Version.getVersion())).start();
		assertNull(clerk.dialog());
	}

	@Test
	public void startWithTheUpdateHostDownSaysSo() {
		// Nothing listens on loopback port 1, so the check fails. Either message form is accepted:
		// text starting with the exception prefix, or the plain connection-failure message.
		Clerk clerk = new Clerk().pref("server.updatehost", "127.0.0.1:1").start();
		assertTrue(clerk.message(), clerk.message().startsWith("异常：") || clerk.message().equals("连接更新服务器失败"));
	}

	@Test
	public void settingsAreSavedAndReadOnTheNextStart() {
		Clerk clerk = new Clerk().start();
		clerk.tap("btn_config");
		clerk.activity(ConfigActivity.class);
		clerk.tap("idc_config_general_offline_mode").tap("idc_config_general_showsoftkey");
		clerk.type("idc_config_general_storecode", "0101").type("idc_config_general_wsid", "07")
				.type("idc_config_server_host", "127.0.0.2").type("idc_config_server_port", "5300")
				.type("idc_config_server_cotimeout", "3000").type("idc_config_server_sotimeout", "9000")
				.type("idc_config_printer_name", "127.0.0.3").type("idc_config_update_host", "127.0.0.1:2");
		clerk.tap("btn_config_save");
		SharedPreferences prefs = Clerk.app().getSharedPreferences(HtConstants.CONFIG_KEY, 0);
		// Each default passed to getBoolean and getInt is the opposite of the expected value, so a
		// key that was never saved fails the assertion.
		assertFalse(prefs.getBoolean("general.onlinemode", true));
		assertFalse(prefs.getBoolean("general.hidesoftkey", true));
		assertEquals("0101", prefs.getString("general.storecode", ""));
		assertEquals(5300, prefs.getInt("server.port", 0));
		assertEquals(9000, prefs.getInt("server.sotimeout", 0));
		assertEquals("127.0.0.3", prefs.getString("printer.name", ""));
		assertEquals("127.0.0.1:2", prefs.getString("server.updatehost", ""));

		// the next start of the program reads them back
		Config config = new Config();
		// A new Config loaded from the same preferences file takes the place of the next start;
		// host, connect timeout and wsid are checked only this way.
		config.load(Clerk.app(), HtConstants.CONFIG_KEY);
		assertEquals("127.0.0.2", config.getHost());
		assertEquals(3000, config.getCotimeout());
		assertEquals("07", config.getWsid());
	}

	@Test
	public void aPortThatIsNoNumberIsRefused() {
		Clerk clerk = new Clerk().start();
		// A long press on the mode screen is a second route into ConfigActivity, besides the
		// config button.
		clerk.longPress("idd_modescreen");
		clerk.activity(ConfigActivity.class);
		clerk.type("idc_config_server_port", "52x0").tap("btn_config_save");
		assertTrue(clerk.message(), clerk.message().contains("52x0"));
		// The default 5200 matches the expectation, so this passes only if the bad port "52x0"
		// left server.port unsaved or still at 5200.
		assertEquals(5200, Clerk.app().getSharedPreferences(HtConstants.CONFIG_KEY, 0).getInt("server.port", 5200));
	}

	@Test
	public void aboutShowsTheDevice() {
		Clerk clerk = new Clerk().start().tap("btn_about");
		clerk.activity(AboutActivity.class);
		assertEquals(Build.MODEL, clerk.text("idc_model"));
		assertEquals(Build.BRAND, clerk.text("idc_brand"));
		assertEquals(Build.VERSION.RELEASE, clerk.text("idc_realease"));
		// The unique id depends on the device, so the test checks only that it is not empty.
		assertFalse(clerk.text("idc_uniqueid").isEmpty());
	}
}
