package com.lorrorex.dns.ht.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection to the network (WiFi) label printer, on its raw printing port 9100.
 * OpenPrinter runs off the UI thread; on failure it returns false and leaves the reason in
 * ErrorMessage.
 */
public class WifiSocket {
	static final int PORT = 9100;
	static final int CONNECT_TIMEOUT = 5000;

	public static String ErrorMessage = "";

	private static Socket mSocket;
	private static OutputStream mOut;

	public static boolean OpenPrinter(String ip) {
		mSocket = new Socket();
		try {
			mSocket.connect(new InetSocketAddress(ip, PORT), CONNECT_TIMEOUT);
			mOut = mSocket.getOutputStream();
			ErrorMessage = "";
			return true;
		} catch (Exception ex) {
			ErrorMessage = "连接打印机失败:" + ip + " " + ex.getMessage();
			wifiClose();
			return false;
		}
	}

	public static void wifiWrite(byte[] data) throws IOException {
		mOut.write(data);
		mOut.flush();
	}

	public static void wifiClose() {
		try {
			mSocket.close();
		} catch (IOException ex) {
		}
		mOut = null;
	}
}
