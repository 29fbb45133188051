/*
 * Serializable holder for a single string field, resultCode, with no logic.
 */
package com.velderel.mbtt_user.bean;

import java.io.Serializable;

public class CodeInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String resultCode;

}
