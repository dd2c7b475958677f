/*
 * Drives LockSetupAct by drawing on its pattern view. A drawing of fewer than four cells is
 * refused. A confirm drawing that differs clears the first one. Two equal drawings finish the
 * screen, save the cells as a digit string, set HAS_KEY, reset TIMES to 5 and show a custom
 * success toast.
 */
package jobs;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.belmenex.R;

import galnobex.LockPatternView;
import galnobex.LockSetupAct;
import tools.SPUtils;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: gesture setup refuses short patterns, saves two equal drawings, starts over on a mismatch. */
public class GestureSetupTest extends JobTest {
    static final String TOO_SHORT = "至少连接4个点，请重新绘制";
    static final String CONFIRM = "请再次输入确认密码";

    @Test
    public void setupRefusesShortStartsOverOnMismatchAndSavesEqualDrawings() {
        Context app = RuntimeEnvironment.getApplication();
        // TIMES starts at 2 so the test can see a successful setup reset it to 5.
        SPUtils.setInt(app, "TIMES", 2);
        LockSetupAct setup = start(LockSetupAct.class);
        LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_setup_pattern);
        TextView hint = (TextView) setup.findViewById(R.id.lock_setup_hint);
        assertEquals("请滑动设置新密码", hint.getText().toString());

        // Three cells is too short, and the hint asks for a redraw.
        draw(view, 0, 0, 1, 2);
        assertEquals(TOO_SHORT, hint.getText().toString());
        draw(view, 0, 0, 1, 2, 5);
        assertEquals(CONFIRM, hint.getText().toString());
        // A short drawing at the confirm step is refused without discarding the first pattern.
        // Only the mismatch that follows starts over.
        draw(view, 0, 0, 1, 2);
        assertEquals(TOO_SHORT, hint.getText().toString());
        draw(view, 0, 0, 3, 6, 7);
        assertEquals("密码不一致,请重新设置", hint.getText().toString());
        assertNull(SPUtils.getString(app, UserInfo.LOCK_KEY, null));
        assertFalse(setup.isFinishing());

        // After the mismatch, this drawing counts as a new first pattern, which is then confirmed.
        draw(view, 0, 0, 3, 6, 7);
        assertEquals(CONFIRM, hint.getText().toString());
        draw(view, 0, 0, 3, 6, 7);
        assertTrue(setup.isFinishing());
        assertEquals(3, shadowOf(setup).getResultCode());
        // The saved value joins the drawn cell indices, so 0, 3, 6, 7 becomes "0367".
        assertEquals("0367", SPUtils.getString(app, UserInfo.LOCK_KEY, null));
        assertTrue(SPUtils.getBoolean(app, UserInfo.HAS_KEY, false));
        assertEquals(5, SPUtils.getInt(app, "TIMES", 0));
        assertTrue(ShadowToast.showedCustomToast("手势密码设置成功", R.id.toast_tv));
    }
}
