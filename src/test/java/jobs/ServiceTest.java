/*
 * Opens the customer-service dialog from the account tab three times. With CALL_PHONE granted,
 * cancel closes the dialog and starts nothing, while confirm starts an ACTION_CALL to the number
 * in its hint. Once the permission is denied, confirm starts ACTION_DIAL instead.
 */
package jobs;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.belmenex.R;

import home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: the account tab's customer service dialog; its button calls the number (or dials it without the call permission), cancel does not. */
public class ServiceTest extends JobTest {
    @Test
    public void dialogButtonCallsTheNumber() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        HomeActivity home = start(HomeActivity.class);
        // The service row is on the account tab, so the tab is opened first.
        click(home, R.id.ll_fragment_my_account);

        click(home, R.id.account_ll_connection_service);
        // Each click shows a new dialog, so the latest one is fetched again after every click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        click(home, R.id.account_ll_connection_service);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-0000-000", ((TextView) dialog.findViewById(R.id.dialog_tv_hint)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_ensure).performClick();
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-0000-000", call.getDataString());
        assertFalse(dialog.isShowing());

        // Permissions belong to the application, so denying CALL_PHONE here changes the path that
        // the next confirm takes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(home, R.id.account_ll_connection_service);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
        assertEquals(Intent.ACTION_DIAL, nextStarted(home).getAction());
    }
}
