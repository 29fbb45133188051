/*
 * Carries the server's update description as eight string fields. The constructor sets all of them
 * in declaration order, and no value is converted or checked.
 */
package com.velderel.mbtt_user.bean;

/**
 * The server's latest version of the app.
 */
public class Update {
	public String code;
	public String version;
	public String path;
	public String size;
	public String update_live;
	public String update;
	public String update_log;
	public String updatetime;

	public Update(String code, String version, String path, String size, String update_live, String update,
			String update_log, String updatetime) {
		this.code = code;
		this.version = version;
		this.path = path;
		this.size = size;
		this.update_live = update_live;
		this.update = update;
		this.update_log = update_log;
		this.updatetime = updatetime;
	}
}
