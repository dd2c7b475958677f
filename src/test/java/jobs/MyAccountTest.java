/*
 * Exercises the home screen's account tab in three states: logged out, logged in with an opened
 * account, and a fresh account that is opened, recharged and then debited. Each test reads the
 * four figure views through figures, which returns their texts in the order of FIGURES. It
 * compares them with ZEROS, with numbers fetched from the server, or with the balance expected
 * after each money step. Navigation is checked by the class name of the next started intent, and
 * the logged-in tests rely on the session that login leaves in UserInfo.
 */
package jobs;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.belmenex.R;

import home.HomeActivity;
import myaccount.FundRecordActivity;
import myaccount.InvestRecordActivity;
import myaccount.MailRecordActivity;
import myaccount.RechangeActivity;
import myaccount.RedpacketActivity;
import myaccount.SettingActivity;
import register.LoginActivity;
import register.OpenAccountActivity;
import tools.UserInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 and 17: the account tab's figures and entries; recharge and withdrawal. */
public class MyAccountTest extends JobTest {
    /**
     * The order matters: index 0 is the usable balance and index 3 the total, both read by the
     * recharge test, and index i pairs with keys[i] in the server comparison.
     */
    static final int[] FIGURES = {R.id.account_tv_usable_blance, R.id.account_tv_wait_earn,
            R.id.account_tv_wait_money, R.id.account_tv_total_money};
    /**
     * Must stay the same length as FIGURES, since it is compared whole with assertArrayEquals and
     * Arrays.equals.
     */
    static final String[] ZEROS = {"0.00", "0.00", "0.00", "0.00"};

    @Test
    public void loggedOutShowsZerosAndOnlyShareAndServiceSkipTheLoginPrompt() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.ll_fragment_my_account);
        assertArrayEquals(ZEROS, figures(home));
        // The latest dialog is taken as the login prompt, and finding btn_sure in it confirms it
        // is that prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing() && prompt.findViewById(R.id.btn_sure) != null);
        int[] entries = {R.id.act_ll_background, R.id.account_ll_red_packet, R.id.account_ll_recharge,
                R.id.account_ll_fund_record, R.id.account_ll_invest_record, R.id.account_ll_withdrawal,
                R.id.account_ll_web_mail, R.id.account_ll_invite_friend, R.id.account_ll_connection_service};
        // The prompt is dismissed before each tap, so isShowing afterwards tells whether that
        // entry raised it again. The first seven entries must bring it back; the last two must
        // not, yet some dialog must still be showing after each.
        for (int i = 0; i < entries.length; i++) {
            prompt.dismiss();
            click(home, entries[i]);
            assertEquals(i < 7, prompt.isShowing());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // None of the nine taps may start an activity while logged out.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The prompt is reopened so its confirm button can be pressed, which must lead to the
        // login screen.
        prompt.show();
        prompt.findViewById(R.id.btn_sure).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void loggedInShowsTheServerFiguresAndOpensEachEntry() throws Exception {
        login(DEMO_PHONE, DEMO_PASSWORD);
        final HomeActivity home = start(HomeActivity.class);
        click(home, R.id.ll_fragment_my_account);
        // The first figure stays "0.00" until the server's data arrives, so a non-zero usable
        // balance marks the load as done; this relies on the demo user's cash not being zero.
        waitFor("account figures", new Callable<Boolean>() {
            public Boolean call() {
                return !"0.00".equals(figures(home)[0]);
            }
        });
        JSONObject data = new JSONObject(http("https://api.lender.example/getUserStatic.do", "token=" + UserInfo.Token))
                .getJSONObject("data");
        // keys[i] is the server field for FIGURES[i]; for example, cash 1234.5 must be shown as
        // "1,234.50", with US grouping and two decimals.
        String[] keys = {"cash", "income", "capital", "totalCash"};
        for (int i = 0; i < 4; i++) {
            assertEquals(String.format(Locale.US, "%,.2f", data.getDouble(keys[i])), figures(home)[i]);
        }
        // Recharge and withdrawal: see the next test.
        int[] entries = {R.id.act_ll_background, R.id.account_ll_red_packet, R.id.account_ll_web_mail,
                R.id.account_ll_fund_record, R.id.account_ll_invest_record};
        Class<?>[] screens = {SettingActivity.class, RedpacketActivity.class, MailRecordActivity.class,
                FundRecordActivity.class, InvestRecordActivity.class};
        // entries[i] must open screens[i]; the two arrays are paired by index.
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void rechargeAndWithdrawalChangeTheFiguresOfAnOpenedAccount() throws Exception {
        // A brand-new account starts with a zero balance, so the expected figures after each step
        // are exact.
        freshOpenedUser();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        click(home, R.id.ll_fragment_my_account);
        String base = "https://app.lending.example";
        String user = "userId=" + UserInfo.UserId;
        String token = "token=" + UserInfo.Token;
        int[] entries = {R.id.account_ll_recharge, R.id.account_ll_withdrawal};
        // Each row holds the type extra, the page title, the URL the page must load, the amount
        // posted, and the cash expected afterwards. Recharging 100 gives 100.00, and withdrawing
        // 40 then leaves 60.00, so the second row depends on the first having run.
        String[][] steps = {{"recharge", "充值", base + "/recharge/getRechargeView.do?" + user + "&" + token, "100", "100.00"},
                {"withdrawal", "提现", base + "/profile/mymoneyrecords.do?" + user + "&call=cash&" + token, "40", "60.00"}};
        for (int i = 0; i < 2; i++) {
            final String[] step = steps[i];
            click(home, entries[i]);
            Intent next = nextStarted(home);
            assertEquals(RechangeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(step[0], next.getStringExtra("type"));
            // The home screen is stopped while the page is in front and restarted afterwards, so
            // that its resume reloads the figures.
            controller.pause().stop();
            RechangeActivity page = start(RechangeActivity.class, next);
            assertEquals(step[1], ((TextView) page.findViewById(R.id.act_tv_title)).getText().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.rechange_webview)).getLastLoadedUrl();
            assertEquals(step[2], url);
            // Posts the amount straight to the loaded URL; the reply must contain the page title
            // followed by the success word.
            assertTrue(http(url, "amount=" + step[3]).contains(step[1] + "成功"));
            page.finish();
            controller.restart().resume();
            // Both the usable balance (index 0) and the total (index 3) must reach the new amount.
            waitFor("cash " + step[4], new Callable<Boolean>() {
                public Boolean call() {
                    return step[4].equals(figures(home)[0]) && step[4].equals(figures(home)[3]);
                }
            });
        }

        // The second user's account is not opened: status "2" zeros the figures, "1" opens the open-account page.
        login(CLOSED_PHONE, DEMO_PASSWORD);
        // A full stop and restart cycle makes the home screen reload the figures for the user who
        // just logged in.
        controller.pause().stop().restart().resume();
        waitFor("zeros", new Callable<Boolean>() {
            public Boolean call() {
                return Arrays.equals(ZEROS, figures(home));
            }
        });
        click(home, R.id.account_ll_recharge);
        assertEquals(OpenAccountActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /**
     * Returns the current texts of the figure views, FIGURES.length of them, in the same order.
     */
    static String[] figures(HomeActivity home) {
        String[] out = new String[FIGURES.length];
        for (int i = 0; i < FIGURES.length; i++) {
            out[i] = ((TextView) home.findViewById(FIGURES[i])).getText().toString();
        }
        return out;
    }

    /** Registers a new mobile at the server, logs it in through the app and opens its account. */
    static void freshOpenedUser() throws Exception {
        // The open-account call must come after login, because it posts the token that login left
        // in UserInfo; a reply without the success text fails the calling test here.
        login(registerAtServer(), DEMO_PASSWORD);
        assertTrue(http("http://api.example/recharge/openAccount.do", "token=" + UserInfo.Token).contains("开户成功"));
    }
}
