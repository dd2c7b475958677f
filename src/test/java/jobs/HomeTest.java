/*
 * Robolectric tests of the home screen's banner pager and its loan list. The banner test starts
 * the home screen with the intent the launch screen opens and downloads each stored banner's image
 * to note its top-left pixel colour. It then uses that colour to tell which banner each pager page
 * shows, taps every page to check that the banner screen loads that banner's url, and steps the
 * looper clock to check that the pager turns and its dots follow. The list test checks four loan
 * rows, a pull refresh and a row tap. The static helpers checkRow, pull, shownTexts and homeList
 * are also used by InvestTabTest.
 */
package jobs;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.belmenex.R;

import bean.BannerRes;
import bean.InvestRes;
import home.BunnerActivity;
import home.HomeActivity;
import home.LaunchActivity;
import home.ProDetailsFragActivity;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: the home banners and the home loan list. */
public class HomeTest extends JobTest {
    /**
     * Repay-type codes and their labels in one flat list, each code followed by its label.
     * checkRow finds a code's index and reads the next entry, so "10" at index 4 gives the label
     * at index 5.
     */
    static final List<String> REPAY = Arrays.asList("1", "等额本息", "5", "按月计息，到期还本", "10", "按天计息，按月付息，到期还本", "15", "一次性还本付息");

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bannersShowTurnWithTheirDotsAndOpenTheirPage() throws Exception {
        // The banners are read from UserInfo only after the launch screen has run and the home
        // screen has started, and nextStarted waits up to 15 seconds for the launch screen's
        // intent.
        HomeActivity home = start(HomeActivity.class, nextStarted(start(LaunchActivity.class)));
        List<BannerRes.Banner> banners = UserInfo.getList();
        List<Integer> colours = new ArrayList<>();
        for (BannerRes.Banner banner : banners) {
            // Each image is fetched here so that its first pixel can identify a page later.
            // indexOf returns the first match, so this relies on the banners' first pixels
            // differing.
            try (InputStream in = new URL("http://www.lending-app.example/staticgfs/" + banner.getMongoFile()).openStream()) {
                colours.add(BitmapFactory.decodeStream(in).getPixel(0, 0));
            }
        }
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // Passes only when the pager holds exactly three children and every child already has a
        // drawable, so a page still loading keeps the wait going.
        waitFor("banner images", new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                        return false;
                    }
                }
                return pager.getChildCount() == 3;
            }
        });
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // If the colour matches no banner, indexOf gives -1 and banners.get at the url check
            // throws.
            int banner = colours.indexOf(((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(0, 0));
            shown.add(banner);
            page.performClick();
            // nextStarted takes this intent off the queue, so the next page's click is checked on
            // its own.
            Intent open = nextStarted(home);
            assertEquals(BunnerActivity.class.getName(), open.getComponent().getClassName());
            WebView web = (WebView) start(BunnerActivity.class, open).findViewById(R.id.bunner_webview);
            assertEquals(banners.get(banner).getUrl(), shadowOf(web).getLastLoadedUrl());
        }
        // Three pages but exactly two banners: both banner indices must appear among the pages,
        // and the list of indices is the failure message.
        assertTrue(shown.toString(), banners.size() == 2 && shown.contains(0) && shown.contains(1));

        ViewGroup dots = (ViewGroup) home.findViewById(R.id.point_group);
        int first = pager.getCurrentItem();
        // Each step the current item must have risen by one, and only dot (item mod 2) is enabled
        // with the white_corner background. For example, with first = 1 at step 1 the item is 2
        // and dot 0 is on.
        for (int step = 0; step < 3; step++) {
            assertEquals(first + step, pager.getCurrentItem());
            for (int i = 0; i < 2; i++) {
                boolean on = i == (first + step) % 2;
                assertEquals("dot " + i, on, dots.getChildAt(i).isEnabled());
                assertEquals("dot " + i, on ? R.drawable.white_corner : R.drawable.point_bg,
                        shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
            }
            // idleFor moves Robolectric's clock, so the pager must turn 3000 ms after the start
            // and every 5000 ms after that.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step == 0 ? 3000 : 5000));
        }
    }

    @Test
    public void loanListLoadsDrawsFourRowsByStatusRefreshesOnPullAndOpensDetail() {
        // Stores an empty banner list in place of the null that resetSession leaves.
        UserInfo.setList(new ArrayList<BannerRes.Banner>());
        HomeActivity home = start(HomeActivity.class);
        final ListView list = homeList(home);
        // The adapter counts two rows besides the loans, so a count of 6 means four loans.
        assertEquals(4, list.getAdapter().getCount() - 2);
        String statuses = "";
        // Position 0 is the extra leading row, so the loans sit at positions 1 to 4 and their ids
        // must be "1" to "4" in that order.
        for (int i = 1; i <= 4; i++) {
            InvestRes.InvestItem item = (InvestRes.InvestItem) list.getAdapter().getItem(i);
            assertEquals(String.valueOf(i), item.getLoanid());
            statuses += item.getStatus() + " ";
            checkRow(list.getAdapter().getView(i, null, list), item);
        }
        // The statuses must run 300, then 300 or 330, then 340, then 400, each followed by a
        // space.
        assertTrue(statuses, statuses.matches("300 3[03]0 340 400 "));

        // The pull must show the refreshing text at once, and the wait passes only when that text
        // is gone again.
        pull(list);
        assertTrue(shownTexts(list).contains("正在刷新..."));
        waitFor("refreshed list", new Callable<Boolean>() {
            public Boolean call() {
                return !shownTexts(list).contains("正在刷新...");
            }
        });

        // Position 2 holds loan "2". The tap must open the detail screen and leave that item in
        // UserInfo.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(ProDetailsFragActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("2", UserInfo.getInvestItem().getLoanid());
    }

    static ListView homeList(HomeActivity home) {
        final ListView list = (ListView) home.findViewById(R.id.lv_fragment_main);
        waitFor("home loan list", new Callable<Boolean>() {
            public Boolean call() {
                // More than the two extra rows means that at least one loan has arrived.
                return list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        });
        return list;
    }

    /** A real pull-down on the list: press, drag 300 px down, release. */
    static void pull(View list) {
        // Sends twelve events 10 ms apart: a press at y=10, ten moves of 30 px each, and a
        // release. Math.min caps the release at the last move's y, so i=11 still gives 10 + 10 *
        // 30 = 310.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, 10 + Math.min(i, 10) * 30, 0));
        }
    }

    /**
     * Returns the visible, non-empty texts. JobTest.texts skips whole hidden subtrees, so text
     * under a hidden parent is not included.
     */
    static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /** A loan row (list_invest) as the rules draw it for the item's status. */
    static void checkRow(View row, InvestRes.InvestItem item) {
        // Runs the updates already posted to the main looper so the row's views are current before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        int status = Integer.parseInt(item.getStatus());
        String what = "loan " + item.getLoanid() + " status " + status;
        // Each visibility is compared with its status rule in both directions, so a view shown for
        // the wrong status fails too. Status 300 shows the progress text and circle, 330 and 340
        // the online text, 330 the countdown, 340 the date, and 400 or above the state image.
        assertEquals(what, status == 300, shown(row, R.id.tv_list_invest_progress) && shown(row, R.id.cf_list_invest_progress));
        assertEquals(what, status == 330 || status == 340, shown(row, R.id.tv_list_invest_online));
        assertEquals(what, status == 330, shown(row, R.id.tv_list_invest_count_time_m));
        assertEquals(what, status == 340, shown(row, R.id.tv_list_invest_date));
        assertEquals(what, status >= 400, shown(row, R.id.iv_list_invest_progress));
        if (status == 300) {
            assertEquals(what, item.getPrjLoad() + "%", text(row, R.id.tv_list_invest_progress));
        } else if (status == 330) {
            assertEquals(what, "即将上线", text(row, R.id.tv_list_invest_online));
            // Seconds until going online, compared with the shown minutes' and seconds". For
            // example, 2' and 5" give 125 s, and up to 5 s of difference allows for time passing
            // between drawing and checking.
            long left = (item.getPrjOnlineTime() - System.currentTimeMillis()) / 1000;
            String m = text(row, R.id.tv_list_invest_count_time_m), s = text(row, R.id.tv_list_invest_count_time_s);
            long shownLeft = Long.parseLong(m.replace("'", "")) * 60 + Long.parseLong(s.replace("\"", ""));
            assertTrue(what + m + s, m.endsWith("'") && s.endsWith("\"") && Math.abs(left - shownLeft) <= 5);
        } else if (status == 340) {
            // The label, date and time texts joined by spaces must equal the label and the online
            // time formatted as "yyyy-MM-dd HH:mm" in the default time zone.
            assertEquals(what, "项目预告 " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(item.getPrjOnlineTime())),
                    text(row, R.id.tv_list_invest_online) + " " + text(row, R.id.tv_list_invest_date) + " " + text(row, R.id.tv_list_invest_time));
        } else {
            // Status 400 maps to progress_state2, 500 to progress_state, and any other status
            // above 300, 330 and 340 to progress_state3.
            int image = status == 400 ? R.mipmap.progress_state2 : status == 500 ? R.mipmap.progress_state : R.mipmap.progress_state3;
            assertEquals(what, image, shadowOf(row.findViewById(R.id.iv_list_invest_progress).getBackground()).getCreatedFromResId());
        }
        assertEquals(what, item.getTitleFull(), text(row, R.id.tv_list_invest_company));
        assertEquals(what, REPAY.get(REPAY.indexOf(item.getRepayType()) + 1), text(row, R.id.tv_list_invest_pay_type));
        boolean rookie = "1".equals(item.getIsRookiePrij());
        assertEquals(what, rookie, shown(row, R.id.tv_list_invest_excise));
        assertEquals(what, rookie ? "新手项目" : "", text(row, R.id.tv_list_invest_excise));
        // When the platform's added interest is above zero, the main rate shows the borrower
        // interest and the extra text shows "+" and the added rate with %. Otherwise only the
        // annual rate is shown.
        boolean added = Double.parseDouble(item.getPlatAddInterest()) > 0;
        assertEquals(what, added, shown(row, R.id.tv_list_invest_income_rate_add));
        assertEquals(what, (added ? item.getBorrowerInterest() : item.getAunualInterestRate()) + "%", text(row, R.id.tv_list_invest_income_rate));
        if (added) {
            assertEquals(what, "+" + item.getPlatAddInterest() + "%", text(row, R.id.tv_list_invest_income_rate_add));
        }
    }

    static boolean shown(View view, int id) {
        // An id missing from the view makes findViewById return null, so this throws a
        // NullPointerException instead of reporting the view as hidden.
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
