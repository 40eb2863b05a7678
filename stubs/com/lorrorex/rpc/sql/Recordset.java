// Stands in for com.lorrorex.rpc.sql.Recordset of the maker's RPC library (an ADO-style forward cursor over a
// query result); here it holds the rows of a JDBC ResultSet read from the H2 store server stand-in.
package com.lorrorex.rpc.sql;

import java.util.List;

public class Recordset {
	private final List<String[]> rows;
	private int pos;

	Recordset(List<String[]> rows) {
		this.rows = rows;
	}

	public boolean isEOF() {
		return pos >= rows.size();
	}

	public boolean isBOF() {
		return rows.isEmpty();
	}

	public void moveNext() throws Exception {
		pos++;
	}

	public String getFieldString(int col) throws Exception {
		return rows.get(pos)[col];
	}

	public int getFieldInt(int col) throws Exception {
		return (int) getFieldDouble(col);
	}

	public double getFieldDouble(int col) throws Exception {
		String s = getFieldString(col);
		return s.length() == 0 ? 0 : Double.parseDouble(s);
	}
}
