/*
 * Covers the open-account page. A newly registered user who taps recharge is sent there, and the
 * page loads a URL built from the session's user id and token. Once the account is opened through
 * the server, the same recharge entry leads to the recharge page instead. Leaving the page
 * finishes it in every case checked. A fresh user is sent on to gesture setup, while a logged-out
 * user, or one who already has a gesture, is not.
 */
package jobs;

import android.content.Intent;
import android.webkit.WebView;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.belmenex.R;

import galnobex.LockSetupAct;
import home.HomeActivity;
import myaccount.RechangeActivity;
import register.OpenAccountActivity;
import tools.SPUtils;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the open-account page for the user, gesture setup on leaving, the server's page opens it. */
public class OpenAccountTest extends JobTest {
    @Test
    public void pageLoadsForUserAndServerPageOpensAccount() throws Exception {
        // A fresh registration has no opened account yet, so recharge must lead to the
        // open-account page.
        String mobile = registerAtServer();
        login(mobile, DEMO_PASSWORD);
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.ll_fragment_my_account);
        click(home, R.id.account_ll_recharge);
        Intent open = nextStarted(home);
        assertEquals(OpenAccountActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<OpenAccountActivity> page = Robolectric.buildActivity(OpenAccountActivity.class, open).setup();
        String url = shadowOf((WebView) page.get().findViewById(R.id.openaccount_webview)).getLastLoadedUrl();
        assertEquals("https://api.example/recharge/openAccount.do?userId=" + UserInfo.UserId + "&token=" + UserInfo.Token, url);
        // The page fetched with no body must name the user's mobile.
        assertTrue(http(url, null).contains("手机号 " + mobile + " 开通存管账户"));
        String form = "token=" + UserInfo.Token + "&userId=" + UserInfo.UserId + "&realName="
                + URLEncoder.encode("张三", "UTF-8") + "&idNo=110101199001011234";
        assertTrue(http("http://api.example/recharge/openAccount.do", form).contains("开户成功"));

        // Pausing and stopping the page triggers its leaving logic; this new user has no gesture,
        // so setup is started with type "openAccount".
        page.pause().stop();
        Intent setup = nextStarted(page.get());
        assertEquals(LockSetupAct.class.getName(), setup.getComponent().getClassName());
        assertEquals("openAccount", setup.getStringExtra("type"));
        assertTrue(page.get().isFinishing());

        // The same home screen is reused; now that the server has opened the account, its recharge
        // entry leads to the recharge page.
        click(home, R.id.account_ll_recharge);
        Intent recharge = nextStarted(home);
        assertEquals(RechangeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("recharge", recharge.getStringExtra("type"));
    }

    @Test
    public void leavingAsksForGestureOnlyWhenLoggedInWithoutOne() {
        ActivityController<OpenAccountActivity> page = Robolectric.buildActivity(OpenAccountActivity.class).setup();
        // Before isLogin is set, leaving starts nothing and only finishes the page.
        page.pause().stop();
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        assertTrue(page.get().isFinishing());

        UserInfo.isLogin = true;
        page = Robolectric.buildActivity(OpenAccountActivity.class).setup();
        // A gesture is marked as already set, so leaving starts nothing even while logged in.
        SPUtils.setBoolean(page.get(), UserInfo.HAS_KEY, true);
        page.pause().stop();
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        assertTrue(page.get().isFinishing());
    }

}
