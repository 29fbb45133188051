/*
 * Shows the located address passed in the intent and asks for a detailed address. Send requires
 * the detail to be non-blank, then forwards position, detail, latitude and longitude to
 * Send_Express.
 */
package com.velderel.mbtt_user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.view.BaseActivity;
import com.velderel.mbtt_user.R;

public class GPSLocationActivity extends BaseActivity implements View.OnClickListener
{

	private String myPosition;
	private TextView mtv_address;
	private Button mbt_send;
	private String latitude;
	private String longitude;
	private EditText met_detailed;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gpslocation);
		initview();
	}

	private void initview()
	{
		Intent intent = getIntent();
		myPosition = intent.getStringExtra("myPosition");
		latitude =  intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		mtv_address = (TextView)findViewById(R.id.tv_address);
		// The address label is filled only when a position was passed.
		if (myPosition != null){
			mtv_address.setText("定位地址：" + myPosition);
		}
		setTitle("GPS位置");
		mbt_send = (Button)findViewById(R.id.bt_send);
	    mbt_send.setOnClickListener(this);
		met_detailed = (EditText)findViewById(R.id.et_detailed);
	}

	@Override
	public void onClick(View v)
	{
		// The base class gets the click first for its own views.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.bt_send:
			String detailed = met_detailed.getText().toString().trim();
			// Blank or whitespace-only input is rejected, because the text is trimmed first.
			if (TextUtils.isEmpty(detailed)){
				Toast.makeText(this, "请输入详细的地址！", Toast.LENGTH_SHORT).show();
			}else{

				Intent intent = new Intent(this,Send_Express.class);
				// A missing position is sent as ""; latitude and longitude are forwarded as they
				// are, even if null.
				if(myPosition ==null){
					myPosition ="";
				}
				intent.putExtra("myPosition",myPosition);
				intent.putExtra("detailed", detailed);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

}
