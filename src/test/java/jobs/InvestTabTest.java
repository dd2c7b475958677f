/*
 * Tests of the invest tab's paged loan list. openTab starts the home screen, taps the invest tab
 * and waits for 20 loans. scrollToEnd selects the last loan and lets 100 ms pass so the list asks
 * for the next page. The paging test grows the list in pages of 10 until it reaches 144, checks
 * every id, the no-more-data text and the row count, then pulls to refresh and checks that paging
 * starts again from 20. The row test draws six rows with HomeTest.checkRow.
 */
package jobs;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.belmenex.R;

import bean.InvestRes;
import home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the invest tab's paged loan list. */
public class InvestTabTest extends JobTest {

    private static ListView openTab() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.ll_fragment_invest);
        ListView list = (ListView) home.findViewById(R.id.lv_fragment_invest);
        waitForRows(list, 20);
        return list;
    }

    private static void waitForRows(final ListView list, final int rows) {
        waitFor(rows + " loans", new Callable<Boolean>() {
            public Boolean call() {
                // Counts leave out the two extra rows, and the test uses equality, so loading too
                // many rows also keeps the wait going.
                return list.getAdapter() != null && list.getAdapter().getCount() - 2 == rows;
            }
        });
    }

    /** Scrolls to the list's end, which asks the next page; returns the texts shown then. */
    private static List<String> scrollToEnd(ListView list) {
        // count - 2 is the position of the last loan, just before the trailing extra row.
        list.setSelection(list.getAdapter().getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return HomeTest.shownTexts(list);
    }

    @Test
    public void pagesFromListThenPageThreeOnUntilAShortPageShowsNoMoreData() {
        ListView list = openTab();
        int rows = 20;
        while (rows < 144) {
            scrollToEnd(list);
            // The last page is short: from 140 rows, min(10, 4) adds only 4 to reach 144.
            rows += Math.min(10, 144 - rows);
            waitForRows(list, rows);
        }
        ListAdapter adapter = list.getAdapter();
        for (int i = 1; i <= 144; i++) {
            assertEquals(String.valueOf(i), ((InvestRes.InvestItem) adapter.getItem(i)).getLoanid());
        }
        List<String> shown = scrollToEnd(list);
        assertTrue(shown.toString(), shown.contains("没有更多数据了"));
        // 146 is 144 loans plus the two extra rows, so scrolling past the short page added
        // nothing.
        assertEquals(146, list.getAdapter().getCount());

        // The list is scrolled back to the top first, and the pull must reset the list to the
        // first 20 loans and clear the no-more-data text.
        list.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        HomeTest.pull(list);
        waitForRows(list, 20);
        assertFalse(HomeTest.shownTexts(list).contains("没有更多数据了"));
        scrollToEnd(list);
        waitForRows(list, 30);
        // The next page starts again at loan "21", which sits at position 21.
        assertEquals("21", ((InvestRes.InvestItem) list.getAdapter().getItem(21)).getLoanid());
    }

    @Test
    public void rowsAreDrawnByStatus() {
        ListView list = openTab();
        for (int i = 1; i <= 6; i++) {
            HomeTest.checkRow(list.getAdapter().getView(i, null, list), (InvestRes.InvestItem) list.getAdapter().getItem(i));
        }
    }
}
