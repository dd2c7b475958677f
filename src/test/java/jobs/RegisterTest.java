/*
 * Drives the registration screen as a user would and checks what each outcome leaves behind.
 * register types the phone and asks for a code. It waits for the code button to be disabled, then
 * types the code lastCode gives for that number and the password, and submits. The tests cover
 * three things: a successful sign-up through to the open-account page and the end of the
 * countdown, each input check with its toast, and the two agreement links.
 */
package jobs;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.belmenex.R;

import home.BunnerActivity;
import register.OpenAccountActivity;
import register.RegisterActivity;
import tools.SPUtils;
import tools.ToastUtil;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: register with the code the server issued, then log in and open the account page. */
public class RegisterTest extends JobTest {

    /** Registers the mobile through RegisterActivity as a user does; returns it with the request sent. */
    static RegisterActivity register(String mobile, String password) throws Exception {
        final RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.register_et_phone, mobile);
        click(reg, R.id.register_tv_auth_code);
        // The disabled button marks the start of the countdown, so lastCode is only asked after
        // the code request has been made.
        waitFor("the code countdown", new Callable<Boolean>() {
            public Boolean call() {
                return !reg.findViewById(R.id.register_tv_auth_code).isEnabled();
            }
        });
        type(reg, R.id.register_et_auth_code, lastCode(mobile));
        type(reg, R.id.register_et_password, password);
        click(reg, R.id.register_btn_next_type);
        return reg;
    }

    @Test
    public void registerWithIssuedCodeLogsInAndOpensAccount() throws Exception {
        String mobile = freshMobile();
        RegisterActivity reg = register(mobile, "pass1234");
        TextView codeButton = (TextView) reg.findViewById(R.id.register_tv_auth_code);
        // The label still reads 60S because nothing has advanced the main looper's clock since the
        // countdown began.
        assertEquals("60S", codeButton.getText().toString());

        Intent next = nextStarted(reg);
        assertEquals(OpenAccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserInfo.isLogin);
        assertEquals(32, UserInfo.Token.length());
        assertEquals(ToastUtil.encryptBASE64(mobile), SPUtils.getString(reg, "phone", null));
        assertEquals(ToastUtil.encryption("pass1234"), SPUtils.getString(reg, "password", null));
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertEquals("POST https://api.lendapp.example/registerUser.do", lastRequest("api.lendapp.example/registerUser.do"));
        OpenAccountActivity open = start(OpenAccountActivity.class, next);
        assertEquals("https://api.example/recharge/openAccount.do?userId=" + UserInfo.UserId + "&token=" + UserInfo.Token,
                shadowOf((WebView) open.findViewById(R.id.openaccount_webview)).getLastLoadedUrl());

        // This is virtual time. 30 seconds take the label from 60S to 30S with the button still
        // disabled. 31 more seconds (61 in all) pass the end of the countdown, so the button is
        // enabled again with its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30S", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());
    }

    @Test
    public void eachCheckStopsWithItsToast() {
        RegisterActivity reg = start(RegisterActivity.class);
        // Each row is the phone to type and the toast expected. The second row is a ten-digit
        // number that the activity rejects as badly formed.
        String[][] codeCases = {{"", "请输入手机号码"}, {"1380013800", "手机号码格式错误"}};
        checkEachCase(reg, R.id.register_tv_auth_code, new int[] {R.id.register_et_phone}, codeCases);
        String mobile = freshMobile();
        // Rows give phone, code, password and the expected toast, and each row breaks one field
        // while the earlier fields are valid. pass1 has 5 characters, below the 6 to 16 that the
        // toast names.
        String[][] cases = {
                {"", "123456", "pass1234", "请输入手机号码"},
                {"1380013800", "123456", "pass1234", "手机号码格式错误"},
                {mobile, "", "pass1234", "请输入验证码"},
                {mobile, "123456", "", "请输入密码"},
                {mobile, "123456", "pass1", "密码有6-16位字符组成"}};
        checkEachCase(reg, R.id.register_btn_next_type,
                new int[] {R.id.register_et_phone, R.id.register_et_auth_code, R.id.register_et_password}, cases);
        // The last row left the password at pass1, so it is retyped, while that row's phone and
        // code 123456 remain. The first click on register_ll_select unticks the agreement, so the
        // submit stops at its toast.
        type(reg, R.id.register_et_password, "pass1234");
        click(reg, R.id.register_ll_select);
        click(reg, R.id.register_btn_next_type);
        assertEquals("请选择注册协议", ShadowToast.getTextOfLatestToast());

        // Ticking the agreement again lets the submit reach the server, which refuses 123456 as
        // the wrong code.
        click(reg, R.id.register_ll_select);
        click(reg, R.id.register_btn_next_type);
        waitForToast("验证码错误");
        // DEMO_PHONE is already registered, so the code request is refused, no countdown starts
        // and the button stays enabled.
        type(reg, R.id.register_et_phone, DEMO_PHONE);
        click(reg, R.id.register_tv_auth_code);
        waitForToast("该手机号已注册");
        assertTrue(reg.findViewById(R.id.register_tv_auth_code).isEnabled());
        assertFalse(UserInfo.isLogin);
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        RegisterActivity reg = start(RegisterActivity.class);
        int[] links = {R.id.register_tv_service, R.id.register_tv_privacy};
        String[][] pages = {{"服务协议", "http://agreements.example/serveAgreement.do"},
                {"隐私条款", "http://agreements.example/secretAgreement.do"}};
        // links and pages are parallel arrays: each link must start BunnerActivity, which shows
        // the title and loads the URL at the same index.
        for (int i = 0; i < links.length; i++) {
            click(reg, links[i]);
            Intent intent = shadowOf(reg).getNextStartedActivity();
            assertEquals(BunnerActivity.class.getName(), intent.getComponent().getClassName());
            BunnerActivity page = start(BunnerActivity.class, intent);
            assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.act_tv_title)).getText().toString());
            assertEquals(pages[i][1], shadowOf((WebView) page.findViewById(R.id.bunner_webview)).getLastLoadedUrl());
        }
    }
}
