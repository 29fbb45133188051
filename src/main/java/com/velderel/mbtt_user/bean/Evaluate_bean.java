/*
 * Holds the data returned for one courier: a list of rating entries and a list of courier records.
 * All values are strings, including the star count and the seconds time stamp that the evaluation
 * list adapter converts for display.
 */
package com.velderel.mbtt_user.bean;

import java.util.List;

/**
 * A courier's ratings (currentList) and the courier himself (delivery).
 */
public class Evaluate_bean {
	public List<CurrentList> currentList;
	public List<Delivery> delivery;

	public class CurrentList {
		public String id;
		public String username;
		public String order_evaluate;
		public String order_evaluatestar;
		public String order_evaluatetime;
	}

	public class Delivery {
		public String id;
		public String username;
		public String mobile;
		public String address;
		public String userpic;
	}
}
