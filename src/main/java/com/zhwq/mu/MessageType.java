package com.zhwq.mu;

/** The messages the Android side sends to the game through U3DInterface.SendMessage. */
public enum MessageType {
    /**
     * The constant's name is the method called on the game object, so renaming one renames that
     * call.
     */
    ON_LOGIN,
    ON_LOGOUT
}
