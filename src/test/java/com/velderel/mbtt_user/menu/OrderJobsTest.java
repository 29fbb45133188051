/*
 * Checks the order screens against the test server: list paging, deleting, paying, rating,
 * details, tracking and messages. server.takeOrder, ship, deliver and track move an order through
 * its states between screen actions. pull stands in for a user's pull gesture: it sets the
 * pull-to-refresh list's private mode by reflection and calls its refresh listener directly.
 * adapter, rows and rowView reach through the header wrapper to the screen's own adapter. order
 * places an order through the API with the saved token and returns the id the server recorded.
 */
package com.velderel.mbtt_user.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.mbtt_user.AppTestBase;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.activity.Express_Delivery;
import com.velderel.mbtt_user.activity.Send_Express;
import com.velderel.mbtt_user.adapter.CurrentyAdapter;
import com.velderel.mbtt_user.adapter.HistoryAdapter;
import com.velderel.mbtt_user.bean.HistoryOrderInfo;
import com.velderel.mbtt_user.bean.OrderInfo;
import com.velderel.mbtt_user.pay.PaymentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My orders, order details, rating a courier, tracking a parcel, messages. */
public class OrderJobsTest extends AppTestBase {

    @Test
    public void myOrdersPageDeleteAndOpenOrders() throws Exception {
        signIn("13912345678", "abc123");
        // Twelve orders exceed the first page, so paging can be checked.
        for (int i = 0; i < 12; i++) {
            order("光华路" + i + "号");
        }
        My_Order orders = start(My_Order.class);
        PullToRefreshListView current = orders.findViewById(R.id.lv_currenty);
        // The first load shows a page of 10.
        waitUntil(() -> rows(current) == 10);
        // Toasts are cleared so the "no more data" wait below can't match an older toast.
        ShadowToast.reset();
        // A pull from the end loads the next page, adding the remaining 2.
        pull(current, PullToRefreshBase.Mode.PULL_FROM_END);
        waitUntil(() -> rows(current) == 12);
        ListView shown = current.getRefreshableView();
        // The list view also counts pull-to-refresh headers and footers; subtracting them leaves
        // the 12 order rows.
        assertEquals(12, shown.getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount());
        pull(current, PullToRefreshBase.Mode.PULL_FROM_END);
        waitUntil(() -> "没有更多数据！".equals(toast()));

        // This builds row 0 through the adapter and clicks its delete icon, which opens a confirm
        // dialog.
        rowView(current, 0).findViewById(R.id.iv_del).performClick();
        NormalDialog confirm = (NormalDialog) ShadowDialog.getLatestDialog();
        List<Button> buttons = buttons(confirm.getWindow().getDecorView());
        // The second button in tree order is the one that confirms the delete.
        assertEquals("删除订单成功！", toastAfter(() -> buttons.get(1).performClick()));
        // After the delete the list reloads its first page: 11 orders remain and the page holds
        // 10.
        waitUntil(() -> rows(current) == 10);

        ListView list = current.getRefreshableView();
        int header = list.getHeaderViewsCount();
        // The first order row sits after the header views; an order nobody has taken yet only
        // gives a toast.
        assertEquals("您的订单还在处理中！", toastAfter(() -> list.performItemClick(null, header, 0)));
        String newest = ((OrderInfo.currentList) adapter(current).getItem(0)).order_id;
        server.takeOrder(newest, "1", "8.00");
        pull(current, PullToRefreshBase.Mode.PULL_FROM_START);
        // A pull from the start reloads the list, and the taken order shows status 2.
        waitUntil(() -> ((OrderInfo.currentList) adapter(current).getItem(0)).order_status == 2);
        list.performItemClick(null, header, 0);
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // A taken order opens payment with its id under "orderid".
        assertEquals(newest, pay.getStringExtra("orderid"));

        server.deliver(newest);
        ((View) orders.findViewById(R.id.radio1)).performClick();
        PullToRefreshListView history = orders.findViewById(R.id.lv_history);
        // History shows 2 rows here.
        waitUntil(() -> rows(history) == 2);
        View received = rowView(history, 1);
        assertEquals(View.VISIBLE, received.findViewById(R.id.bt_evaluate).getVisibility());
        // Only the row at position 1 shows the rate button, matching the row test, where it
        // appears only for status 3.
        assertEquals(View.GONE, rowView(history, 0).findViewById(R.id.bt_evaluate).getVisibility());
        received.findViewById(R.id.bt_evaluate).performClick();
        Intent evaluate = shadowOf(orders).getNextStartedActivity();
        // The rating screen gets the courier id given to takeOrder ("1") and the order id.
        assertEquals("1", evaluate.getStringExtra("evaluate"));
        assertEquals(newest, evaluate.getStringExtra("details"));
    }

    @Test
    public void emptyListsSaySo() throws Exception {
        signIn("13912345678", "abc123");
        My_Order orders = start(My_Order.class);
        TextView empty = orders.findViewById(R.id.no_order);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // With no orders the empty text shows and the list itself is hidden.
        assertEquals("没有订单数据！", empty.getText().toString());
        assertEquals(View.GONE, ((PullToRefreshListView) orders.findViewById(R.id.lv_currenty))
                .getRefreshableView().getVisibility());
        orders.findViewById(R.id.radio1).performClick();
        // Switching tabs hides the empty text until the history load finishes and shows it again.
        assertEquals(View.GONE, empty.getVisibility());
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        // With a token the server does not accept, the refresh must still end rather than leave
        // the list spinning.
        sp().save("token", "stale");
        PullToRefreshListView history = orders.findViewById(R.id.lv_history);
        pull(history, PullToRefreshBase.Mode.PULL_FROM_START);
        waitUntil(() -> !history.isRefreshing());
    }

    @Test
    public void orderRowsShowStatusColoursWaybillAndTime() {
        My_Order orders = start(My_Order.class);
        Gson gson = new Gson();
        long stamp = 1765500000L;
        // stamp is in seconds, so it is multiplied by 1000 for Date; the expected text uses the
        // same pattern and locale the rows are checked against.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(stamp * 1000));
        String[] currentTexts = {"状态：下单中", "状态：已被抢单"};
        for (int status = 1; status <= 2; status++) {
            OrderInfo info = gson.fromJson("{currentList:[{order_status:" + status + ",order_createtime:'" + stamp
                    + "',order_from:'光华路1号',delivery_person:'王师傅',site_company:'圆通快递'}]}", OrderInfo.class);
            View row = new CurrentyAdapter(orders, info.currentList).getView(0, null, null);
            assertEquals(currentTexts[status - 1], ((TextView) row.findViewById(R.id.content_msg)).getText().toString());
            assertEquals(time, ((TextView) row.findViewById(R.id.data_ymd)).getText().toString());
            int white = orders.getResources().getColor(R.color.white);
            // The address text is white only for status 2.
            assertEquals(status == 2, ((TextView) row.findViewById(R.id.address)).getCurrentTextColor() == white);
        }
        String[] historyTexts = {"状态：已收件", "状态：已取消", "状态：已删除"};
        for (int status = 3; status <= 5; status++) {
            // Only the status-3 row gets a waybill; the others have an empty one.
            String waybill = status == 3 ? "YT123" : "";
            HistoryOrderInfo info = gson.fromJson("{historyList:[{order_status:" + status + ",order_id:'2026001',"
                    + "order_waybill:'" + waybill + "',order_createtime:'" + stamp + "'}]}", HistoryOrderInfo.class);
            View row = new HistoryAdapter(orders, info.historyList).getView(0, null, null);
            assertEquals(historyTexts[status - 3], ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
            // The id column shows the waybill when one is set, and the order id otherwise.
            assertEquals(status == 3 ? "YT123" : "2026001", ((TextView) row.findViewById(R.id._id_order)).getText().toString());
            assertEquals(status == 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.bt_evaluate).getVisibility());
            assertEquals(time, ((TextView) row.findViewById(R.id._time_pay)).getText().toString());
        }
    }

    @Test
    public void orderDetailsShowTheOrderDialTheCourierAndOpenTracking() throws Exception {
        signIn("13912345678", "abc123");
        String id = order("光华路1号");
        // The order is taken, shipped and delivered, so the detail page has a courier, a waybill
        // and status 3.
        server.takeOrder(id, "1", "12.00");
        server.ship(id, "YT1001");
        server.deliver(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Order_Details.class)
                .putExtra("details", id).putExtra("status", 3);
        Order_Details details = start(Order_Details.class, intent);
        waitUntil(() -> details.findViewById(R.id.sl_order).getVisibility() == View.VISIBLE);
        assertEquals("YT1001", text(details, R.id.tv_courier_number));
        assertEquals("圆通快递", text(details, R.id.tv_express_company));
        assertEquals("王师傅", text(details, R.id.tv_express_name));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_express).getVisibility());
        click(details, R.id.tv_express_phone);
        // Tapping the courier's phone starts a tel: intent with the courier's number.
        assertEquals("tel:13800000001", shadowOf(details).getNextStartedActivity().getData().toString());
        click(details, R.id.bt_cx);
        Intent track = shadowOf(details).getNextStartedActivity();
        assertEquals(Search_Order1.class.getName(), track.getComponent().getClassName());
        Search_Order1 search = start(Search_Order1.class, track);
        assertEquals("http://m.kuaidi100.com/index_all.html?type=yuantong&postid=YT1001#result",
                shadowOf((WebView) search.findViewById(R.id.wb_order)).getLastLoadedUrl());
        type(search, R.id.et_number2, "YT1001");
        click(search, R.id.btn_submit);
        ListView records = search.findViewById(R.id.lv_order);
        waitUntil(() -> records.getAdapter() != null);
        // Querying the same waybill lists 3 tracking records from the server.
        assertEquals(3, records.getAdapter().getCount());
    }

    @Test
    public void aRatingIsSentAndListedWithTheCourier() throws Exception {
        signIn("13912345678", "abc123");
        String id = order("光华路1号");
        server.takeOrder(id, "4", "12.00");
        server.deliver(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Evaluate.class)
                .putExtra("evaluate", "4").putExtra("details", id);
        Evaluate evaluate = start(Evaluate.class, intent);
        waitUntil(() -> evaluate.findViewById(R.id.rl_evaluate).getVisibility() == View.VISIBLE);
        assertEquals("赵师傅", text(evaluate, R.id.tv_courier_name));
        // An empty comment is refused before anything is sent.
        assertEquals("请输入有效评论！", toastAfter(() -> click(evaluate, R.id.bt_send)));
        type(evaluate, R.id.et_comment, "准时上门，态度很好");
        ((android.widget.RatingBar) evaluate.findViewById(R.id.rb_rating)).setRating(4.5f);
        assertEquals("评论提交成功！", toastAfter(() -> click(evaluate, R.id.bt_send)));
        ListView ratings = evaluate.findViewById(R.id.lv_comment);
        // After sending, the rating list is reloaded and shows the one rating with its text and
        // stars.
        waitUntil(() -> ratings.getAdapter().getCount() == 1);
        View row = ratings.getAdapter().getView(0, null, ratings);
        assertEquals("准时上门，态度很好", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals(4.5f, ((android.widget.RatingBar) row.findViewById(R.id.rb_evaluate)).getRating(), 0);

        Intent fromMap = new Intent(RuntimeEnvironment.getApplication(), Express_Delivery.class)
                .putExtra("evaluate", "4").putExtra("latitude", "39.915").putExtra("longitude", "116.46");
        Express_Delivery courier = start(Express_Delivery.class, fromMap);
        ListView list = courier.findViewById(R.id.lv_comment);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1 + 1, list.getAdapter().getCount());
        click(courier, R.id.bt_send);
        Intent send = shadowOf(courier).getNextStartedActivity();
        assertEquals(Send_Express.class.getName(), send.getComponent().getClassName());
        // The send button passes the courier page's latitude on to Send_Express.
        assertEquals("39.915", send.getStringExtra("latitude"));

        for (Class<? extends Activity> screen : List.of(Evaluate.class, Express_Delivery.class)) {
            ShadowToast.reset();
            // Courier id "99" is unknown; both screens must stop loading and toast that no such
            // courier exists.
            Activity page = start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("evaluate", "99"));
            waitUntil(() -> page.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
            assertEquals("没有这位快递师傅", toast());
        }
    }

    @Test
    public void aWaybillIsTrackedByItsCompany() throws Exception {
        signIn("13912345678", "abc123");
        String id = order("光华路1号");
        server.takeOrder(id, "2", "12.00");
        server.ship(id, "ZT2002");
        server.track(id, "已到达北京转运中心");
        Search_Order search = start(Search_Order.class);
        type(search, R.id.et_number2, "ZT2002");
        // The company is typed as a name, together with the waybill, for this lookup.
        type(search, R.id.et_number3, "中通");
        click(search, R.id.btn_submit);
        ListView records = search.findViewById(R.id.lv_order);
        waitUntil(() -> records.getAdapter() != null);
        View first = records.getAdapter().getView(0, null, records);
        // The first record shows the event given to server.track.
        assertEquals("已到达北京转运中心", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void messagesAreListed() throws Exception {
        signIn("13912345678", "abc123");
        Message_Center center = start(Message_Center.class);
        ListView messages = center.findViewById(R.id.message_lv);
        waitUntil(() -> messages.getAdapter() != null);
        assertEquals(2, messages.getAdapter().getCount());
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("欢迎使用", ((TextView) row.findViewById(R.id.messager_title)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** An order placed near couriers 1 to 5; its id. */
    private String order(String from) throws Exception {
        // The saved token ties the order to the signed-in user; the coordinates are fixed.
        call("order1.add", "token", sp().ReadToken(), "latitude", "39.915", "longitude", "116.46",
                "order_from", from, "order_address", "上海市");
        // The server reports the id of the order it last recorded, which is the one just placed.
        return server.lastOrderId();
    }

    /** What a pull from that end does: the list is refreshing and its refresh listener runs with that mode. */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView list, PullToRefreshBase.Mode from) throws Exception {
        // This marks the list as refreshing before its listener runs, as a real pull would.
        list.setRefreshing(false);
        // mCurrentMode and mOnRefreshListener are private to PullToRefreshBase, so they are set
        // and read by reflection. The mode is set before onRefresh, so the listener sees the end
        // being pulled.
        Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        mode.setAccessible(true);
        mode.set(list, from);
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
    }

    private static BaseAdapter adapter(PullToRefreshListView list) {
        // The pull-to-refresh list wraps the screen's adapter in a HeaderViewListAdapter;
        // unwrapping gives the screen's own adapter, and rows then counts only real items.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static int rows(PullToRefreshListView list) {
        // It returns -1 until an adapter is set, so waits on a row count cannot pass before the
        // first load.
        return list.getRefreshableView().getAdapter() == null ? -1 : adapter(list).getCount();
    }

    private static View rowView(PullToRefreshListView list, int position) {
        // This builds a fresh row from the adapter, not the one on screen; clicks on it still run
        // the adapter's listeners.
        return adapter(list).getView(position, null, list.getRefreshableView());
    }

    private static List<Button> buttons(View root) {
        List<Button> found = new java.util.ArrayList<Button>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<Button> found) {
        // The search is depth-first in child order, so buttons come back in view-tree order; a
        // Button's own children are not searched.
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
