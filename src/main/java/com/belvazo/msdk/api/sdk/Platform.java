/*
 * Shared logic for a channel platform. A subclass supplies initPlatform, loginPlatform and
 * payPlatform; initSDK and login only call the first two. pay first places an order with the SDK
 * server through MRequestManager, and calls payPlatform only once the reply carries an order id
 * and a prepay value. loginSuccessCallBack turns a verified login reply into the Bundle the game
 * receives. The remaining hooks are empty here, except that setBackToGameLoginListener keeps its
 * listener.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of a channel's platform: keeps the settings and listeners, talks to the SDK server for
 * orders and turns its login reply into the game's Bundle. A channel supplies its own init, login
 * and pay.
 */
public abstract class Platform {
    protected Context context;
    protected InitBean init;
    protected SQResultListener initListener;
    protected SQResultListener listener;
    /**
     * Stored by setBackToGameLoginListener; nothing in this class invokes it.
     */
    protected SQResultListener backToGameLoginListener;
    protected boolean upingData25g;
    protected boolean isNeedInputMoney;
    /**
     * Sent as the pdata field of each order request; this class never assigns it, so its value
     * comes from a subclass.
     */
    protected String pdata;
    protected HashMap<String, String> userMap;

    public Platform(Context context, InitBean init, SQResultListener initListener) {
        this.context = context;
        this.init = init;
        this.initListener = initListener;
    }

    /** Starts the channel; called once the channel's own constructor has finished. */
    public void initSDK() {
        initPlatform();
    }

    protected abstract void initPlatform();

    protected abstract void loginPlatform(SQResultListener resultListener);

    protected abstract void payPlatform(Context context, String orderID, String productID,
                                        String productName, String serverID, String serverName,
                                        String userDefine, String roleID, String roleName,
                                        int roleLevel, float productPrice, int productCount,
                                        String myOrderid, String prepayID, SQResultListener listener);

    public void login(Context context, SQResultListener resultListener) {
        // The context argument is not passed on; a subclass uses the context field from the
        // constructor instead.
        loginPlatform(resultListener);
    }

    /* 向服务器下单，成功后交给渠道支付 */
    public void pay(final Context context, final String dorder, final String dproductid,
                    final String dproductname, final String dserverid, final String dservername,
                    final String dextra, final String droleid, final String drolename,
                    final int droleLevel, final float dmoney, final int dradio,
                    final SQResultListener listener) {
        // Every value is stored as a string, so String.valueOf turns a money of 6 into '6.0' and a
        // role level of 5 into '5'.
        HashMap<String, String> order = new HashMap<>();
        order.put("order", dorder);
        order.put("productid", dproductid);
        order.put("productname", dproductname);
        order.put("serverid", dserverid);
        order.put("servername", dservername);
        order.put("extra", dextra);
        order.put("roleid", droleid);
        order.put("rolename", drolename);
        order.put("rolelevel", String.valueOf(droleLevel));
        order.put("money", String.valueOf(dmoney));
        order.put("radio", String.valueOf(dradio));
        // The order is sent with a progress dialog, so context must be able to show one. The
        // request manager adds the config fields and pdata to this map.
        new MRequestManager(context).orderRequest(pdata, order, new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                try {
                    // Expects the reply to have a data object holding order_id and prepay. If data
                    // or either key is missing, JSONException turns the reply into failure 203
                    // with its message, and the channel payment is skipped.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // The server's order_id and prepay arrive as myOrderid and prepayID, after the
                    // game's own fields in their original order.
                    payPlatform(context, dorder, dproductid, dproductname, dserverid, dservername,
                            dextra, droleid, drolename, droleLevel, dmoney, dradio,
                            data.getString("order_id"), data.getString("prepay"), listener);
                } catch (Exception e) {
                    listener.onFailture(203, "下单失败，" + e.getMessage());
                }
            }

            @Override
            public void onRequestError(String error) {
                listener.onFailture(203, "下单失败，" + error);
            }
        }, true);
    }

    /**
     * Each entry becomes a string member; a map of roleid to r1 gives {"roleid":"r1"}.
     */
    public String mapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    /* 登录校验成功：把服务器返回的 token、gid、pid 交给游戏 */
    public void loginSuccessCallBack(String response, SQResultListener listener) {
        // token, gid and pid are all required; if any is missing the raw reply is logged and the
        // game gets failure 203.
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            Bundle bundle = new Bundle();
            bundle.putString("token", data.getString("token"));
            bundle.putString("gid", data.getString("gid"));
            bundle.putString("pid", data.getString("pid"));
            listener.onSuccess(bundle);
        } catch (Exception e) {
            BelvaZoCore.sendLog("login reply is bad: " + response);
            listener.onFailture(203, "登录失败");
        }
    }

    /**
     * logout, setSwitchAccountListener and the report and lifecycle hooks below accept their
     * arguments and do nothing at this level.
     */
    public void logout(Context context, SQResultListener exitListener) {
    }

    public void setSwitchAccountListener(SQResultListener listener) {
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        backToGameLoginListener = listener;
    }

    public void creatRoleInfo(HashMap<String, String> data) {
    }

    public void submitRoleInfo(HashMap<String, String> data) {
    }

    public void upgradeRoleInfo(HashMap<String, String> data) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
