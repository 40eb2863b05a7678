package com.lorrorex.dns.ht;

import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.rpc.sql.StoreServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The store server stand-in for a test: started on a free port of this machine with the README's
 * example data (store 1078, user 1001 / 1234, the menus), plus direct SQL to make and read a test's data.
 */
public class Store implements AutoCloseable {
	public static final String EXAMPLE = "stubs/com/lorrorex/rpc/sql/example-data.sql";
	public static final String STORE = "1078";
	public static final String USER = "1001";

	public final StoreServer server;
	public final Connection sql;

	public Store() throws Exception {
		server = StoreServer.start(0, EXAMPLE);
		sql = DriverManager.getConnection("jdbc:h2:" + StoreServer.DATABASE + StoreServer.SETTINGS, "sa", "");
	}

	/** Points the app's settings at this server: online, store 1078. */
	public Clerk online(Clerk clerk) {
		return clerk.pref("general.onlinemode", "true").pref("general.storecode", STORE)
				.pref("server.host", "127.0.0.1").pref("server.port", String.valueOf(server.getPort()));
	}

	/** The same, with user 1001 logged in, as LoginActivity leaves the application. */
	public Clerk loggedIn(Clerk clerk) {
		User user = new User();
		user.userCode = USER;
		user.userName = "测试用户";
		user.storeCode = STORE;
		((HtApplication) Clerk.app()).setUser(user);
		return online(clerk);
	}

	public int exec(String statement, Object... params) throws Exception {
		try (PreparedStatement ps = sql.prepareStatement(statement)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		}
	}

	/** The first column of the first row, as text; null when there is no row. */
	public String value(String query, Object... params) throws Exception {
		try (PreparedStatement ps = sql.prepareStatement(query)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	@Override
	public void close() throws Exception {
		sql.close();
		server.stop();
	}
}
