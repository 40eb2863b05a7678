/*
 * Holds the device's settings in memory and moves them to and from a private SharedPreferences
 * file. The field initialisers are defaults only until load runs. load then replaces every field,
 * falling back to empty strings, true for the three flags, and 5200, 5000 and 15000 for the port
 * and the two timeouts. save writes the same keys back and returns what commit reports.
 * HtApplication creates one instance and loads it under HtConstants.CONFIG_KEY.
 */
package com.lorrorex.dns.ht;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
	String storeCode = "1078";
	String wsid = "wsid";
	boolean storeMode = true;
	boolean onlineMode = true;
	boolean hideSoftKey = true;
	String host;
	int port;
	int cotimeout;
	int sotimeout;
	String printerName;
	String updatehost;
	
	/**
	 * A fixed value that is not kept in preferences, so load and save never touch it.
	 */
	public String getCustomCode() {
		return "000000";
	}

	public String getStoreCode() {
		return storeCode;
	}
	
	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}
	
	public String getWsid() {
		return wsid;
	}
	
	public void setWsid(String wsid) {
		this.wsid = wsid;
	}
	
	public boolean isStoreMode() {
		return storeMode;
	}
	
	public void setStoreMode(boolean storeMode) {
		this.storeMode = storeMode;
	}
	
	public boolean isOnlineMode() {
		return onlineMode;
	}
	
	public void setOnlineMode(boolean onlineMode) {
		this.onlineMode = onlineMode;
	}
	
	public boolean isHideSoftKey() {
		return hideSoftKey;
	}
	
	public void setHideSoftKey(boolean hideSoftKey) {
		this.hideSoftKey = hideSoftKey;
	}
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getCotimeout() {
		return cotimeout;
	}

	public void setCotimeout(int cotimeout) {
		this.cotimeout = cotimeout;
	}

	public int getSotimeout() {
		return sotimeout;
	}

	public void setSotimeout(int sotimeout) {
		this.sotimeout = sotimeout;
	}
	
	public String getPrinterName() {
		return printerName;
	};
	
	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public String getUpdatehost() {
		return updatehost;
	}
	
	public void setUpdatehost(String updatehost) {
		this.updatehost = updatehost;
	}
	
	/**
	 * configKey names the preferences file. With an empty file, storeCode becomes "" instead of
	 * its initial "1078", and wsid becomes "" instead of "wsid".
	 */
	public void load(Context context, String configKey) {
		SharedPreferences preferences = context.getSharedPreferences(configKey, Context.MODE_PRIVATE);
		this.storeCode = preferences.getString("general.storecode", "");
		this.wsid = preferences.getString("general.wsid", "");
		this.storeMode = preferences.getBoolean("general.storemode", true);
		this.onlineMode = preferences.getBoolean("general.onlinemode", true);
		this.hideSoftKey = preferences.getBoolean("general.hidesoftkey", true);
		this.host = preferences.getString("server.host", "");
		this.port = preferences.getInt("server.port", 5200);
		this.cotimeout = preferences.getInt("server.cotimeout", 5000);
		this.sotimeout = preferences.getInt("server.sotimeout", 15000);
		this.printerName = preferences.getString("printer.name", "");
		this.updatehost = preferences.getString("server.updatehost", "");
	}
	
	/**
	 * commit writes synchronously and returns false if the write fails. A null host, printerName
	 * or updatehost is written as a key removal, so the next load reads it back as an empty
	 * string.
	 */
	public boolean save(Context context, String configKey) {
		SharedPreferences preferences = context.getSharedPreferences(configKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("general.storecode", this.storeCode);
		editor.putString("general.wsid", this.wsid);
		editor.putBoolean("general.storemode", this.storeMode);
		editor.putBoolean("general.onlinemode", this.onlineMode);
		editor.putBoolean("general.hidesoftkey", this.hideSoftKey);
		editor.putString("server.host", this.host);
		editor.putInt("server.port", this.port);
		editor.putInt("server.cotimeout", this.cotimeout);
		editor.putInt("server.sotimeout", this.sotimeout);
		editor.putString("printer.name", this.printerName);
		editor.putString("server.updatehost", this.updatehost);
		return editor.commit();
	}

	/**
	 * Returns the same flag as isHideSoftKey.
	 */
	public boolean hideSystemSoftKeyboard() {
		return hideSoftKey;
	}

}
