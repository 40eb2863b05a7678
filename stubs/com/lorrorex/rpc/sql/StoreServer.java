// Stands in for the store's SQL server that the maker's RPC library reaches (host, port 5200): an H2 TCP server on
// 127.0.0.1 holding an in-memory database made from schema.sql (tables and the stored procedures, which are
// Java functions in Procedures), loaded with a data file of SQL inserts.
package com.lorrorex.rpc.sql;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.util.Properties;

import org.h2.Driver;
import org.h2.tools.RunScript;
import org.h2.tools.Server;

public class StoreServer {

	/** the database the clients open: jdbc:h2:tcp://host:port/mem:store;... */
	public static final String DATABASE = "mem:store";
	/** T-SQL dialect, identifiers as written but matched without case, strings compared without case */
	public static final String SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE"
			+ ";IGNORECASE=TRUE";
	static final String USER = "sa";
	static final String PASSWORD = "";

	private final Server server;
	/** keeps the in-memory database open */
	private final Connection connection;

	private StoreServer(Server server, Connection connection) {
		this.server = server;
		this.connection = connection;
	}

	/**
	 * Starts the server on 127.0.0.1:port (0 = a free port, see getPort), creates the schema and runs the data
	 * file (UTF-8 SQL; null = none).
	 */
	public static StoreServer start(int port, String dataFile) throws Exception {
		System.setProperty("h2.bindAddress", "127.0.0.1");
		Properties info = new Properties();
		info.setProperty("user", USER);
		info.setProperty("password", PASSWORD);
		Connection connection = new Driver().connect("jdbc:h2:" + DATABASE + SETTINGS + ";DB_CLOSE_DELAY=-1", info);
		Server server = null;
		try {
			Reader schema = new InputStreamReader(StoreServer.class.getResourceAsStream("schema.sql"), "UTF-8");
			RunScript.execute(connection, schema);
			schema.close();
			if (dataFile != null) {
				Reader data = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
				RunScript.execute(connection, data);
				data.close();
			}
			server = Server.createTcpServer("-tcpPort", String.valueOf(port)).start();
		} catch (Exception e) {
			connection.createStatement().execute("SHUTDOWN");
			connection.close();
			throw e;
		}
		return new StoreServer(server, connection);
	}

	public int getPort() {
		return server.getPort();
	}

	/** Stops the server and drops the database. */
	public void stop() {
		server.stop();
		try {
			connection.createStatement().execute("SHUTDOWN");
			connection.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** java com.lorrorex.rpc.sql.StoreServer [port [data file]]; the port defaults to 5200. Runs until killed. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5200;
		String dataFile = args.length > 1 ? args[1] : null;
		StoreServer server = start(port, dataFile);
		System.out.println("store server on 127.0.0.1:" + server.getPort() + (dataFile == null ? "" : ", data " + dataFile));
	}
}
