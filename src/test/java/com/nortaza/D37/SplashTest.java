/*
 * Launches MySplashActivity with a pull-up VIEW intent and checks that it exposes the config text
 * and keeps an overlay image up until 4 seconds have passed. It must then start MainActivity with
 * the launch URI, flags and data extra, and finish itself. The MainActivity it starts must log the
 * pull-up URI.
 */
package com.nortaza.D37;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.inspector.WindowInspector;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void showsEachImageThenStartsMainActivityWithThePullUpData() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("d37://pullup?from=uc"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("data", "extra-data");
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class, launch).setup().get();
        assertTrue(splash.configcontent().contains("<partner>2</partner>"));

        // At 3.9 seconds nothing has started and one overlay remains; 0.1 seconds more removes it
        // and starts the next activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(1, overlays());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, overlays());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The URI and launch flags travel as the squc_uri and squc_flag extras, and the data extra
        // is copied as it was.
        assertEquals("d37://pullup?from=uc", next.getStringExtra("squc_uri"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getIntExtra("squc_flag", 0));
        assertEquals("extra-data", next.getStringExtra("data"));
        assertTrue(splash.isFinishing());

        // MainActivity must log the forwarded URI as pullup_info while it runs.
        Robolectric.buildActivity(MainActivity.class, next).setup().destroy();
        assertTrue(Game.logged("pullup_info=d37://pullup?from=uc"));
    }

    /**
     * The splash images are detected as RelativeLayout views among all window roots.
     */
    private static long overlays() {
        return WindowInspector.getGlobalWindowViews().stream().filter(v -> v instanceof RelativeLayout).count();
    }
}
