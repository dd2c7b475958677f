package jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.belmenex.R;

import galnobex.LockPatternView;
import register.LoginActivity;
import tools.ToastUtil;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: they run the app's own screens against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    static final String DEMO_PHONE = "13800138000";
    static final String DEMO_PASSWORD = "abc12345";
    static final String CLOSED_PHONE = "13900139000";

    @Before
    public void resetSession() {
        UserInfo.Token = null;
        UserInfo.UserId = null;
        UserInfo.isLogin = false;
        UserInfo.IntFraHome = -1;
        UserInfo.BooleanFraHome = false;
        UserInfo.setList(null);
        UserInfo.setInvestItem(null);
    }

    /** Runs the main looper until the condition holds; network answers come from other threads. */
    static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another screen and returns that intent. */
    static Intent nextStarted(final Activity activity) {
        final Intent[] found = new Intent[1];
        waitFor("a started activity", new Callable<Boolean>() {
            public Boolean call() {
                found[0] = shadowOf(activity).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** For each case: types its values into the fields, presses the button, expects its last entry as the toast. */
    static void checkEachCase(Activity activity, int button, int[] fields, String[][] cases) {
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                type(activity, fields[i], c[i]);
            }
            click(activity, button);
            assertEquals(Arrays.toString(c), c[fields.length], ShadowToast.getTextOfLatestToast());
        }
    }

    /** Logs in through LoginActivity as a user does; returns the screen it opens next. */
    static Intent login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_et_phone, phone);
        type(login, R.id.login_et_password, password);
        click(login, R.id.login_btn_login);
        return nextStarted(login);
    }

    /** GET the url, or POST the form straight to the server (as a page's form or another device does). */
    static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    static String freshMobile() {
        return "16" + String.format("%09d", new Random().nextInt(1000000000));
    }

    /** Registers a new mobile (password DEMO_PASSWORD) through the server's endpoints; returns it. */
    static String registerAtServer() throws Exception {
        String mobile = freshMobile();
        http("http://api.example/sendRegMobileCode.do", "mobile=" + mobile);
        String answer = http("http://api.example/registerUser.do", "mobile=" + mobile
                + "&password=" + ToastUtil.encryption(DEMO_PASSWORD) + "&verifycode=" + lastCode(mobile));
        if (!answer.contains("\"11\"")) {
            fail(answer);
        }
        return mobile;
    }

    /** The code the server last sent to this mobile (stubs/.server-out/codes.log). */
    static String lastCode(String mobile) throws Exception {
        Path log = Paths.get("stubs/.server-out/codes.log");
        String code = null;
        for (String line : Files.readAllLines(log)) {
            String[] parts = line.trim().split(" ");
            if (parts.length == 2 && parts[0].equals(mobile)) {
                code = parts[1];
            }
        }
        return code;
    }

    /** The newest request for the host and path that the server logged (stubs/.server-out/server.log), e.g. "POST https://api.example/userlogin.do". */
    static String lastRequest(String hostAndPath) throws Exception {
        String found = "";
        for (String line : Files.readAllLines(Paths.get("stubs/.server-out/server.log"))) {
            if (line.endsWith("//" + hostAndPath)) {
                found = line;
            }
        }
        return found;
    }

    /** Draws the cells (row * 3 + column) on the view with real touch events. */
    static void draw(LockPatternView view, int margin, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = margin + (view.getWidth() - 2 * margin) * (cells[i] % 3 + 0.5f) / 3;
            float y = margin + (view.getHeight() - 2 * margin) * (cells[i] / 3 + 0.5f) / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under the view, in layout order. */
    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
