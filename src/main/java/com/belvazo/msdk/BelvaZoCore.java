/*
 * A process-wide singleton that the game drives. init reads the asset 37wan_config.xml into an
 * InitBean and keeps the appkey. It then builds a UC from that bean and the init listener, stores
 * it as the SQSdkInterface and starts it with initSDK. Every later call is passed on unchanged to
 * that stored object, so init must have succeeded before any of them. MRequestManager reads the
 * kept InitBean and appkey back through getInstance to fill each server request.
 */
package com.belvazo.msdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.belvazo.msdk.api.sdk.UC;

import java.io.InputStream;
import java.util.HashMap;

/** The SDK's entry: reads the config, builds the channel's platform and hands each call to it. */
public class BelvaZoCore {
    /**
     * Created lazily by getInstance; the same object then serves every caller in the process.
     */
    private static BelvaZoCore instance;
    private InitBean initBean;
    private String appkey;
    private SQSdkInterface platform;

    /**
     * synchronized so that two threads making the first call at the same moment cannot create two
     * instances.
     */
    public static synchronized BelvaZoCore getInstance() {
        if (instance == null) {
            instance = new BelvaZoCore();
        }
        return instance;
    }

    public static void sendLog(String msg) {
        Log.d("BelvaZoCore", msg);
    }

    /**
     * appkey is stored before the config is read, so it is kept even when reading fails. On an
     * open or parse failure the listener gets code 203, and initBean and platform are left as they
     * were.
     */
    public void init(Context context, String appkey, SQResultListener listener) {
        this.appkey = appkey;
        // try-with-resources closes the asset stream whether or not parsing succeeds.
        try (InputStream in = context.getAssets().open("37wan_config.xml")) {
            initBean = InitBean.parse(in);
        } catch (Exception e) {
            sendLog("37wan_config.xml: " + e);
            listener.onFailture(203, "读取配置失败");
            return;
        }
        // platform is assigned before initSDK runs, so calls made during initialisation already
        // reach the new object.
        UC uc = new UC(context, initBean, listener);
        platform = uc;
        uc.initSDK();
    }

    public InitBean getInitBean() {
        return initBean;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        platform.setSwitchAccountListener(listener);
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        platform.setBackToGameLoginListener(listener);
    }

    public void login(Context context, SQResultListener listener) {
        platform.login(context, listener);
    }

    public void changeAccount(Context context, SQResultListener listener) {
        platform.changeAccount(context, listener);
    }

    public void creatRoleInfo(HashMap<String, String> data) {
        platform.creatRoleInfo(data);
    }

    public void submitRoleInfo(HashMap<String, String> data) {
        platform.submitRoleInfo(data);
    }

    public void upgradeRoleInfo(HashMap<String, String> data) {
        platform.upgradeRoleInfo(data);
    }

    /**
     * Passes the order fields and listener on in the same order; SQSdkInterface.pay receives them
     * with their numeric types intact.
     */
    public void pay(Context context, String dorder, String dproductid, String dproductname,
                    String dserverid, String dservername, String dextra, String droleid,
                    String drolename, int droleLevel, float dmoney, int dradio, SQResultListener listener) {
        platform.pay(context, dorder, dproductid, dproductname, dserverid, dservername, dextra,
                droleid, drolename, droleLevel, dmoney, dradio, listener);
    }

    public void showExitDailog(Context context, SQResultListener listener) {
        platform.showExitDailog(context, listener);
    }

    public void onStart() {
        platform.onStart();
    }

    public void onRestart() {
        platform.onRestart();
    }

    public void onResume() {
        platform.onResume();
    }

    public void onPause() {
        platform.onPause();
    }

    public void onStop() {
        platform.onStop();
    }

    public void onDestroy() {
        platform.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }
}
