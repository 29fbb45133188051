/*
 * Runs the circle and recommendation screens end to end under Robolectric, against the test server
 * that the base class reaches through signIn and call. Each test signs in, starts an activity,
 * clicks its views, and checks toasts, started intents and what the server returns afterwards. The
 * helpers supply the system parts these screens depend on. contacts and mediaScanner register
 * content providers. cropIcon and pickBoth answer each started activity through
 * ShadowActivity.receiveResult, in the order the screen starts them. ownCircle gives the signed-in
 * user a circle if the server lists none, so later steps have a circle_id to work on.
 */
package com.velderel.mbtt_user.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.Gson;
import com.velderel.mbtt_user.AppTestBase;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.CircleAdapter;
import com.velderel.mbtt_user.bean.Circle_Bean;
import com.velderel.mbtt_user.menu.ContactList;
import com.velderel.mbtt_user.menu.My_Circle;
import com.velderel.mbtt_user.menu.Recommend;
import com.velderel.mbtt_user.menu.Recommend_Friends;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recommend, pick contacts, circles. */
public class CircleJobsTest extends AppTestBase {

    @Test
    public void theShareHandsItsTextOn() throws Exception {
        signIn("13912345678", "abc123");
        Recommend recommend = start(Recommend.class);
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.btn_share).getVisibility());
        click(recommend, R.id.btn_share);
        // The share button starts a chooser, so the shared text is read from the wrapped send
        // intent in EXTRA_INTENT, not from the chooser itself.
        Intent chooser = shadowOf(recommend).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("最近发现一个非常实用的应用！"));
        click(recommend, R.id.btn_recommend);
        // next is compared with a class name here, so it reports which activity the recommend
        // button started.
        assertEquals(Recommend_Friends.class.getName(), next(recommend));
    }

    @Test
    public void twoPickedContactsAreBothRecommendedAndBothAddedToACircle() throws Exception {
        // The contacts provider must be registered before any screen queries it; the two pairs
        // become two rows.
        contacts("王师傅", "13800000003", "赵师傅", "13800000004");
        String token = signIn("13912345678", "abc123").token;
        Recommend_Friends friends = start(Recommend_Friends.class);
        pickBoth(friends, friends.findViewById(R.id.iv_phone));
        // pickBoth ticks rows 0 and 1, so both numbers come back comma-joined in row order.
        assertEquals("13800000003,13800000004", ((TextView) friends.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("推荐成功，好友注册后您将获得积分：13800000003、13800000004",
                toastAfter(() -> click(friends, R.id.bt_positive)));
        // The same submit again is refused number by number, so the server keeps recommendations
        // across calls within the test.
        assertEquals("13800000003（您已经推荐过这个手机号）；13800000004（您已经推荐过这个手机号）",
                toastAfter(() -> click(friends, R.id.bt_positive)));
        // A new number and the signed-in user's own number in one call give one message: the
        // success part, then the already-registered part after a semicolon.
        assertEquals("推荐成功，好友注册后您将获得积分：13800000005；13912345678（该手机号已经注册）",
                call("recommend", "token", token, "mobile", "13800000005,13912345678").get("message").getAsString());

        // The circle starts with only its owner, hence the wait for "1 人" before adding.
        Circle_Info info = start(Circle_Info.class, circleIntent(ownCircle(token)));
        waitUntil(() -> "1 人".equals(text(info, R.id.tv_person)));
        click(info, R.id.tl_cicle_add);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        // This is the same picker flow as above, but opened from the add-member dialog's phone
        // icon, with the result fed back to Circle_Info.
        pickBoth(info, add.findViewById(R.id.iv_phone));
        assertEquals("添加成功！", toastAfter(() -> add.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        // Two members added to one, so the count goes from 1 to 3.
        waitUntil(() -> "3 人".equals(text(info, R.id.tv_person)));
    }

    @Test
    public void contactListTicksAllAndRefusesAnEmptyChoice() {
        contacts("张三", "13711112222", "李四", "13733334444");
        ContactList list = start(ContactList.class);
        // With nothing ticked, confirm only shows a toast and sets no result.
        assertEquals("还没选择联系人！", toastAfterClick(list, R.id.bt_positive));
        click(list, R.id.bt_check_all);
        // After check-all the button's label changes, and its next click reverses the selection.
        assertEquals("反选", ((TextView) list.findViewById(R.id.bt_check_all)).getText().toString());
        click(list, R.id.bt_positive);
        // The result intent carries every ticked number under "number", comma-joined.
        assertEquals("13711112222,13733334444", shadowOf(list).getResultIntent().getStringExtra("number"));
        click(list, R.id.bt_check_all);
        // getIsSelected is read through the class, not the instance; after the second click its
        // map is empty.
        assertEquals(0, ContactList.getIsSelected().size());
    }

    @Test
    public void aCircleIsCreatedWithAnIconAndGetsMessagesAndANotice() throws Exception {
        // External storage is reported as mounted for the icon step that follows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("13912345678", "abc123");
        My_Circle circles = start(My_Circle.class);
        click(circles, R.id.iv_add);
        // AddCircle is started from the intent My_Circle actually fired, so it gets whatever
        // extras the list screen put on it.
        AddCircle add = start(AddCircle.class, shadowOf(circles).getNextStartedActivity());
        type(add, R.id.et_circle_name, "朝阳快递圈");
        type(add, R.id.et_circle_profile, "朝阳区的快递师傅");
        cropIcon(add, R.id.iv_circle_pic);
        click(add, R.id.bt_circle_add);
        // Creation is asynchronous, so the test waits for AddCircle to finish before reading the
        // list.
        waitUntil(add::isFinishing);

        My_Circle mine = start(My_Circle.class);
        ListView list = mine.findViewById(R.id.lv_mycircle);
        waitUntil(() -> list.getAdapter() != null);
        // Position 0 is the "my circles" header (see the adapter test), so the first circle is at
        // 1.
        Circle_Bean circle = (Circle_Bean) list.getAdapter().getItem(1);
        assertEquals("朝阳快递圈", circle.circlename);
        // The cropped icon was uploaded, and the circle's picture url points under the test
        // server's /files/.
        assertTrue(circle.circlepic.startsWith(server.getBaseUrl() + "/files/"));
        list.performItemClick(null, 1, 0);
        Circle_Message messages = start(Circle_Message.class, shadowOf(mine).getNextStartedActivity());
        type(messages, R.id.et_edit_message, "明天谁在朝阳门？");
        assertEquals("添加留言成功！", toastAfterClick(messages, R.id.tv_send));
        ListView posted = messages.findViewById(R.id.lv_message);
        // Sending is asynchronous; the list is polled until the one posted message is there.
        waitUntil(() -> posted.getAdapter() != null && posted.getAdapter().getCount() == 1);

        click(messages, R.id.iv_circleinfo);
        Circle_Info info = start(Circle_Info.class, shadowOf(messages).getNextStartedActivity());
        // The info rows appear only once the circle's details have loaded.
        waitUntil(() -> info.findViewById(R.id.tl_cicle_info).getVisibility() == View.VISIBLE);
        click(info, R.id.tl_cicle_edit);
        Circle_AddNotice notice = start(Circle_AddNotice.class, shadowOf(info).getNextStartedActivity());
        type(notice, R.id.et_notice, "周五统一取件");
        click(notice, R.id.bt_finish);
        // The notice is saved when Circle_AddNotice finishes, so the popup opened next shows it.
        waitUntil(notice::isFinishing);
        click(messages, R.id.iv_notice);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup is found through the application shadow because the messages screen creates
        // it, not the test.
        assertEquals("周五统一取件", ((TextView) shown.getContentView().findViewById(R.id.tv_notice)).getText().toString());
    }

    @Test
    public void membersAreAddedListedFilteredMappedAndRemovedThenTheCircleEditedAndDissolved() throws Exception {
        String token = signIn("13912345678", "abc123").token;
        Circle_Info info = start(Circle_Info.class, circleIntent(ownCircle(token)));
        waitUntil(() -> "1 人".equals(text(info, R.id.tv_person)));
        click(info, R.id.tl_cicle_add);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) add.findViewById(R.id.et_number)).setText("13800000002");
        // This time the number is typed, not picked.
        assertEquals("添加成功！", toastAfter(() -> add.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        waitUntil(() -> "2 人".equals(text(info, R.id.tv_person)));

        click(info, R.id.tl_cicle_members);
        Circle_Member_Manage manage = start(Circle_Member_Manage.class, shadowOf(info).getNextStartedActivity());
        ListView members = manage.findViewById(R.id.lv_member_list);
        waitUntil(() -> members.getAdapter() != null);
        // Both members, the owner and the one just added, are listed before any filter.
        assertEquals(2, members.getAdapter().getCount());
        type(manage, R.id.et_search, "李");
        // A name fragment and a number prefix each narrow the list to one member, and an empty
        // search restores both.
        assertEquals(1, members.getAdapter().getCount());
        type(manage, R.id.et_search, "1391");
        assertEquals(1, members.getAdapter().getCount());
        type(manage, R.id.et_search, "");
        assertEquals(2, members.getAdapter().getCount());

        click(manage, R.id.tv_map);
        // The device location is set before the map screen starts, so it has a position when it
        // places its markers.
        fixAt(39.915, 116.46);
        Member_Position map = start(Member_Position.class, shadowOf(manage).getNextStartedActivity());
        MapView view = map.findViewById(R.id.mv_bmapView);
        waitUntil(() -> countMarkers(view) >= 2);
        View courier = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            // This keeps the last child tagged with a Marker, which is the one whose popup names
            // the added courier.
            courier = view.getChildAt(i).getTag() instanceof Marker ? view.getChildAt(i) : courier;
        }
        courier.performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("李师傅", ((TextView) pop.findViewById(R.id.tv_name)).getText().toString());

        // Position 1 is the added member, not the owner.
        members.performItemClick(null, 1, 0);
        Circle_Personal personal = start(Circle_Personal.class, shadowOf(manage).getNextStartedActivity());
        waitUntil(() -> personal.findViewById(R.id.lv_message).getVisibility() == View.VISIBLE);
        click(personal, R.id.tv_personal_data);
        Circle_Personal_Data data = start(Circle_Personal_Data.class, shadowOf(personal).getNextStartedActivity());
        // The owner sees the delete button on another member's data page.
        assertEquals(View.VISIBLE, data.findViewById(R.id.bt_delete).getVisibility());
        click(data, R.id.bt_delete);
        assertEquals("成员 已被删除!", toastAfter(() -> ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        // After deletion the data page goes straight back to member management.
        assertEquals(Circle_Member_Manage.class.getName(), next(data));

        click(info, R.id.iv_cicle_black);
        EditCircle edit = start(EditCircle.class, shadowOf(info).getNextStartedActivity());
        assertEquals("朝阳快递圈", text(edit, R.id.et_circle_name));
        // The media provider must be in place before the camera option runs, because the captured
        // file's uri goes through it.
        mediaScanner();
        click(edit, R.id.iv_circle_pic);
        // The second dialog item starts a camera capture; cropIcon uses the first, the gallery.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 0);
        ShadowActivity camera = shadowOf(edit);
        Intent capture = camera.getNextStartedActivityForResult().intent;
        camera.receiveResult(capture, Activity.RESULT_OK, null);
        // After the capture returns OK with no data, the crop that follows works on the same uri
        // the capture was given as EXTRA_OUTPUT.
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), camera.getNextStartedActivityForResult().intent.getData());
        type(edit, R.id.et_circle_name, "朝阳速递圈");
        click(edit, R.id.bt_circle_add);
        waitUntil(edit::isFinishing);
        String id = ownCircle(token).circle_id;
        // The rename is checked on the server, not on screen.
        assertEquals("朝阳速递圈", call("delivery.showcircle", "token", token, "circle_id", id)
                .getAsJsonObject("resultCode").get("circlename").getAsString());

        click(info, R.id.tl_cicle_delete);
        assertEquals("圈子已被解散！", toastAfter(() -> ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertEquals(My_Circle.class.getName(), next(info));
        // Dissolving removes the only circle, so the owner's list comes back empty.
        assertEquals(0, call("delivery.circle.list", "token", token).getAsJsonArray("resultCode").size());
    }

    @Test
    public void aMemberSeesNoOwnerRowsAndCannotRemoveAnyone() throws Exception {
        String owner = signIn("13912345678", "abc123").token;
        // The owner creates the circle; the member then signs in, so the screens run as the
        // member.
        call("delivery.addcircle", "token", owner, "circlename", "朝阳快递圈", "circlecontent", "朝阳区");
        signIn("13687654321", "abc123");
        String circleId = call("delivery.circle.list", "token", owner).getAsJsonArray("resultCode").get(0)
                .getAsJsonObject().get("circle_id").getAsString();
        // The owner's token is used to add the member, because only the owner may add.
        call("user.addmember.circle", "token", owner, "circle_id", circleId, "delivery_mobile", "13687654321");

        My_Circle mine = start(My_Circle.class);
        ListView list = mine.findViewById(R.id.lv_mycircle);
        waitUntil(() -> list.getAdapter() != null);
        // Three rows: two headers and the one joined circle, since the member owns none.
        assertEquals(3, list.getAdapter().getCount());
        Circle_Bean joined = (Circle_Bean) list.getAdapter().getItem(2);
        Circle_Info info = start(Circle_Info.class, circleIntent(joined));
        waitUntil(() -> info.findViewById(R.id.tl_cicle_info).getVisibility() == View.VISIBLE);
        for (int row : new int[]{R.id.tl_cicle_add, R.id.tl_cicle_edit, R.id.tl_cicle_delete, R.id.iv_cicle_black}) {
            // Each owner-only row is hidden for a member; only the members row stays.
            assertEquals(View.GONE, info.findViewById(row).getVisibility());
        }
        assertEquals(View.VISIBLE, info.findViewById(R.id.tl_cicle_members).getVisibility());

        click(info, R.id.tl_cicle_members);
        Circle_Member_Manage manage = start(Circle_Member_Manage.class, shadowOf(info).getNextStartedActivity());
        ListView members = manage.findViewById(R.id.lv_member_list);
        waitUntil(() -> members.getAdapter() != null);
        // Positions 0 and 1 cover both members; neither data page offers delete.
        for (int i = 0; i < 2; i++) {
            members.performItemClick(null, i, 0);
            Circle_Personal personal = start(Circle_Personal.class, shadowOf(manage).getNextStartedActivity());
            click(personal, R.id.tv_personal_data);
            Circle_Personal_Data data = start(Circle_Personal_Data.class, shadowOf(personal).getNextStartedActivity());
            assertEquals(View.GONE, data.findViewById(R.id.bt_delete).getVisibility());
        }
    }

    @Test
    public void circleFormsCheckTheirFields() {
        AddCircle add = start(AddCircle.class);
        // The fields are checked in order: name, then profile, then icon. Each click stops at the
        // first empty one and the screen stays open.
        assertEquals("请输入圈子名称", toastAfterClick(add, R.id.bt_circle_add));
        type(add, R.id.et_circle_name, "朝阳快递圈");
        assertEquals("请输入圈子简介", toastAfterClick(add, R.id.bt_circle_add));
        type(add, R.id.et_circle_profile, "朝阳区");
        assertEquals("请上传圈子图标！", toastAfterClick(add, R.id.bt_circle_add));
        assertTrue(!add.isFinishing());

        Circle_Bean circle = new Circle_Bean();
        circle.circle_id = "1";
        Circle_Message messages = start(Circle_Message.class, circleIntent(circle));
        // An empty message gets the same toast text as AddCircle's missing-profile check.
        assertEquals("请输入圈子简介", toastAfterClick(messages, R.id.tv_send));
    }

    @Test
    public void circleListHasTwoHeadersAndMapsPositionsToCircles() {
        Activity activity = start(Activity.class);
        Circle_Bean a = new Circle_Bean(), b = new Circle_Bean(), c = new Circle_Bean();
        ListView list = new ListView(activity);
        // Two own circles and one joined give a header, 2 rows, a header and 1 row: 5 positions.
        CircleAdapter adapter = new CircleAdapter(activity, Arrays.asList(a, b), Arrays.asList(c), list);
        assertEquals(5, adapter.getCount());
        assertEquals(Arrays.asList(null, a, b, null, c), Arrays.asList(adapter.getItem(0), adapter.getItem(1),
                adapter.getItem(2), adapter.getItem(3), adapter.getItem(4)));
        assertEquals("我的圈子", ((TextView) adapter.getView(0, null, list)).getText().toString());
        assertEquals("加入圈子", ((TextView) adapter.getView(3, null, list)).getText().toString());
        // Header positions are disabled; circle rows are enabled.
        assertTrue(!adapter.isEnabled(3) && adapter.isEnabled(4));
        CircleAdapter joinedOnly = new CircleAdapter(activity, Arrays.<Circle_Bean>asList(), Arrays.asList(c), list);
        // An empty own list still keeps its header, so the joined header sits at 1 and the circle
        // at 2.
        assertEquals(Arrays.asList(null, null, c), Arrays.asList(joinedOnly.getItem(0), joinedOnly.getItem(1),
                joinedOnly.getItem(2)));
        list.performItemClick(null, 0, 0);
        // Clicking a header starts nothing.
        assertNull(next(activity));
    }

    // ------------------------------------------------------------------ helpers

    private Circle_Bean ownCircle(String token) throws Exception {
        // A circle is created only when the list is empty, so repeated calls in one test reuse the
        // same circle.
        if (call("delivery.circle.list", "token", token).getAsJsonArray("resultCode").size() == 0) {
            call("delivery.addcircle", "token", token, "circlename", "朝阳快递圈", "circlecontent", "朝阳区");
        }
        // The list is read again to get the server-assigned circle_id, and the first entry is
        // parsed into Circle_Bean with Gson.
        return new Gson().fromJson(call("delivery.circle.list", "token", token).getAsJsonArray("resultCode").get(0),
                Circle_Bean.class);
    }

    private static Intent circleIntent(Circle_Bean circle) {
        // The circle screens in these tests take their circle from the "circle" extra.
        return new Intent().putExtra("circle", circle);
    }

    /** The icon chosen from the gallery and cropped, as the screen asks for them. */
    private static void cropIcon(Activity activity, int icon) {
        click(activity, icon);
        // The first item of the picture dialog is the gallery choice.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The pick must be answered before the crop intent is read, since the screen starts the
        // crop only on this result.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop result carries a 200×200 bitmap in "data", as the screen reads it.
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    /** Both contacts ticked in ContactList, opened from the screen's phone icon, and handed back to it. */
    private static void pickBoth(Activity screen, View phoneIcon) {
        phoneIcon.performClick();
        // The icon click starts ContactList for a result; its intent is reused to start the list
        // and to route the answer back.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ContactList list = start(ContactList.class, pick.intent);
        ListView rows = list.findViewById(R.id.lv_list);
        // populateItems lays out the rows so that getChildAt(0) and getChildAt(1) exist before the
        // clicks.
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        click(list, R.id.bt_positive);
        // The screen gets result code 2 along with ContactList's own result intent.
        shadowOf(screen).receiveResult(pick.intent, 2, shadowOf(list).getResultIntent());
    }

    private static void contacts(String... nameAndNumber) {
        // This replaces the contacts authority in the shadow resolver; every query ignores the uri
        // and selection and returns the same rows.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new QueryOnlyProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The columns are whatever projection the caller asks for, filled with name then
                // number. This suits a two-column projection in that order, and the arguments must
                // come in pairs.
                MatrixCursor cursor = new MatrixCursor(projection);
                for (int i = 0; i < nameAndNumber.length; i += 2) {
                    cursor.addRow(new Object[]{nameAndNumber[i], nameAndNumber[i + 1]});
                }
                return cursor;
            }
        });
    }

    /** The media scanner that a camera intent's file:// output goes through; it keeps the file's uri. */
    private static void mediaScanner() {
        ContentProvider scanner = new QueryOnlyProvider() {
            @Override
            public Bundle call(String method, String path, Bundle extras) {
                Bundle out = new Bundle();
                // The provider's call answers with a file uri built from the path argument, put
                // under EXTRA_STREAM.
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(path)));
                return out;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo binds the provider to the application context and authority before it is
        // registered.
        scanner.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
    }

    /** A provider that answers no query and changes nothing; each helper overrides what it serves. */
    private static class QueryOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Markers are counted as the map's child views whose tag is a Marker.
     */
    private static int countMarkers(MapView view) {
        int n = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            n += view.getChildAt(i).getTag() instanceof Marker ? 1 : 0;
        }
        return n;
    }

    private static String toastAfterClick(Activity activity, int id) {
        try {
            // Checked exceptions from toastAfter become AssertionError, so tests without a throws
            // clause can use it.
            return toastAfter(() -> click(activity, id));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
