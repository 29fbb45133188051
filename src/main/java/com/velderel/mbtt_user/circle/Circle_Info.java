/*
 * Shows one circle's details and, for its owner, the controls to manage it. The circle arrives as
 * a serialized extra under "circle". request posts its id with the saved token to the showcircle
 * endpoint, and processData fills the header, hides the spinner and picks which rows to show from
 * the extra's isowner flag. Row clicks open the edit, notice and member screens, or open dialogs
 * that add a member by mobile number or dissolve the circle. Each server call treats code "10000"
 * as success and toasts the server's message otherwise.
 */
package com.velderel.mbtt_user.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Cicle_Info_Bean;
import com.velderel.mbtt_user.bean.Circle_Bean;
import com.velderel.mbtt_user.menu.ContactList;
import com.velderel.mbtt_user.menu.My_Circle;
import com.velderel.mbtt_user.utils.SPUtil;

public class Circle_Info extends Activity implements View.OnClickListener {
    /**
     * Details from the last successful showcircle response. They stay null until the first
     * response arrives, and they are what the edit, notice and member clicks pass on.
     */
    private Cicle_Info_Bean info_Bean;
    private ProgressBar mcicle_loading;
    private TableLayout mcicle_info;
    private ImageView mback;
    private TextView mtitle;
    private CircleImageView mcicle_pic;
    private TextView mperson;
    private TextView mcicle_name;
    private TextView mcicle_content;
    /**
     * Builder for the dissolve confirmation, created on first use and reused afterwards.
     */
    private AlertDialog.Builder mbuilder;
    private TableRow mcicle_members;
    private TableRow mcicle_delete;
    /**
     * The circle passed in by the caller. It supplies circle_id for every request and isowner for
     * deciding which rows are visible.
     */
    private Circle_Bean circle_Bean;
    private TableRow mcicle_add;
    private TableRow mcicle_edit;
    private RelativeLayout mrl_info;
    private EditText met_number;
    private ImageView miv_phone;
    /**
     * Builder for the add-member dialog, created once and reused on each open.
     */
    private AlertDialog.Builder mdialog;
    /**
     * The add-member dialog currently on screen; cicle_add dismisses it after a successful add.
     */
    private AlertDialog showDialog;
    private ImageView mcicle_black;
    /**
     * The dissolve confirmation dialog; cicle_delete dismisses it once the server confirms.
     */
    private AlertDialog mshow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cicle_info);
         initview();

    }

    private void initview() {
        mcicle_loading = (ProgressBar) findViewById(R.id.pb_cicle_loading);
        mcicle_info = (TableLayout) findViewById(R.id.tl_cicle_info);
        // Must be read before request runs at the end of this method, because request takes
        // circle_id from it.
        circle_Bean = (Circle_Bean) getIntent().getSerializableExtra("circle");
        
        mrl_info = (RelativeLayout) findViewById(R.id.rl_info);
        mcicle_members = (TableRow) findViewById(R.id.tl_cicle_members);
        mcicle_members.setOnClickListener(this);
        mcicle_add = (TableRow) findViewById(R.id.tl_cicle_add);
        mcicle_add.setOnClickListener(this);
        mcicle_edit = (TableRow) findViewById(R.id.tl_cicle_edit);
        mcicle_edit.setOnClickListener(this);
        mcicle_delete = (TableRow) findViewById(R.id.tl_cicle_delete);
        mcicle_delete.setOnClickListener(this);

        mcicle_name = (TextView) findViewById(R.id.tc_cicle_name);
        mcicle_content = (TextView) findViewById(R.id.tc_cicle_content);
        mcicle_pic = (CircleImageView) findViewById(R.id.iv_cicle_pic);
        mperson = (TextView) findViewById(R.id.tv_person);
        mcicle_black = (ImageView) findViewById(R.id.iv_cicle_black);
        mcicle_black.setOnClickListener(this);

        mback = (ImageView) findViewById(R.id.iv_back);
        mback.setVisibility(View.VISIBLE);
        mback.setOnClickListener(this);
        mtitle = (TextView) findViewById(R.id.title_tv);
        mtitle.setText("圈子信息");
        request();
    }

    /**
     * Runs from initview and again from onResume, so the first display sends two requests, and
     * coming back from another screen reloads the details.
     */
    private void request() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SPUtil.getInstance(this).ReadToken());
        params.addBodyParameter("circle_id",circle_Bean.circle_id);
        params.addBodyParameter("circle", "user");
        new HttpPost<GsonObjModel<Cicle_Info_Bean>>("/service/index.php?controller=delivery.showcircle", params,
                this) {
            @Override
            public void onParseSuccess(GsonObjModel<Cicle_Info_Bean> response,
                    String result) {
                // The status code is compared case-insensitively. Any other code leaves the
                // spinner showing and only toasts the message.
                if ("10000".equalsIgnoreCase(response.code)) {
                    info_Bean = response.resultCode;
                    processData(info_Bean);
                } else {
                    Toast.makeText(getApplicationContext(), response.message,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
            }
        };
    }

    /**
     * Fills the header from the fetched details, swaps the spinner for the info table, then sets
     * row visibility from the intent's circle rather than from the fetched bean.
     */
    private void processData(Cicle_Info_Bean info_Bean) {
        mperson.setText(info_Bean.circlenum+" 人");
        mcicle_name.setText(info_Bean.circlename);
        mcicle_content.setText(info_Bean.circlecontent);
        BitmapHelp.displayOnImageView(getApplicationContext(),
                mcicle_pic, info_Bean.circlepic, R.drawable.ic_user_pic);
        mcicle_loading.setVisibility(View.GONE);
        mcicle_info.setVisibility(View.VISIBLE);
        // Persists the owner flag in preferences under the key isowner, overwriting any earlier
        // value.
        SPUtil.getInstance(getApplicationContext()).save(
                "isowner", circle_Bean.isowner);
        // Only the value 1 counts as owner. Any other value, e.g. 0, still shows the info section
        // and the members row but hides add, edit, delete and the black icon.
        if (circle_Bean.isowner==1) {
            mrl_info.setVisibility(View.VISIBLE);
            mcicle_members.setVisibility(View.VISIBLE);
            mcicle_add.setVisibility(View.VISIBLE);
            mcicle_edit.setVisibility(View.VISIBLE);
            mcicle_delete.setVisibility(View.VISIBLE);
            mcicle_black.setVisibility(View.VISIBLE);

        } else {
            mcicle_black.setVisibility(View.GONE);
            mrl_info.setVisibility(View.VISIBLE);
            mcicle_add.setVisibility(View.GONE);
            mcicle_members.setVisibility(View.VISIBLE);
            mcicle_edit.setVisibility(View.GONE);
            mcicle_delete.setVisibility(View.GONE);

        }
        
    }
    /**
     * Also receives clicks on the phone icon inside the add-member dialog, since showaddDialog
     * registers this activity as that icon's listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_cicle_black:
            Intent intent=new Intent(Circle_Info.this, EditCircle.class);

            Bundle bundle=new Bundle();
            bundle.putSerializable("circle", info_Bean);
            intent.putExtras(bundle);
            startActivity(intent);
            
            break;
        case R.id.tl_cicle_members:
            // Hands the id from the fetched details to Circle_Member_Manage through preferences.
            // That screen reads the key circle_id in initdata and shows an error toast if it is
            // absent.
            SPUtil.getInstance(getApplicationContext()).save("circle_id", info_Bean.id);
            Intent members=new Intent(Circle_Info.this, Circle_Member_Manage.class);
            startActivity(members);

            break;
        case R.id.tl_cicle_add:
            showaddDialog();

            break;
        case R.id.tl_cicle_edit:
            Intent edit=new Intent(Circle_Info.this, Circle_AddNotice.class);
            Bundle bean=new Bundle();
            bean.putSerializable("circle", info_Bean);
            edit.putExtras(bean);
            startActivity(edit);

            break;
        case R.id.tl_cicle_delete:
            showDialog();

            break;
        // Request code 1 here is the one onActivityResult matches to fill the dialog's number
        // field.
        case R.id.iv_phone:
            Intent intent2=new Intent(this,ContactList.class);
            startActivityForResult(intent2, 1);

            break;
        case R.id.iv_back:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Builds the add-member dialog from a freshly inflated layout each time. The typed or picked
     * number goes to cicle_add when the positive button is pressed.
     */
    private void showaddDialog() {
        View addview = View.inflate(getApplicationContext(),
                R.layout.layout_add, null);
        met_number = (EditText) addview.findViewById(R.id.et_number);
        miv_phone = (ImageView) addview.findViewById(R.id.iv_phone);
        miv_phone.setOnClickListener(this);
        // Because a new view is set on every open, met_number always refers to the field in the
        // newest dialog, which is where onActivityResult writes.
        if (mdialog == null) {
            mdialog = new AlertDialog.Builder(this);
        }
        mdialog.setView(addview)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                String number = met_number.getText().toString()
                                        .trim();
                                // Input is trimmed first, so whitespace-only text is rejected too.
                                // Beyond emptiness, the number's format is not checked.
                                if (TextUtils.isEmpty(number)) {
                                    Toast.makeText(getApplicationContext(),
                                            "输入无效，请输入正确手机号", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    cicle_add(number);
                                }
                            }
                        }).setNegativeButton("取消", null).setCancelable(false);
        showDialog = mdialog.show();
    }

    /**
     * Posts the circle id and the mobile number to the addmember endpoint. On success it toasts,
     * reloads the details and closes the dialog; on an error code the dialog stays open.
     */
    private void cicle_add(final String number) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SPUtil.getInstance(this).ReadToken());
        params.addBodyParameter("circle_id", circle_Bean.circle_id);
        params.addBodyParameter("delivery_mobile", number);
        params.addBodyParameter("circle", "user");
        new HttpPost<GsonObjModel<String>>("/service/index.php?controller=user.addmember.circle", params,
                this) {
            @Override
            public void onParseSuccess(GsonObjModel<String> response,
                    String result) {
                if ("10000".equalsIgnoreCase(response.code)) {
                    Toast.makeText(getApplicationContext(), "添加成功！",
                            Toast.LENGTH_SHORT).show();

                    // Refetches the details so the member count shown in mperson reflects the
                    // server's current value.
                    request();
                    showDialog.dismiss();
                } else {

                    Toast.makeText(getApplicationContext(), response.message,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
            }
        };
    }
    /**
     * Posts the circle id to the delcircle endpoint. On success it closes the confirmation and
     * returns to My_Circle; on an error code it only toasts the message.
     */
    private void cicle_delete() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SPUtil.getInstance(this).ReadToken());
        params.addBodyParameter("circle_id", circle_Bean.circle_id);
        params.addBodyParameter("circle", "user");
        new HttpPost<GsonObjModel<String>>("/service/index.php?controller=delivery.delcircle", params,
                this) {
            @Override
            public void onParseSuccess(GsonObjModel<String> response,
                    String result) {
                if ("10000".equalsIgnoreCase(response.code)) {
                    Toast.makeText(getApplicationContext(), "圈子已被解散！",Toast.LENGTH_SHORT).show();
                            mshow.dismiss();
                            Intent intent=new Intent(getApplicationContext(), My_Circle.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, if My_Circle is already in the task,
                            // the activities above it, this one included, are finished.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                } else {

                    Toast.makeText(getApplicationContext(), response.message,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
            }
        };
    }
    /**
     * Shows the irreversible-dissolve confirmation. It cannot be cancelled by back or outside
     * touch, and only the positive button calls cicle_delete.
     */
    private void showDialog() {
        if (mbuilder==null) {
            mbuilder=new AlertDialog.Builder(this);
        }
        mbuilder
        .setTitle("确认要解散圈子?")
        .setMessage("这个操作不可挽回！")
        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                     cicle_delete();
            }
        })
        .setNegativeButton("取消",null)
        .setCancelable(false);
        mshow = mbuilder.show();
    }

    /**
     * Reloads the details whenever the screen returns to the foreground, for example after the
     * edit or notice screens close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        request();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Accepts only results for request code 1 that come back with result code 2, taking the
        // picked number from the extra "number". Any other result is ignored.
        if (requestCode == 1 && resultCode == 2) {
            String number = data.getStringExtra("number");
            try {
                met_number.setText(number);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
