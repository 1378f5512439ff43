package com.galrero.mhdxh.ui.main_activity;

/**
 * 详情页的 K 线 fragment 向宿主界面请求数据。
 */
public interface OnDetailFragmentListener {
	// 请求 K 线：0 日线，1 一分钟，2 五分钟，3 一小时（其余周期由这几种合成）
	void requestKLine(int type);
}
