package com.velderel.mbtt_user.bean;

import java.io.Serializable;

/**
 * The account record returned on registration, including token and userpwd.
 */
public class RegisterInfo implements Serializable {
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

}
