/*
 * Collects name, mobile, company and email, then sends them with a timestamp and an MD5 sign to a
 * registration service in one GET request. Any finished request, whatever its result or reply,
 * marks the user registered and replaces this screen with MainTabActivity. Only empty fields keep
 * the user on this screen. The back key leaves the whole app rather than returning to an earlier
 * screen.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.AppActivityManager;
import com.galrero.mhdxh.common.StringUtils;
import com.galrero.mhdxh.ui.activity.HdActivity;
import com.galrero.mhdxh.utils.AsyncHttpClient;
import com.galrero.mhdxh.utils.AsyncHttpResponseHandler;
import com.galrero.mhdxh.utils.PreferenceEngine;
import com.galrero.mhdxh.widget.AlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class XHRegisterActivity extends HdActivity implements View.OnClickListener {
    private static final String TAG = "XHRegisterActivity";

    private TextView mMiddle;

    private EditText mEditXingMing, mEditShouJiHao, mEditGongSi, mEditYouXiang;
    private Button mBtnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xh_register_activity);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the app and is consumed; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppActivityManager.getAppManager().AppExit(true);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void initView() {
        mMiddle = (TextView) findViewById(R.id.makinfo_middle_tv);
        mMiddle.setVisibility(View.VISIBLE);
        mMiddle.setText(getResources().getString(R.string.IDS_ZhuCe));

        mEditXingMing = (EditText) findViewById(R.id.edit_xingming);
        mEditShouJiHao = (EditText) findViewById(R.id.edit_shoujihao);
        mEditGongSi = (EditText) findViewById(R.id.edit_gongsi);
        mEditYouXiang = (EditText) findViewById(R.id.edit_youxiang);

        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mBtnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                doRegister();
                break;
            default:
                break;
        }

    }

    /**
     * Appended last to the string being signed; it never appears in the URL itself.
     */
    private static final String ZHONGTONG_KEY = "CLIENT_SIGN_KEY_PLACEHOLDER";

    // URL 参数编码
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void doRegister() {
        String strXingMing = mEditXingMing.getText().toString();
        String strShouji = mEditShouJiHao.getText().toString();
        String strGongsi = mEditGongSi.getText().toString();
        String strYouXiang = mEditYouXiang.getText().toString();
        // Fields are checked without trimming, so a field containing only spaces passes.
        if (strXingMing.isEmpty() || strShouji.isEmpty() || strGongsi.isEmpty() || strYouXiang.isEmpty()) {
            new AlertDialog(this).builder().setTitle("提示").setMsg("输入信息不能为空，请重新输入！").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {
            String Url = "http://register.example/setUserInfo.php";
            Date date = Calendar.getInstance().getTime();
            // kk prints hours from 1 to 24, so the result is 17 digits with midnight shown as 24.
            // Because it is digits only, it goes into the URL unencoded.
            SimpleDateFormat simpleDateFormate = new SimpleDateFormat("yyyyMMddkkmmssSSS");// 精确到毫秒
            String nowTime = simpleDateFormate.format(date);
            // The sign covers the raw, unencoded values in the same order as the query (name,
            // mobile, email, company), then the time, then the key. Encoding is applied only when
            // building the query.
            String key = strXingMing + strShouji + strYouXiang + strGongsi + nowTime + ZHONGTONG_KEY;
            String md5Key = StringUtils.MD5Encode(key);
            String urlRequest = String.format(
                    "%s?username=%s&mobile=%s&email=%s&companyName=%s&nowTime=%s&sign=%s", Url,
                    encodeParam(strXingMing), encodeParam(strShouji), encodeParam(strYouXiang),
                    encodeParam(strGongsi), nowTime, md5Key);
            AsyncHttpClient client = new AsyncHttpClient();
            // Both callbacks only navigate. The reply is parsed for a status, but every branch
            // does the same thing.
            client.get(urlRequest, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // Status 1, any other status, a body that is not JSON and an empty body all
                    // end the same way.
                    if (content != null && !content.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int nReturnFlag = jsonObject.getInt("status");
                            if (nReturnFlag == 1) {//成功
                                PreferenceEngine.getInstance().setRegisterStatus(true);
                                startActivity(new Intent(XHRegisterActivity.this, MainTabActivity.class));
                                XHRegisterActivity.this.finish();
                            } else {//失败，同样直接进入
                                PreferenceEngine.getInstance().setRegisterStatus(true);
                                startActivity(new Intent(XHRegisterActivity.this, MainTabActivity.class));
                                XHRegisterActivity.this.finish();

                            }
                        } catch (Exception e) {
                            PreferenceEngine.getInstance().setRegisterStatus(true);
                            startActivity(new Intent(XHRegisterActivity.this, MainTabActivity.class));
                            XHRegisterActivity.this.finish();
                        }
                    } else {
                        PreferenceEngine.getInstance().setRegisterStatus(true);
                        startActivity(new Intent(XHRegisterActivity.this, MainTabActivity.class));
                        XHRegisterActivity.this.finish();
                    }

                }

                @Override
                public void onFailure(Throwable error) {
                    // A failed request is treated like a success, so this screen never blocks
                    // entry to the app once a request completes.
                    PreferenceEngine.getInstance().setRegisterStatus(true);
                    startActivity(new Intent(XHRegisterActivity.this, MainTabActivity.class));
                    XHRegisterActivity.this.finish();

                }
            });
        }
    }
}
