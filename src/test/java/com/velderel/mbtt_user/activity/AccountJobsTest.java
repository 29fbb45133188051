/*
 * Runs the account screens end to end against the test backend: each test starts an activity,
 * types into fields by id, clicks, then waits for a toast or for the screen to finish. Checks read
 * the next started activity, the values SPUtil keeps and, where a password or number changed, the
 * server itself through a direct login call expecting code "10000". SMS codes come from
 * server.smsCode after the screen asked for one, and accounts a test only needs as a precondition
 * come from register or signIn.
 */
package com.velderel.mbtt_user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velderel.mbtt_user.AppTestBase;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.menu.Modify_the_binding;
import com.velderel.mbtt_user.menu.Update_profile;
import com.velderel.mbtt_user.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, guide, log in, register, passwords, profile, bound phone. */
public class AccountJobsTest extends AppTestBase {

    /**
     * The splash tag is filled once the server's image address arrives. The extra second of
     * main-looper time lets the delayed routing run, and with is_start never saved it goes to the
     * guide.
     */
    @Test
    public void splashShowsTheServersImageThenRoutesToGuideOnFirstRun() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        ImageView splash = welcome.findViewById(R.id.splash);
        waitUntil(() -> splash.getTag() != null);
        assertTrue(splash.getTag().toString().startsWith(server.getBaseUrl() + "/files/splash"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GuideActivity.class.getName(), next(welcome));
    }

    @Test
    public void splashRoutesToMainOnLaterRunsAndFallsBackWhenTheServerIsDown() throws Exception {
        // is_start marks a later run, and the stopped server makes the image request fail. The
        // loop advances the main clock 200 ms per round until the delayed routing finishes the
        // splash, which then shows the built-in bg_guide1 drawable.
        sp().save("is_start", true);
        server.stop();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return welcome.isFinishing();
        });
        assertEquals(MainActivity.class.getName(), next(welcome));
        assertEquals(R.drawable.bg_guide1,
                shadowOf(((ImageView) welcome.findViewById(R.id.splash)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Three pages; moving to the last one and idling makes its start button reachable before the
     * click.
     */
    @Test
    public void guideStartButtonRemembersTheFirstRunAndOpensMain() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(guide, R.id.guide_start);
        assertTrue(sp().read("is_start", false));
        assertEquals(MainActivity.class.getName(), next(guide));
    }

    /**
     * The code typed is the one the server issued for this number after the send button, so
     * registration succeeds, the screen finishes into MainActivity, and the session and number are
     * saved locally.
     */
    @Test
    public void registerWithTheCodeTheServerGave() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.edt_register_number, "13912345678");
        type(register, R.id.edt_register_password, "abc123");
        assertEquals("验证码已发送", toastAfter(() -> click(register, R.id.bt_send_verification_code)));
        type(register, R.id.edt_register_verification_code, server.smsCode("13912345678"));
        click(register, R.id.bt_user_register);
        waitUntil(register::isFinishing);
        assertEquals(MainActivity.class.getName(), next(register));
        assertTrue(sp().read("is_login", false));
        assertEquals("13912345678", sp().read("number", null));
        assertEquals("10000", call("login", "mobile", "13912345678", "userpass", "abc123").get("code").getAsString());
    }

    /**
     * Ten seconds after sending, the label shows 50, so the count starts at 60 (60 - 10 = 50).
     * Another 51 seconds, 61 in all, passes its end, and the button is enabled with the retry
     * label again.
     */
    @Test
    public void sendCodeButtonCountsDownAndStaysDisabledUntilTheEnd() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.edt_register_number, "13912345678");
        type(register, R.id.edt_register_password, "abc123");
        Button send = register.findViewById(R.id.bt_send_verification_code);
        toastAfter(send::performClick);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(send.isEnabled());
        assertEquals("50秒后重新获取", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(send.isEnabled());
        assertEquals("重新获取验证码", send.getText().toString());
    }

    /**
     * After a successful login the saved token is 32 characters long. A second login screen lists
     * the saved numbers in a popup under the arrow; picking row 0 fills in the number just used.
     * The two links then open registration and password reset.
     */
    @Test
    public void logInSavesTheSessionAndOffersTheNumberNextTime() throws Exception {
        register("13912345678", "abc123");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_login_number, "13912345678");
        type(login, R.id.edt_login_password, "abc123");
        click(login, R.id.bt_user_login);
        waitUntil(login::isFinishing);
        assertEquals("登陆成功", toast());
        assertTrue(sp().read("is_login", false));
        assertEquals(32, sp().ReadToken().length());

        LoginActivity again = start(LoginActivity.class);
        click(again, R.id.iv_arrow);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView numbers = (ListView) pop.getContentView();
        numbers.performItemClick(null, 0, 0);
        assertEquals("13912345678", ((TextView) again.findViewById(R.id.edt_login_number)).getText().toString());
        assertEquals(RegisterActivity.class.getName(), nextAfterClick(again, R.id.tv_register));
        assertEquals(FrogotPwdActivity.class.getName(), nextAfterClick(again, R.id.tv_forget_the_password));
    }

    /**
     * Checks made before any request: 12912345678 is refused as a phone number, and the three
     * passwords are refused for being 5 characters, 21 characters, or for containing an
     * underscore. A well-formed but unregistered pair reaches the server, and its message is
     * appended to the failure toast.
     */
    @Test
    public void screensCheckPhoneAndPasswordBeforeAsking() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_login_number, "12912345678");
        type(login, R.id.edt_login_password, "abc123");
        assertEquals("输入的手机号不正确，请检查！", toastAfter(() -> click(login, R.id.bt_user_login)));
        for (String bad : Arrays.asList("abc12", "abc12345678901234567x", "abc_123")) {
            type(login, R.id.edt_login_number, "13912345678");
            type(login, R.id.edt_login_password, bad);
            assertEquals("密码要求6到20位数字或字母，请重新输入", toastAfter(() -> click(login, R.id.bt_user_login)));
        }
        type(login, R.id.edt_login_password, "ABCdef123");
        assertEquals("登录失败，错误信信息:手机号或密码错误", toastAfter(() -> click(login, R.id.bt_user_login)));
    }

    /**
     * The server's message is shown in the toast and the screen stays open so the code can be
     * entered again.
     */
    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.edt_register_number, "13912345678");
        type(register, R.id.edt_register_password, "abc123");
        toastAfter(() -> click(register, R.id.bt_send_verification_code));
        type(register, R.id.edt_register_verification_code, "000000x");
        assertEquals("注册失败，错误信息:验证码错误", toastAfter(() -> click(register, R.id.bt_user_register)));
        assertFalse(register.isFinishing());
    }

    /**
     * signIn creates the account the reset applies to; the code is read after the screen requested
     * it, and success sends the user to LoginActivity with the new password valid on the server.
     */
    @Test
    public void forgottenPasswordIsResetWithACode() throws Exception {
        signIn("13912345678", "abc123");
        FrogotPwdActivity forgot = start(FrogotPwdActivity.class);
        type(forgot, R.id.edt_frogot_number, "13912345678");
        type(forgot, R.id.edt_pwd, "newpass1");
        type(forgot, R.id.edt_reinstall_password, "newpass1");
        assertEquals("验证码已发送", toastAfter(() -> click(forgot, R.id.bt_send_verification_code)));
        type(forgot, R.id.edt_register_verification_code, server.smsCode("13912345678"));
        click(forgot, R.id.bt_confirm);
        waitUntil(forgot::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(forgot));
        assertEquals("10000", call("login", "mobile", "13912345678", "userpass", "newpass1").get("code").getAsString());
    }

    /**
     * The old password must match the one signIn registered; after the change the screen opens
     * LoginActivity and the server accepts only the new password.
     */
    @Test
    public void passwordIsChangedWithTheOldOne() throws Exception {
        signIn("13912345678", "abc123");
        Update_Pwd change = start(Update_Pwd.class);
        type(change, R.id.edt_original_pwd, "abc123");
        type(change, R.id.edt_new_pwd, "newpass1");
        type(change, R.id.edt_reinstall_pwd, "newpass1");
        click(change, R.id.bt_confirm);
        waitUntil(change::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(change));
        assertEquals("10000", call("login", "mobile", "13912345678", "userpass", "newpass1").get("code").getAsString());
    }

    /**
     * External storage is reported as mounted before the screen starts. The long click on the sex
     * row opens a popup where the woman option is picked, and saving stores name and sex locally.
     */
    @Test
    public void profileIsSavedAndTheCroppedAvatarUploaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String token = signIn("13912345678", "abc123").token;
        Update_profile profile = start(Update_profile.class);
        type(profile, R.id.et_user_name, "小明");
        type(profile, R.id.et_user_age, "30");
        profile.findViewById(R.id.tl_user_sex).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_woman).performClick();
        assertEquals("修改资料成功", toastAfter(() -> click(profile, R.id.bt_save_user_info)));
        assertEquals("小明", sp().read("name", null));
        assertEquals("女", sp().read("sex", null));

        // Avatar path: the first row of the sheet starts an ACTION_PICK for a result; answering it
        // with a content URI starts the crop activity, and answering the crop with a 200x200
        // bitmap in "data" uploads it. show.pic then returns an address under the server's
        // /files/.
        click(profile, R.id.iv_userpic);
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(profile);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertEquals("上传头像成功", toastAfter(() -> shadow.receiveResult(crop, Activity.RESULT_OK, cropped)));
        assertTrue(call("show.pic", "token", token).get("resultCode").getAsString()
                .startsWith(server.getBaseUrl() + "/files/"));
    }

    /**
     * Two steps: the old number is confirmed with its own code, then bt_next opens a dialog for
     * the new number, which gets its own code. After the dialog's positive button the local number
     * is updated and the server accepts a login with the new number and the unchanged password.
     */
    @Test
    public void boundPhoneIsUnboundThenTheNewOneBound() throws Exception {
        signIn("13912345678", "abc123");
        Modify_the_binding binding = start(Modify_the_binding.class);
        type(binding, R.id.et_out_number, "13912345678");
        assertEquals("验证码已发送", toastAfter(() -> click(binding, R.id.bt_send_code)));
        type(binding, R.id.et_code, server.smsCode("13912345678"));
        toastAfter(() -> click(binding, R.id.bt_next));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.et_new_number)).setText("13687654321");
        toastAfter(() -> dialog.findViewById(R.id.bt_send_code).performClick());
        ((TextView) dialog.findViewById(R.id.et_code)).setText(server.smsCode("13687654321"));
        dialog.findViewById(R.id.bt_positiveButton).performClick();
        waitUntil(binding::isFinishing);
        assertEquals("13687654321", sp().read("number", null));
        assertEquals("10000", call("login", "mobile", "13687654321", "userpass", "abc123").get("code").getAsString());
    }

    /**
     * i % 10 and i / 10 give 18 distinct numbers, i = 0 gives 13900000000 and i = 17 gives
     * 13900000071. Writing 13900000050 again neither adds an entry nor moves it forward, so the 18
     * entries, newest first, are cut to 16: 071 first, 020 last.
     */
    @Test
    public void numberHistoryKeepsEachNumberOnceNewestFirstAndSurvivesLogout() throws Exception {
        SPUtil sp = sp();
        for (int i = 0; i < 18; i++) {
            sp.writeHistory("139000000" + (i % 10) + (i / 10));
        }
        sp.writeHistory("13900000050");
        assertEquals(16, sp.readHistory().size());
        assertEquals("13900000071", sp.readHistory().get(0));
        assertEquals("13900000020", sp.readHistory().get(15));
        assertEquals(16, sp.readHistory().stream().distinct().count());

        // After signIn the signed-in number heads the history; logout clears the flag and the
        // token but leaves that entry.
        signIn("13912345678", "abc123");
        sp.logout();
        assertFalse(sp.read("is_login", false));
        assertEquals(null, sp.ReadToken());
        assertEquals("13912345678", sp.readHistory().get(0));
    }

    /**
     * Returns the class of the activity the click started, or null when it started none.
     */
    private static String nextAfterClick(Activity activity, int id) {
        click(activity, id);
        return next(activity);
    }
}
