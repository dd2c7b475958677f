/*
 * Starts the launcher and checks that it starts HomeActivity with two entries in UserInfo's list.
 * It then starts home from that intent and waits for the loan list to fill. Next it prints the
 * texts found under the window's decor view and draws that view into target/home-screen.png. The
 * NATIVE graphics mode makes that drawing produce real pixels.
 */
package jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.belmenex.R;

import home.HomeActivity;
import home.LaunchActivity;
import tools.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1, and the README's start command: the launcher loads the banners, then home shows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends JobTest {
    @Test
    public void launcherLoadsBannersThenShowsHome() throws Exception {
        LaunchActivity launch = start(LaunchActivity.class);
        Intent home = nextStarted(launch);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, UserInfo.getList().size());

        final HomeActivity activity = start(HomeActivity.class, home);
        final ListView list = (ListView) activity.findViewById(R.id.lv_fragment_main);
        waitFor("home loan list", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until it is set, so it is checked before its count.
                return list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        });
        assertTrue(activity.findViewById(R.id.fragment_main).isShown());

        View root = activity.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        System.out.println("Home screen texts: " + shown);
        // The bitmap is sized from the laid-out decor view, and createBitmap throws if either size
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home-screen.png");
    }
}
