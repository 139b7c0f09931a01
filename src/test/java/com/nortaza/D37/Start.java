package com.nortaza.D37;

import static android.os.Looper.getMainLooper;
import static com.nortaza.D37.Game.player;
import static com.nortaza.D37.Game.waitLogged;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvazo.msdk.server.SdkServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app as the launcher would and does Unity's part, calling what the game
 * calls and playing the player on the UC screens. Every log line goes to the console.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // start returns at once if a server is already up, and stop frees the port, so several
        // runs in one JVM can each start and stop it.
        SdkServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class, launcher).setup().get();
        // Robolectric's main looper is paused, so this runs the tasks due in the next 4 s. The
        // splash must start its next activity within that time, or the next line gives null.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the intent the splash started, so MainActivity sees what the splash put in
        // it.
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        game.Init();
        game.Login();
        player(4, "uc-session-1");
        waitLogged("ON_LOGIN");
        game.CreateRole("{\"zoneId\":\"3037\",\"zoneName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"roleLevel\":\"1\",\"roleCTime\":\"\"}");
        game.UpdateLevel(2);
        game.Pay("6 60 a|b o1");
        waitLogged("\u652f\u4ed8");
        game.Exit();
        player(15, "");
        System.out.println("MainActivity finishing: " + game.isFinishing());
        SdkServer.stop();
    }
}
