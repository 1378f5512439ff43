/*
 * Shows a popup dialog with twenty quote values for one TagLocalStockData record, each beside a
 * label in the pankou_dialog layout. The constructor only keeps the context and the default
 * display. builder() inflates the layout, binds the views, creates the Dialog, sizes it and wires
 * the cancel button, so it must run before every other method except dismiss(), which checks for a
 * null dialog. updateOptionData() stores the option record and a second record, then fills each
 * value view through ViewTools by numeric field id, or with "--" when the option record is null.
 * show(), hide() and dismiss() then control visibility.
 */
package com.galrero.mhdxh.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.tools.ViewTools;

public class PanKouAlertDialog {
	
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	
	/**
	 * Label views for each row; builder() binds them and nothing else here uses them.
	 */
	private TextView mZuiXinName,mZDName,mBuyPriceName,mBuyLiangName,mSellPriceName,mSellLiangName,mKaiPanName,mChengJiaoLiangName,mZuiGaoName,mChiCangLiangName;
	private TextView mZuiDiName,mRiZengName,mJunJiaName,mJieSuanName,mZuoJieName,mZuoShouName,mZhangTingName,mWaiPanName,mDieTingName,mNeiPanName;
	/**
	 * Value views; updateOptionView() sets their text and, for most of them, their colour.
	 */
	private TextView mZuiXin,mZD,mBuyPrice,mBuyLiang,mSellPrice,mSellLiang,mKaiPan,mChengJiaoLiang,mZuiGao,mChiCangLiang;
	private TextView mZuiDi,mRiZeng,mJunJia,mJieSuan,mZuoJie,mZuoShou,mZhangTing,mWaiPan,mDieTing,mNeiPan;
	private View mDivider;
	private Button mButton;
	/**
	 * Default display of the context's WindowManager, read only in builder() to set the dialog
	 * width.
	 */
	private Display display;
	/**
	 * Both records come from updateOptionData(). mStockData is only passed to ViewTools as the
	 * third argument, and this class never checks it for null.
	 */
	private TagLocalStockData mOptionData;
	private TagLocalStockData mStockData;

	/**
	 * Reads only the display here; no views or Dialog exist until builder() runs.
	 */
	public PanKouAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * dialog is null until builder() runs, so call that first; returns this so calls can be
	 * chained.
	 */
	public PanKouAlertDialog setCancelable(boolean cancel){
		dialog.setCancelable(cancel);
		return this;
	}
	
	public PanKouAlertDialog setCanceledOnTouchOutside(boolean cancel){
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	
	/**
	 * Call once before show(), updateOptionData() or the setters. Calling it again builds a new
	 * Dialog and rebinds every view, replacing the earlier dialog reference.
	 */
	public PanKouAlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.pankou_dialog, null);
		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		
		mZuiXinName = (TextView) view.findViewById(R.id.tv_zuixin);
		mZDName = (TextView) view.findViewById(R.id.tv_zangdie);
		mBuyPriceName = (TextView) view.findViewById(R.id.tv_buyjia);
		mBuyLiangName = (TextView) view.findViewById(R.id.tv_buyliang);
		mSellPriceName = (TextView) view.findViewById(R.id.tv_selljia);
		mSellLiangName = (TextView) view.findViewById(R.id.tv_sellliang);
		mKaiPanName = (TextView) view.findViewById(R.id.tv_kaipan);
		mChengJiaoLiangName = (TextView) view.findViewById(R.id.tv_chengjiaoliang);
		mZuiGaoName = (TextView) view.findViewById(R.id.tv_zuigao);
		mChiCangLiangName = (TextView) view.findViewById(R.id.tv_chicangliang);
		
		mZuiDiName = (TextView) view.findViewById(R.id.tv_zuidi);
		mRiZengName = (TextView) view.findViewById(R.id.tv_rizeng);
		mJunJiaName = (TextView) view.findViewById(R.id.tv_junjia);
		mJieSuanName = (TextView) view.findViewById(R.id.tv_jiesuan);
		mZuoJieName = (TextView) view.findViewById(R.id.tv_zuojie);
		mZuoShouName = (TextView) view.findViewById(R.id.tv_zuoshou);
		mZhangTingName = (TextView) view.findViewById(R.id.tv_zhangting);
		mWaiPanName = (TextView) view.findViewById(R.id.tv_waipan);
		mDieTingName = (TextView) view.findViewById(R.id.tv_dieting);
		mNeiPanName = (TextView) view.findViewById(R.id.tv_neipan);
		
		
		mZuiXin = (TextView) view.findViewById(R.id.tv_zuixin_content);
		mZD = (TextView) view.findViewById(R.id.tv_zangdie_content);
		mBuyPrice = (TextView) view.findViewById(R.id.tv_buyjia_content);
		mBuyLiang = (TextView) view.findViewById(R.id.tv_buyliang_content);
		mSellPrice = (TextView) view.findViewById(R.id.tv_selljia_content);
		mSellLiang = (TextView) view.findViewById(R.id.tv_sellliang_content);
		mKaiPan = (TextView) view.findViewById(R.id.tv_kaipan_content);
		mChengJiaoLiang = (TextView) view.findViewById(R.id.tv_chengjiaoliang_content);
		mZuiGao = (TextView) view.findViewById(R.id.tv_zuigao_content);
		mChiCangLiang = (TextView) view.findViewById(R.id.tv_chicangliang_content);
		
		mZuiDi = (TextView) view.findViewById(R.id.tv_zuidi_content);
		mRiZeng = (TextView) view.findViewById(R.id.tv_rizeng_content);
		mJunJia = (TextView) view.findViewById(R.id.tv_junjia_content);
		mJieSuan = (TextView) view.findViewById(R.id.tv_jiesuan_content);
		mZuoJie = (TextView) view.findViewById(R.id.tv_zuojie_content);
		mZuoShou = (TextView) view.findViewById(R.id.tv_zuoshou_content);
		mZhangTing = (TextView) view.findViewById(R.id.tv_zhangting_content);
		mWaiPan = (TextView) view.findViewById(R.id.tv_waipan_content);
		mDieTing = (TextView) view.findViewById(R.id.tv_dieting_content);
		mNeiPan = (TextView) view.findViewById(R.id.tv_neipan_content);
		
		mDivider = view.findViewById(R.id.divider);
		mButton = (Button) view.findViewById(R.id.btn_cancel);
		
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The background width is set after the content view: 85% of the display width, truncated
		// to int, with wrap-content height. On a 1080-pixel-wide display, (int)(1080 * 0.85) = 918
		// pixels.
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		
		// The cancel button goes through dismiss(), so it shares that method's isShowing guard.
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return this;
	}
	
	/**
	 * Stores both records and redraws at once, so builder() must already have bound the views.
	 * Passing null data puts "--" in every value view.
	 */
	public PanKouAlertDialog updateOptionData(TagLocalStockData data,TagLocalStockData stockData)
	{
		mOptionData = data;
		mStockData = stockData;
		this.updateOptionView();
		return this;
	}	
	
	private void updateOptionView()
	{
		// Each value view takes its text from getStringByFieldID with the option record, a field
		// id and the stock record. Most also take a colour from getColorByFieldIDOther. mBuyLiang,
		// mSellLiang, mChengJiaoLiang and mChiCangLiang get no colour and keep whatever they had.
		if(mOptionData != null)
		{
			mZuiXin.setText(ViewTools.getStringByFieldID(mOptionData,5,mStockData));
			mZuiXin.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,5));
						
			mZD.setText(ViewTools.getStringByFieldID(mOptionData,17,mStockData));
			mZD.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,5));
			
			mBuyPrice.setText(ViewTools.getStringByFieldID(mOptionData,72,mStockData));
			mBuyPrice.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,72));
			mBuyLiang.setText(ViewTools.getStringByFieldID(mOptionData,60,mStockData));
			
			mSellPrice.setText(ViewTools.getStringByFieldID(mOptionData,73,mStockData));
			mSellPrice.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,73));
			mSellLiang.setText(ViewTools.getStringByFieldID(mOptionData,61,mStockData));
			
			mKaiPan.setText(ViewTools.getStringByFieldID(mOptionData,2,mStockData));
			mKaiPan.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,2));
			mChengJiaoLiang.setText(ViewTools.getStringByFieldID(mOptionData,6,mStockData));
			
			mZuiGao.setText(ViewTools.getStringByFieldID(mOptionData,3,mStockData));
			mZuiGao.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,3));
			mChiCangLiang.setText(ViewTools.getStringByFieldID(mOptionData,305,mStockData));
			
			
			mZuiDi.setText(ViewTools.getStringByFieldID(mOptionData,4,mStockData));
			mZuiDi.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,4));
			// mRiZeng is fixed at "--" in both branches, and so is mJieSuan below.
			mRiZeng.setText("--");
			
			mJunJia.setText(ViewTools.getStringByFieldID(mOptionData,18,mStockData));
			mJunJia.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,18));
			mJieSuan.setText("--");
			
			mZuoJie.setText(ViewTools.getStringByFieldID(mOptionData,163,mStockData));
			mZuoJie.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,163));
			mZuoShou.setText(ViewTools.getStringByFieldID(mOptionData,1,mStockData));
			mZuoShou.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,1));
			
			mZhangTing.setText(ViewTools.getStringByFieldID(mOptionData,70,mStockData));
			mZhangTing.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,70));
			mWaiPan.setText(ViewTools.getStringByFieldID(mOptionData,75,mStockData));
			mWaiPan.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,75));
			mDieTing.setText(ViewTools.getStringByFieldID(mOptionData,71,mStockData));			
			mDieTing.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,71));
			mNeiPan.setText(ViewTools.getStringByFieldID(mOptionData,62,mStockData));
			mNeiPan.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData,62));
		}
		else
		{

			// Only the text is reset here; colours set by an earlier update stay on the views.
			mZuiXin.setText("--");
			mZD.setText("--");
			mBuyPrice.setText("--");
			mBuyLiang.setText("--");
			mSellPrice.setText("--");
			mSellLiang.setText("--");
			mKaiPan.setText("--");
			mChengJiaoLiang.setText("--");
			mZuiGao.setText("--");
			mChiCangLiang.setText("--");
			
			mZuiDi.setText("--");
			mRiZeng.setText("--");
			mJunJia.setText("--");
			mJieSuan.setText("--");
			mZuoJie.setText("--");
			mZuoShou.setText("--");
			mZhangTing.setText("--");
			mWaiPan.setText("--");
			mDieTing.setText("--");
			mNeiPan.setText("--");
			
		}	
	}
	
	/**
	 * Throws NullPointerException if builder() has not run.
	 */
	public void show() {
		dialog.show();
	}

	public void dismiss() {
		// Does nothing before builder() or when the dialog is not showing, such as a second tap
		// after the first one dismissed it.
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	/**
	 * hide() makes the window invisible but keeps the Dialog, so a later show() reuses it;
	 * builder() must have run first.
	 */
	public void hide() {
		dialog.hide();
	}
}
