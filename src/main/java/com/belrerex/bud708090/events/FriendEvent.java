/*
 * Carries an int event code and an optional map of named parameters. It defines no codes of its
 * own.
 */
package com.belrerex.bud708090.events;

import java.util.Map;

public class FriendEvent {

	private int mEvent;
	private Map<String, Object> mMap;

	/**
	 * With this constructor the map stays null until setMap is called, so readers of getMap must
	 * handle null.
	 */
	public FriendEvent(int event) {
		this.mEvent = event;
	}

	public FriendEvent(int event, Map<String, Object> map) {
		this(event);
		this.mMap = map;
	}

	/**
	 * 取得事件
	 */
	public int getEvent() {
		return mEvent;
	}

	/**
	 * 设置事件
	 */
	public void setEvent(int event) {
		mEvent = event;
	}

	/**
	 * 取得HashMap<String, Object> mMap<br>
	 * mMap.put("param_00", value0); mMap.put("param_01", value1); ......
	 */
	public Map<String, Object> getMap() {
		return mMap;
	}

	/**
	 * 设置HashMap<String, Object> mMap<br>
	 * mMap.put("param_00", value0); mMap.put("param_01", value1); ......
	 */
	public void setMap(Map<String, Object> map) {
		this.mMap = map;
	}

}
