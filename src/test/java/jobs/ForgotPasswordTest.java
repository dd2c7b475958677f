/*
 * Exercises the forgot-password screen against the test server through JobTest helpers. One test
 * sends a code to an unregistered number and then to a freshly registered one, resets the password
 * and logs in with it. The other walks each validation rule and checks the toast it produces. Both
 * drive the screen by typing into its fields and clicking its buttons.
 */
package jobs;

import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.belmenex.R;

import galnobex.LockSetupAct;
import register.ForgetPassWordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: reset a freshly registered mobile's password with a code, then log in with it. */
public class ForgotPasswordTest extends JobTest {
    @Test
    public void resetWithCodeThenLoginWithNewPassword() throws Exception {
        // Registers a new mobile at the server so the reset has a real account to act on.
        String mobile = registerAtServer();

        final ForgetPassWordActivity forgot = start(ForgetPassWordActivity.class);
        // A mobile that is not registered must be refused before any code is sent.
        type(forgot, R.id.forgetpwd_et_phone, freshMobile());
        click(forgot, R.id.forgetpwd_tv_auth_code);
        waitForToast("该手机号未注册");

        type(forgot, R.id.forgetpwd_et_phone, mobile);
        click(forgot, R.id.forgetpwd_tv_auth_code);
        // The code button turning disabled marks the start of the countdown. Its text must then
        // read 60S.
        waitFor("the code countdown", new Callable<Boolean>() {
            public Boolean call() {
                return !forgot.findViewById(R.id.forgetpwd_tv_auth_code).isEnabled();
            }
        });
        assertEquals("60S", ((TextView) forgot.findViewById(R.id.forgetpwd_tv_auth_code)).getText().toString());
        // Types in the code the server recorded for this mobile.
        type(forgot, R.id.forgetpwd_et_auth_code, lastCode(mobile));
        type(forgot, R.id.forgetpwd_et_password, "newpass1");
        type(forgot, R.id.forgetpwd_et_againpassword, "newpass1");
        click(forgot, R.id.forgetpwd_btn_submit);
        waitForToast("密码重置成功");
        assertTrue(forgot.isFinishing());
        // lastRequest returns the method and URL of the most recent call whose URL contains the
        // given text.
        assertEquals("POST https://api.example/forgetPassword.do", lastRequest("api.example/forgetPassword.do"));

        Intent next = login(mobile, "newpass1");
        // A login with the new password leads to gesture setup, which this test expects for an
        // account with no gesture set.
        assertEquals(LockSetupAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachCheckStopsWithItsToast() {
        ForgetPassWordActivity forgot = start(ForgetPassWordActivity.class);
        // Each row gives one value per field id, in the same order, followed by the toast the
        // clicked button must show.
        String[][] codeCases = {{"", "请输入手机号码"}, {"1380013800", "手机号码格式错误"}};
        checkEachCase(forgot, R.id.forgetpwd_tv_auth_code, new int[] {R.id.forgetpwd_et_phone}, codeCases);
        String[][] cases = {
                {"", "123456", "newpass1", "newpass1", "请输入手机号码"},
                {"1380013800", "123456", "newpass1", "newpass1", "手机号码格式错误"},
                {DEMO_PHONE, "", "newpass1", "newpass1", "请输入验证码"},
                {DEMO_PHONE, "123456", "", "newpass1", "请输入密码"},
                {DEMO_PHONE, "123456", "newp1", "newp1", "密码有6-16位字符组成"},
                {DEMO_PHONE, "123456", "newpass1", "", "请再次输入密码"},
                {DEMO_PHONE, "123456", "newpass1", "newpass2", "两次输入的密码不一致"}};
        checkEachCase(forgot, R.id.forgetpwd_btn_submit,
                new int[] {R.id.forgetpwd_et_phone, R.id.forgetpwd_et_auth_code, R.id.forgetpwd_et_password, R.id.forgetpwd_et_againpassword}, cases);
        // No failed check may close the screen.
        assertFalse(forgot.isFinishing());
    }
}
