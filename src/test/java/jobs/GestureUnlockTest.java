/*
 * Tests unlocking on LockAct and changing the gesture from settings. setPattern stores a pattern
 * by drawing it twice on LockSetupAct. A right drawing opens home, or in time mode just closes. A
 * wrong four-cell drawing counts down the chances left, and the count carries over to a new
 * LockAct. The fifth wrong drawing, or a confirmed forgot or other-account choice, logs out to
 * LoginActivity and clears the stored session and pattern. Each test starts from its own stored
 * pattern.
 */
package jobs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.belmenex.R;

import galnobex.LockAct;
import galnobex.LockPatternView;
import galnobex.LockSetupAct;
import home.HomeActivity;
import myaccount.SettingActivity;
import myaccount.SettingAmendGesturePasswordActivity;
import register.LoginActivity;
import tools.SPUtils;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14: unlocking with the gesture (LockAct) and changing it from the settings. */
public class GestureUnlockTest extends JobTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void rightPatternOpensHomeOrJustClosesForTime() {
        setPattern(0, 1, 2, 5);
        LockAct lock = start(LockAct.class);
        assertEquals("请输入手势密码", msg(lock));
        // A wrong pattern of valid length costs a try, leaving 4.
        draw(pattern(lock), 50, 3, 4, 5, 8);
        assertEquals("密码错误还有4次机会", msg(lock));
        draw(pattern(lock), 50, 0, 1, 2, 5);
        assertEquals(HomeActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
        assertTrue(lock.isFinishing());
        // A successful unlock puts TIMES back at 5.
        assertEquals(5, SPUtils.getInt(app, "TIMES", 0));

        // With setting=time, a right drawing only closes the lock, and nothing else is started.
        LockAct time = start(LockAct.class, new Intent(app, LockAct.class).putExtra("setting", "time"));
        draw(pattern(time), 50, 0, 1, 2, 5);
        assertTrue(time.isFinishing());
        assertNull(shadowOf(time).getNextStartedActivity());
    }

    @Test
    public void wrongPatternsCountDownAcrossScreensAndTheFifthLogsOut() {
        setPattern(0, 1, 2, 5);
        logIn();
        LockAct lock = start(LockAct.class);
        // A too-short drawing is refused without costing a try, so the next wrong drawing still
        // says 4.
        draw(pattern(lock), 50, 0, 1, 2);
        assertEquals(GestureSetupTest.TOO_SHORT, msg(lock));
        for (int left = 4; left >= 3; left--) {
            draw(pattern(lock), 50, 3, 4, 5, 8);
            assertEquals("密码错误还有" + left + "次机会", msg(lock));
        }
        // A new lock screen continues the countdown at 2 rather than starting again at 4.
        lock = start(LockAct.class);
        for (int left = 2; left >= 1; left--) {
            draw(pattern(lock), 50, 3, 4, 5, 8);
            assertEquals("密码错误还有" + left + "次机会", msg(lock));
        }
        assertFalse(lock.isFinishing());
        // The fifth wrong drawing uses the last try and logs out.
        draw(pattern(lock), 50, 3, 4, 5, 8);
        assertLoggedOutTo(lock);
    }

    @Test
    public void forgotAndOtherAccountAskThenLogOut() {
        setPattern(0, 1, 2, 5);
        logIn();
        LockAct lock = start(LockAct.class);
        assertFullyShown(lock.findViewById(R.id.other_tv_user));
        click(lock, R.id.lock_forgot);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("忘记手势密码，需要重新登录", ((TextView) ask.findViewById(R.id.dialog_tv_hint)).getText().toString());
        // Cancelling the forgot dialog leaves the lock screen open and the stored pattern
        // unchanged.
        ask.findViewById(R.id.dialog_btn_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(lock.isFinishing());
        assertEquals("0125", SPUtils.getString(app, UserInfo.LOCK_KEY, null));

        click(lock, R.id.other_tv_user);
        ask = ShadowDialog.getLatestDialog();
        assertEquals("其他账户登录", ((TextView) ask.findViewById(R.id.dialog_tv_hint)).getText().toString());
        // Confirming the other-account dialog logs out, just like the fifth wrong drawing.
        ask.findViewById(R.id.dialog_btn_ensure).performClick();
        assertFalse(ask.isShowing());
        assertLoggedOutTo(lock);
    }

    @Test
    public void settingsSecurityChecksTheOldPatternThenSetsANewOne() {
        setPattern(0, 1, 2, 5);
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.setting_rl_safe);
        // Each screen is started from the intent the previous screen launched, following the
        // settings path.
        SettingAmendGesturePasswordActivity safe = start(SettingAmendGesturePasswordActivity.class, nextStarted(settings));
        click(safe, R.id.amend_ll_gesture_password);
        LockAct lock = start(LockAct.class, nextStarted(safe));
        // Opened from settings, the lock asks for the old pattern and still counts wrong tries.
        assertEquals("请输入原密码", msg(lock));
        draw(pattern(lock), 50, 3, 6, 7, 8);
        assertEquals("密码错误还有4次机会", msg(lock));
        draw(pattern(lock), 50, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());

        // After the old pattern is confirmed, the lock hands over to a fresh setup for the new
        // one.
        LockSetupAct setup = start(LockSetupAct.class, nextStarted(lock));
        LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_setup_pattern);
        draw(view, 0, 3, 6, 7, 8);
        draw(view, 0, 3, 6, 7, 8);
        assertTrue(setup.isFinishing());
        assertEquals("3678", SPUtils.getString(app, UserInfo.LOCK_KEY, null));
        // The new pattern now unlocks the plain lock screen.
        lock = start(LockAct.class);
        draw(pattern(lock), 50, 3, 6, 7, 8);
        assertEquals(HomeActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
    }

    private static void setPattern(int... cells) {
        LockSetupAct setup = start(LockSetupAct.class);
        LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_setup_pattern);
        draw(view, 0, cells);
        // Drawing the same cells twice is what makes setup save the pattern. 0, 1, 2, 5 is stored
        // as "0125".
        draw(view, 0, cells);
    }

    private void logIn() {
        // Sets the logged-in state directly, without a server round trip, so logout can be seen
        // clearing each field.
        UserInfo.Token = "token";
        UserInfo.UserId = "1001";
        UserInfo.isLogin = true;
        SPUtils.setString(app, "phone", DEMO_PHONE);
        SPUtils.setString(app, "password", DEMO_PASSWORD);
    }

    private void assertLoggedOutTo(LockAct lock) {
        assertEquals(LoginActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
        assertTrue(lock.isFinishing());
        assertNull(UserInfo.Token);
        assertNull(UserInfo.UserId);
        assertFalse(UserInfo.isLogin);
        assertNull(SPUtils.getString(app, "phone", null));
        assertNull(SPUtils.getString(app, "password", null));
        assertNull(SPUtils.getString(app, UserInfo.LOCK_KEY, null));
        // HAS_KEY is read with a default of true, so a false result means the value was cleared or
        // set to false.
        assertFalse(SPUtils.getBoolean(app, UserInfo.HAS_KEY, true));
    }

    static void assertFullyShown(View view) {
        TextView text = (TextView) view;
        Rect shown = new Rect();
        // The visible rect must match the full view height, and that height must fit the padding
        // plus at least one line, so a clipped or squashed label fails.
        assertTrue(text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight()
                && text.getHeight() >= text.getPaddingTop() + text.getLineHeight() + text.getPaddingBottom());
    }

    private static LockPatternView pattern(LockAct lock) {
        return (LockPatternView) lock.findViewById(R.id.lock_pattern);
    }

    private static String msg(LockAct lock) {
        return ((TextView) lock.findViewById(R.id.lock_tv_msg)).getText().toString();
    }
}
