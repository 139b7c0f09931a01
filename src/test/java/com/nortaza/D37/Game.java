package com.nortaza.D37;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.uc.gamesdk.UCGameSdk;

import org.robolectric.shadows.ShadowLog;

/** Plays the UC screens' player and reads the log ("tag: message") of the game, the SDK and UC. */
class Game {

    /**
     * Matches by substring of "tag: message", so one text can match several items, across tags.
     */
    static int count(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ((item.tag + ": " + item.msg).contains(text)) {
                n++;
            }
        }
        return n;
    }

    static boolean logged(String text) {
        return count(text) > 0;
    }

    /** Runs the main looper until the text is logged, while requests to the SDK server finish. */
    static void waitLogged(String text) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s. Idling the looper runs the replies
        // MRequestManager posts to it.
        for (int i = 0; i < 200 && !logged(text); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("not logged: " + text, logged(text));
    }

    /** What the player does on a UC screen (login 4/5, floating-window logout 13/14, exit 15/16). */
    static void player(int event, Object arg) {
        UCGameSdk.defaultSdk().playerAction(event, arg);
        // Runs whatever the action queued on the main thread before the test checks the log.
        shadowOf(getMainLooper()).idle();
    }
}
