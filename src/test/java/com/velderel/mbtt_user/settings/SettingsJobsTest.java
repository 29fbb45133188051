/*
 * Drives the app's wallet, points, withdrawal, settings and address screens under Robolectric and
 * checks toasts, started activities, stored preferences and the server's own answers. Most tests
 * sign in, act on a screen, then query the server through call(...) (user.balance, show.address)
 * so both the screen and the stored state are verified. Money starts from convertpoints, where
 * each point becomes one cent, so 100 points give the 1.00 balance the wallet tests measure
 * against. The last test resets static SDK state by reflection, and pickerChanged fires a
 * NumberPicker listener that setValue alone leaves silent.
 */
package com.velderel.mbtt_user.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.velderel.mbtt_user.AppTestBase;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.activity.MainActivity;
import com.velderel.mbtt_user.adapter.AddressPager;
import com.velderel.mbtt_user.bean.Address;
import com.velderel.mbtt_user.menu.Credit_Manage;
import com.velderel.mbtt_user.menu.Modify_the_binding;
import com.velderel.mbtt_user.menu.My_Wallet;
import com.velderel.mbtt_user.menu.Recommend;
import com.velderel.mbtt_user.menu.WXPaymentActivity;
import com.velderel.mbtt_user.menu.Withdrawals;
import com.velderel.mbtt_user.pay.PayActivity;
import com.velderel.mbtt_user.picker.CityPicker;
import com.velderel.mbtt_user.wxapi.Constants;
import com.velderel.mbtt_user.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, credit points, settings, common addresses, platform hooks. */
public class SettingsJobsTest extends AppTestBase {

    @Test
    public void walletShowsTheBalanceAndRechargesEndUnpaid() throws Exception {
        String token = signIn("13912345678", "abc123").token;
        // Turns 100 points into 100 cents, which is why the balance below must read 1.00.
        call("convertpoints", "token", token, "points", "100");
        My_Wallet wallet = start(My_Wallet.class);
        waitUntil(() -> "1.00".equals(text(wallet, R.id.tv_balance)));
        click(wallet, R.id.left_tip_text);
        PayActivity alipay = start(PayActivity.class, shadowOf(wallet).getNextStartedActivity());
        type(alipay, R.id.pay_money, "20");
        assertEquals("您取消了支付", toastAfter(() -> click(alipay, R.id.left_tip_btn)));
        // After a cancelled payment the button must be usable again for another try.
        assertTrue(alipay.findViewById(R.id.left_tip_btn).isEnabled());
        // A non-numeric amount is refused by the recharge call; the app puts its own failure
        // prefix before the server's reason.
        type(alipay, R.id.pay_money, "abc");
        assertEquals("充值失败，原因如下:请输入正确的金额", toastAfter(() -> click(alipay, R.id.left_tip_btn)));
        waitUntil(() -> alipay.findViewById(R.id.left_tip_btn).isEnabled());

        click(wallet, R.id.right_tip_text);
        WXPaymentActivity weixin = start(WXPaymentActivity.class, shadowOf(wallet).getNextStartedActivity());
        type(weixin, R.id.pay_money, "20");
        assertEquals("您取消了支付", toastAfter(() -> click(weixin, R.id.left_tip_btn)));
        // Recharges only create pending records and neither was paid, so the balance is still the
        // converted 1.00.
        assertEquals("1.00", call("user.balance", "token", token).get("resultCode").getAsString());
    }

    @Test
    public void aWithdrawalIsAcceptedAndOnePastTheBalanceRefused() throws Exception {
        String token = signIn("13912345678", "abc123").token;
        // Gives the 1.00 balance that the two amounts below are measured against.
        call("convertpoints", "token", token, "points", "100");
        Withdrawals withdraw = start(Withdrawals.class);
        waitUntil(() -> text(withdraw, R.id.tv_info).startsWith("提现申请提交后"));
        type(withdraw, R.id.et_bank, "工商银行");
        type(withdraw, R.id.et_card_number, "6222000011112222");
        type(withdraw, R.id.et_name, "小明");
        type(withdraw, R.id.et_balance, "5.00");
        // 5.00 is above the 1.00 balance; the server names the balance in its refusal and the app
        // prefixes it with 错误：.
        assertEquals("错误：提现金额超过余额1.00", toastAfter(() -> click(withdraw, R.id.bt_withdraw)));
        // 0.50 fits and is taken off the balance at once, which the final query confirms by
        // reading 0.50 left.
        type(withdraw, R.id.et_balance, "0.50");
        click(withdraw, R.id.bt_withdraw);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("转账成功", shadowOf(done).getTitle().toString());
        // The screen is expected to finish once the success dialog is confirmed.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(withdraw::isFinishing);
        assertEquals("0.50", call("user.balance", "token", token).get("resultCode").getAsString());
    }

    @Test
    public void formsCheckTheirFieldsInOrder() throws Exception {
        Withdrawals withdraw = start(Withdrawals.class);
        // Each step types one value and expects the complaint about the next empty field; the
        // fields are checked bank, card number, amount, then name, so the amount comes before the
        // name.
        String[][] steps = {{"", "提现银行不能为空"}, {"工商银行", "银行卡号不能为空"}, {"6222", "提现金额不能为空"},
                {"1", "提现姓名不能为空"}};
        // 0 in the first slot means nothing is typed, so the bank is still empty; each later id is
        // the field that step's value goes into.
        int[] fields = {0, R.id.et_bank, R.id.et_card_number, R.id.et_balance};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] != 0) {
                type(withdraw, fields[i], steps[i][0]);
            }
            assertEquals(steps[i][1], toastAfter(() -> click(withdraw, R.id.bt_withdraw)));
        }
        PayActivity pay = start(PayActivity.class);
        // With no amount entered the pay screen shows its own message and keeps its button
        // enabled.
        assertEquals("请输入有效的金额!", toastAfter(() -> click(pay, R.id.left_tip_btn)));
        assertTrue(pay.findViewById(R.id.left_tip_btn).isEnabled());

        Credit_Manage credit = start(Credit_Manage.class);
        click(credit, R.id.tv_exchange);
        AlertDialog exchange = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the exchange dialog with nothing entered is refused.
        assertEquals("输入无效，请输入正确积分数量",
                toastAfter(() -> exchange.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
    }

    @Test
    public void aRecommendedFriendWhoRegistersEarnsTheRecommenderPoints() throws Exception {
        String token = signIn("13912345678", "abc123").token;
        // Records a recommendation of a number not yet registered; its points are paid only when
        // that number registers.
        call("recommend", "token", token, "mobile", "13711112222");
        register("13711112222", "abc123");
        Credit_Manage credit = start(Credit_Manage.class);
        // 150 is the recommender's 100 sign-up points plus the 50 paid when the recommended number
        // registered.
        waitUntil(() -> "150积分".equals(text(credit, R.id.tv_credit_number)));
    }

    @Test
    public void pointsAreShownAndExchanged() throws Exception {
        signIn("13912345678", "abc123");
        Credit_Manage credit = start(Credit_Manage.class);
        // The account holds 100 points to begin with.
        waitUntil(() -> "100积分".equals(text(credit, R.id.tv_credit_number)));
        click(credit, R.id.tv_exchange);
        AlertDialog exchange = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) exchange.findViewById(R.id.et_number)).setText("60");
        // Exchanging 60 of 100 points leaves 40, which the screen shows once it reloads its count.
        assertEquals("兑换成功！", toastAfter(() -> exchange.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        waitUntil(() -> "40积分".equals(text(credit, R.id.tv_credit_number)));
        click(credit, R.id.tv_exchange);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) again.findViewById(R.id.et_number)).setText("60");
        // A second 60 is more than the 40 left and is refused; the message states the current
        // count.
        assertEquals("积分不足，当前积分40",
                toastAfter(() -> again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
    }

    @Test
    public void settingsRowsWork() throws Exception {
        String token = signIn("13912345678", "abc123").token;
        Setting setting = start(Setting.class);
        // Each row id paired with the activity its click must start; both the about row and the
        // join-us row open About.
        List<Object[]> rows = Arrays.asList(new Object[]{R.id.tl_set_common, Common_address.class},
                new Object[]{R.id.tl_set_binding, Modify_the_binding.class}, new Object[]{R.id.tl_set_guide, User_guide.class},
                new Object[]{R.id.tl_set_prize, Recommend.class}, new Object[]{R.id.tl_set_feedback, Feedback.class},
                new Object[]{R.id.tl_set_about, About.class}, new Object[]{R.id.tl_joinus, About.class});
        for (Object[] row : rows) {
            click(setting, (Integer) row[0]);
            // Compares by class name against the activity that the click started.
            assertEquals(((Class<?>) row[1]).getName(), next(setting));
        }
        click(setting, R.id.tl_set_praise);
        assertEquals("market://details?id=com.velderel.mbtt_user",
                shadowOf(setting).getNextStartedActivity().getData().toString());
        assertEquals("支付正在如火如荼的建设中！", toastAfter(() -> click(setting, R.id.tl_set_pay)));
        assertEquals("没有更新", toastAfter(() -> click(setting, R.id.tl_set_update)));

        ImageView sound = setting.findViewById(R.id.iv_sound);
        click(setting, R.id.tl_set_sound);
        // Read with the opposite default, so the assertion holds only if false was really stored.
        assertEquals(false, sp().read("sound", true));
        // The sound icon switches to the off image.
        assertEquals(R.drawable.ic_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        click(setting, R.id.tl_set_sound);
        // A second click turns sound back on; the default false again proves that true was stored.
        assertEquals(true, sp().read("sound", false));

        Feedback feedback = start(Feedback.class);
        type(feedback, R.id.et_feedback, "希望增加夜间取件");
        click(feedback, R.id.bt_positive);
        waitUntil(feedback::isFinishing);
        // The success toast is checked after the feedback screen has finished.
        assertEquals("意见发送成功", toast());

        // The about screen is told which text to show through the about extra.
        About about = start(About.class, new Intent().putExtra("about", "aboutus"));
        ListView lines = about.findViewById(R.id.tv_info);
        waitUntil(() -> lines.getAdapter() != null);
        assertEquals(2, lines.getAdapter().getCount());
        click(about, R.id.bt_fl);
        // The legal-terms button starts LawClause, which is then run from the intent that was
        // recorded.
        LawClause law = start(LawClause.class, shadowOf(about).getNextStartedActivity());
        ListView terms = law.findViewById(R.id.tv_info);
        waitUntil(() -> terms.getAdapter() != null);
        assertEquals(3, terms.getAdapter().getCount());

        User_guide guide = start(User_guide.class);
        assertEquals(2, ((android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_vp)).getAdapter().getCount());
        click(guide, R.id.iv_back);
        assertTrue(guide.isFinishing());

        // The sign-out row is visible because the user is signed in.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tl_set_sign).getVisibility());
        click(setting, R.id.tl_set_sign);
        // Signing out must store is_login false (read with default true to prove it), clear the
        // token and close settings.
        assertEquals(false, sp().read("is_login", true));
        assertEquals(null, sp().ReadToken());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void anAddressIsAddedWithAPickedRegionMadeDefaultAndRemoved() throws Exception {
        String token = signIn("13912345678", "abc123").token;
        Common_address addresses = start(Common_address.class);
        click(addresses, R.id.ll_main);
        // The region picker opens as a popup window, so it is taken from the application's latest
        // popup.
        PopupWindow region = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CityPicker picker = region.getContentView().findViewById(R.id.citypicker);
        NumberPicker province = picker.findViewById(R.id.province);
        // setValue changes the province without telling the listener, so pickerChanged runs the
        // picker's change handling by hand.
        province.setValue(2);
        pickerChanged(province, 0, 2);
        region.getContentView().findViewById(R.id.btn_area_selection_confirm).performClick();
        assertEquals("上海市 — 上海市 — 黄浦区", text(addresses, R.id.tv_input_location));
        ListView list = addresses.findViewById(R.id.lv_current_address);
        for (String address : new String[]{"南京东路1号", "南京东路2号"}) {
            type(addresses, R.id.et_input_address, address);
            // Each address is sent with the picked region; the server stores every new address
            // with mark 0.
            assertEquals("添加成功", toastAfter(() -> click(addresses, R.id.bt_positive)));
        }
        // Waits until the list has reloaded with both addresses.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // populateItems lays out the rows so that getChildAt has views to click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        View actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Setting row 0 as default gives it mark 1 and every other address of the same user mark
        // 0.
        assertEquals("设置成功", toastAfter(() -> actions.findViewById(R.id.bt_default).performClick()));
        waitUntil(() -> "1".equals(((Address) list.getAdapter().getItem(0)).mark));
        shadowOf(list).populateItems();
        // Rows are laid out again before the second one is clicked.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("删除成功", toastAfter(() -> actions.findViewById(R.id.bt_remove).performClick()));
        assertEquals(1, list.getAdapter().getCount());
        // The server agrees that exactly one address remains.
        assertEquals(1, call("show.address", "token", token).getAsJsonArray("resultCode").size());

        // Deletes the last address straight through the API, behind the screen's back, so the
        // app's own removal finds it gone.
        call("del.address", "token", token, "address_id", ((Address) list.getAdapter().getItem(0)).id);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The server refuses with its no-such-address message.
        assertEquals("没有这个地址", toastAfter(() -> actions.findViewById(R.id.bt_remove).performClick()));
        assertTrue(actions.findViewById(R.id.bt_remove).isEnabled());
        // After the refusal the action popup must be closed and the remove button left enabled.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void theDefaultAddressIsShownInOrange() {
        Activity activity = start(Activity.class);
        Address home = new Address(), work = new Address();
        // Only mark 1 means default; work gets 0.
        home.mark = "1";
        work.mark = "0";
        AddressPager pager = new AddressPager(activity, Arrays.asList(home, work));
        int orange = activity.getResources().getColor(R.color.orange);
        assertEquals(orange, ((TextView) pager.getView(0, null, null).findViewById(R.id.tv_location)).getCurrentTextColor());
        // The second row is checked on its address text, which must not use the orange.
        assertTrue(orange != ((TextView) pager.getView(1, null, null).findViewById(R.id.tv_address)).getCurrentTextColor());
    }

    @Test
    public void theAppRegistersWithThePlatformsAtStart() throws Exception {
        int[] status = {0};
        // The update result is captured through the static update listener.
        UmengUpdateAgent.setUpdateListener((updateStatus, info) -> status[0] = updateStatus);
        // No registration id exists before the main screen starts.
        assertEquals("", UmengRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));
        start(MainActivity.class);
        waitUntil(() -> status[0] == UmengUpdateAgent.NO_UPDATE);
        // After start the push registration id has 32 characters.
        assertEquals(32, UmengRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()).length());
        // The listener is static, so it is cleared to keep later tests from receiving update
        // results.
        UmengUpdateAgent.setUpdateListener(null);

        // Clearing the recorded app id means only the refresh broadcast below can set it again, so
        // the wait proves the app registers again on that broadcast.
        java.lang.reflect.Field registered = WXAPIFactory.class.getDeclaredField("registeredAppId");
        registered.setAccessible(true);
        registered.set(null, null);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        waitUntil(() -> Constants.APP_ID.equals(WXAPIFactory.getRegisteredAppId()));
        // The entry activity is expected to finish at once when started directly.
        assertTrue(start(WXEntryActivity.class).isFinishing());
    }

    private static void pickerChanged(NumberPicker picker, int from, int to) throws Exception {
        // NumberPicker keeps its change listener in a private field, so it is read by reflection
        // and called with the given old and new values.
        java.lang.reflect.Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) listener.get(picker)).onValueChange(picker, from, to);
    }
}
