/*
 * Opens the share panel from home and from the account tab's invite row, and picks one platform
 * each time. pick checks that a five-item panel is showing, picks by index and waits for the toast
 * naming that platform. It then checks that the panel has closed.
 */
package jobs;

import android.app.AlertDialog;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.belmenex.R;

import home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: share from home and from the account tab's "邀请好友"; the pick reaches the listener's toast. */
public class ShareTest extends JobTest {
    @Test
    public void homeAndAccountOpenThePanelAndToastTheResult() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.rl_fragment_main_share);
        pick(1, "QQ 分享成功啦");

        click(home, R.id.ll_fragment_my_account);
        click(home, R.id.account_ll_invite_friend);
        pick(4, "WEIXIN_CIRCLE 分享成功啦");
    }

    private static void pick(int item, String toast) {
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        assertEquals(5, shadowOf(panel).getItems().length);
        // The toast must not be shown yet, so the toast awaited below comes from this pick.
        assertFalse(ShadowToast.showedToast(toast));
        shadowOf(panel).clickOnItem(item);
        waitForToast(toast);
        assertFalse(panel.isShowing());
    }
}
