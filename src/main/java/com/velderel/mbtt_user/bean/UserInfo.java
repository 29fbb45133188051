/*
 * Holds one account record as public string fields, with accessors for a few of them. It is
 * Serializable so the whole record can be passed or stored as a unit.
 */
package com.velderel.mbtt_user.bean;

import java.io.Serializable;

/**
 * The account record returned on registration and login, including token and userpwd.
 */
public class UserInfo implements Serializable {
	/**
	 * A fixed value keeps earlier serialized records readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String mobile;
	public String username;
	public String nickname;
	public String userpwd;
	public String userpic;
	public String createtime;
	public String sex;
	public String age;
	public String useraddress;
	public String userbalance;
	public String userpoint;
	public String status;
	public String token;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
