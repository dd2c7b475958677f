/*
 * Checks how the app handles a token that no longer works. sessionAlive asks getUserStatic.do with
 * a token and counts the session as ended only when the reply contains 未登录. The first test ends
 * the logged-in token on the server, then opens the account tab. It expects a fresh login from
 * stored credentials, a new live token and LockAct. The second test expects LoginActivity when
 * nothing is stored or when the stored password is refused.
 */
package jobs;

import android.content.Intent;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belmenex.R;

import galnobex.LockAct;
import home.HomeActivity;
import myaccount.FundRecordActivity;
import register.LoginActivity;
import tools.SPUtils;
import tools.ToastUtil;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 24: a request answered 未登录 logs in again from the stored phone and password. */
public class SessionExpiryTest extends JobTest {

    static boolean sessionAlive(String token) throws Exception {
        return !http("http://api.example/getUserStatic.do", "token=" + token).contains("未登录");
    }

    @Test
    public void expiredSessionLogsInAgainAndAsksForGesture() throws Exception {
        login(DEMO_PHONE, DEMO_PASSWORD);
        String old = UserInfo.Token;
        // UserInfo keeps the old token, so the app only learns of the expiry from its next
        // request.
        http("http://api.example/logout.do", "token=" + old);
        assertFalse(sessionAlive(old));

        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.ll_fragment_my_account);
        Intent next = nextStarted(home);
        assertEquals(LockAct.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("长时间未操作请验证手势密码"));
        // A different token that is alive shows that a new login happened, rather than the old
        // token being reused.
        assertNotEquals(old, UserInfo.Token);
        assertTrue(sessionAlive(UserInfo.Token));
    }

    @Test
    public void nothingStoredOrRefusedOpensLogin() {
        UserInfo.isLogin = true;
        UserInfo.Token = "00000000000000000000000000000000";
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.ll_fragment_my_account);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        FundRecordActivity records = start(FundRecordActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(records).getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SPUtils.setString(home, "phone", ToastUtil.encryptBASE64(DEMO_PHONE));
        // The pair is stored in the same encodings a login uses, but with a wrong password. The
        // automatic login is therefore refused, and the stored pair is then removed.
        SPUtils.setString(home, "password", ToastUtil.encryption("wrong123"));
        click(home, R.id.ll_fragment_main);
        click(home, R.id.ll_fragment_my_account);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertNull(SPUtils.getString(home, "phone", null));
        assertNull(SPUtils.getString(home, "password", null));
    }
}
