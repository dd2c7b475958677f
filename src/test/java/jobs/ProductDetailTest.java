/*
 * Tests the product detail screen and the invest web page. The first test opens a product from the
 * home list, checks the facts shown, and drags the layout up so the web view loads the loan page.
 * It then walks the invest button through a logged-out user, a user with an opened account, and
 * one without. The second builds detail screens from hand-written loan JSON through detailOf, and
 * checks the button's text, its colour and whether a press starts anything for each status,
 * including a countdown advanced by idling the main looper. The third checks the invest page's
 * URL, its title as pages start, its back handling and the server's record of an investment.
 */
package jobs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.belmenex.R;
import com.google.gson.Gson;

import bean.InvestRes;
import home.HomeActivity;
import home.InvestWebViewActivity;
import home.ProDetailsFragActivity;
import register.LoginActivity;
import register.OpenAccountActivity;
import tools.ConstantValue;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: the product detail with its invest button, and the invest page. */
public class ProductDetailTest extends JobTest {

    @Test
    public void detailShowsFactsDragsToWebPageAndInvestButtonLeadsOn() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        ListView list = HomeTest.homeList(home);
        // Clicks item 1 of the home list, using a row view built by its adapter.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = nextStarted(home);
        ProDetailsFragActivity detail = start(ProDetailsFragActivity.class, open);
        // The loan stored in UserInfo by the click supplies the values the test cannot fix in
        // advance: the progress and the company name.
        InvestRes.InvestItem loan = UserInfo.getInvestItem();
        List<String> facts = HomeTest.shownTexts(detail.findViewById(R.id.first));
        for (String fact : new String[]{"借款项目001", "8.5%", "90天", "￥100,000.00", loan.getPrjLoad() + "%", "等额本息", loan.getCompanyName()}) {
            assertTrue(fact + " in " + facts, facts.contains(fact));
        }
        assertButton(detail, "立即投资", R.color.button_orange);

        WebView web = (WebView) detail.findViewById(R.id.pro_details_webview);
        // Nothing is loaded into the web view before the drag.
        assertNull(shadowOf(web).getLastLoadedUrl());
        View drag = detail.findViewById(R.id.draglayout);
        // Two upward swipes, each a down, nine moves and an up over 100 ms, with y falling from
        // 350 by 30 per step to 50. After both, the layout must be scrolled by exactly its own
        // height, and only then is the loan page loaded.
        for (int swipe = 0; swipe < 2; swipe++) {
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i <= 10; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                drag.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, 350 - i * 30, 0));
            }
        }
        assertEquals(drag.getHeight(), drag.getScrollY());
        // BASE_URL plus the id 1 of the clicked loan.
        String page = ConstantValue.BASE_URL + "/loan/detail.do?loanId=1";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(http(page, null).contains("借款项目001"));

        // While logged out, the invest button leads to login.
        click(detail, R.id.bt_pro_details_invest);
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        login(DEMO_PHONE, DEMO_PASSWORD);
        // The same intent reopens the detail for a user with an opened account. The invest intent
        // must carry id 1, 90 days, 8.5% given as 0.085, and the amount with two decimals.
        detail = start(ProDetailsFragActivity.class, open);
        click(detail, R.id.bt_pro_details_invest);
        Intent invest = nextStarted(detail);
        assertEquals(InvestWebViewActivity.class.getName(), invest.getComponent().getClassName());
        assertEquals("1 90 0.085 100000.00", invest.getStringExtra("loanId") + " " + invest.getStringExtra("loanDay") + " "
                + invest.getStringExtra("loanInterest") + " " + invest.getStringExtra("loanAmount"));

        // A user without an opened account is sent to the open-account page instead.
        login(CLOSED_PHONE, DEMO_PASSWORD);
        detail = start(ProDetailsFragActivity.class, open);
        click(detail, R.id.bt_pro_details_invest);
        assertEquals(OpenAccountActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void investButtonFollowsStatusAndOnlyOpenLoansTakeAPress() {
        // later is two days ahead. The date pattern has three spaces between date and time, as in
        // the expected button text.
        long now = System.currentTimeMillis(), later = now + 2 * 86400000L;
        String date = new SimpleDateFormat("yyyy-MM-dd   HH:mm").format(new Date(later));
        // Each case lists the status, online time, expected text, expected colour, and whether a
        // press starts an activity. Only status 330 with a past online time takes a press; 340
        // with a future time shows the online date in grey.
        Object[][] cases = {
                {"330", now - 1000, "立即投资", R.color.button_orange, true},
                {"340", later, "上线日期: " + date, R.color.text_gray, false},
                {"400", now, "募集成功", R.color.text_gray, false},
                {"500", now, "回款中", R.color.text_gray, false},
                {"600", now, "回款完毕", R.color.text_gray, false}};
        for (Object[] c : cases) {
            ProDetailsFragActivity detail = detailOf((String) c[0], (Long) c[1]);
            assertButton(detail, (String) c[2], (Integer) c[3]);
            click(detail, R.id.bt_pro_details_invest);
            assertEquals("status " + c[0], c[4], shadowOf(detail).getNextStartedActivity() != null);
        }

        // Online in 125.5 seconds, so the button shows a grey countdown of 2 minutes and some
        // seconds, and a press starts nothing.
        ProDetailsFragActivity soon = detailOf("330", System.currentTimeMillis() + 125500);
        Button button = (Button) soon.findViewById(R.id.bt_pro_details_invest);
        assertTrue(button.getText().toString(), button.getText().toString().matches("距离上线时间还有 2' \\d+\""));
        assertButton(soon, button.getText().toString(), R.color.text_gray);
        click(soon, R.id.bt_pro_details_invest);
        assertNull(shadowOf(soon).getNextStartedActivity());
        // After 60 seconds of idling the minutes drop to 1. After 70 more, 130 seconds in all and
        // past the 125.5, the button turns orange and leads to login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.getText().toString(), button.getText().toString().matches("距离上线时间还有 1' \\d+\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertButton(soon, "立即投资", R.color.button_orange);
        click(soon, R.id.bt_pro_details_invest);
        assertEquals(LoginActivity.class.getName(), nextStarted(soon).getComponent().getClassName());
    }

    /**
     * Builds a one-loan list from JSON with the given status and online time, stores that loan in
     * UserInfo and starts the detail. Idling the main looper lets posted work run before the
     * button is checked.
     */
    private static ProDetailsFragActivity detailOf(String status, long online) {
        UserInfo.setInvestItem(new Gson().fromJson("{\"loanList\":[{\"loanid\":\"7\",\"status\":\"" + status
                + "\",\"aunualInterestRate\":\"8.5\",\"platAddInterest\":\"0\",\"amount\":\"50000\",\"prjLoad\":\"0\","
                + "\"repayType\":\"5\",\"prjOnlineTime\":" + online + "}]}", InvestRes.class).getLoanList().get(0));
        ProDetailsFragActivity detail = start(ProDetailsFragActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /**
     * Checks the text, and that the background is a ColorDrawable of the given colour resource;
     * the text doubles as the message of the colour check.
     */
    private static void assertButton(ProDetailsFragActivity detail, String text, int colour) {
        Button button = (Button) detail.findViewById(R.id.bt_pro_details_invest);
        assertEquals(text, button.getText().toString());
        assertEquals(text, detail.getResources().getColor(colour), ((ColorDrawable) button.getBackground()).getColor());
    }

    @Test
    public void investPageLoadsForTheUserFollowsItsTitleGoesBackAndTheServerTakesTheInvestment() throws Exception {
        String api = "http://api.example";
        // A fresh user whose account is then opened and recharged with 1000, so investing 300
        // later leaves 700 in cash.
        login(registerAtServer(), DEMO_PASSWORD);
        String user = "token=" + UserInfo.Token + "&userId=" + UserInfo.UserId;
        http(api + "/recharge/openAccount.do", user);
        http(api + "/recharge/getRechargeView.do", user + "&amount=1000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestWebViewActivity.class)
                .putExtra("loanId", "1").putExtra("loanDay", "90").putExtra("loanInterest", "0.085").putExtra("loanAmount", "100000.00");
        InvestWebViewActivity invest = start(InvestWebViewActivity.class, intent);
        WebView web = (WebView) invest.findViewById(R.id.wv_invest);
        String url = shadowOf(web).getLastLoadedUrl();
        Uri uri = Uri.parse(url);
        // Besides the path and the five checked parameters, cash and loanInterest must be present,
        // though their values are not checked.
        assertEquals("https://lending.example/getLoanInvestH5View.do", url.substring(0, url.indexOf('?')));
        assertEquals("1 90 100000.00 " + UserInfo.UserId + " " + UserInfo.Token, uri.getQueryParameter("loanId") + " " + uri.getQueryParameter("loanDay")
                + " " + uri.getQueryParameter("loanAmount") + " " + uri.getQueryParameter("userId") + " " + uri.getQueryParameter("token"));
        assertTrue(uri.getQueryParameterNames().containsAll(Arrays.asList("cash", "loanInterest")));
        assertTrue(http(url, null).contains("确认投资"));

        // Calling the page client's onPageStarted directly shows that the title follows the URL: a
        // recharge page sets the recharge title, and the invest URL sets the invest title back.
        WebViewClient client = shadowOf(web).getWebViewClient();
        View root = invest.getWindow().getDecorView();
        client.onPageStarted(web, "https://lending.example/recharge/getRechargeView.do?" + user, null);
        assertEquals("充值", HomeTest.text(root, R.id.tv_title));
        client.onPageStarted(web, url, null);
        assertEquals("投资", HomeTest.text(root, R.id.tv_title));

        // While the web view can go back, both the back button and the back key step back, two
        // calls in all, and the screen stays. Once it cannot go back, the back button finishes the
        // screen.
        shadowOf(web).setCanGoBack(true);
        click(invest, R.id.rl_invest_back);
        assertTrue(invest.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(invest.isFinishing());
        shadowOf(web).setCanGoBack(false);
        click(invest, R.id.rl_invest_back);
        assertTrue(invest.isFinishing());

        // Invests 300 in loan 1 straight at the server. The raising projects must then list
        // exactly that loan with 300 principal to collect, and cash must fall from 1000 to 700.
        String answer = http("http://lending.example/getLoanInvestH5View.do", user + "&loanId=1&amount=300");
        assertTrue(answer, answer.contains("投资成功：300.00 元"));
        JSONArray raising = new JSONObject(http(api + "/profile/myprojects.do", user + "&status=2")).getJSONObject("data").getJSONArray("recordList");
        assertEquals(1, raising.length());
        assertEquals("1", raising.getJSONObject(0).getString("loanId"));
        assertEquals(300, raising.getJSONObject(0).getDouble("toBeCollectedPrincipal"), 0.001);
        assertEquals(700, new JSONObject(http(api + "/getUserStatic.do", user)).getJSONObject("data").getDouble("cash"), 0.001);
    }

}
