/*
 * Public-field holder for one circle record, including delivery and owner fields; it is
 * Serializable with serialVersionUID 1L.
 */
package com.velderel.mbtt_user.bean;

import java.io.Serializable;

public class Circle_Bean implements Serializable {
	public String id;
	public String circle_id;
	public String circleowner;
	public String circlename;
	public String circletime;
	public String circlecontent;
	public String circlepic;
	public String circleownername;
	public String delivery_id;
	public String delivery_markname;
	public String circlenotice;
	public String addtime;
	/**
	 * Stored as an int, the only field here that is not a string.
	 */
	public int isowner;
	private static final long serialVersionUID = 1L;
}
