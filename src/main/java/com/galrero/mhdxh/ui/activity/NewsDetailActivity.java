/*
 * Shows one news article in a WebView. onCreate reads the "news_id" extra, then initView sets up
 * the header title and back button and loads the base page address with "newsid=<id>" appended.
 * Links tapped inside the page go through MyWebViewClient, which loads them into the same WebView.
 */
package com.galrero.mhdxh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.mhdxh.R;

public class NewsDetailActivity   extends BaseActivity {

	WebView mWebView ;
	
	/**
	 * The base address ends in "?", so initView appends the query string directly with no
	 * separator.
	 */
	String url = "http://news.example/HDNews2/Web/Hd_NewsDetail.aspx?";
	
	private String NewsID = "";
	private TextView mMiddleName;
	private ImageView mBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_reports_detail_webview);
		NewsID = getIntent().getStringExtra("news_id");
		initView();
	}

	private void initView() {

		mMiddleName = (TextView) findViewById(R.id.makinfo_middle_tv);
		mBack = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		mMiddleName.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
		mMiddleName.setText("新闻详情");
		
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// A "news_id" of 42 gives "...?newsid=42". If the extra is absent, NewsID is null and
		// String.format writes "newsid=null".
		String strPara = String.format("newsid=%s", NewsID);
		mWebView.loadUrl(url + strPara);
		WebViewClient webViewClient = new MyWebViewClient();
		mWebView.setWebViewClient(webViewClient);
	
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			mWebView.loadUrl(url);
			return false;
		}
	}
}
