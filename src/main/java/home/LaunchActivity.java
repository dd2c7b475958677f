/*
 * Shows the launch layout, starts a 3 s timer and requests the banner list at once. Whichever
 * finishes first opens HomeActivity, and the opened flag makes the later arrival do nothing.
 */
package home;

import actions.Action;
import actions.ActionResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import bean.BannerRes;

import com.belmenex.R;

import java.util.List;

import tools.ConstantValue;
import tools.GsonUtils;
import tools.UserInfo;

/**
 * The start: loads the banners into UserInfo, then opens HomeActivity (at the latest after 3 s).
 */
public class LaunchActivity extends ZZRActivity {
    /**
     * Carries the fallback timer; its callbacks are removed once home opens.
     */
    private final Handler handler = new Handler();
    private boolean opened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch_activity);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openHome();
            }
        }, 3000);
        new Action().request(false, this, ConstantValue.BASE_URL + ConstantValue.APPBANNER, null, new ActionResult() {
            @Override
            public void onsuccess(String result) {
                List<BannerRes.Banner> banners = GsonUtils.getListArray(result, "bannerList", BannerRes.Banner.class);
                // MainFragment takes a non-null list for at least one banner.
                if (banners.size() > 0) {
                    UserInfo.setList(banners);
                }
                // Reached whether or not banners came, so an empty list still opens home without
                // waiting for the timer.
                openHome();
            }
        });
    }

    private void openHome() {
        if (opened) {
            return;
        }
        // Set before starting, so a late timer or response can't start HomeActivity a second time;
        // removing the callbacks cancels the pending timer.
        opened = true;
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
