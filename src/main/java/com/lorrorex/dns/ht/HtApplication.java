/*
 * Process-wide holder for the Config, loaded from preferences on the first getConfig. It also
 * holds the logged-in user, which stays null until setUser is called.
 */
package com.lorrorex.dns.ht;

import com.lorrorex.dns.ht.entity.User;

public class HtApplication extends CrashAwareApplication {
	Config config;
	User user;
	public Config getConfig() {
		if (config == null) {
			this.config = new Config();
			this.config.load(this, HtConstants.CONFIG_KEY);
		}
		return config;
	}
	public boolean saveConfig(Config config) {
		return config.save(this, HtConstants.CONFIG_KEY);
	}
	public User getLoginUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
