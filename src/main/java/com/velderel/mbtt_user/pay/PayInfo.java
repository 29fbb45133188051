/*
 * Carries one Alipay outcome, with its amount and token, to the caller's handler.
 */
package com.velderel.mbtt_user.pay;

public class PayInfo {
	/*
	 * 充值的金额
	 */
	public String money;
	/*
	 * 用户的令牌
	 */
	public String token;
	/*
	 * 最终返回的信息
	 */
	public String result;
}
