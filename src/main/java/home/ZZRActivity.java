/*
 * Every subclass screen adds itself to a static list on create and removes itself on destroy.
 * closeApp finishes each listed screen that isn't already finishing.
 */
package home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: keeps every open one so that closeApp() can finish them all.
 */
public class ZZRActivity extends FragmentActivity {
    private static final List<Activity> activities = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }

    public static void closeApp() {
        // Loops over a copy, so removals made in onDestroy can't disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied at once rather than waiting for each screen's onDestroy.
        activities.clear();
    }
}
