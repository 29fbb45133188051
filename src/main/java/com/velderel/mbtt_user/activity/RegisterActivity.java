/*
 * Registers a new account from a phone number, a password and a code sent by SMS. The send button
 * checks the number and password, starts a countdown on that button and asks the server to send a
 * code. The register button reads all three fields again, checks them, and posts them with the
 * device's push registration id. When registration returns "10000", the returned UserInfo is saved
 * through SPUtil and MainActivity replaces this screen.
 */
package com.velderel.mbtt_user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.common.util.TimeCountUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.message.UmengRegistrar;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.UserInfo;
import com.velderel.mbtt_user.utils.PopBase;
import com.velderel.mbtt_user.utils.SPUtil;

/**
 * 用户注册
 */

public class RegisterActivity extends Activity implements OnClickListener {

    /**
     * Found with findViewById, not injected, and only used to show the register title.
     */
    private TextView mtitle;
    /**
     * Set by ViewUtils.inject in initview, so it stays null until that call.
     */
    @ViewInject(R.id.iv_back)
    private ImageView mback;
    private ImageView marrow;
    private EditText mnumber;
    private EditText mpassword;
    private EditText mregister_verification_code;
    private Button msend_verification_code;
    /**
     * Null until the first accepted send, then replaced by a new timer on each send, and cancelled
     * in onDestroy.
     */
    private TimeCountUtil mTime;
    private Button mRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        initview();
    }

    private void initview() {
        mnumber = (EditText) findViewById(R.id.edt_register_number);
        mpassword = (EditText) findViewById(R.id.edt_register_password);
        mregister_verification_code = (EditText) findViewById(R.id.edt_register_verification_code);
        msend_verification_code = (Button) findViewById(R.id.bt_send_verification_code);
        mRegister = (Button) findViewById(R.id.bt_user_register);
        msend_verification_code.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mtitle = (TextView) findViewById(R.id.title_tv);
        mtitle.setText(getString(R.string.register_title));
        marrow = (ImageView) findViewById(R.id.iv_arrow);
        marrow.setOnClickListener(this);
        // Must run before mback is used on the next line, since injection is the only thing that
        // sets that field. It also binds the @OnClick back handler to the back icon.
        ViewUtils.inject(this);
        mback.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The back icon is not handled here because it is bound separately through @OnClick.
        switch (v.getId()) {
            case R.id.bt_send_verification_code:
                send_verification_code();
                break;
            case R.id.iv_arrow:
                // Opens the PopBase popup anchored to the phone number field.
                PopBase.showpopwindow(getApplicationContext(), mnumber);
                break;
            case R.id.bt_user_register:
                regist();
                break;
        }
    }

    private void regist() {
        String number = mnumber.getEditableText().toString().trim();
        String password = mpassword.getEditableText().toString().trim();
        String verification_code = mregister_verification_code.getEditableText()
                .toString().trim();
        // An empty code stops here with a toast, so the number and password are not checked in
        // that case. Only emptiness is checked here; the code's content is not checked.
        if (verification_code != null && TextUtils.isEmpty(verification_code)) {
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_LONG)
                    .show();
        } else {
            boolean isnumber = isnumber(number, password);
            if (isnumber) {
                RequestParams params = new RequestParams();
                // mobile, code and youtoken go in the query string, while userpass goes in the
                // request body.
                params.addQueryStringParameter("mobile", number);
                params.addBodyParameter("userpass", password);
                params.addQueryStringParameter("code", verification_code);
                // The Umeng registration id for this device is sent as youtoken.
                String device_token = UmengRegistrar
                        .getRegistrationId(RegisterActivity.this);
                params.addQueryStringParameter("youtoken", device_token);
                // Nothing is called on this object after it is built; the outcome is handled in
                // the two overrides below.
                new HttpPost<GsonObjModel<UserInfo>>(
                        "/service/index.php?controller=register",
                        params, RegisterActivity.this) {

                    @Override
                    public void onParseSuccess(GsonObjModel<UserInfo> response,
                                               String result) {
                        // Only "10000" counts as success. Any other code that parses without error
                        // leaves the user on this screen with no message.
                        if ("10000".equalsIgnoreCase(response.code)) {
                            UserInfo userInfo = response.resultCode;
                            // The returned user is stored as login info before MainActivity
                            // starts.
                            SPUtil.getInstance(getApplicationContext())
                                    .SaveLoginInfo(userInfo);
                            DlgUtil.showToastMessage(getApplicationContext(),
                                    "注册成功");
                            Intent intent = new Intent(getApplicationContext(),
                                    MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade, R.anim.hold);
                            // finish takes the register screen off the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        }
                    }

                    @Override
                    public void onParseError(GsonObjModel<String> response, String result) {
                        // The base handling runs first, then the server's message is added to the
                        // failure toast.
                        super.onParseError(response, result);
                        DlgUtil.showToastMessage(getApplicationContext(), "注册失败，错误信息:" + response.message);
                    }
                };
            }
        }
    }

    /**
     * Checks the password as well as the number, so an invalid password blocks the code request
     * even though only mobile is sent.
     */
    private void send_verification_code() {
        String number = mnumber.getEditableText().toString().trim();
        String password = mpassword.getEditableText().toString().trim();
        boolean isnumber = isnumber(number, password);
        if (isnumber) {
            // The countdown starts before the request is made, so it runs even if the request
            // later fails.
            mTime = new TimeCountUtil(RegisterActivity.this, 60000, 1000,
                    msend_verification_code);
            mTime.start();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("mobile", number);
            new HttpPost<GsonObjModel<String>>(
                    "/service/index.php?controller=getcode", params,
                    RegisterActivity.this) {
                @Override
                public void onParseSuccess(GsonObjModel<String> response, String result) {
                    if ("10000".equalsIgnoreCase(response.code)) {
                        DlgUtil.showToastMessage(getApplicationContext(), "验证码已发送");
                    }
                }

                @Override
                public void onParseError(GsonObjModel<String> response, String result) {
                    super.onParseError(response, result);
                    // String.valueOf turns a null message into "null" for the log.
                    Log.e("TAG", String.valueOf(response.message));
                    DlgUtil.showToastMessage(getApplicationContext(), "验证码发送失败，错误信信息:" + response.message);
                }
            };
        }
    }

    /**
     * Returns true without any check when either argument is null. Otherwise the phone is checked
     * before the password, so only the first failure shows a toast: with an invalid number, the
     * password toast never appears.
     */
    private boolean isnumber(String number, String password) {
        if (number != null && password != null) {
            if (!StringUtils.CheckIsPhone(number)) {
                Toast.makeText(getApplicationContext(), "输入的手机号不正确，请检查！",
                        Toast.LENGTH_LONG).show();
                return false;
            }
            if (!StringUtils.CheckIsPwd(password)) {
                Toast.makeText(getApplicationContext(), "密码要求6到20位数字或字母，请重新输入",
                        Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 返回
     */
    @OnClick(R.id.iv_back)
    private void back(View v) {
        // Bound to the back icon by ViewUtils.inject; it closes the screen without sending
        // anything.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown holds this screen's button; it ends with the screen.
        if (mTime != null) {
            mTime.cancel();
        }
    }
}
