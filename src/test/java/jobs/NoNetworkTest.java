/*
 * Logs in, then cuts the network by reporting a disconnected Wi-Fi connection as the active
 * network. It checks that two requests, asking for a verification code and logging out, each end
 * with only the network toast. The server is then queried from the test itself, to show that
 * neither request got through.
 */
package jobs;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.belmenex.R;

import myaccount.SettingActivity;
import register.RegisterActivity;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: with no network every request only shows the network toast. */
public class NoNetworkTest extends JobTest {
    static final String NETWORK = "请检查您的网络设置，或稍后重试";

    @Test
    public void requestsShowNetworkToastAndSendNothing() throws Exception {
        login(DEMO_PHONE, DEMO_PASSWORD);
        // Saved before any request, so the later check looks at the session this login created.
        String token = UserInfo.Token;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        String mobile = freshMobile();
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.register_et_phone, mobile);
        click(reg, R.id.register_tv_auth_code);
        assertEquals(NETWORK, ShadowToast.getTextOfLatestToast());
        // The code button stays enabled, so no countdown was started.
        assertTrue(reg.findViewById(R.id.register_tv_auth_code).isEnabled());

        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.setting_btn_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_ensure).performClick();
        assertEquals(NETWORK, ShadowToast.getTextOfLatestToast());

        // A live session means the logout never reached the server, and no code for the mobile
        // means the code request did not reach it either.
        assertTrue(SessionExpiryTest.sessionAlive(token));
        assertNull(lastCode(mobile));
    }
}
