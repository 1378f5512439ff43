/*
 * Mutable row data for ParamAdapter: name, value and unit, all strings. The value is overwritten
 * on each edit through setmJXEditDay, so readers see the latest typed text.
 */
package com.galrero.mhdxh.bean;

/**
 * 参数设置列表的一行：名称、数值、单位。
 */
public class Param {
	private String mJXName;
	private String mJXEditDay;
	private String mJXR;

	public String getmJXName() {
		return mJXName;
	}

	public void setmJXName(String mJXName) {
		this.mJXName = mJXName;
	}

	public String getmJXEditDay() {
		return mJXEditDay;
	}

	public void setmJXEditDay(String mJXEditDay) {
		this.mJXEditDay = mJXEditDay;
	}

	public String getmJXR() {
		return mJXR;
	}

	public void setmJXR(String mJXR) {
		this.mJXR = mJXR;
	}
}
