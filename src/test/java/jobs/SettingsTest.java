/*
 * Walks the settings screens for a logged-in user. The first test changes the password of a
 * freshly registered number. It keeps HomeActivity's controller, so the same instance can be
 * stopped while settings runs and later brought back with the intent that the change sends. It
 * then checks that login state and the stored phone are cleared, that the account tab shows 0.00
 * with a dialog, and that the new password logs in. The other tests check the change-password
 * form's refusals and the feedback, about and logout entries.
 */
package jobs;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belmenex.R;

import galnobex.LockSetupAct;
import home.HomeActivity;
import myaccount.SettingAboutUsActivity;
import myaccount.SettingActivity;
import myaccount.SettingAmendPassWordActivty;
import tools.SPUtils;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: settings: change password, feedback, about, logout. */
public class SettingsTest extends JobTest {
    @Test
    public void changePasswordLogsOutToAccountTab() throws Exception {
        // Using a fresh number keeps DEMO_PHONE's password as the other tests use it. The new
        // account is logged in with DEMO_PASSWORD, which is the old password typed below.
        String mobile = registerAtServer();
        login(mobile, DEMO_PASSWORD);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // The account tab's request must be answered before the password change ends the session.
        final TextView cash = (TextView) home.findViewById(R.id.account_tv_usable_blance);
        // The field is emptied first, so any text that appears means the account request was
        // answered within this test.
        cash.setText("");
        click(home, R.id.ll_fragment_my_account);
        waitFor("the account figures", new Callable<Boolean>() {
            public Boolean call() {
                return cash.length() > 0;
            }
        });
        click(home, R.id.act_ll_background);
        SettingActivity settings = start(SettingActivity.class, nextStarted(home));
        // Pausing and stopping home imitates settings covering it, so the restart below runs the
        // same lifecycle as coming back to it.
        controller.pause().stop();
        click(settings, R.id.setting_rl_change_password);
        SettingAmendPassWordActivty amend = start(SettingAmendPassWordActivty.class, nextStarted(settings));
        type(amend, R.id.amendpwd_et_old_pwd, DEMO_PASSWORD);
        type(amend, R.id.amendpwd_et_new_pwd, "newpass1");
        type(amend, R.id.amendpwd_et_again_new_pwd, "newpass1");
        click(amend, R.id.amendpwd_btn_sure_amend);

        Intent back = nextStarted(amend);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("setpassword", back.getStringExtra("type"));
        assertTrue(ShadowToast.showedToast("密码修改成功，请重新登录"));
        assertEquals("POST https://api.example/updateUserPass.do", lastRequest("api.example/updateUserPass.do"));
        assertFalse(UserInfo.isLogin);
        assertNull(UserInfo.Token);
        assertNull(SPUtils.getString(home, "phone", null));
        // The returned intent goes to the existing instance. That instance must then show the
        // account tab instead of the main one, with the balance reset.
        controller.newIntent(back).restart().resume();
        assertTrue(home.findViewById(R.id.fragment_my_account).isShown());
        assertFalse(home.findViewById(R.id.fragment_main).isShown());
        assertEquals("0.00", ((TextView) home.findViewById(R.id.account_tv_usable_blance)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);

        // login returns the intent it leads to, and with the new password that intent is for
        // LockSetupAct.
        assertEquals(LockSetupAct.class.getName(), login(mobile, "newpass1").getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksStopWithTheirToast() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        SettingAmendPassWordActivty amend = start(SettingAmendPassWordActivty.class);
        // Rows give the old, new and repeated password and the toast expected, and each row breaks
        // one field. newp1 has 5 characters, below the 6 to 16 that the toast names.
        String[][] cases = {
                {"", "newpass1", "newpass1", "请输入原密码"},
                {DEMO_PASSWORD, "", "newpass1", "请输入新密码"},
                {DEMO_PASSWORD, "newp1", "newp1", "密码有6-16位字符组成"},
                {DEMO_PASSWORD, "newpass1", "", "请再次输入新密码"},
                {DEMO_PASSWORD, "newpass1", "newpass2", "两次输入的密码不一致"}};
        checkEachCase(amend, R.id.amendpwd_btn_sure_amend,
                new int[] {R.id.amendpwd_et_old_pwd, R.id.amendpwd_et_new_pwd, R.id.amendpwd_et_again_new_pwd}, cases);
        // The new-password field still holds newpass1 from the last row, so only the other two
        // fields are retyped. The server then refuses wrong123, and the user stays logged in on
        // the page.
        type(amend, R.id.amendpwd_et_old_pwd, "wrong123");
        type(amend, R.id.amendpwd_et_again_new_pwd, "newpass1");
        click(amend, R.id.amendpwd_btn_sure_amend);
        waitForToast("原密码错误");
        assertTrue(UserInfo.isLogin);
        assertFalse(amend.isFinishing());
    }

    @Test
    public void feedbackAboutAndLogout() throws Exception {
        login(DEMO_PHONE, DEMO_PASSWORD);
        // The token is saved here because logout sets UserInfo.Token to null, as asserted below.
        final String token = UserInfo.Token;
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.setting_rl_user_feedback);
        assertEquals("与需求沟通中", ShadowToast.getTextOfLatestToast());
        click(settings, R.id.setting_rl_about_us);
        SettingAboutUsActivity about = start(SettingAboutUsActivity.class, nextStarted(settings));
        assertEquals("http://api.example/views/news/yk_js.jsp",
                shadowOf((WebView) about.findViewById(R.id.about_us_webview)).getLastLoadedUrl());

        click(settings, R.id.setting_btn_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出登录", ((TextView) dialog.findViewById(R.id.dialog_tv_hint)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_ensure).performClick();
        assertFalse(UserInfo.isLogin);
        assertNull(UserInfo.Token);
        assertNull(SPUtils.getString(settings, "phone", null));
        assertNull(SPUtils.getString(settings, "password", null));
        assertTrue(settings.isFinishing());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // Local state is cleared at once, but the end of the session on the server is polled for
        // with the saved token.
        waitFor("logout.do to end the session", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !SessionExpiryTest.sessionAlive(token);
            }
        });
    }
}
