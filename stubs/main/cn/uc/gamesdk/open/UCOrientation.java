// Stand-in for the UC game SDK: the screen orientation of its screens.
package cn.uc.gamesdk.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
