package com.zhwq.mu;

import com.unity3d.player.UnityPlayer;

/** Sends messages and calls to the game's receiving object. */
public class U3DInterface {
    /**
     * Must match the receiving object's name in the game.
     */
    private static final String GAME_OBJECT = "SDKManager";

    public static void SendMessage(MessageType type, String msg) {
        Call(type.name(), msg);
    }

    public static void Call(String method, String arg) {
        // A null arg is sent as an empty string.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, arg == null ? "" : arg);
    }
}
