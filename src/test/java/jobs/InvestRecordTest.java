/*
 * Tests, against the stub server, of the investment record screen's three tabs and of the record
 * detail. The first test logs in the demo user, pages each tab to a minimum count, then checks the
 * newest returning record's row, its detail and its twelve monthly phases, and finally the dates
 * of a collecting record made at noon. Expected dates are computed from today's date, so they
 * match server data that is set relative to today. The second test logs in a user with no records
 * and waits for each tab's empty text. The paging and row helpers come from FundRecordTest.
 */
package jobs;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.belmenex.R;

import myaccount.InvestRecordActivity;
import myaccount.InvestRecordDetailsActivity;
import view.XListView;

import static jobs.FundRecordTest.NO_MORE;
import static jobs.FundRecordTest.count;
import static jobs.FundRecordTest.footerText;
import static jobs.FundRecordTest.loadAll;
import static jobs.FundRecordTest.row;
import static jobs.FundRecordTest.waitForRows;
import static jobs.FundRecordTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 19: investment records in three tabs, paged, and a record's detail with its phases. */
public class InvestRecordTest extends JobTest {
    /**
     * TABS and LISTS line up by index: tab i's button and the container that holds tab i's own
     * list.
     */
    static final int[] TABS = {R.id.investrecord_tv_returnmoney, R.id.investrecord_tv_collectrecord,
            R.id.investrecord_tv_returnfinish};
    static final int[] LISTS = {R.id.investrecord_fg_returnrecord, R.id.investrecord_fg_collectrecord,
            R.id.investrecord_fg_investfinishrecord};

    @Test
    public void tabsArePagedAndATapOpensTheDetail() throws Exception {
        // A repeated tap on the tab already shown, followed by finish, comes before the screen
        // that is actually checked.
        login(DEMO_PHONE, DEMO_PASSWORD);
        // Tapping the shown tab again, then leaving, must not keep the next screen from loading.
        InvestRecordActivity before = start(InvestRecordActivity.class);
        click(before, TABS[0]);
        before.finish();
        InvestRecordActivity activity = start(InvestRecordActivity.class);
        // Tab 0 has no expected center text because only tabs 1 and 2 are checked for it.
        String[] centers = {null, "项目募集中不要着急", "回款完毕"};
        for (int i = 0; i < 3; i++) {
            click(activity, TABS[i]);
            XListView list = list(activity, i);
            waitForRows(list);
            loadAll(list);
            // The minimum record counts after all pages are loaded are 12, 3 and 4 for the three
            // tabs.
            assertTrue(count(list) >= new int[]{12, 3, 4}[i]);
            View row = row(list, 0);
            // Only rows in the returning tab show the next-date block.
            assertEquals(i == 0, row.findViewById(R.id.invest_ll_next_date).getVisibility() == View.VISIBLE);
            if (i > 0) {
                assertEquals(centers[i], text(row, R.id.invest_tv_center));
            }
        }
        // The newest logged request to the records path must be a POST over https.
        assertEquals("POST https://api.example/profile/myprojects.do", lastRequest("api.example/profile/myprojects.do"));
        // Returning: 12 records, a second page of 2, then no more; the newest is loan 71 (id 12).
        XListView returning = list(activity, 0);
        assertEquals(12, count(returning));
        assertEquals(NO_MORE, footerText(returning));
        View first = row(returning, 0);
        // The records are invested 340 days ago and due in 20 days. Both dates appear in the row
        // and again in the detail.
        String invested = LocalDate.now().minusDays(340).toString(), due = LocalDate.now().plusDays(20).toString();
        // The four texts are joined with no separator, so any text that differs breaks the whole
        // match.
        assertEquals("借款项目071" + invested + due + "￥6,551.46", text(first, R.id.invest_tv_title)
                + text(first, R.id.invest_tv_date) + text(first, R.id.invest_tv_next_date) + text(first, R.id.invest_tv_return_money));

        // Position 1 is the first record, because position 0 is the header. The detail intent must
        // carry record id 12.
        returning.performItemClick(first, 1, 0);
        Intent next = nextStarted(activity);
        assertEquals(InvestRecordDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("id", -1));
        InvestRecordDetailsActivity detail = start(InvestRecordDetailsActivity.class, next);
        final ListView phases = (ListView) detail.findViewById(R.id.invest_details_lv_listview);
        // The detail's phase list has no adapter until its answer has been handled.
        waitFor("phases", new Callable<Boolean>() {
            public Boolean call() {
                return phases.getAdapter() != null;
            }
        });
        // facts and ids are parallel: facts[i] is the expected text of the view ids[i].
        String[] facts = {"借款项目071", "样例制造有限公司", "9.5%", "按月计息，到期还本", "￥6500.00", "360天",
                invested, due, "￥566.06", "￥6551.46"};
        int[] ids = {R.id.invest_tv_title, R.id.invest_tv_ensure, R.id.invest_tv_earn, R.id.invest_tv_recycletype,
                R.id.invest_tv_hold_money, R.id.invest_tv_dead, R.id.invest_tv_invest_time, R.id.invest_tv_due_time,
                R.id.invest_tv_already_details, R.id.invest_tv_wait_details};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(facts[i], ((TextView) detail.findViewById(ids[i])).getText().toString());
        }
        // Monthly phases from 310 days ago; all but the last are repaid.
        ListAdapter adapter = phases.getAdapter();
        assertEquals(12, adapter.getCount());
        for (int i = 0; i < 12; i++) {
            View row = adapter.getView(i, null, phases);
            // Phase i+1 is dated 310 - 30i days ago. Phase 1 is 310 days ago, and phase 12 falls
            // at -20 days, which is 20 days ahead and equal to the due date. Only that last phase
            // is unpaid.
            assertEquals((i + 1) + LocalDate.now().minusDays(310 - 30 * i).toString() + (i < 11 ? "已还" : "未还"),
                    text(row, R.id.invest_details_tv_number) + text(row, R.id.invest_details_tv_return_time)
                            + text(row, R.id.invest_details_tv_state));
        }

        // The newest collecting record was made at 12:30, sent as "12:30:00 PM": its dates keep their day.
        list(activity, 1).performItemClick(null, 1, 0);
        final InvestRecordDetailsActivity noon = start(InvestRecordDetailsActivity.class, nextStarted(activity));
        final ListView noonPhases = (ListView) noon.findViewById(R.id.invest_details_lv_listview);
        waitFor("noon phases", new Callable<Boolean>() {
            public Boolean call() {
                return noonPhases.getAdapter() != null;
            }
        });
        View page = noon.findViewById(android.R.id.content);
        String end = LocalDate.now().plusDays(87).toString();
        // The invest date must be three days ago. The due date and the first phase's date must
        // both be 87 days ahead, with no shift by a day.
        assertEquals(LocalDate.now().minusDays(3) + end + end, text(page, R.id.invest_tv_invest_time) + text(page, R.id.invest_tv_due_time)
                + text(noonPhases.getAdapter().getView(0, null, noonPhases), R.id.invest_details_tv_return_time));
    }

    @Test
    public void emptyTabsShowTheirTexts() {
        login(CLOSED_PHONE, DEMO_PASSWORD);
        InvestRecordActivity activity = start(InvestRecordActivity.class);
        String[] texts = {"没有回款中的记录", "没有募集中的记录", "没有回款完毕的记录"};
        for (int i = 0; i < 3; i++) {
            click(activity, TABS[i]);
            // Each tab's empty text is looked up inside that tab's own container, since every tab
            // uses the same view id for it.
            waitForText(activity.findViewById(LISTS[i]).findViewById(R.id.tv_invest_no_data_), texts[i]);
        }
    }

    private static XListView list(InvestRecordActivity activity, int tab) {
        // Every tab's container holds a list with the same id, so the search starts from
        // LISTS[tab] to reach that tab's list.
        return (XListView) activity.findViewById(LISTS[tab]).findViewById(R.id.lv_fragment_invest);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
