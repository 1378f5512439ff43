/*
 * Built by MyApp.loadMarkets from one config section. The same objects sit in both the full list
 * and the home list, so a change shows in both.
 */
package com.galrero.mhdxh.data;

import java.util.ArrayList;

/** 首页/行情页的一个市场入口 */
public class CPBMarket {
	public String Id = "";
	public String Name = "";
	public String Url = "";          // 非空时在浏览器中打开
	public ArrayList<Rule> mRules = new ArrayList<Rule>(); // 从码表取合约的规则
	public boolean IsDefault;        // 默认显示在首页
	public boolean IsFixed;          // 首页编辑中不能移除
	public String NormalIcon = "";   // 图标的 drawable 名
}
