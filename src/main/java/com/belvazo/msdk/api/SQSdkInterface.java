/*
 * The calls BelvaZoCore hands on, each by a method of the same name, to the object built in init.
 * They cover account listeners, login and account change, three role reports, pay, the exit dialog
 * and Activity lifecycle hooks. Arguments arrive exactly as the game gave them.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/** What BelvaZoCore hands on to the channel's platform. */
public interface SQSdkInterface {
    void setSwitchAccountListener(SQResultListener listener);

    void setBackToGameLoginListener(SQResultListener listener);

    void login(Context context, SQResultListener listener);

    void changeAccount(Context context, SQResultListener listener);

    void creatRoleInfo(HashMap<String, String> data);

    void submitRoleInfo(HashMap<String, String> data);

    void upgradeRoleInfo(HashMap<String, String> data);

    /**
     * droleLevel, dmoney and dradio keep their numeric types here; Platform.pay turns them into
     * strings for the server.
     */
    void pay(Context context, String dorder, String dproductid, String dproductname,
             String dserverid, String dservername, String dextra, String droleid,
             String drolename, int droleLevel, float dmoney, int dradio, SQResultListener listener);

    void showExitDailog(Context context, SQResultListener listener);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
