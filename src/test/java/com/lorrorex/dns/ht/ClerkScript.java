/*
 * Reads the script and runs setup actions (pref, file, server, printer, bluetooth) first. The
 * first other action starts the store server and the program. Each following action runs through
 * Clerk and is followed by a print of the screen. At the end the server is stopped, and the
 * program prints what the TCP label printer and the Bluetooth log tags received.
 */
package com.lorrorex.dns.ht;

import android.content.SharedPreferences;

import com.lorrorex.rpc.sql.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Starts the program (ModeActivity) under Robolectric and plays a clerk's actions from the plain-text
 * script named by -Dscript, one action a line (see README). After each action it prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClerkScript {

	@Test
	public void run() throws Exception {
		// The server and file actions resolve their paths against this script's folder.
		File script = new File(System.getProperty("script", "example/clerk.txt"));
		List<String> lines = Files.readAllLines(script.toPath(), StandardCharsets.UTF_8);
		Clerk clerk = new Clerk();
		StoreServer server = null;
		LabelPrinter printer = null;
		boolean bluetooth = false;
		String data = Store.EXAMPLE;
		boolean started = false;
		for (String raw : lines) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// Splits into at most three parts, so "type field hello world" gives arg "field" and
			// rest "hello world".
			String[] w = line.split("\\s+", 3);
			String arg = w.length > 1 ? w[1] : "";
			String rest = w.length > 2 ? w[2] : "";
			// The server starts with the data chosen so far, so a server line placed after this
			// point has no effect.
			if (!started && !isSetup(w[0])) {
				server = startServer(data);
				clerk.start();
				started = true;
				System.out.println("> start");
				System.out.print(clerk.screen());
			}
			System.out.println("> " + line);
			switch (w[0]) {
				// Setup actions skip the screen print, since no screen exists before start.
				case "pref": clerk.pref(arg, rest); continue;
				case "printer": printer = new LabelPrinter(); continue;
				case "bluetooth": clerk.bluetooth(arg, rest); bluetooth = true; continue;
				case "server": data = new File(script.getParentFile(), arg).getPath(); continue;
				case "file": clerk.file(arg, new String(Files.readAllBytes(new File(script.getParentFile(), rest).toPath()), StandardCharsets.UTF_8)); continue;
				case "type": clerk.type(arg, rest); break;
				case "enter": clerk.enter(arg); break;
				// tap and press keep the whole remaining text, so labels with spaces work; 4 and 6
				// are the lengths of "tap " and "press ".
				case "tap": clerk.tap(line.substring(4).trim()); break;
				case "longpress": clerk.longPress(arg); break;
				case "row": clerk.row(arg, Integer.parseInt(rest)); break;
				case "press": clerk.press(line.substring(6).trim()); break;
				case "back": clerk.back(); break;
				case "wait": clerk.await(arg.isEmpty() ? 1000 : Long.parseLong(arg)); break;
				case "shot": clerk.shot(new File(arg)); break;
				default: throw new IllegalArgumentException("unknown action: " + line);
			}
			System.out.print(clerk.screen());
		}
		// A script with only setup lines still starts the program and shows its first screen.
		if (!started) {
			server = startServer(data);
			clerk.start();
			System.out.print(clerk.screen());
		}
		if (server != null) {
			server.stop();
		}
		if (printer != null) {
			System.out.println("> the label printer received:\n" + printer.received());
			printer.close();
		}
		if (bluetooth) {
			System.out.println("> the Bluetooth printers received:");
			for (String tag : new String[]{"ZpSDK", "BluetoothService"}) {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
					System.out.println(tag + ": " + item.msg);
				}
			}
		}
	}

	/** Online, the store server stand-in runs on 127.0.0.1 at the port of the settings. */
	static StoreServer startServer(String data) throws Exception {
		SharedPreferences prefs = Clerk.app().getSharedPreferences(HtConstants.CONFIG_KEY, 0);
		// In offline mode no server is started; the null return makes the final stop step skip.
		if (!prefs.getBoolean("general.onlinemode", true)) {
			return null;
		}
		StoreServer server = StoreServer.start(prefs.getInt("server.port", 5200), data);
		System.out.println("> store server on 127.0.0.1:" + server.getPort() + " with " + data);
		return server;
	}

	static boolean isSetup(String action) {
		return action.equals("pref") || action.equals("file") || action.equals("server") || action.equals("printer")
				|| action.equals("bluetooth");
	}
}
