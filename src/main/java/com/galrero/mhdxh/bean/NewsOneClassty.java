/*
 * Plain holder for a news item's id and title, filled through either constructor or the setters,
 * with no validation.
 */
package com.galrero.mhdxh.bean;

/**
 * 一条资讯标题
 */
public class NewsOneClassty {
	private String mID;
	private String mTitle;

	public NewsOneClassty() {
	}

	public NewsOneClassty(String id, String title) {
		mID = id;
		mTitle = title;
	}

	public String getID() {
		return mID;
	}

	public void setID(String id) {
		mID = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
