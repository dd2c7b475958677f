package jobs;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.belmenex.R;

import home.HomeActivity;
import myaccount.RedPackNotUsedRecordFragment;
import myaccount.RedpacketActivity;
import register.OpenAccountActivity;
import tools.UserInfo;
import view.XListView;

import static jobs.FundRecordTest.count;
import static jobs.FundRecordTest.row;
import static jobs.FundRecordTest.waitForRows;
import static jobs.FundRecordTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: red packets in three tabs; exchanging a cash packet; "去投资" opens the invest tab. */
public class RedPacketTest extends JobTest {
    static final int[] TABS = {R.id.redpack_tv_notused, R.id.redpack_tv_used, R.id.redpack_tv_expired};
    static final int[] LISTS = {R.id.redpack_fg_notused, R.id.redpack_fg_used, R.id.redpack_fg_expired};

    @Test
    public void tabsListThePacketsAndInvestOpensTheInvestTab() throws Exception {
        login(DEMO_PHONE, DEMO_PASSWORD);
        // Tapping the shown tab again, then leaving, must not keep the next screen from loading.
        RedpacketActivity before = start(RedpacketActivity.class);
        click(before, TABS[0]);
        before.finish();
        RedpacketActivity activity = start(RedpacketActivity.class);
        // Unused: packet 3 is an investment coupon (20.00, 30 days left).
        XListView unused = list(activity, 0);
        waitForRows(unused);
        View coupon = null;
        for (int i = 0; i < count(unused) && coupon == null; i++) {
            coupon = "去投资".equals(text(row(unused, i), R.id.redpack_btn_use)) ? row(unused, i) : null;
        }
        assertEquals("投资返现券￥20.00有效期至:" + LocalDate.now().plusDays(30), shown(coupon));
        coupon.findViewById(R.id.redpack_btn_use).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("redpack", intent.getStringExtra("type"));
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode);

        // Used 5 (cash 8.88, 10 days left) and expired 7 (cash 6.00, ended 10 days ago) come first.
        String[] firsts = {"现金红包￥8.88有效期至:" + LocalDate.now().plusDays(10),
                "现金红包￥6.00有效期至:" + LocalDate.now().minusDays(10)};
        for (int i = 1; i < 3; i++) {
            click(activity, TABS[i]);
            XListView list = list(activity, i);
            waitForRows(list);
            View row = row(list, 0);
            assertEquals(firsts[i - 1], shown(row));
            assertEquals(View.GONE, row.findViewById(R.id.list_ll_redpack).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.redpack_iv_invite).getVisibility());
        }

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertTrue(home.findViewById(R.id.fragment_main).isShown());
        controller.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.fragment_invest).isShown());
        assertFalse(home.findViewById(R.id.fragment_main).isShown());
        assertEquals(1, UserInfo.IntFraHome);
    }

    @Test
    public void cashPacketExchangeAnswers() throws Exception {
        // A fresh opened user holds one cash packet (the registration reward); two screens list it.
        MyAccountTest.freshOpenedUser();
        RedpacketActivity first = start(RedpacketActivity.class);
        RedpacketActivity second = start(RedpacketActivity.class);
        waitForRows(list(first, 0));
        waitForRows(list(second, 0));
        View row = row(list(first, 0), 0);
        assertEquals("现金红包", text(row, R.id.redpack_tv_title));
        assertEquals("去兑现", text(row, R.id.redpack_btn_use));

        // "1" after a load-more reached page 2: the toast, and the list reloads from page 1: no unused packet left.
        ((RedPackNotUsedRecordFragment) first.getSupportFragmentManager().findFragmentById(LISTS[0])).onLoadMore();
        row.findViewById(R.id.redpack_btn_use).performClick();
        waitForToast("兑换成功，请到我的账户中查看");
        waitForText(first.findViewById(LISTS[0]).findViewById(R.id.tv_redpack_no_data_), "没有未使用的红包");
        assertEquals(0, count(list(first, 0)));
        // Another answer (the other screen still lists the exchanged packet): the server's message.
        row(list(second, 0), 0).findViewById(R.id.redpack_btn_use).performClick();
        waitForToast("该红包不可兑现");

        // "2", account not opened (the second user's packet 9): the open-account page.
        login(CLOSED_PHONE, DEMO_PASSWORD);
        RedpacketActivity closed = start(RedpacketActivity.class);
        waitForRows(list(closed, 0));
        row(list(closed, 0), 0).findViewById(R.id.redpack_btn_use).performClick();
        assertEquals(OpenAccountActivity.class.getName(), nextStarted(closed).getComponent().getClassName());
    }

    private static XListView list(RedpacketActivity activity, int tab) {
        return (XListView) activity.findViewById(LISTS[tab]).findViewById(R.id.lv_fragment_redpack);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Title, amount and validity of a packet row. */
    private static String shown(View row) {
        return text(row, R.id.redpack_tv_title) + text(row, R.id.redpack_tv_money) + text(row, R.id.redpack_tv_smallmoney)
                + text(row, R.id.redpack_tv_validity);
    }
}
