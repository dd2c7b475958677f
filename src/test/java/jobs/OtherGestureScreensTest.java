/*
 * Drives three gesture screens by drawing on their LockPatternView with draw and reading their
 * message views with text. The after-login screen asks for a pattern twice and saves it only when
 * both drawings match. The change screen first checks the stored pattern when HAS_KEY is set. The
 * unlock screen compares each drawing with LOCK_KEY and sends the user to login after five wrong
 * ones. Saved patterns are the last four arguments of draw, so draw(view, 0, 0, 3, 6, 7) stores
 * "0367".
 */
package jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.belmenex.R;

import galnobex.ChangeGuesturePwdAct;
import galnobex.GuestureAfterLoginAct;
import galnobex.GuestureInAct;
import galnobex.LockPatternView;
import register.LoginActivity;
import tools.SPUtils;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 15: the gesture screens started by intent: after-login setup, change, unlock. */
public class OtherGestureScreensTest extends JobTest {
    /**
     * All SPUtils reads and writes in these tests go through this application context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void afterLoginDrawConfirmSavedAndAMismatchStartsOver() {
        GuestureAfterLoginAct act = start(GuestureAfterLoginAct.class);
        LockPatternView view = (LockPatternView) act.findViewById(R.id.lpv2);
        // The first drawing moves the prompt to confirm. A different second drawing returns to the
        // first prompt, saves nothing and keeps the screen open.
        draw(view, 0, 0, 1, 2, 5);
        assertEquals("请确认您刚才输入的手势密码", text(act, R.id.tv_afterlogin));
        draw(view, 0, 0, 3, 6, 7);
        assertTrue(ShadowToast.showedToast("两次手势密码不一致，请重新绘制"));
        assertEquals("请绘制您的手势密码", text(act, R.id.tv_afterlogin));
        assertNull(SPUtils.getString(app, UserInfo.LOCK_KEY, null));
        assertFalse(act.isFinishing());

        // Two equal drawings after the reset save "0367", set HAS_KEY and finish the screen.
        draw(view, 0, 0, 3, 6, 7);
        draw(view, 0, 0, 3, 6, 7);
        assertTrue(act.isFinishing());
        assertEquals("0367", SPUtils.getString(app, UserInfo.LOCK_KEY, null));
        assertTrue(SPUtils.getBoolean(app, UserInfo.HAS_KEY, false));
    }

    @Test
    public void changeAsksTheOldPatternWhenSetThenTheNewOneTwice() {
        // With a pattern stored and HAS_KEY true, the change screen must first ask for the old
        // pattern.
        SPUtils.setString(app, UserInfo.LOCK_KEY, "0125");
        SPUtils.setBoolean(app, UserInfo.HAS_KEY, true);
        ChangeGuesturePwdAct act = start(ChangeGuesturePwdAct.class);
        LockPatternView view = (LockPatternView) act.findViewById(R.id.lpv3);
        assertEquals("请绘制您当前的手势密码", text(act, R.id.change_guesture_msg));
        // A wrong old pattern only shows the error; the stored "0125" then moves on to the new
        // pattern.
        draw(view, 0, 3, 6, 7, 8);
        assertEquals("手势密码错误，请重新绘制", text(act, R.id.change_guesture_msg));
        draw(view, 0, 0, 1, 2, 5);
        assertEquals("请绘制您新的手势密码", text(act, R.id.change_guesture_msg));
        draw(view, 0, 3, 6, 7, 8);
        assertEquals("请重复您的手势密码", text(act, R.id.change_guesture_msg));
        // A repeat that differs from the new pattern gives the mismatch message; 3, 6, 7, 8 drawn
        // twice is then saved as "3678", with a custom toast.
        draw(view, 0, 0, 1, 2, 5);
        assertEquals("两次绘制不一致，请重新绘制", text(act, R.id.change_guesture_msg));
        draw(view, 0, 3, 6, 7, 8);
        draw(view, 0, 3, 6, 7, 8);
        assertTrue(act.isFinishing());
        assertTrue(ShadowToast.showedCustomToast("手势密码已修改", R.id.toast_tv));
        assertEquals("3678", SPUtils.getString(app, UserInfo.LOCK_KEY, null));

        // With HAS_KEY false the old-pattern step is skipped, so the first drawing is already
        // taken as the new pattern.
        SPUtils.setBoolean(app, UserInfo.HAS_KEY, false);
        act = start(ChangeGuesturePwdAct.class);
        view = (LockPatternView) act.findViewById(R.id.lpv3);
        draw(view, 0, 1, 4, 7, 8);
        assertEquals("请重复您的手势密码", text(act, R.id.change_guesture_msg));
    }

    @Test
    public void unlockOpensOnTheRightPatternAndLogsInAfterFiveWrongOnes() {
        SPUtils.setString(app, UserInfo.LOCK_KEY, "0125");
        GuestureInAct act = start(GuestureInAct.class);
        assertEquals("请输入您的手势密码解锁", text(act, R.id.guesture_tv_errormsg));
        draw((LockPatternView) act.findViewById(R.id.lpv1), 0, 0, 1, 2, 5);
        assertTrue(act.isFinishing());

        act = start(GuestureInAct.class);
        // Each wrong drawing lowers the tries shown, from 4 down to 0, for five wrong drawings in
        // all; after the fifth the screen finishes and opens login.
        for (int left = 4; left >= 0; left--) {
            assertFalse(act.isFinishing());
            draw((LockPatternView) act.findViewById(R.id.lpv1), 0, 3, 4, 5, 8);
            assertEquals("密码错误,还有" + left + "次机会", text(act, R.id.guesture_tv_errormsg));
        }
        assertTrue(act.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(act).getComponent().getClassName());

        // With HAS_KEY true the other-login area must be fully shown. Forgetting the gesture opens
        // login with type "overdue" and clears HAS_KEY, which is checked by reading it with a
        // default of true.
        SPUtils.setBoolean(app, UserInfo.HAS_KEY, true);
        act = start(GuestureInAct.class);
        GestureUnlockTest.assertFullyShown(act.findViewById(R.id.other_login));
        click(act, R.id.forgot_guesture);
        Intent login = nextStarted(act);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("overdue", login.getStringExtra("type"));
        assertFalse(SPUtils.getBoolean(app, UserInfo.HAS_KEY, true));
    }

    /**
     * Returns the current text of a TextView on the given screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
