/*
 * Robolectric tests that launch MainActivity against a local SdkServer. Through the captured log,
 * they check how the game's calls and scripted player actions on the UC screens pass through the
 * SDK. Each test starts the server and a fresh activity, then destroys the activity afterwards
 * unless the test already did so. Game.player replays player events by their numeric codes.
 * Game.waitLogged polls the main looper while server requests finish on their own threads. Every
 * assertion is a log substring, so each one depends on the exact text the code under test logs.
 */
package com.nortaza.D37;

import static com.nortaza.D37.Game.count;
import static com.nortaza.D37.Game.logged;
import static com.nortaza.D37.Game.player;
import static com.nortaza.D37.Game.waitLogged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.Platform;
import com.belvazo.msdk.server.SdkServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * roleCTime is empty, so the tests can see which kept create time the role report uses in its
     * place.
     */
    private static final String ROLE = "{\"zoneId\":\"3037\",\"zoneName\":\"S1\",\"roleId\":\"r1\","
            + "\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"roleCTime\":\"\"}";
    /**
     * Counted to tell whether a game Login actually opened the UC login screen or was answered
     * without it.
     */
    private static final String UC_LOGIN = "UCGameSdk: login null";
    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void launch() throws Exception {
        // Started before the activity because the login and order requests in these tests go to
        // this server.
        SdkServer.start();
        launch(new Intent());
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        game = controller.get();
    }

    @After
    public void destroy() {
        // Some tests destroy the activity themselves, and isDestroyed stops it from being
        // destroyed twice.
        if (!game.isDestroyed()) {
            controller.destroy();
        }
    }

    /**
     * Event 4 with the given sid completes the UC login; the wait lasts until the server-verified
     * login reaches the game as ON_LOGIN.
     */
    private static void logIn(MainActivity game, String sid) throws Exception {
        game.Login();
        player(4, sid);
        waitLogged("SDKManager.ON_LOGIN(");
    }

    @Test
    public void initStartsUcWithTheConfig() {
        assertTrue(logged("initSdk {"));
        assertTrue(logged("gameParams=cpId=100037,gameId=200037,serverId=3037,payHistory=true,userChange=true,LANDSCAPE"));
        assertTrue(logged("\u521d\u59cb\u5316\u5b8c\u6210"));
    }

    @Test
    public void initFailureAndRepeatLaunch() {
        // Event 2 makes the UC init fail, and the failure is expected to be logged with code 203.
        player(2, "no network");
        assertTrue(logged("\u521d\u59cb\u5316\u5931\u8d25: 203  \u521d\u59cb\u5316\u5931\u8d25"));

        int inits = count("initSdk {");
        controller.destroy();
        // Relaunching with FLAG_ACTIVITY_BROUGHT_TO_FRONT must not run initSdk again, so the count
        // stays the same.
        launch(new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        assertEquals(inits, count("initSdk {"));
    }

    @Test
    public void gameInitIsToldLogoutAndCenterAreSupported() {
        game.Init();
        assertTrue(logged("SDKManager.CheckLoginOut(true)"));
        assertTrue(logged("SDKManager.CheckShowCenter(true)"));
    }

    @Test
    public void loginVerifiedByTheServerReachesTheGame() throws Exception {
        logIn(game, "sid1");
        // Exactly one UC login screen opened, and ON_LOGIN carries the token together with gid
        // 200037 and pid 2 from the server reply.
        assertEquals(1, count(UC_LOGIN));
        assertTrue(logged("SDKManager.ON_LOGIN(r=37mailiang&token="));
        assertTrue(logged("&gid=200037&pid=2)"));
    }

    @Test
    public void loginFailures() throws Exception {
        game.Login();
        // Three failure paths, none of which may reach the game: the player cancels with event 5,
        // an empty sid is rejected by the server, and a stopped server makes the request fail with
        // ConnectException.
        player(5, "cancelled");
        assertTrue(logged("\u767b\u9646\u5931\u8d25 : 203  登录失败"));
        player(4, "");
        waitLogged("\u767b\u9646\u5931\u8d25 : 203  登录失败，token is empty");
        SdkServer.stop();
        try {
            player(4, "sid-down");
            waitLogged("\u767b\u9646\u5931\u8d25 : 203  登录失败，java.net.ConnectException");
        } finally {
            // Restarted in finally so the server is running again even if the wait fails.
            SdkServer.start();
        }
        assertFalse(logged("ON_LOGIN"));
    }

    @Test
    public void gameLogoutChangesAccountAndNextLoginOnlyClearsTheFlagUnlessTheChangeFailed() throws Exception {
        game.LoginOut();
        // LoginOut itself opens the UC login, so the Login that follows only logs the switch and
        // opens no second screen.
        assertEquals(1, count(UC_LOGIN));
        game.Login();
        assertTrue(logged("\u6e38\u620f\u8bbe\u7f6e\u5207\u6362"));
        assertEquals(1, count(UC_LOGIN));
        player(4, "sid2");
        waitLogged("SDKManager.ON_LOGIN(r=37mailiang&token=");

        // After the player cancels this change, the next Login opens the UC login again: one from
        // this LoginOut plus one from that Login makes three.
        game.LoginOut();
        player(5, "cancelled");
        game.Login();
        assertEquals(3, count(UC_LOGIN));
    }

    @Test
    public void floatingWindowSwitch() {
        // Event 14 is a failed floating-window logout that is only logged. Event 13 sends
        // ON_LOGOUT, after which Login answers ON_LOGIN with null fields and never opens the UC
        // login.
        player(14, null);
        assertTrue(logged("\u60ac\u6d6e\u7a97\u5207\u6362\u8d26\u53f7\u5931\u8d25: 203  on fail"));
        player(13, null);
        assertTrue(logged("SDKManager.ON_LOGOUT()"));
        game.Login();
        assertTrue(logged("SDKManager.ON_LOGIN(r=37mailiang&token=null&gid=null&pid=null)"));
        assertEquals(0, count(UC_LOGIN));
    }

    @Test
    public void backToLoginListenerIsKeptAndLeadsToChangeAccount() throws Exception {
        // Reads the singleton's private platform field and the listener kept in Platform by
        // reflection, then fires that listener. The game must get ON_LOGOUT, and the next login
        // must log the game-side switch.
        Field platform = BelvaZoCore.class.getDeclaredField("platform");
        platform.setAccessible(true);
        Field kept = Platform.class.getDeclaredField("backToGameLoginListener");
        kept.setAccessible(true);
        ((SQResultListener) kept.get(platform.get(BelvaZoCore.getInstance()))).onSuccess(new Bundle());
        assertTrue(logged("SDKManager.ON_LOGOUT()"));
        logIn(game, "sid7");
        assertTrue(logged("\u6e38\u620f\u65b9\u4e3b\u52a8\u5207\u6362\u8d26\u53f7"));
    }

    @Test
    public void roleReportsKeepTimesAndFallBackToTheCreateTime() throws Exception {
        // The create time is kept under roleId plus '_createRoleTime', and the report uses it
        // because ROLE's roleCTime is empty.
        game.CreateRole(ROLE);
        SharedPreferences kept = game.getSharedPreferences("belvazo_sdk", Context.MODE_PRIVATE);
        String created = kept.getString("r1_createRoleTime", null);
        assertTrue(logged("submitRoleData {"));
        assertTrue(logged("roleCTime=" + created));
        assertTrue(logged("zoneName=S1"));

        // Clearing the log leaves only the level-up report for the following checks.
        ShadowLog.clear();
        // UpdateLevel keeps a level-up time under r1_levelupTime and still reports the kept create
        // time; afterwards an explicit roleCTime from UpdatePlayerInfo takes its place.
        game.UpdateLevel(5);
        assertTrue(kept.contains("r1_levelupTime"));
        assertTrue(logged("roleLevel=5"));
        assertTrue(logged("roleCTime=" + created));

        game.UpdatePlayerInfo("{\"roleCTime\":\"1700000000\"}");
        assertTrue(logged("roleCTime=1700000000"));
    }

    @Test
    public void payGetsTheServerOrderAndCallsUcPay() throws Exception {
        logIn(game, "sid9");
        game.CreateRole(ROLE);
        // The order must come back from the server before the UC pay call, whose logged account,
        // callback info, amount and server id are checked.
        game.Pay("6 60 a|b o1");
        waitLogged("\u652f\u4ed8\u6210\u529f");
        assertTrue(logged("UCGameSdk: pay {"));
        assertTrue(logged("accountId=ucsid9"));
        assertTrue(logged("callbackInfo=o1|a"));
        assertTrue(logged("amount=6.00"));
        assertTrue(logged("serverId=3037"));
    }

    @Test
    public void payBeforeLoginIsRefused() throws Exception {
        // Without a login, the payment must fail with 203 and never reach UC pay.
        game.CreateRole(ROLE);
        game.Pay("6 60 a|b o1");
        waitLogged("\u652f\u4ed8\u5931\u8d25  : 203");
        assertFalse(logged("UCGameSdk: pay"));
    }

    @Test
    public void exitConfirmFinishesAndCancelKeepsPlaying() {
        // The UC exit opens first. Event 16 cancels it and must keep the activity running; event
        // 15 confirms it and must finish the activity.
        game.Exit();
        assertTrue(logged("UCGameSdk: exit"));
        player(16, "");
        assertTrue(logged("\u9000\u51fa\u5931\u8d25 : 203   继续游戏"));
        assertFalse(game.isFinishing());
        player(15, "");
        assertTrue(game.isFinishing());
    }

    @Test
    public void centerAndSwitchUserReachTheBaseClass() {
        // Both calls are expected to reach the base class, which logs their names.
        game.ShowCenter();
        game.SwitchUser();
        assertTrue(logged("ShowCenter"));
        assertTrue(logged("SwitchUser"));
    }

    @Test
    public void lifecycleReachesUc() {
        // After destroy, a UC login event must not produce the login-success log.
        controller.destroy();
        player(4, "after-destroy");
        assertFalse(logged("uc\u767b\u5f55\u6210\u529f"));

        launch(new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        // Drives each lifecycle callback plus onNewIntent and onActivityResult; every one must log
        // its name followed by 'is repeat activity!'.
        controller.newIntent(new Intent()).pause().stop().restart().start().resume();
        game.startActivityForResult(new Intent("pick"), 1);
        // receiveResult delivers RESULT_OK for the started intent, which triggers
        // onActivityResult.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        for (String call : new String[] {"onStart", "onRestart", "onResume", "onPause", "onStop",
                "onDestroy", "onActivityResult", "onNewIntent"}) {
            assertTrue(call, logged(call + " is repeat activity!"));
        }
    }
}
