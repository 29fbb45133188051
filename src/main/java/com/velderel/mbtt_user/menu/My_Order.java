/*
 * Shows the user's orders in two pull-to-refresh lists, current and history, switched by a radio
 * group so only one is visible at a time. Both lists are filled from the same order list endpoint,
 * posted with the stored token, a type and a page number. Each response goes to one of three
 * paths: a first load, a pull-down refresh that replaces the list and resets the page counter to
 * 1, or a pull-up load that appends the next page. Page counters are raised before a load-more
 * request and stepped back on network failure. Tapping a current order opens payment unless its
 * status is 1.
 */
package com.velderel.mbtt_user.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.CurrentyAdapter;
import com.velderel.mbtt_user.adapter.HistoryAdapter;
import com.velderel.mbtt_user.bean.HistoryOrderInfo;
import com.velderel.mbtt_user.bean.OrderInfo;
import com.velderel.mbtt_user.pay.PaymentActivity;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.List;

/**
 * 订单页面
 */
public class My_Order extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.radioGroup1)
	private RadioGroup radioGroup1;// 单选
	@ViewInject(R.id.no_order)
	private TextView mno_order; // 空页面
	@ViewInject(R.id.pb_load)
	private ProgressBar mempty; // 加载进度条

	/**
	 * Selected tab, "current" or "history"; onResume reloads only while it is "current", and the
	 * current list's pull listener sends it as the request type.
	 */
	private String mType = "current";// 默认状态

	// 最上面默认的列表获取
	private PullToRefreshListView morder_lv; // 第一页下拉列表Listview
	private ListView mcurrenty; // 第一页listview
	private OrderInfo morderInfo;
	/**
	 * Null until the first current page arrives; the tab switch uses null to decide whether to
	 * fetch, and the item click handler indexes into it by row position.
	 */
	private List<OrderInfo.currentList> mcurrentList = null;
	private CurrentyAdapter currentyAdapter;
	/**
	 * Last current page loaded; a pull-up raises it before the request, a refresh resets it to 1
	 * and a failed load-more steps it back.
	 */
	private int mcurrentyNumber = 1;

	// 历史条目
	private PullToRefreshListView mhistory_lv; // 第二页下拉列表Listview
	private ListView mhistory; // 第二页listview
	/**
	 * Null until the first history page arrives, which makes a switch to the history tab fetch
	 * page 1.
	 */
	private List<HistoryOrderInfo.historyList> mhistoryList = null;
	private HistoryAdapter historyAdapter;
	/**
	 * Last history page loaded, kept the same way as mcurrentyNumber.
	 */
	private int mhistoryNumber = 1;

	private String mToken;
	/**
	 * Set in initview; the request callbacks use it for toasts and the history adapter.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_order_my);
		ViewUtils.inject(this);
		initview();
		initListener();

	}

	/**
	 * 获取网络数据
	 * 
	 * @param ptype
	 * @param isrefresh
	 *            是否是刷新
	 * @param pageNumber
	 *            当前页码
	 * @param isloadMore
	 *            是否是加载更多
	 */
	public void getCurrent(final String ptype, final boolean isrefresh, final int pageNumber,
			final boolean isloadMore) {
		// isloadMore is checked before isrefresh, so it wins if both are set; both false means a
		// first load from the tab switch.
		Log.e("TAG", "getCurrent");
		mToken = SPUtil.getInstance(this).ReadToken();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", mToken); // 需要携带的参数
		params.addBodyParameter("type", ptype);
		// Page goes as a string; e.g. the second pull-up after a refresh sends "3".
		params.addBodyParameter("page", pageNumber + "");
		new HttpPost<GsonObjModel<OrderInfo>>("/service/index.php?controller=order.list", params,
				this) {

			@Override
			public void onParseSuccess(GsonObjModel<OrderInfo> response,
					String result) {
				// Only code "10000" is handled; any other code, or no list, leaves the list as is
				// and only stops the pull indicator.
				if ("10000".equalsIgnoreCase(response.code)) {
					morderInfo = response.resultCode;
					if (morderInfo.currentList != null) {
						if (morderInfo.currentList.isEmpty()) {
							// An empty page on a first load or refresh shows the empty-state text;
							// on load-more it only means there are no further pages.
							if (!isloadMore) {
								mcurrenty.setVisibility(View.GONE);
								mno_order.setText("没有订单数据！");
								mno_order.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(context, "没有更多数据！", Toast.LENGTH_SHORT)
										.show();
							}
							morder_lv.onRefreshComplete();
						} else {
							// Shown again because an earlier empty result may have hidden the list
							// and shown the empty text.
							morder_lv.setVisibility(View.VISIBLE);
							mcurrenty.setVisibility(View.VISIBLE);
							mno_order.setVisibility(View.GONE);
							if (isloadMore) {
								loadMore(morderInfo);
							} else if (isrefresh) {
								refresh(morderInfo);
							} else {
								processData(morderInfo);
							}
						}
					} else {
						morder_lv.onRefreshComplete();
					}
				} else {
					morder_lv.onRefreshComplete();
				}
			}

			private void processData(OrderInfo morderInfo) {
				// The response's list becomes mcurrentList and is handed to a new adapter, so
				// later load-more pages are appended to that list.
				mcurrenty = morder_lv.getRefreshableView();
				mcurrenty.setVisibility(View.VISIBLE);
				morder_lv.setVisibility(View.VISIBLE);
				mno_order.setVisibility(View.GONE);
				mcurrentList = morderInfo.currentList;
				currentyAdapter = new CurrentyAdapter(
						My_Order.this, mcurrentList);
				morder_lv.setAdapter(currentyAdapter);
			}

			private void refresh(OrderInfo morderInfo) {
				// Pull-down restarts paging, so the next pull-up asks for page 2.
				mcurrentyNumber = 1;
				mcurrentList = morderInfo.currentList;
				currentyAdapter = new CurrentyAdapter(
						My_Order.this, mcurrentList);
				morder_lv.setAdapter(currentyAdapter);
				currentyAdapter.notifyDataSetChanged();
				morder_lv.onRefreshComplete();

			}

			private void loadMore(OrderInfo morderInfo) {
				// Size before appending is the position of the first new row; e.g. 10 rows plus a
				// page of 10 scrolls to position 10, the eleventh row.
				int size = 0;
				if (mcurrentList != null){
					size = mcurrentList.size();
				}
				// Appends to the list the adapter holds; mcurrentList must be non-null here even
				// though the size check allows null. The new adapter is the one the list shows.
				mcurrentList.addAll(morderInfo.currentList);
				currentyAdapter = new CurrentyAdapter(
						My_Order.this, mcurrentList);
				morder_lv.setAdapter(currentyAdapter);
				mcurrenty = morder_lv.getRefreshableView();
				mcurrenty.smoothScrollToPosition(size);
				currentyAdapter.notifyDataSetChanged();
				morder_lv.onRefreshComplete();
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				// The failure text is written without changing the empty view's visibility.
				mno_order.setText("网络不给力！");
				morder_lv.onRefreshComplete();
				// The page that failed is asked for again on the next pull.
				if (isloadMore) {
					mcurrentyNumber--;
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				// Stops the pull indicator after the base handling so the list does not stay in
				// its loading state.
				super.onParseError(response, result);
				morder_lv.onRefreshComplete();
			}

		};

	}

	/**
	 * 拉取历史条目的数据
	 * 
	 * @param ttype
	 * @param flag_refresh
	 *            是否刷新
	 * @param pageno
	 *            页码
	 * @param flag_loadMore
	 *            是否加载更多
	 */
	private void getHistory(final String ttype, final boolean flag_refresh,
			final int pageno, final boolean flag_loadMore) {
		// Same request as getCurrent with the history type, but the checks run in a different
		// order: a null list only toasts, and an empty list shows the empty-state text whatever
		// the mode.
		mToken = SPUtil.getInstance(this).ReadToken();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", mToken); // 需要携带的参数
		params.addBodyParameter("type", ttype);
		params.addBodyParameter("page", pageno + "");
		Log.e("TAG", pageno+"");
		new HttpPost<GsonObjModel<HistoryOrderInfo>>("/service/index.php?controller=order.list",
				params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<HistoryOrderInfo> response,
					String result) {
				if ("10000".equalsIgnoreCase(response.code)) {
					HistoryOrderInfo orderInfo = response.resultCode;
					if (orderInfo.historyList == null) {
						Toast.makeText(context, "没有订单数据", Toast.LENGTH_SHORT).show();
						mhistory_lv.onRefreshComplete();
					} else if (orderInfo.historyList.isEmpty()) {
						mno_order.setVisibility(View.VISIBLE);
						mhistory_lv.onRefreshComplete();
					} else if(flag_loadMore){
						loadMore(orderInfo);
					} else if(flag_refresh){
						refresh(orderInfo);
					} else {
						processData(orderInfo);
					}
				} else {
					mhistory_lv.onRefreshComplete();
				}
			}

			
			private void processData(HistoryOrderInfo orderInfo) {
				// First load stores the response list as mhistoryList and builds its adapter; only
				// this and refresh create the adapter.
				mhistoryList = orderInfo.historyList;
					historyAdapter = new HistoryAdapter(context,
						mhistoryList);
				mhistory_lv.setAdapter(historyAdapter);
				historyAdapter.notifyDataSetChanged();
			}

			private void refresh(HistoryOrderInfo orderInfo) {
				// Pull-down restarts paging so the next pull-up asks for page 2.
				mhistoryNumber = 1;
				mhistoryList = orderInfo.historyList;
					historyAdapter = new HistoryAdapter(context,
						mhistoryList);
				mhistory_lv.setAdapter(historyAdapter);
				historyAdapter.notifyDataSetChanged();
				mhistory_lv.onRefreshComplete();
			}

			private void loadMore(HistoryOrderInfo orderInfo) {
				int size = 0;
				if (mhistoryList != null){
					size = mhistoryList.size();
					Log.e("TAG", size+"");
				}
				// Unlike the current list, the existing adapter is kept and told about the
				// appended rows, so it must already have been built over mhistoryList by a first
				// load or refresh.
				mhistoryList.addAll(orderInfo.historyList);
				historyAdapter.notifyDataSetChanged();
				mhistory = mhistory_lv.getRefreshableView();
				// Scrolls to the first new row, the old size.
				mhistory.smoothScrollToPosition(size);
				mhistory_lv.onRefreshComplete();
			}
			
			
			@Override
			public void onFailure(HttpException exception, String message) {
				mno_order.setText("网络不给力！");
				mhistory_lv.onRefreshComplete();
				if (flag_loadMore) {
					// The failed page is asked for again on the next pull-up.
					mhistoryNumber--;
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				super.onParseError(response, result);
				mhistory_lv.onRefreshComplete();
			}

		};

	}

	/**
	 * 初始化数据
	 */
	private void initview() {
		// Set first because both request callbacks and the history adapter read it.
		context = this;
		setTitle("我的订单");

		// 默认当前条目
		morder_lv = (PullToRefreshListView) findViewById(R.id.lv_currenty);
		mcurrenty = morder_lv.getRefreshableView();

		// 历史条目
		mhistory_lv = (PullToRefreshListView) findViewById(R.id.lv_history);
		mhistory = mhistory_lv.getRefreshableView();

		// 下拉刷新与加载更多都添加
		morder_lv.setMode(PullToRefreshBase.Mode.BOTH);
		mhistory_lv.setMode(PullToRefreshBase.Mode.BOTH);

		// 下拉刷新与上拉加载更多的监听
		morder_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 显示日期和时间
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down asks for page 1 as a refresh; pull-up raises the counter first, so
				// after a refresh the first pull-up sends page 2.
				if (morder_lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getCurrent(mType, true, 1, false);
				} else if (morder_lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					getCurrent(mType, false, ++mcurrentyNumber, true);
				}
			}
		});

		mhistory_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 显示日期和时间
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (mhistory_lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// History pulls always send the literal type "history" rather than mType.
					getHistory("history",true,1, false);
				} else if (mhistory_lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					getHistory("history",false,++mhistoryNumber, true);
					Log.e("TAG", "history ");
				}
			}
		});

		// 默认选中的条目
		morder_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int mIndex, long id) {
				ListView listView = morder_lv.getRefreshableView();
				// Positions include the list's header rows, so these are subtracted and a tap on a
				// header gives a negative index that is ignored; e.g. with one header, position 1
				// is the first order.
				int i = mIndex - listView.getHeaderViewsCount();
				if (i >= 0) {
					OrderInfo.currentList order = mcurrentList.get(i);
					// Status 1 shows a toast; any other status opens payment with that order's id.
					if (order.order_status == 1) {
						Toast.makeText(context, "您的订单还在处理中！", Toast.LENGTH_SHORT).show();
					} else {
						Intent mIntent = new Intent(
								getApplicationContext(), PaymentActivity.class);
						mIntent.putExtra("orderid", mcurrentList.get(i).order_id); // 传递订单的id
						startActivity(mIntent);
					}
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("TAG","onResume");
		// Only the current tab reloads on resume, as a page 1 refresh, including on return from
		// the payment screen.
		if("current".equals(mType)){
			getCurrent(mType, true, 1, false);
		}   
	}
	/**
	 * 初始化监听
	 */
	private void initListener() {
		radioGroup1.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// 当前订单的条目
		case R.id.radio0:
			morder_lv.setVisibility(View.VISIBLE);
			mhistory_lv.setVisibility(View.GONE);
			mcurrenty.setVisibility(View.VISIBLE);
			mhistory.setVisibility(View.GONE);
			mType = "current";
			// Each tab fetches its first page only while its list is still null; later switches
			// reuse what is loaded.
			if (mcurrentList == null) {
				getCurrent(mType, false, 1, false);

			}
			break;

		// 历史订单的条目
		case R.id.radio1:
			// The empty-state text is hidden on switching to history, and switching back to
			// current does not show it again.
			mno_order.setVisibility(View.GONE);
			mType = "history";
			if (mhistoryList == null) {
				getHistory(mType, false, 1, false);
			}
			morder_lv.setVisibility(View.GONE);
			mhistory_lv.setVisibility(View.VISIBLE);
			mcurrenty.setVisibility(View.GONE);
			mhistory.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
