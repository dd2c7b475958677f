/*
 * Robolectric tests of the press-back-twice-to-exit rule on the home screen, the lock screen and
 * the forced gesture setup. Each back press sends key down and key up, then runs the main looper.
 * The first press must show exactly one ask toast and close nothing. A second press within two
 * seconds must finish the screen and the one behind it and record a process kill. Variants opened
 * from settings must close without asking.
 */
package jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import galnobex.LockAct;
import galnobex.LockSetupAct;
import home.HomeActivity;
import myaccount.SettingActivity;
import tools.SPUtils;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 26: back on home, the lock and the forced setup asks once (a toast), a second back within
 * two seconds closes every screen and calls Process.killProcess (harmless under ShadowProcess).
 */
public class BackTwiceTest extends JobTest {
    /**
     * The exact toast text the first back press must show.
     */
    private static final String ASK = "再按一次退出程序";

    @After
    public void letTheExitFlagsReset() {
        // Advances the looper clock two seconds so a pending "pressed once" state from one test
        // has expired before the next test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void homeAsksOnceWithinTwoSecondsThenClosesEveryScreen() {
        SettingActivity behind = start(SettingActivity.class);
        HomeActivity home = start(HomeActivity.class);
        back(home);
        assertAskedNotClosed(home);
        // Letting two seconds pass expires the first press, so the next back must ask again
        // instead of closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowToast.reset();
        back(home);
        assertAskedNotClosed(home);
        back(home);
        assertClosed(home, behind);
    }

    @Test
    public void lockAsksOnceThenClosesButWhenChangingBackJustCloses() {
        SettingActivity behind = start(SettingActivity.class);
        LockAct lock = start(LockAct.class);
        back(lock);
        assertAskedNotClosed(lock);
        back(lock);
        assertClosed(lock, behind);

        // Clears the kill record and toasts so the second scenario is judged on its own.
        ShadowProcess.clearKilledProcesses();
        ShadowToast.reset();
        // With setting=setting, the lock screen closes on a single back press, showing no toast
        // and recording no kill.
        lock = start(LockAct.class, new Intent().putExtra("setting", "setting"));
        back(lock);
        assertTrue(lock.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void forcedSetupAsksOnceThenClosesAndDropsThePattern() {
        Context app = RuntimeEnvironment.getApplication();
        // A stored pattern and flag are set beforehand so the test can check that exiting from the
        // forced setup removes both.
        SPUtils.setString(app, UserInfo.LOCK_KEY, "0125");
        SPUtils.setBoolean(app, UserInfo.HAS_KEY, true);
        SettingActivity behind = start(SettingActivity.class);
        LockSetupAct setup = start(LockSetupAct.class, new Intent().putExtra("type", "login"));
        back(setup);
        assertAskedNotClosed(setup);
        back(setup);
        assertClosed(setup, behind);
        assertNull(SPUtils.getString(app, UserInfo.LOCK_KEY, null));
        assertFalse(SPUtils.getBoolean(app, UserInfo.HAS_KEY, true));

        ShadowToast.reset();
        // Opened without type=login, the setup screen simply finishes on back.
        setup = start(LockSetupAct.class);
        back(setup);
        assertTrue(setup.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling the main looper runs any work the key handling posted before the assertions look
        // at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertAskedNotClosed(Activity activity) {
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(ASK, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void assertClosed(Activity activity, Activity behind) {
        // The toast count is still 1 because the closing press shows no second toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.isFinishing());
        assertTrue(behind.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
