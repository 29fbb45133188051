/*
 * Changes the signed-in user's password. The confirm button reads the new, original and re-entered
 * passwords, checks each with StringUtils.CheckIsPwd, and posts them with the stored token to the
 * update.pwd endpoint. A "10000" response opens LoginActivity and closes this screen; any other
 * code shows the server's message. Every view except the title is bound by xUtils injection.
 */
package com.velderel.mbtt_user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.utils.SPUtil;

/**
 * 修改密码
 *
 */
public class Update_Pwd extends Activity{

    private TextView mtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        initview();
    }

    private void initview() {
        mtitle = (TextView) findViewById(R.id.title_tv);
        mtitle.setText(getString(R.string.change_password));
        // Must come before mback is used on the next line, because injected fields stay null until
        // this call. It also binds both @OnClick handlers.
        ViewUtils.inject(this);
        mback.setVisibility(View.VISIBLE);
    }
    @ViewInject(R.id.iv_back)
    private ImageView mback;
    @ViewInject(R.id.edt_new_pwd)
    private EditText mnew_pwd;
    @ViewInject(R.id.edt_original_pwd)
    private EditText moriginal_pwd;
    @ViewInject(R.id.edt_reinstall_pwd)
    private EditText mreinstall_pwd;
    @ViewInject(R.id.bt_confirm)
    private Button mconfirm;


    /**
     * Going by the call, number holds the new password and password the original one. The checks
     * run in that order, and the first failure shows a toast and returns false. When either of the
     * first two is null, all three checks are skipped and true is returned.
     */
    private boolean isnumber(String number,String password,String reinstall_pwd) {
        if(number!=null&&password!=null){
            if (!StringUtils.CheckIsPwd(number)) {
                Toast.makeText(getApplicationContext(), "密码要求6到20位数字或字母，请重新输入", Toast.LENGTH_LONG).show();
                return false;
            }
            if (!StringUtils.CheckIsPwd(password)) {
                Toast.makeText(getApplicationContext(), "密码要求6到20位数字或字母，请重新输入", Toast.LENGTH_LONG).show();
                return false;
            }
            // The re-entered password must pass the same rule as the others; this method does not
            // compare it with the new one.
            if(!StringUtils.CheckIsPwd(reinstall_pwd)){
                Toast.makeText(getApplicationContext(), "重设密码不能为空", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }
    /**
     * 确认更改
     */
    @OnClick(R.id.bt_confirm)
    private void OnClick(View v){
        String new_Pwd = mnew_pwd.getEditableText().toString().trim();
        String original_pwd = moriginal_pwd.getEditableText().toString().trim();
        String reinstall_pwd = mreinstall_pwd.getEditableText().toString().trim();
        boolean isnumber=isnumber(new_Pwd,original_pwd,reinstall_pwd);
        if(isnumber){
            String mtoken = SPUtil.getInstance(this).ReadToken();
            RequestParams params=new RequestParams();
            // The trimmed token goes in the query string, while the passwords go in the body as
            // userpass, newpass and anewpass.
            params.addQueryStringParameter("token", mtoken.trim());
            params.addBodyParameter("userpass",original_pwd);
            params.addBodyParameter("newpass",new_Pwd);
            params.addBodyParameter("anewpass",reinstall_pwd);
            new HttpPost<GsonObjModel<String>>("/service/index.php?controller=update.pwd",params,Update_Pwd.this){
                @Override
                public void onParseSuccess(GsonObjModel<String> response, String result) {
                    if("10000".equalsIgnoreCase(response.code)){
                            DlgUtil.showToastMessage(getApplicationContext(), "密码修改成功");
                            Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade, R.anim.hold);
                            // finish closes this screen, so Back from the login screen does not
                            // return here.
                            finish();
                        }else{
                        DlgUtil.showToastMessage(getApplicationContext(),response.message);
                    }
                }

                @Override
                public void onParseError(GsonObjModel<String> response, String result) {
                    super.onParseError(response, result);
                    // The base error handling runs first, then the server message is shown after
                    // the failure prefix.
                    DlgUtil.showToastMessage(getApplicationContext(),"密码修改失败，错误信息:"+response.message);
                }
            };
        }
    }
    /**
     * 返回
     */
    @OnClick(R.id.iv_back)
    private void back(View v){
         // Closes the screen without sending anything.
         finish();
    }
}
