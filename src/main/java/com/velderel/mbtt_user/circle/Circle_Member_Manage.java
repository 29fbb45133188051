/*
 * Lists a circle's members with a live search filter and a button that opens a map of their
 * positions. initdata reads the circle id that Circle_Info saved in preferences and posts it with
 * the token to the listmember endpoint. processData then keeps the returned list in member_Bean,
 * binds it to a new adapter and reveals the list and the search bar. Each edit of the search text
 * rebuilds new_member_Bean from member_Bean and hands it to the adapter, so filtering depends on
 * processData having run first.
 */
package com.velderel.mbtt_user.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.Circle_Member_Adapter;
import com.velderel.mbtt_user.bean.Circle_Member_Bean;
import com.velderel.mbtt_user.utils.SPUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Circle_Member_Manage extends Activity implements View.OnClickListener{
    private ProgressBar mloding;
    private ListView mmember_list;
    /**
     * Full member list from the server. It is the source for both filtering and the map screen,
     * and is never modified by the search.
     */
    private List<Circle_Member_Bean> member_Bean;
    private ImageView mback;
    private TextView mtitle;
    private Circle_Member_Adapter adapter;
    private LinearLayout mll_search;
    private EditText msearch;
    /**
     * Filter results. The same list instance is cleared and refilled on every text change, then
     * passed to the adapter.
     */
    private List<Circle_Member_Bean> new_member_Bean = new ArrayList<Circle_Member_Bean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_member_manage);
        initview();
        initdata();
    }
    private TextView mMap;
    private void initview() {
        mloding = (ProgressBar) findViewById(R.id.pb_loding);
        mmember_list = (ListView) findViewById(R.id.lv_member_list);
        mll_search = (LinearLayout) findViewById(R.id.ll_search);
        msearch=(EditText) findViewById(R.id.et_search);
        msearch.addTextChangedListener(new MyTextWatcher());
        mback = (ImageView) findViewById(R.id.iv_back);
        mMap = (TextView) findViewById(R.id.tv_map);
        mMap.setVisibility(View.VISIBLE);
        mMap.setOnClickListener(this);
        mback.setVisibility(View.VISIBLE);
        mback.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mtitle = (TextView) findViewById(R.id.title_tv);
        mtitle.setText("成员管理");
    }
    
    class MyTextWatcher implements TextWatcher {
        /**
         * Clears the previous results, refilters against the current search text and pushes the
         * new list to the adapter.
         */
        public void afterTextChanged(Editable s) {
            new_member_Bean.clear();
            if (msearch.getText() != null) {
                String input_info = msearch.getText().toString();

                getmDataSub(input_info);

                adapter.setnewdata(new_member_Bean);
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
         

        }


    }
    /**
     * Fills new_member_Bean in place and returns it. Substring matching is case-sensitive and
     * checks the username first, then the mobile number.
     */
    private List<Circle_Member_Bean> getmDataSub(String data) {
        if (data.length() != 0) {
            int length = member_Bean.size();
            for (int i = 0; i < length; i++) {
                String username = member_Bean.get(i).username;
                // The mobile number is checked only when the username misses, so a member matching
                // on both is added once. For example, the query "138" matches a member whose
                // mobile is "13800001111" even if the username lacks it.
                if (username.contains(data)) {
                    new_member_Bean.add(member_Bean.get(i));
                } else {
                    String mobile = member_Bean.get(i).mobile;
                    if (mobile.contains(data)) {
                        new_member_Bean.add(member_Bean.get(i));
                    }
                }

            }

        } else {
            // An empty query restores the whole list, so clearing the search box shows every
            // member again.
            new_member_Bean.addAll(member_Bean);

        }
        return new_member_Bean;
    }
    private void initdata() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SPUtil.getInstance(this).ReadToken());
        // The value stored by Circle_Info's members click, or null if that click has never
        // happened.
        String readcircle_id = SPUtil.getInstance(getApplicationContext()).read("circle_id", null);
        // Without an id, no request is sent and the spinner is never hidden, since only
        // processData hides it.
        if (readcircle_id==null) {
            Toast.makeText(getApplicationContext(), "发生了一些错误", Toast.LENGTH_SHORT).show();
        }else {
            params.addBodyParameter("circle_id", readcircle_id);
            params.addBodyParameter("circle", "user");
            new HttpPost<GsonObjModel<List<Circle_Member_Bean>>>("/service/index.php?controller=delivery.listmember",
                    params, this) {
                @Override
                public void onParseSuccess(GsonObjModel<List<Circle_Member_Bean>> response, String result) {
                    if ("10000".equalsIgnoreCase(response.code)) {
                        processData(response.resultCode);
                    } else {
                        Toast.makeText(getApplicationContext(),response.message, Toast.LENGTH_SHORT).show();
                    }
                }
                
                @Override
                public void onFailure(HttpException exception, String message) {
                    super.onFailure(exception, message);
                }
            };
        
        }
    }

    /**
     * Runs once per successful load. It builds the adapter that the search watcher and row clicks
     * later depend on.
     */
    private void processData(List<Circle_Member_Bean> resultCode) {
        member_Bean = resultCode;
        adapter = new Circle_Member_Adapter(Circle_Member_Manage.this);
        adapter.setnewdata(member_Bean);
        mmember_list.setAdapter(adapter);
        mloding.setVisibility(View.GONE);
        mmember_list.setVisibility(View.VISIBLE);
        mll_search.setVisibility(View.VISIBLE);
        // The adapter also serves as the row click listener.
        mmember_list.setOnItemClickListener(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_map:
            Intent intent = new Intent(this, Member_Position.class);
            // The whole unfiltered list goes to Member_Position under the key "circle", cast to
            // Serializable so it can be put in the extras.
            intent.putExtra("circle", (Serializable) member_Bean);
            startActivity(intent);

            break;
        default:
            break;
        }
        
    }

}
