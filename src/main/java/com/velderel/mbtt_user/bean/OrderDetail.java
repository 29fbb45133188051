package com.velderel.mbtt_user.bean;

import java.util.List;

/**
 * The tracking records (wuliu) of one waybill.
 */
public class OrderDetail {
	public List<wuliu> wuliu;

	/**
	 * The inner class keeps the lowercase name wuliu, the same as the list field.
	 */
	public class wuliu {
		public String time;
		/**
		 * The record's text, shown in tv_content.
		 */
		public String context;
	}
}
