package com.velderel.mbtt_user.bean;

import java.io.Serializable;

/**
 * A saved address; mark "1" is the default one.
 */
public class Address implements Serializable {
	/**
	 * Changing this makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String mark;
	public String province;
	public String city;
	public String area;
	public String address;
}
