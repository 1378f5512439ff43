/*
 * getNewss fetches each category id in turn on the calling thread and appends every item's title
 * and time to two parallel lists. It then sorts an index list by time and copies titles into out
 * in that order. fetch does a blocking GET and returns the body as UTF-8 text.
 */
package com.galrero.mhdxh.utils;

import com.galrero.mhdxh.bean.NewsOneClassty;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 资讯网站的访问. 一个分类的标题列表: GET NEWS_LIST_URL + 分类 id, 应答为 JSON 数组
 * [{"id":"1001","title":"...","time":"2026-12-01 09:30"}, ...]. 代理使用 JVM 的
 * http.proxyHost/http.proxyPort 设置.
 */
public class HttpUtil {

	public static final String NEWS_LIST_URL = "http://news.example/HDNews2/Web/Hd_NewsList.aspx?classid=";

	private static final int TIMEOUT_MS = 15000;

	/**
	 * 取各分类 ids 的标题, 合在一起按时间从新到旧放入 out (在后台线程调用). 取不到的分类不加标题.
	 * clear 为 true 时先清空 out.
	 */
	public static void getNewss(String[] ids, ArrayList<NewsOneClassty> out, boolean clear) {
		final ArrayList<String> times = new ArrayList<String>();
		final ArrayList<NewsOneClassty> news = new ArrayList<NewsOneClassty>();
		for (String id : ids) {
			// Blank ids are skipped, and the rest are trimmed before being appended to the URL.
			if (id.trim().isEmpty())
				continue;
			// A failed fetch or parse drops only the remainder of that category; items parsed
			// before the failure stay in the lists.
			try {
				JSONArray list = new JSONArray(fetch(NEWS_LIST_URL + id.trim()));
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					news.add(new NewsOneClassty(item.getString("id"), item.getString("title")));
					times.add(item.optString("time"));
				}
			} catch (Exception e) {
				// 这一分类没有标题
			}
		}
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < news.size(); i++)
			order.add(i);
		// Sorting indexes keeps news and times aligned. Times compare as strings, b against a, so
		// the larger string comes first; for example, a later minute in the same layout sorts
		// ahead.
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return times.get(b).compareTo(times.get(a));
			}
		});
		// out is touched only after every fetch has finished, so it keeps its old contents while
		// requests run.
		if (clear)
			out.clear();
		for (int i : order)
			out.add(news.get(i));
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			// No status check is needed here: HttpURLConnection throws from getInputStream on
			// error statuses, and getNewss catches that.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
