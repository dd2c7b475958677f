/*
 * Tests the fund-record screen. A funded account pages through its three tabs, and for each tab
 * the test compares the list with the server's full record list, the footer state and the money
 * format. An account with no records must show each tab's empty text with no rows. The static
 * helpers read the list through its HeaderViewListAdapter, where position 0 is the pull header and
 * the last position is the footer. FundRecordTest and the other tests reuse these helpers.
 */
package jobs;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import com.belmenex.R;

import myaccount.FundRecordActivity;
import tools.UserInfo;
import view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 18: fund records in three tabs, paged, with the empty texts. */
public class FundRecordTest extends JobTest {
    static final String NO_MORE = "没有更多数据了";

    @Test
    public void tabsPageThroughTheirRecords() throws Exception {
        login(DEMO_PHONE, DEMO_PASSWORD);
        FundRecordActivity activity = start(FundRecordActivity.class);
        XListView list = (XListView) activity.findViewById(R.id.fund_record_lv);
        waitForRows(list);
        // The first page holds 10 rows.
        assertEquals(10, count(list));
        checkAll(list, "all", "￥");
        // Each tab is checked against its own server type and its own money sign.
        click(activity, R.id.fund_record_tv_expend);
        waitForRows(list);
        checkAll(list, "expend", "-￥");
        click(activity, R.id.fund_record_tv_income);
        waitForRows(list);
        checkAll(list, "income", "+￥");
    }

    @Test
    public void emptyTabsShowTheirTexts() {
        login(CLOSED_PHONE, DEMO_PASSWORD);
        FundRecordActivity activity = start(FundRecordActivity.class);
        int[] tabs = {R.id.fund_record_tv_all, R.id.fund_record_tv_income, R.id.fund_record_tv_expend};
        String[] texts = {"没有资金记录", "没有收入记录", "没有支出记录"};
        // Each tab, including the one already shown, is clicked and must show its own empty text
        // and no rows.
        for (int i = 0; i < 3; i++) {
            click(activity, tabs[i]);
            waitForText(activity.findViewById(R.id.fund_record_tv_no_data), texts[i]);
            assertEquals(0, count((XListView) activity.findViewById(R.id.fund_record_lv)));
        }
    }

    /** Loads every page of the shown tab and checks them against the server's records. */
    private static void checkAll(XListView list, String type, String sign) throws Exception {
        loadAll(list);
        // Fetches the whole list in one answer, using a page size of 1000, as the expected count.
        JSONObject answer = new JSONObject(http("http://api.lendapp.example/getMyMoneyRecord.do",
                "token=" + UserInfo.Token + "&type=" + type + "&pageSize=1000"));
        int records = answer.getJSONObject("data").getJSONArray("recordList").length();
        assertEquals(records, count(list));
        // A short first page hides the footer; a later one says there is no more.
        assertEquals(records > 10 ? NO_MORE : null, footerText(list));
        String money = ((TextView) row(list, records - 1).findViewById(R.id.fundrecord_tv_money)).getText().toString();
        // The amount must be the sign followed by digits with commas and two decimals, for example
        // -￥1,234.50. Only the last row is checked.
        assertTrue(money, money.startsWith(sign) && money.substring(sign.length()).matches("[\\d,]+\\.\\d\\d"));
    }

    static int count(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // The wrapped adapter's count excludes the header and the footer. No adapter yet counts as
        // 0 rows.
        return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    /** Row i below the pull-down header. */
    static View row(XListView list, int i) {
        // Adds one to skip the header at position 0.
        return list.getAdapter().getView(i + 1, null, list);
    }

    static void waitForRows(final XListView list) {
        waitFor("rows", new Callable<Boolean>() {
            public Boolean call() {
                return count(list) > 0;
            }
        });
    }

    static void waitForText(final View view, final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return view.isShown() && text.equals(((TextView) view).getText().toString());
            }
        });
    }

    static View footer(XListView list) {
        // The footer is the adapter's last position.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** The footer's text while it shows, else null. */
    static String footerText(XListView list) {
        List<String> shown = new ArrayList<String>();
        texts(footer(list), shown);
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** Taps the footer ("load more") until it hides or says there is no more. */
    static void loadAll(final XListView list) {
        // Each pass clicks the footer once and waits until the row count grows or the footer
        // reports there is no more, so one page loads per pass.
        while (footerText(list) != null && !NO_MORE.equals(footerText(list))) {
            final int before = count(list);
            footer(list).performClick();
            waitFor("next page", new Callable<Boolean>() {
                public Boolean call() {
                    return count(list) > before || NO_MORE.equals(footerText(list));
                }
            });
        }
    }
}
