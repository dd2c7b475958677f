/*
 * Tests of the message box's notice and inbox tabs. The notice list shows 20 rows, a footer click
 * adds the last 2, and the footer then shows the no-more-data text. The first notice's detail
 * loads its content and opens nothing else, while the second starts a phone call. The inbox shows
 * 6 mails: the first mail's HTML is loaded into the detail's WebView, the third mail starts a
 * call, and a mail id the server lacks leaves the WebView unloaded. A user with no mail sees the
 * inbox's empty text.
 */
package jobs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import com.belmenex.R;

import myaccount.MailDetailActivity;
import myaccount.MailRecordActivity;
import view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: the message box's notice and inbox tabs, paged, and the detail each row opens. */
public class MessagesTest extends JobTest {
    @Test
    public void noticesAndInboxArePagedAndOpenTheirDetail() throws Exception {
        login(DEMO_PHONE, DEMO_PASSWORD);
        // Tapping the shown tab again, then leaving, must not keep the next box from loading.
        MailRecordActivity before = start(MailRecordActivity.class);
        // A repeated tap on the tab already shown, followed by finish, comes before the box that
        // is actually checked.
        click(before, R.id.notice_tv_record);
        before.finish();
        MailRecordActivity box = start(MailRecordActivity.class);
        XListView notices = list(box, R.id.notice_fg_record, 20);
        View footer = footer(notices);
        // The footer view comes from the adapter, so clicking it loads the next page, and the wait
        // then expects 22 rows.
        footer.performClick();
        list(box, R.id.notice_fg_record, 22);
        assertEquals("没有更多数据了", ((TextView) ((ViewGroup) footer).getChildAt(0)).getText().toString());

        // Position 1 is the newest notice, the one numbered 22.
        MailDetailActivity notice = open(box, notices, 1, "notice");
        assertTrue(data(notice).contains("平台公告第22号的内容"));
        assertNull(shadowOf(notice).getNextStartedActivity());
        call(open(box, notices, 2, "notice"));

        click(box, R.id.mail_tv_record);
        XListView mails = list(box, R.id.mail_fg_record, 6);
        final MailDetailActivity mail = open(box, mails, 1, "mail");
        // The mail's content arrives after its own request, so the check waits until data has been
        // loaded into the WebView.
        waitFor("mail content", new Callable<Boolean>() {
            public Boolean call() {
                return data(mail) != null;
            }
        });
        assertEquals("<p>系统将于本周日凌晨升级。</p>", data(mail));
        assertEquals("POST https://api.example/profile/messageinfo.do", lastRequest("api.example/profile/messageinfo.do"));
        call(open(box, mails, 3, "mail"));

        // A mail the server no longer holds: its error answer leaves the page empty.
        MailDetailActivity gone = start(MailDetailActivity.class,
                new Intent(box, MailDetailActivity.class).putExtra("id", "0").putExtra("type", "mail"));
        // The loading dialog closing shows that the error answer has been handled. If no dialog
        // was ever shown, the null dialog throws inside waitFor, which reports it as an
        // AssertionError.
        waitFor("the answer", new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertNull(data(gone));
    }

    @Test
    public void emptyInboxShowsItsText() {
        login(CLOSED_PHONE, DEMO_PASSWORD);
        MailRecordActivity box = start(MailRecordActivity.class);
        click(box, R.id.mail_tv_record);
        final TextView empty = (TextView) box.findViewById(R.id.mail_fg_record).findViewById(R.id.tv_redpack_no_data_);
        waitFor("empty text", new Callable<Boolean>() {
            public Boolean call() {
                return empty.isShown();
            }
        });
        assertEquals("没有站内信", empty.getText().toString());
    }

    /** Waits until the tab's list shows this many rows (header and footer aside). */
    private static XListView list(MailRecordActivity box, int tab, final int rows) {
        final XListView list = (XListView) box.findViewById(tab).findViewById(R.id.lv_fragment_redpack);
        waitFor(rows + " rows", new Callable<Boolean>() {
            public Boolean call() {
                // The count leaves out the header and the footer. Equality means the wait also
                // fails if too many rows are loaded.
                return list.getAdapter() != null && list.getAdapter().getCount() - 2 == rows;
            }
        });
        return list;
    }

    private static View footer(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // The adapter's last position is the footer.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    /** Taps the row (its list position, header at 0) and starts the detail it asks for. */
    private static MailDetailActivity open(MailRecordActivity box, XListView list, int position, String type) {
        // The row view is passed as null, so only the position decides which item opens.
        list.performItemClick(null, position, 0);
        Intent intent = nextStarted(box);
        assertEquals(MailDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        return start(MailDetailActivity.class, intent);
    }

    private static void call(MailDetailActivity detail) {
        // The detail must start an ACTION_VIEW intent with the tel: number as its data.
        Intent view = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:4008000000", view.getDataString());
    }

    private static String data(MailDetailActivity detail) {
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.wb_webview));
        // Returns null until data has been loaded with loadDataWithBaseURL, which tells a page
        // that was never filled from one that was filled.
        return web.getLastLoadDataWithBaseURL() == null ? null : web.getLastLoadDataWithBaseURL().data;
    }
}
