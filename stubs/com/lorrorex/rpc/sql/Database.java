// Stands in for com.lorrorex.rpc.sql.Database of the maker's RPC library (a T-SQL connection to the store's SQL
// server over a socket); here it is a JDBC connection to the H2 store server stand-in (StoreServer), and the
// T-SQL forms that H2 does not take are adapted in rewrite().
package com.lorrorex.rpc.sql;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.Driver;

public class Database {

	private Connection conn;
	/** set rowcount N: the row limit of the following statements, 0 = none */
	private int rowcount;
	/** table name (lower case) -> its datetime columns (lower case) */
	private Map<String, Set<String>> dateColumns;

	public Database() {
	}

	/**
	 * cotimeout is H2's socket connect timeout, a JVM-wide setting that H2 reads once, on its first
	 * connection; sotimeout is the socket read timeout of this connection.
	 */
	public void connect(String host, int port, int cotimeout, int sotimeout) throws Exception {
		System.setProperty("h2.socketConnectTimeout", String.valueOf(cotimeout));
		String url = "jdbc:h2:tcp://" + host + ":" + port + "/" + StoreServer.DATABASE + StoreServer.SETTINGS
				+ ";NETWORK_TIMEOUT=" + sotimeout;
		Properties info = new Properties();
		info.setProperty("user", StoreServer.USER);
		info.setProperty("password", StoreServer.PASSWORD);
		conn = new Driver().connect(url, info);
	}

	public void close() {
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			conn = null;
		}
	}

	/** Reads all rows; the Recordset is positioned on the first one. */
	public Recordset query(String sql) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		sql = rewrite(sql);
		if (sql == null) {
			return new Recordset(rows);
		}
		Statement st = conn.createStatement();
		try {
			st.setMaxRows(rowcount);
			if (st.execute(sql)) {
				ResultSet rs = st.getResultSet();
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					String[] row = new String[n];
					for (int i = 0; i < n; i++) {
						String value = rs.getString(i + 1);
						row[i] = value == null ? "" : value;
					}
					rows.add(row);
				}
			}
		} finally {
			st.close();
		}
		return new Recordset(rows);
	}

	public void execute(String sql) throws Exception {
		sql = rewrite(sql);
		if (sql == null) {
			return;
		}
		Statement st = conn.createStatement();
		try {
			st.execute(sql);
		} finally {
			st.close();
		}
	}

	/**
	 * Writes each row as fixed-width fields: the GBK bytes of each value cut or space-padded to widths[i],
	 * then '*', CR, LF (the records of the offline files).
	 */
	public void export(OutputStream out, String sql, int[] widths) throws Exception {
		sql = rewrite(sql);
		Statement st = conn.createStatement();
		try {
			st.setMaxRows(rowcount);
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				for (int i = 0; i < widths.length; i++) {
					String value = rs.getString(i + 1);
					byte[] bytes = (value == null ? "" : value).getBytes("GBK");
					int count = Math.min(bytes.length, widths[i]);
					out.write(bytes, 0, count);
					for (int j = count; j < widths[i]; j++) {
						out.write(' ');
					}
				}
				out.write('*');
				out.write(13);
				out.write(10);
			}
		} finally {
			st.close();
		}
	}

	public void beginTrans() throws Exception {
		conn.setAutoCommit(false);
	}

	public void commitTrans() throws Exception {
		conn.commit();
		conn.setAutoCommit(true);
	}

	/** Also safe when never connected (TransferActivity calls it when connect failed). */
	public void rollbackTransQuietly() {
		try {
			conn.rollback();
			conn.setAutoCommit(true);
		} catch (Exception e) {
		}
	}

	private static final Pattern SET_ROWCOUNT = Pattern.compile("(?is)\\s*set\\s+rowcount\\s+(\\d+)\\s*");
	private static final Pattern SET_DATEFIRST = Pattern.compile("(?is)\\s*set\\s+datefirst\\s+\\d+\\s*");
	private static final Pattern CONVERT = Pattern.compile("(?i)(?<![\\w.])convert\\s*\\(");
	private static final Pattern DATEPART_WEEKDAY = Pattern.compile("(?i)datepart\\s*\\(\\s*weekday\\s*,");
	private static final Pattern IDENTITY = Pattern.compile("(?i)@@IDENTITY");
	private static final Pattern QUOTED_ALIAS = Pattern.compile("(?i)\\bAS\\s+'(\\w+)'");
	private static final Pattern ALIAS_ASSIGN = Pattern.compile(
			"(?i),\\s*(\\w+)\\s*=\\s*((?:min|max|sum|avg|count)\\s*\\([^()]*\\))(\\s+from\\b)");
	private static final Pattern ELSE_EMPTY = Pattern.compile("(?i)\\belse\\s+''\\s*end\\b");
	private static final Pattern DOTTED_DATE = Pattern.compile("'(\\d{4})\\.(\\d{2})\\.(\\d{2})'");
	private static final Pattern INSERT_VALUES = Pattern.compile(
			"(?is)(\\s*insert\\s+into\\s+(\\w+)\\s*\\(([^)]*)\\)\\s*values\\s*\\()(.*)(\\)\\s*)");
	private static final Pattern UPDATE = Pattern.compile("(?is)\\s*update\\s+(\\w+)\\s+set\\s.*");

	/**
	 * Adapts the T-SQL forms that H2 (MODE=MSSQLServer) rejects, each with the least change. Returns null for
	 * the session settings that are kept here instead (set rowcount) or that H2 has no use for (set datefirst).
	 */
	String rewrite(String sql) throws Exception {
		Matcher m = SET_ROWCOUNT.matcher(sql);
		if (m.matches()) {
			rowcount = Integer.parseInt(m.group(1));
			return null;
		}
		if (SET_DATEFIRST.matcher(sql).matches()) {
			return null;
		}
		// CONVERT(varchar[(n)], date, 102|108|111|112) -> FORMATDATETIME(date, pattern)
		m = CONVERT.matcher(sql);
		int from = 0;
		while (m.find(from)) {
			int open = m.end() - 1;
			int close = closingParen(sql, open);
			List<String> args = splitArgs(sql.substring(open + 1, close));
			String pattern = args.size() == 3 ? datePattern(args.get(2).trim()) : null;
			if (pattern != null) {
				String head = "FORMATDATETIME(";
				sql = sql.substring(0, m.start()) + head + args.get(1).trim() + ",'" + pattern + "')"
						+ sql.substring(close + 1);
				from = m.start() + head.length();
			} else {
				from = open + 1;
			}
			m = CONVERT.matcher(sql);
		}
		// datepart(weekday, d) after set datefirst 1: Monday 1 .. Sunday 7
		sql = DATEPART_WEEKDAY.matcher(sql).replaceAll("ISO_DAY_OF_WEEK(");
		sql = IDENTITY.matcher(sql).replaceAll("SCOPE_IDENTITY()");
		sql = QUOTED_ALIAS.matcher(sql).replaceAll("AS $1");
		sql = ALIAS_ASSIGN.matcher(sql).replaceAll(", $2 $1$3");
		sql = ELSE_EMPTY.matcher(sql).replaceAll("else null end");
		sql = DOTTED_DATE.matcher(sql).replaceAll("'$1-$2-$3'");
		// '' stored into a datetime column: SQL Server takes it (1900-01-01), H2 does not; store NULL
		m = INSERT_VALUES.matcher(sql);
		if (m.matches()) {
			Set<String> dates = dateColumns(m.group(2));
			String[] columns = m.group(3).split(",");
			List<String> values = splitArgs(m.group(4));
			if (columns.length == values.size()) {
				StringBuilder sb = new StringBuilder(m.group(1));
				for (int i = 0; i < values.size(); i++) {
					String value = values.get(i);
					if (dates.contains(columns[i].trim().toLowerCase()) && value.trim().equals("''")) {
						value = "null";
					}
					sb.append(i == 0 ? "" : ",").append(value);
				}
				sql = sb.append(m.group(5)).toString();
			}
		}
		m = UPDATE.matcher(sql);
		if (m.matches()) {
			for (String column : dateColumns(m.group(1))) {
				sql = Pattern.compile("(?i)\\b(" + column + "\\s*=\\s*)''").matcher(sql).replaceAll("$1null");
			}
		}
		return sql;
	}

	private static String datePattern(String style) {
		if (style.equals("102")) return "yyyy.MM.dd";
		if (style.equals("108")) return "HH:mm:ss";
		if (style.equals("111")) return "yyyy/MM/dd";
		if (style.equals("112")) return "yyyyMMdd";
		return null;
	}

	/** index of the parenthesis closing the one at open, skipping quoted strings */
	private static int closingParen(String s, int open) {
		int depth = 0;
		boolean quoted = false;
		for (int i = open; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')' && --depth == 0) {
				return i;
			}
		}
		return s.length() - 1;
	}

	/** splits at the commas that are outside parentheses and quoted strings */
	private static List<String> splitArgs(String s) {
		List<String> args = new ArrayList<String>();
		int depth = 0;
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && depth == 0 && c == ',') {
				args.add(s.substring(start, i));
				start = i + 1;
			}
		}
		args.add(s.substring(start));
		return args;
	}

	private Set<String> dateColumns(String table) throws Exception {
		if (dateColumns == null) {
			dateColumns = new HashMap<String, Set<String>>();
			Statement st = conn.createStatement();
			try {
				ResultSet rs = st.executeQuery("select TABLE_NAME, COLUMN_NAME from INFORMATION_SCHEMA.COLUMNS"
						+ " where TABLE_SCHEMA = 'PUBLIC' and DATA_TYPE like 'TIMESTAMP%'");
				while (rs.next()) {
					String name = rs.getString(1).toLowerCase();
					if (!dateColumns.containsKey(name)) {
						dateColumns.put(name, new HashSet<String>());
					}
					dateColumns.get(name).add(rs.getString(2).toLowerCase());
				}
			} finally {
				st.close();
			}
		}
		Set<String> columns = dateColumns.get(table.toLowerCase());
		return columns == null ? new HashSet<String>() : columns;
	}
}
