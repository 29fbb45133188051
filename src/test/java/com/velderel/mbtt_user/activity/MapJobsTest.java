/*
 * Runs the home map, menu, voice order, sending, waiting and payment screens against the test
 * backend. Most tests place the device near couriers 1 to 5 with mainAt, then wait until the
 * MapView's child views carry Marker tags whose extra info "info" holds a UserMapBean; couriers
 * collects their ids. Later tests follow the order path from Send_Express to WaitReceiveActivity
 * to PaymentActivity, starting each screen from the intent the previous one produced, and use
 * server.takeOrder to play the courier's side.
 */
package com.velderel.mbtt_user.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.velderel.mbtt_user.AppTestBase;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.UserMapBean;
import com.velderel.mbtt_user.menu.My_Order;
import com.velderel.mbtt_user.pay.PayInfo;
import com.velderel.mbtt_user.pay.PayUtils;
import com.velderel.mbtt_user.pay.PaymentActivity;
import com.velderel.mbtt_user.pay.PaymentUtils;
import com.velderel.mbtt_user.settings.Setting;
import com.velderel.mbtt_user.view.BaseBaidumap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home map and menu, voice order, send a parcel, wait for a courier, pay an order. */
public class MapJobsTest extends AppTestBase {
    /** Near couriers 1 to 5 of couriers.json, far from the two in Shanghai. */
    private static final double LAT = 39.915;
    private static final double LNG = 116.46;

    /**
     * Waits for five distinct couriers, then takes the first marker's courier and clicks it. The
     * popup's distance comes from getDistance in metres divided by 1000 and formatted as a float
     * with "0.##", so 1234.5 m reads "1.23KM". The call icon dials the courier's number, and
     * clicking the popup opens Express_Delivery with the courier id under "evaluate".
     */
    @Test
    public void couriersNearTheFixAreMarkedAndAMarkerShowsItsCourier() throws Exception {
        signIn("13912345678", "abc123");
        MainActivity main = mainAt(LAT, LNG);
        MapView map = main.findViewById(R.id.bmapView);
        waitUntil(() -> couriers(map).size() == 5);
        View marker = markers(map).get(0);
        UserMapBean courier = (UserMapBean) ((Marker) marker.getTag()).getExtraInfo().getSerializable("info");
        marker.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(courier.site_company + " | ", text(popup, R.id.tv_company));
        double km = BaseBaidumap.getDistance(LAT, LNG, Double.parseDouble(courier.latitude),
                Double.parseDouble(courier.longitude)) / 1000;
        assertEquals(new java.text.DecimalFormat("0.##").format((float) km) + "KM", text(popup, R.id.tv_distance));
        popup.findViewById(R.id.ic_call).performClick();
        assertEquals("tel:" + courier.mobile, shadowOf(main).getNextStartedActivity().getData().toString());
        popup.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(Express_Delivery.class.getName(), details.getComponent().getClassName());
        assertEquals(courier.id, details.getStringExtra("evaluate"));
    }

    /**
     * Unlike mainAt, the location is pushed to listeners with simulateLocation, twice, about 111 m
     * apart (0.001° of latitude). After each one the five markers must be present.
     */
    @Test
    public void theMapTakesOneDeviceFixPerStartAndStaysUpWhenAnotherComes() throws Exception {
        signIn("13912345678", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        MapView map = main.findViewById(R.id.bmapView);
        for (double lat : new double[]{LAT, LAT + 0.001}) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(LNG);
            shadowOf(manager).simulateLocation(fix);
            waitUntil(() -> markers(map).size() == 5);
        }
        // A return to the home screen restarts it, and the restarted client brings a fix again.
        controller.pause().stop().restart().resume();
        // After the restart the markers are checked again, and the screen must still be open.
        waitUntil(() -> couriers(map).size() == 5);
        assertTrue(!main.isFinishing());
    }

    /**
     * The name is stored both on the server and locally before MainActivity starts, so the drawer
     * shows it at creation. Searching "顺丰" leaves exactly one courier on the map, and back hides
     * the search bar.
     */
    @Test
    public void drawerShowsTheUserAndTheSearchKeepsOneCompany() throws Exception {
        signIn("13912345678", "abc123");
        call("update.user", "token", sp().ReadToken(), "username", "小明", "age", "30", "sex", "男");
        sp().SavebasicInfo("小明", "男", "30");
        MainActivity main = mainAt(LAT, LNG);
        assertEquals("小明", text(main.getWindow().getDecorView(), R.id.tv_user_name));
        MapView map = main.findViewById(R.id.bmapView);
        waitUntil(() -> couriers(map).size() == 5);
        click(main, R.id.iv_searc);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_search).getVisibility());
        type(main, R.id.et_search, "顺丰");
        click(main, R.id.iv_search);
        waitUntil(() -> couriers(map).size() == 1);
        click(main, R.id.iv_back);
        assertEquals(View.GONE, main.findViewById(R.id.ll_search).getVisibility());

        View me = null;
        // Keeps the last child tagged with MyLocationData; clicking it must add exactly one
        // InfoWindow child to the map.
        for (View child : children(map)) {
            me = child.getTag() instanceof com.baidu.mapapi.map.MyLocationData ? child : me;
        }
        me.performClick();
        assertEquals(1, children(map).stream().filter(v -> v.getTag() instanceof com.baidu.mapapi.map.InfoWindow).count());
    }

    /**
     * No signIn here, so each row must show the log-in-first toast and start nothing. The toast is
     * reset per row so each assertion sees that row's toast, and next consumes any intent.
     * Settings open anyway, and the user button leads to LoginActivity.
     */
    @Test
    public void menuRowsNeedASessionButSettingsDoNot() {
        MainActivity main = mainAt(LAT, LNG);
        for (int row : new int[]{R.id.tableRow2, R.id.tableRow5, R.id.tableRow6, R.id.tableRow3, R.id.tableRow4,
                R.id.tl_credit, R.id.tr_circle}) {
            ShadowToast.reset();
            click(main, row);
            assertEquals("请先登录之后在访问！", toast());
            assertNull(next(main));
        }
        click(main, R.id.tl_setting);
        assertEquals(Setting.class.getName(), next(main));
        click(main, R.id.iv_voice);
        assertEquals("请先登录之后在访问！", toast());
        click(main, R.id.bt_user_info);
        assertEquals(LoginActivity.class.getName(), next(main));
    }

    /**
     * The first back press only shows the exit hint; the second finishes the activity. The three
     * idle seconds let delayed work posted by the presses run inside this test.
     */
    @Test
    public void backTwiceLeavesTheHomeScreen() {
        MainActivity main = mainAt(LAT, LNG);
        pressBack(main);
        assertEquals("再按一次 退出程序", toast());
        assertTrue(!main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void aLongVoiceHoldPostsTheRecordingAndAShortOneIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Supplies audio at about 32000 bytes per second: each read sleeps sizeInBytes / 32 ms
        // (3200 bytes take 100 ms) and fills a repeating 0 to 63 pattern. An interrupted read
        // returns 0 bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = (byte) (i % 64);
                }
                return sizeInBytes;
            }
        });
        signIn("13912345678", "abc123");
        MainActivity main = mainAt(LAT, LNG);
        click(main, R.id.iv_voice);
        View talk = main.findViewById(R.id.ic_voices);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rL_voice).getVisibility());

        // A long click followed straight by release is refused with the too-short toast, and the
        // server records no order.
        talk.performLongClick();
        assertEquals("按住时间太短了！", toastAfter(() -> release(talk)));
        assertNull(server.lastOrderId());

        // Holding for 3.1 seconds sends the recording and creates an order. The file's header is
        // the canonical 44-byte WAV layout: "RIFF" at offset 0 and the little-endian data size at
        // offset 40, reversed from readInt's big-endian reading. That size must equal the bytes
        // after the header and exceed 16000.
        talk.performLongClick();
        Thread.sleep(3100);
        assertEquals("快递发送成功", toastAfter(() -> release(talk)));
        assertTrue(server.lastOrderId() != null);
        RandomAccessFile wav = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "mbtd/mbtd.wav"), "r");
        byte[] riff = new byte[4];
        wav.readFully(riff);
        wav.seek(40);
        int dataSize = Integer.reverseBytes(wav.readInt());
        assertEquals("RIFF", new String(riff, "US-ASCII"));
        assertEquals(wav.length() - 44, dataSize);
        assertTrue(dataSize > 16000);
        wav.close();
    }

    @Test
    public void sendingGoesToTheTickedCouriersFromTheDefaultAddress() throws Exception {
        String token = signIn("13912345678", "abc123").token;
        // Creates one address and makes it the default; its id is read from the first entry of
        // show.address.
        call("add.address", "token", token, "province", "北京市", "city", "北京市", "area", "朝阳区", "address", "光华路1号");
        String id = call("show.address", "token", token).getAsJsonArray("resultCode").get(0)
                .getAsJsonObject().get("id").getAsString();
        call("default.address", "token", token, "address_id", id);
        MainActivity main = mainAt(LAT, LNG);
        click(main, R.id.bt_send_express);
        Send_Express send = start(Send_Express.class, shadowOf(main).getNextStartedActivity());
        ListView couriers = send.findViewById(R.id.lv_express);
        // The send screen is ready once its list has an adapter and the common-address field shows
        // the default joined as province, city, area and street.
        waitUntil(() -> couriers.getAdapter() != null && "北京市北京市朝阳区光华路1号".equals(text(send, R.id.et_common)));
        // populateItems lays out the rows, so getChildAt returns real views. Ticking rows 0 and 2
        // makes "site" carry two comma-separated ids, and province row 2 gives the destination
        // "上海市".
        shadowOf(couriers).populateItems();
        couriers.performItemClick(couriers.getChildAt(0), 0, 0);
        couriers.performItemClick(couriers.getChildAt(2), 2, 0);
        click(send, R.id.tv_destination);
        PopupWindow provinces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) provinces.getContentView()).performItemClick(null, 2, 0);
        click(send, R.id.et_common);
        click(send, R.id.bt_positive);
        Intent wait = shadowOf(send).getNextStartedActivity();
        assertEquals(WaitReceiveActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals("北京市北京市朝阳区光华路1号", wait.getStringExtra("address"));
        assertEquals("上海市", wait.getStringExtra("destination"));
        // The latitude travels as text and must equal String.valueOf(LAT) exactly.
        assertEquals(String.valueOf(LAT), wait.getStringExtra("latitude"));
        List<String> ticked = List.of(wait.getStringExtra("site").split(","));
        assertEquals(2, ticked.size());
    }

    /**
     * The address comes from the position screen with the typed detail appended; all five nearby
     * couriers are listed, and with none ticked the wait intent carries no "site".
     */
    @Test
    public void theCurrentPositionWithItsDetailsReachesTheCourierSearch() throws Exception {
        signIn("13912345678", "abc123");
        MainActivity main = mainAt(LAT, LNG);
        click(main, R.id.tv_current_position);
        GPSLocationActivity gps = start(GPSLocationActivity.class, shadowOf(main).getNextStartedActivity());
        type(gps, R.id.et_detailed, "光华路1号");
        click(gps, R.id.bt_send);
        Send_Express send = start(Send_Express.class, shadowOf(gps).getNextStartedActivity());
        ListView couriers = send.findViewById(R.id.lv_express);
        waitUntil(() -> couriers.getAdapter() != null);
        assertEquals(5, couriers.getAdapter().getCount());
        click(send, R.id.bt_positive);
        Intent wait = shadowOf(send).getNextStartedActivity();
        assertTrue(wait.getStringExtra("address").endsWith("光华路1号"));
        assertEquals(null, wait.getStringExtra("site"));
    }

    /**
     * Without a typed address, confirming shows a toast and starts nothing. Without a default
     * address, the common-address field refuses to be used.
     */
    @Test
    public void sendChecksTheAddressTogglesSelectAllAndGroupsByCompany() throws Exception {
        signIn("13912345678", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Send_Express.class)
                .putExtra("latitude", String.valueOf(LAT)).putExtra("longitude", String.valueOf(LNG));
        Send_Express send = start(Send_Express.class, intent);
        ListView couriers = send.findViewById(R.id.lv_express);
        waitUntil(() -> couriers.getAdapter() != null);
        assertEquals("请输入详细地址", toastAfter(() -> click(send, R.id.bt_positive)));
        assertNull(next(send));
        assertEquals("没有设置常用地址不可以点！", toastAfter(() -> click(send, R.id.et_common)));

        // Select all ticks every row and a second click clears them all; populateItems relays the
        // rows so the check boxes reflect the adapter after each toggle.
        click(send, R.id.iv_checkall);
        shadowOf(couriers).populateItems();
        for (int i = 0; i < couriers.getChildCount(); i++) {
            assertTrue(((android.widget.CheckBox) couriers.getChildAt(i).findViewById(R.id.cb_select)).isChecked());
        }
        click(send, R.id.iv_checkall);
        shadowOf(couriers).populateItems();
        for (int i = 0; i < couriers.getChildCount(); i++) {
            assertTrue(!((android.widget.CheckBox) couriers.getChildAt(i).findViewById(R.id.cb_select)).isChecked());
        }
        // A company title shows only on the first row of each company group, so row 2, the same
        // company as row 1, has an empty title.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < couriers.getChildCount(); i++) {
            TextView title = couriers.getChildAt(i).findViewById(R.id.tv_title);
            titles.add(title.getVisibility() == View.VISIBLE ? title.getText().toString() : "");
        }
        assertEquals(List.of("中通快递", "圆通快递", "", "申通快递", "顺丰快递"), titles);
        // Row 3 is built from row 2's view, whose title is hidden, so the adapter must make the
        // title visible again when it reuses a view.
        View recycled = couriers.getAdapter().getView(3, couriers.getAdapter().getView(2, null, couriers), couriers);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_title).getVisibility());
    }

    @Test
    public void theWaitScreenSeesTheOrderTakenAndOpensPayment() throws Exception {
        signIn("13912345678", "abc123");
        // Five couriers are near LAT, LNG, so the screen reports five notified.
        WaitReceiveActivity wait = start(WaitReceiveActivity.class, waitIntent(LAT, LNG));
        waitUntil(() -> text(wait, R.id.tv_number).equals("已通知了5个快递师傅"));
        // Marks the order as taken; the ten idle seconds let the screen's polling see it, after
        // which a dialog and exactly one notification appear.
        server.takeOrder(server.lastOrderId(), "2", "12.00");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowNotificationManager notes = shadowOf((android.app.NotificationManager)
                wait.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notes.size());
        // A further minute of waiting must not close the screen; the dialog's first button opens
        // payment for the same order id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(!wait.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), Button.class).performClick();
        Intent pay = shadowOf(wait).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(server.lastOrderId(), pay.getStringExtra("orderid"));
    }

    @Test
    public void theWaitCanBePausedAndResumedAndARefusalLeadsToMyOrders() throws Exception {
        signIn("13912345678", "abc123");
        WaitReceiveActivity wait = start(WaitReceiveActivity.class, waitIntent(LAT, LNG));
        waitUntil(() -> text(wait, R.id.tv_number).startsWith("已通知"));
        // bt_send toggles the wait: the first click pauses it and resets the timer text to zero
        // seconds, and the second resumes it.
        click(wait, R.id.bt_send);
        assertEquals("继续发送快递！", text(wait, R.id.bt_send));
        assertEquals("0秒", text(wait, R.id.tv_time));
        click(wait, R.id.bt_send);
        assertEquals("取消发送快递指令！", text(wait, R.id.bt_send));

        // At 0, 0 no courier is near, so the screen shows the no-courier toast, finishes, and
        // opens My_Order.
        WaitReceiveActivity nowhere = start(WaitReceiveActivity.class, waitIntent(0, 0));
        waitUntil(nowhere::isFinishing);
        assertEquals("附近没有可以接单的快递师傅", toast());
        assertEquals(My_Order.class.getName(), next(nowhere));
    }

    @Test
    public void payingAnOrderEndsUnpaidWithTheAlipayStandIn() throws Exception {
        signIn("13912345678", "abc123");
        // Creates an order directly on the server and marks it taken with a price of 12.00;
        // payment is ready once that price is shown. With PayTask answering 6001, paying ends with
        // the cancel toast.
        call("order1.add", "token", sp().ReadToken(), "latitude", String.valueOf(LAT), "longitude",
                String.valueOf(LNG), "order_from", "光华路1号", "order_address", "上海市");
        server.takeOrder(server.lastOrderId(), "1", "12.00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("orderid", server.lastOrderId());
        PaymentActivity pay = start(PaymentActivity.class, intent);
        waitUntil(() -> "12.00".equals(text(pay, R.id.tv_mmoney)));
        assertEquals("您取消了支付", toastAfter(() -> click(pay, R.id.bt_zfb)));
    }

    @Test
    public void payResultsShowAMessageForEachAlipayStatus() {
        Activity activity = start(Activity.class);
        // Each pair is an Alipay result status and the toast it must produce; for 4000 the memo
        // set with setAnswer is appended after the colon.
        String[][] cases = {{"9000", "支付成功"}, {"8000", "订单支付正在处理中"}, {"4000", "订单支付失败:余额不足"},
                {"6001", "您取消了支付"}, {"6002", "网络连接出错,请您检查网络"}};
        for (String[] c : cases) {
            PayTask.setAnswer(c[0], "余额不足");
            PayInfo info = new PayInfo();
            info.result = new PayTask(activity).pay("order");
            Message msg = Message.obtain();
            msg.obj = info;
            ShadowToast.reset();
            // The same message goes through PaymentUtils and PayUtils, and both must show the same
            // text.
            PaymentUtils.result(activity, msg);
            assertEquals(c[1], toast());
            ShadowToast.reset();
            PayUtils.result(activity, msg);
            assertEquals(c[1], toast());
        }
        // The answer is static, so it is restored to 6001, the cancel answer the other payment
        // test expects.
        PayTask.setAnswer("6001", "用户取消");
    }

    @Test
    public void distanceIsFlatEarthMetres() {
        // 0.01° of latitude gives about 1112 m; 0.01° of longitude at 39.9° gives about 1112 × cos
        // 39.9° ≈ 853 m; the same point gives exactly 0.
        assertEquals(1112, BaseBaidumap.getDistance(39.90, 116.40, 39.91, 116.40), 1);
        assertEquals(853, BaseBaidumap.getDistance(39.90, 116.40, 39.90, 116.41), 1);
        assertEquals(0, BaseBaidumap.getDistance(39.90, 116.40, 39.90, 116.40), 0);
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity mainAt(double lat, double lng) {
        // Stored as the last known location before the activity is created, so MainActivity can
        // read it during startup.
        fixAt(lat, lng);
        return start(MainActivity.class);
    }

    /**
     * The extras mirror what Send_Express passes, with coordinates as strings; 0, 0 is used where
     * no courier should be found.
     */
    private static Intent waitIntent(double lat, double lng) {
        return new Intent(RuntimeEnvironment.getApplication(), WaitReceiveActivity.class)
                .putExtra("address", "光华路1号").putExtra("destination", "上海市")
                .putExtra("latitude", String.valueOf(lat)).putExtra("longitude", String.valueOf(lng));
    }

    private static void pressBack(Activity activity) {
        // Down then up, as a real key press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void release(View talk) {
        // Only the up event is sent; the preceding performLongClick stands for the press and hold.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Direct children only; marker, location and info-window views are looked for at this level.
     */
    private static List<View> children(MapView map) {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < map.getChildCount(); i++) {
            views.add(map.getChildAt(i));
        }
        return views;
    }

    private static List<View> markers(MapView map) {
        List<View> views = new ArrayList<View>();
        for (View v : children(map)) {
            if (v.getTag() instanceof Marker) {
                views.add(v);
            }
        }
        return views;
    }

    /** The couriers marked on the map; each fix and each resume marks them again. */
    private static java.util.Set<String> couriers(MapView map) {
        // Collected as a set of courier ids, so a courier marked again after another location or a
        // resume still counts once, and size() == 5 means five distinct couriers.
        java.util.Set<String> ids = new java.util.HashSet<String>();
        for (View v : markers(map)) {
            ids.add(((UserMapBean) ((Marker) v.getTag()).getExtraInfo().getSerializable("info")).id);
        }
        return ids;
    }

    /**
     * Looks up by id under any view, so it also reads popups and the window's decor view, which
     * the activity-based text cannot.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
