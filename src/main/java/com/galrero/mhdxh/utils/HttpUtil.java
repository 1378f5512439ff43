// J6 still owed: news list from the news site
package com.galrero.mhdxh.utils;

import com.galrero.mhdxh.bean.NewsOneClassty;

import java.util.ArrayList;

/**
 * 资讯网站的访问
 */
public class HttpUtil {

	/**
	 * 取各分类 ids 的标题列表放入 out（在后台线程调用）。
	 */
	public static void getNewss(String[] ids, ArrayList<NewsOneClassty> out, boolean clear) {
		if (clear) {
			out.clear();
		}
	}
}
