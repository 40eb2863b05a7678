package com.lorrorex.dns.ht;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The WiFi label printer for a run: a plain listener on 127.0.0.1:9100 (the raw printing port that
 * util.WifiSocket opens) that keeps what it receives.
 */
public class LabelPrinter implements AutoCloseable {
	final ServerSocket socket = new ServerSocket();
	final ByteArrayOutputStream received = new ByteArrayOutputStream();
	final Thread listener;
	int jobs;

	public LabelPrinter() throws Exception {
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 9100));
		listener = new Thread(() -> {
			try {
				while (true) {
					try (Socket s = socket.accept(); InputStream in = s.getInputStream()) {
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0; ) {
							synchronized (received) {
								received.write(buf, 0, n);
							}
						}
					}
					synchronized (received) {
						jobs++;
						received.notifyAll();
					}
				}
			} catch (Exception closed) {
				// the printer is switched off
			}
		});
		listener.setDaemon(true);
		listener.start();
	}

	/**
	 * What the printer has received, as the GB2312 text that the TSPL commands are sent in, once a
	 * connection has ended (at most 5 seconds' wait).
	 */
	public String received() throws Exception {
		synchronized (received) {
			if (jobs == 0) {
				received.wait(5000);
			}
			return received.toString("GB2312");
		}
	}

	@Override
	public void close() throws Exception {
		socket.close();
	}
}
