/*
 * Holds relative server paths for location lookup and the user map, each chosen by the controller
 * query parameter.
 */
package com.velderel.mbtt_user.model;

public class BmapServerConfig {

	//获取位置
	public static final String GET_LOCATION = "/service/index.php?controller=getlocation";
	//用户地图
	public static final String USER_MAP =     "/service/index.php?controller=user.map";
}
