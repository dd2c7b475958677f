/*
 * Tests of the login screen. The first test enters a wrong password and expects the error toast,
 * no login and no new screen. It then enters the right password and expects LockSetupAct with type
 * "login", a session in UserInfo, the phone stored BASE64-encoded and the password stored
 * encrypted in SPUtils, the login screen finishing, and the server logging a POST. The second test
 * runs four bad inputs through checkEachCase, and each must stop with its own toast and no login.
 */
package jobs;

import android.content.Intent;

import org.junit.Test;

import com.belmenex.R;

import galnobex.LockSetupAct;
import register.LoginActivity;
import tools.SPUtils;
import tools.ToastUtil;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: login, and the checks it makes before asking the server. */
public class LoginTest extends JobTest {
    @Test
    public void rightLoginStoresSessionAndOpensGestureSetup() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_et_phone, DEMO_PHONE);
        type(login, R.id.login_et_password, "wrong123");
        click(login, R.id.login_btn_login);
        waitForToast("手机号或密码错误");
        assertFalse(UserInfo.isLogin);
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.login_et_password, DEMO_PASSWORD);
        click(login, R.id.login_btn_login);
        Intent next = nextStarted(login);
        assertEquals(LockSetupAct.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("type"));
        assertTrue(UserInfo.isLogin);
        // The session token must be exactly 32 characters long.
        assertEquals(32, UserInfo.Token.length());
        assertEquals("1001", UserInfo.UserId);
        assertEquals(ToastUtil.encryptBASE64(DEMO_PHONE), SPUtils.getString(login, "phone", null));
        assertEquals(ToastUtil.encryption(DEMO_PASSWORD), SPUtils.getString(login, "password", null));
        assertTrue(login.isFinishing());
        assertEquals("POST https://api.example/userlogin.do", lastRequest("api.example/userlogin.do"));
    }

    @Test
    public void eachCheckStopsWithItsToast() {
        LoginActivity login = start(LoginActivity.class);
        // Each case gives the phone, the password and the expected toast. The second phone has
        // only 10 digits, and the last password has 5 characters.
        String[][] cases = {
                {"", DEMO_PASSWORD, "请输入手机号码"},
                {"1380013800", DEMO_PASSWORD, "手机号码格式错误"},
                {DEMO_PHONE, "", "请输入密码"},
                {DEMO_PHONE, "abc12", "密码有6-16位字符组成"}};
        checkEachCase(login, R.id.login_btn_login,
                new int[] {R.id.login_et_phone, R.id.login_et_password}, cases);
        assertFalse(UserInfo.isLogin);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
