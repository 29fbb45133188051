/*
 * Shows an Alipay top-up form. The left button reads the stored token and the typed amount and
 * hands them, with this activity's handler, to PayUtils.ZhiFuBaoPay. The handler passes each reply
 * to PayUtils.result and enables the button again. The right button closes the screen.
 */
package com.velderel.mbtt_user.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.view.BaseActivity;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.utils.SPUtil;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    private EditText mpay_money;
    private TextView mbt, mback_bill;
    private Handler mhandler;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge);
        initview();
    }

    private void initview() {
        setTitle("支付宝充值");
        mpay_money = (EditText) findViewById(R.id.pay_money);
        mback_bill = (TextView) findViewById(R.id.right_tip_btn);
        mback_bill.setOnClickListener(this);
        mbt = (TextView) findViewById(R.id.left_tip_btn);
        // Built in onCreate with no looper argument, so it binds to the main thread. handleMessage
        // can therefore touch mbt and show toasts even when PayUtils sends from its worker thread.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mbt.setEnabled(true);
                PayUtils.result(PayActivity.this, msg);
            }

        };
        mbt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.left_tip_btn:
                // Disabling first blocks a second tap while a request is in flight, which is why
                // the empty-amount branch below has to enable the button again.
                mbt.setEnabled(false);
                String token = SPUtil.getInstance(getApplicationContext()).ReadToken();
                money = mpay_money.getEditableText().toString().trim();
                // Only empty text is refused here; any other text, 0 included, is sent as typed.
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(getApplicationContext(), "请输入有效的金额!", Toast.LENGTH_SHORT).show();
                    mbt.setEnabled(true);
                    return;
                }
                // The button stays disabled until the handler gets a reply, which it also gets
                // when the server refuses or cannot be reached.
                PayUtils.ZhiFuBaoPay(this, mhandler, token, money);
                break;
            case R.id.right_tip_btn:
                finish();
                break;
        }
    }
}
