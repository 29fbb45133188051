/*
 * Lets the user pick phone contacts and hands the chosen numbers back to the calling screen.
 * initview reads every phone row from the contacts provider into data, shows them through
 * ContactAdapter, and wires the select-all and confirm buttons. Row clicks and select-all both
 * keep each Contacts.ischeck flag and the shared checked_list in step. The confirm button joins
 * the numbers in checked_list and returns them as the "number" extra with result code 2.
 */
package com.velderel.mbtt_user.menu;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.ContactAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactList extends Activity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView mback;// 返回按钮
	/**
	 * Filled once in initview, in the order the provider returns rows, so a row position from the
	 * list indexes into it directly.
	 */
	private List<Contacts> data = new ArrayList<Contacts>();// 数据源
	private ListView mlist;// 联系人列表
	private ContactAdapter adapter;// 适配联系人数据
	private String[] columns;// 查询联系人的字段
	private Button mcheck_all;// 全选
	private Button mpositive;// 确定
	/**
	 * Static so getIsSelected can hand it out without an instance; each new screen replaces it
	 * with an empty list at the end of initview.
	 */
	private static List<Contacts> checked_list;// 被选择的联系人
	private TextView mtitle;// 标题
	/**
	 * Tracks which way the select-all button toggles next; row clicks do not change it.
	 */
	private boolean misall = false;// 是不是全选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		initview();
	}

	/**
	 * 初始化控件
	 */
	private void initview() {

		mtitle = (TextView) findViewById(R.id.title_tv);
		mtitle.setText("通讯录");
		// Injection comes after the title lookup and before mback is used; mback is null until
		// this runs.
		ViewUtils.inject(this);
		mback.setVisibility(View.VISIBLE);
		ContentResolver resolver = getContentResolver();
		Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		columns = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		// Only the name and number columns are requested, so index 0 is the name and 1 the number
		// below. A contact with several numbers yields one row, and so one Contacts entry, per
		// number.
		Cursor phonecursor = resolver.query(phoneUri, columns, null, null, null);
		while (phonecursor.moveToNext()) {
			String name = phonecursor.getString(0);
			String number = phonecursor.getString(1);
			
			Contacts info = new Contacts();
			info.name = name;
			info.number = number;
			data.add(info);
		}
		phonecursor.close();
		mlist = (ListView) findViewById(R.id.lv_list);
		adapter = new ContactAdapter(this, data);
		mlist.setAdapter(adapter);
		mlist.setOnItemClickListener(this);
		mcheck_all = (Button) findViewById(R.id.bt_check_all);
		mcheck_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches clear checked_list first so select-all never adds duplicates, e.g.
				// with one row already picked and three contacts, the list ends with exactly three
				// entries.
				if (misall) {
					mcheck_all.setText("全选");
					if (checked_list.size() > 0) {
						checked_list.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						data.get(i).ischeck = false;
					}

					misall = false;
				} else {
					mcheck_all.setText("反选");
					if (checked_list.size() > 0) {
						checked_list.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						data.get(i).ischeck = true;
						checked_list.add(data.get(i));
					}
					misall = true;

				}
				// The flags changed on data only reach the checkboxes once the adapter redraws.
				adapter.notifyDataSetChanged();
			}
		});
		mpositive = (Button) findViewById(R.id.bt_positive);
		mpositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				StringBuilder sb = new StringBuilder();
				// Each number is followed by a comma and the last comma is cut off below, so picks
				// "111" and "222" give "111,222".
				for (int i = 0; i < checked_list.size(); i++) {
					sb.append( checked_list.get(i).number).append(",");
					
				}
				// An empty builder means nothing was picked; the screen then stays open.
				if(sb.length()>0){
					intent.putExtra("number", sb.toString().substring(0, sb.toString().length()-1));
					setResult(2, intent);// 返回给上一页
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "还没选择联系人！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Created after the listeners are attached but before any of them can run, since clicks
		// are only delivered after onCreate returns.
		checked_list = new ArrayList<Contacts>();

	}

	/**
	 * 条目点击事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Expects the row view's tag to be the adapter's ViewHolder; the checkbox is toggled in
		// place instead of redrawing the list.
		ContactAdapter.ViewHolder holder = (ContactAdapter.ViewHolder) view.getTag();
		Contacts contacts = data.get(position);
		holder.cb_select.toggle();
		if (holder.cb_select.isChecked()) {
			checked_list.add(contacts);
		} else if (!holder.cb_select.isChecked()) {
			// The contains check keeps remove from running for a contact that was never added.
			boolean iscontains = checked_list.contains(contacts);
			if (iscontains) {
				checked_list.remove(contacts);
			}
		}

		// Stores the checkbox state on data so it matches what select-all writes and what the next
		// redraw is given.
		data.get(position).ischeck = holder.cb_select.isChecked();
	}

	/**
	 * 获取被选择的人
	 */
	public static List<Contacts> getIsSelected() {
		return checked_list;
	}

	/**
	 * 联系人实体类
	 * 
	 */
	public class Contacts {
		public boolean ischeck = false;
		public String name;
		public String number;
	}

	/**
	 * 返回
	 * @param v
	 */
	@OnClick(R.id.iv_back)
	private void back(View v) {
		finish();
	}
}
