/*
 * Keeps app state in private SharedPreferences as JSON text, through fastjson. The current
 * location, the pending report request and the login header bean each live in their own
 * preferences file. Every method reads ApplicationContext.context, so it must be set before the
 * first call. Getters parse on each call and setters write synchronously.
 */
package com.pelmelix.zy.wccyr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.pelmelix.zy.wccyr.ApplicationContext;
import com.pelmelix.zy.wccyr.bean.HeadRequestBean;
import com.pelmelix.zy.wccyr.bean.LocationBean;
import com.pelmelix.zy.wccyr.bean.ReportReq;

public class SharedUtils {

	/**
	 * Names of the three preferences files; the location and upload files also reuse their file
	 * name as the only key.
	 */
	private static final String XML_LOGIN_MSG = "loginMsg";
	private final static String XML_LOCATION = "location";
	private final static String XML_UPLOAD_LOCATION = "uploadLocation";

	/**
	 * 获取位置信息
	 */
	public static LocationBean getLocation() {
		// Parsed again on every call, so callers get a new object that later writes do not change.
		SharedPreferences pref = ApplicationContext.context.getSharedPreferences(XML_LOCATION, Context.MODE_PRIVATE);
		String locationStr = pref.getString(XML_LOCATION, "");
		LocationBean location = JSON.parseObject(locationStr, LocationBean.class);
		// When parsing gives null, a new empty bean is returned, so callers of getLocation never
		// receive null.
		if (location == null) {
			location = new LocationBean();
		}
		return location;
	}

	/**
	 * 设置位置信息
	 */
	public static void setLocation(LocationBean location) {
		String locationStr = JSON.toJSONString(location);
		SharedPreferences pref = ApplicationContext.context.getSharedPreferences(XML_LOCATION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(XML_LOCATION, locationStr);
		// commit() writes synchronously before returning, so a read straight after sees the new
		// value.
		editor.commit();
	}

	public static ReportReq getReportReq() {
		SharedPreferences pref = ApplicationContext.context.getSharedPreferences(XML_UPLOAD_LOCATION, Context.MODE_PRIVATE);
		String locationStr = pref.getString(XML_UPLOAD_LOCATION, "");
		ReportReq location = JSON.parseObject(locationStr, ReportReq.class);
		if (location == null) {
			location = new ReportReq();
		}
		return location;
	}

	/**
	 * Takes text that is already serialized, unlike setLocation, and stores it as given without
	 * checking it.
	 */
	public static void setReport(String locationStr) {
		SharedPreferences pref = ApplicationContext.context.getSharedPreferences(XML_UPLOAD_LOCATION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(XML_UPLOAD_LOCATION, locationStr);
		editor.commit();
	}
	
	public static HeadRequestBean getHeadBean() {
		SharedPreferences pref = ApplicationContext.context.getSharedPreferences(XML_LOGIN_MSG, Context.MODE_PRIVATE);
	
		// No fallback here: whatever the parse gives, null included, goes straight to the caller.
		return JSON.parseObject(pref.getString("headBean", ""), HeadRequestBean.class);
	}
	
	public static void setHeadBean(String headMsgStr) {
		SharedPreferences pref = ApplicationContext.context.getSharedPreferences(XML_LOGIN_MSG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("headBean", headMsgStr);
		editor.commit();
	}
}
