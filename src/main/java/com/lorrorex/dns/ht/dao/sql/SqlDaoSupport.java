package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.rpc.sql.Database;

public class SqlDaoSupport {

	protected Database database;
	
	public SqlDaoSupport(Database database) {
		this.database = database;
	}
	
	public Database getDatabase() {
		return database;
	}
	public void setDatabase(Database database) {
		this.database = database;
	}

	/**
	 * Drops characters 4 and 7 of a 10-character date, so "yyyy-mm-dd" gives "yyyymmdd". Null and
	 * other lengths are returned unchanged.
	 */
	public String htdate(String date) {
	
		if ( date != null	&& date.length() == 10 )
			date = date.substring(0,4) + date.substring(5,7) + date.substring(8);
		
		return date;
		
	}

	// doubles single quotes so a value stays inside its quoted SQL string literal
	protected String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
