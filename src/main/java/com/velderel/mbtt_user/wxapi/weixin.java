/*
 * Public mutable fields holding appid, mch_id, prepay_id and sign values, with no behavior.
 */
package com.velderel.mbtt_user.wxapi;

public class weixin {
	public String appid;
	public String mch_id;
	public String prepay_id;
	public String sign;
}
