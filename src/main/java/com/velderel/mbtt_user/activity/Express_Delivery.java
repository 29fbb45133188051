/*
 * Shows a courier's details and the evaluations for one delivery order, loaded from the server,
 * and lets the user go on to send an express with the location it was given. onCreate sets the
 * layout, and initview binds the views, builds a list header from a separate layout and reads the
 * order id and location from the intent before initdata posts the token and order id. On success
 * code "10000", processData fills the header, attaches the header and adapter to the list, hides
 * the spinner and shows the page. Any other outcome only hides the spinner.
 */
package com.velderel.mbtt_user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.EvaluateAdapter;
import com.velderel.mbtt_user.bean.Evaluate_bean;
import com.velderel.mbtt_user.utils.SPUtil;
import com.common.util.CircleImageView;

import java.util.List;

public class Express_Delivery extends Activity implements View.OnClickListener{
    @ViewInject(R.id.title_tv)
    private TextView mtitle;
    @ViewInject(R.id.iv_back)
    private ImageView mback;
    private CircleImageView mexpress_pic;
    private TextView mcourier_name;
    private TextView mcontact_phone;
    private TextView maddress;
    private Button msend;
    private View head;
    /**
     * Order delivery id from the "evaluate" extra, sent as order_delivery_id; it is null if the
     * extra is absent.
     */
    private String evaluate;
    private ListView mcomment_list;
    private List<Evaluate_bean.CurrentList> currentList;
    /**
     * These three location strings are read from the intent only so that onClick can forward them
     * unchanged.
     */
    private String myPosition;
    private String latitude;
    private String longitude;
    private RelativeLayout mevaluate_page;
    private ProgressBar mloading;
    /**
     * These five fields end up holding the values of the last delivery record processed.
     */
    private String userpic;
    private String phone;
    private String address;
    private String username;
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express__delivery);
        initview();
    }

    private void initview() {
        // Must run before mtitle and mback are used, since only these two fields are filled by
        // annotation and stay null until now.
        ViewUtils.inject(this);
        mtitle.setText("详情");
        mback.setVisibility(View.VISIBLE);
        mback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // The header is inflated with no parent, so its children are found on head rather than on
        // the activity; they join the screen only when processData adds the header.
        head = View.inflate(getApplicationContext(), R.layout.layout_evaluate_head, null);
        mexpress_pic = (CircleImageView)head.findViewById(R.id.cv_express_pic);
        mcourier_name = (TextView)head.findViewById(R.id.tv_courier_name);
        mcontact_phone = (TextView)head.findViewById(R.id.tv_contact2);
        maddress= (TextView)head.findViewById(R.id.tv_address2);
        mcomment_list = (ListView)findViewById(R.id.lv_comment);
        msend = (Button)findViewById(R.id.bt_send);
        mevaluate_page = (RelativeLayout)findViewById(R.id.rl_evaluate);
        mloading = (ProgressBar)findViewById(R.id.pb_loading);

        Intent intent = getIntent();
        evaluate = intent.getStringExtra("evaluate");
        myPosition = intent .getStringExtra("myPosition");
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        msend.setOnClickListener(this);
        initdata();
    }

    private void initdata() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SPUtil.getInstance(this).ReadToken());
        params.addBodyParameter("order_delivery_id",evaluate);

        // The instance is not kept; the overridden callbacks are the only handling of the
        // response.
        new HttpPost<GsonObjModel<Evaluate_bean>>(
                "/service/index.php?controller=user.evaluate.list", params, this){

            @Override
            public void onParseSuccess(
                    GsonObjModel<Evaluate_bean> result, String infostr) {
                // Only code "10000", compared case-insensitively, counts as success and fills the
                // page.
                if ("10000".equalsIgnoreCase(result.code)) {

                    Evaluate_bean resultCode = result.resultCode;
                    processData(resultCode);
                } else {
                    // The server's reason is shown and the loading ends.
                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                    mloading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> result, String infostr) {
                super.onParseError(result, infostr);
                Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                mloading.setVisibility(View.GONE);
            }

            // On a network failure the spinner is hidden but the page stays hidden, with no
            // message.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                mloading.setVisibility(View.GONE);
            }
        };

    }

    private void processData(Evaluate_bean resultCode) {
        currentList = resultCode.currentList;
        List<Evaluate_bean.Delivery> delivery = resultCode.delivery;
        // Each pass overwrites the fields, so with two delivery records only the second is shown;
        // an empty list leaves them all null.
        for(Evaluate_bean.Delivery evaluate1:delivery){
            userpic = evaluate1.userpic;
            phone = evaluate1.mobile;
            address = evaluate1.address;
            username = evaluate1.username;
            id = evaluate1.id;
        }

        // ic_courier_pic is passed as the fallback image for the courier's picture.
        BitmapHelp.displayOnImageView(getApplicationContext(), mexpress_pic, userpic, R.drawable.ic_courier_pic);
        mcourier_name.setText(username);
        mcontact_phone.setText(phone);
        maddress.setText(address);

        // The header is added before setAdapter, the order ListView needs for header views on
        // older Android versions.
        mcomment_list.addHeaderView(head);
        mcomment_list.setAdapter(new EvaluateAdapter(getApplicationContext(),currentList));

        // The page becomes visible only here, after the header and list are bound.
        mloading.setVisibility(View.GONE);
        mevaluate_page.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // Only msend is registered with this listener, so every click here means send; the extras
        // may be null if they were absent from the intent.
        Intent city_wide = new Intent(getApplicationContext(),Send_Express.class);
        city_wide.putExtra("myPosition", myPosition);
        city_wide.putExtra("latitude", latitude);
        city_wide.putExtra("longitude", longitude);
        startActivity(city_wide);
    }
}
