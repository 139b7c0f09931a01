/*
 * Adapts the UC game SDK to the SQSdkInterface contract on top of Platform, turning the SDK's
 * asynchronous events into calls on the listeners that callers hand in. initPlatform reads the
 * launching intent and, unless the activity was only brought back to the front, registers the
 * event receiver and runs init on the UI thread. SDK results come back through the annotated
 * methods of receiver, which forward them to listener fields set earlier by loginPlatform,
 * payPlatform, logout and setSwitchAccountListener. A login's sid is checked by the server through
 * MRequestManager, and the puid it returns becomes accountId, which pay later packs into pdata.
 * Role creation, selection and level-up all go through submitInfoDataToUc, which fills in the role
 * times and submits them to the SDK.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.belvazo.msdk.utils.ZipString;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UC extends Platform implements SQSdkInterface {


    public UC(Context context, InitBean init, SQResultListener initListener) {
        super(context, init, initListener);
    }

    /**
     * Created in initPlatform only on a first launch; onInitSucc posts through it to reach the
     * main thread.
     */
    private Handler handler;
    /**
     * Taken from "puid" in the server's login verification response; it stays null until a
     * verification succeeds.
     */
    private String accountId;
    /**
     * Each listener field is set by a different entry point: pay_listener by payPlatform,
     * logout_listener by logout, swich_listener by setSwitchAccountListener; the matching SDK
     * events call them, so each must be set before its event arrives.
     */
    private SQResultListener pay_listener;
    private SQResultListener logout_listener;
    private SQResultListener swich_listener;
    /**
     * Raw launch extras "squc_uri" and "data", kept so that init can choose the pull-up info from
     * them.
     */
    private String uri;
    private String data;
    private boolean isPaySuccess;
    /**
     * Chosen in init, first non-empty of uri, then data, then the intent's data string, which may
     * itself be null.
     */
    private String pullupinfo = null;
    /**
     * True when the launch flags contain FLAG_ACTIVITY_BROUGHT_TO_FRONT; the receiver is then
     * never registered, the lifecycle hooks only log, and onDestroy skips unregistering.
     */
    public boolean mRepeatCreate = false;

    @Override
    protected void initPlatform() {
        // -37 marks a missing "squc_flag" extra; the real intent flags are substituted below.
        int flags = ((Activity) context).getIntent().getIntExtra("squc_flag", -37);
        uri = ((Activity) context).getIntent().getStringExtra("squc_uri");
        data = ((Activity) context).getIntent().getStringExtra("data");
        BelvaZoCore.sendLog(flags + "," + uri + "," + data);
        BelvaZoCore.sendLog("UC pullupinfo --->>" + ((Activity) context).getIntent().getDataString());

        /**
         * 判断是否为重复启动
         */
        if (flags == -37) {
            // The substitution matters: -37 is 0xFFFFFFDB in two's complement, which has the
            // FLAG_ACTIVITY_BROUGHT_TO_FRONT bit set, so left as is it would always look like a
            // repeat launch.
            flags = ((Activity) context).getIntent().getFlags();
        }
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            BelvaZoCore.sendLog("拉起,flag=" + (((Activity) context).getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
            /**
             * 重复启动不需要走初始化
             */
            mRepeatCreate = true;
        } else {
            // The handler must exist before any init event arrives, and the receiver is registered
            // before init() so that the result of initSdk has somewhere to go.
            handler = new Handler(Looper.getMainLooper());
            UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
            init();
        }

    }

    /**
     * Posts its work to the UI thread. Success is not reported here but later through event 1; any
     * failure while building the parameters or starting the SDK is reported at once as code 203.
     */
    private void init() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = ((Activity) context).getIntent();
                if (!TextUtils.isEmpty(uri)) {
                    pullupinfo = uri;
                } else if (!TextUtils.isEmpty(data)) {
                    pullupinfo = data;
                } else {
                    pullupinfo = intent.getDataString();
                }

                try {
                    BelvaZoCore.sendLog("开始UC初始化,pullinfo=" + pullupinfo);
                    GameParamInfo gameParamInfo = new GameParamInfo();
                    // Integer.parseInt throws on a null or non-numeric id; the outer catch turns
                    // that into the 203 init failure.
                    gameParamInfo.setCpId(Integer.parseInt(init.getAppid()));
                    gameParamInfo.setGameId(Integer.parseInt(init.getGameId()));
                    /**
                     * 游戏服务器Id需先经 ZipString 解压
                     */
                    gameParamInfo.setServerId(Integer.parseInt(ZipString.zipString2Json(init.getServerId())));
                    gameParamInfo.setEnablePayHistory(true);
                    gameParamInfo.setEnableUserChange(true);
                    // Only the value 1 selects landscape; any other value, including 0, gives
                    // portrait.
                    if (init.getLandScape() == 1) {
                        gameParamInfo.setOrientation(UCOrientation.LANDSCAPE); // 横屏
                    } else {
                        gameParamInfo.setOrientation(UCOrientation.PORTRAIT);// 竖屏
                    }

                    SDKParams sdkParams = new SDKParams();
                    sdkParams.put("gameParams", gameParamInfo);
                    sdkParams.put("debugMode", false);   //关闭调试状态

                    // pullupinfo is null only when all three sources were empty and the intent had
                    // no data, and in that case the key is left out entirely.
                    if (pullupinfo != null) {
                        BelvaZoCore.sendLog("拉起设置参数=" + pullupinfo);
                        sdkParams.put("pullup_info", pullupinfo);
                    }
                    // This inner catch covers only AliLackActivityException; any other exception
                    // reaches the outer catch, and both report the same 203 failure.
                    try {
                        UCGameSdk.defaultSdk().initSdk((Activity) context, sdkParams);
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                        if (initListener != null) {
                            initListener.onFailture(203, "初始化失败");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (initListener != null) {
                        initListener.onFailture(203, "初始化失败");
                    }
                }
            }

        });

    }

    SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            BelvaZoCore.sendLog("uc初始化成功");
            // Posting to the main looper makes initListener.onSuccess run on the main thread
            // whichever thread delivered the event.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (initListener != null) {
                        initListener.onSuccess(new Bundle());
                    } else {
                        System.err.println("SQ initListener is NULL!");
                    }
                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            BelvaZoCore.sendLog("uc初始化失败");
            if (initListener != null) {
                initListener.onFailture(203, "初始化失败");
            } else {
                System.err.println("SQ initListener is NULL!");
            }
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            BelvaZoCore.sendLog("uc登录成功");
            loginToServerce(sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            // Clears upingData25g, as the other login result paths in this class do.
            upingData25g = false;
            BelvaZoCore.sendLog("uc登录失败");
            listener.onFailture(203, "登录失败");
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            BelvaZoCore.sendLog("uc注销成功");
            // Logout events 13 and 14 go to swich_listener, which only setSwitchAccountListener
            // assigns.
            swich_listener.onSuccess(new Bundle());
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            BelvaZoCore.sendLog("uc注销失败");
            swich_listener.onFailture(203, "on fail");
        }

        @Subscribe(event = 15)
        private void onExit(String desc) {
            BelvaZoCore.sendLog("uc退出游戏成功");
            // Events 15 and 16 answer the exit started by ucSdkExit: a confirmed exit is a
            // success, and staying in the game is a 203 failure.
            logout_listener.onSuccess(new Bundle());
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {
            BelvaZoCore.sendLog("uc继续游戏");
            logout_listener.onFailture(203, "继续游戏");
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            BelvaZoCore.sendLog("uc创建订单成功");
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            BelvaZoCore.sendLog("uc退出充值界面， 可能支付成功，也可能支付失败，回调都为支付成功！");
            // Fires when the user leaves the payment screen whatever the outcome, so this success
            // is no proof that payment went through.
            pay_listener.onSuccess(new Bundle());
        }
    };

    /**
     * Sends {"pversion":"3.4.1"}, built by mapToJson, together with the sid. On success the whole
     * response goes to loginSuccessCallBack, and then data.puid is read into accountId; for a
     * response such as {"data":{"puid":"123"}}, accountId becomes "123".
     */
    private void loginToServerce(String sid) {

        MRequestManager mRequestManager = new MRequestManager(context);
        HashMap<String, String> pdata = new HashMap<>();
        pdata.put("pversion", "3.4.1");
        try {
            mRequestManager.verifyTokenRequst(mapToJson(pdata), sid,
                    new MRequestCallBack() {

                        @Override
                        public void onRequestSuccess(String response) {
                            upingData25g = false;
                            // Runs before parsing, so the caller is told of success even if the
                            // response has no data.puid and accountId keeps its old value.
                            loginSuccessCallBack(response, listener);
                            try {
                                JSONObject jsonbean = new JSONObject(response);
                                JSONObject data = jsonbean.getJSONObject("data");
                                accountId = data.getString("puid");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRequestError(String error) {
                            upingData25g = false;
                            listener.onFailture(203,
                                    "登录失败，" + error);
                        }
                    }, true);
        } catch (Exception e) {
            // An exception thrown while sending the request is only logged: the listener is not
            // called and upingData25g is not cleared here.
            e.printStackTrace();
            BelvaZoCore.sendLog("login is erro");
        }

    }

    @Override
    public void login(Context context, SQResultListener resultListener) {
        super.login(context, resultListener);
    }

    @Override
    protected void loginPlatform(final SQResultListener resultListener) {
        BelvaZoCore.sendLog("调用loginPlatform-->:" + "initSDK：" +(initListener!=null));
        upingData25g = false;
        listener = resultListener;

        if (initListener != null) {
            /**
             * 调用UC登陆界面
             */
            try {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // SDK errors raised inside the runnable are reported as 201 from
                            // within it; the outer catch only sees exceptions from runOnUiThread
                            // itself.
                            UCGameSdk.defaultSdk().login((Activity) context, null);
                        } catch (AliLackActivityException e) {
                            e.printStackTrace();
                            resultListener.onFailture(201, "登录失败，请稍后重试");
                        } catch (AliNotInitException e) {
                            e.printStackTrace();
                            resultListener.onFailture(201, "登录失败，请稍后重试");
                        }
                    }
                });

            } catch (Exception e) {
                upingData25g = false;
                e.printStackTrace();
                resultListener.onFailture(201, "登录失败，请稍后重试");
                BelvaZoCore.sendLog("登录回调监听：UC自身登录失败，返回201给回调，错误信息：" + e.getMessage());
            }

            /**
             * 尚未初始化时重新初始化
             */
        } else {
            upingData25g = false;
            init();
        }


    }

    /**
     * Puts accountId into pdata as {"accountid": ...} before the shared Platform pay logic runs;
     * org.json drops a key whose value is null, so before login pdata is just {}.
     */
    @Override
    public void pay(Context context, String dorder, String dproductid,
                    String dproductname, String dserverid, String dservername,
                    String dextra, String droleid, String drolename, int droleLevel,
                    float dmoney, int dradio, SQResultListener listener) {
        
        isNeedInputMoney = false;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountid", accountId);
            pdata = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BelvaZoCore.sendLog("uc调用 pay 方法之前获取pdata:" + pdata);
        super.pay(context, dorder, dproductid, dproductname, dserverid,
                dservername, dextra, droleid, drolename, droleLevel, dmoney,
                dradio, listener);
    }

    /**
     * prepayID must be JSON holding role_id, callback_info, amount, server_id, account_id, ucsign,
     * notify_url and sign_type. A missing key makes getString throw, and the outer catch reports a
     * 203 failure. The values are renamed to the keys the UC pay call takes.
     */
    @Override
    protected void payPlatform(Context context, String orderID,
                               String productID, String productName, String serverID,
                               String serverName, String userDefine, String roleID,
                               String roleName, int roleLevel, float productPrice,
                               int productCount, String myOrderid, String prepayID,
                               SQResultListener listener) {
        this.pay_listener = listener;
        try {
            BelvaZoCore.sendLog("启动UC支付");
            JSONObject jObject = new JSONObject(prepayID);
            System.out.println("uc_json:"+jObject.toString());
            String cp_role_id = jObject.getString("role_id");
            String cp_order_id = jObject.getString("callback_info");
            String amount = jObject.getString("amount");
            String server_id = jObject.getString("server_id");
            String account_id = jObject.getString("account_id");
            String sign = jObject.getString("ucsign");
            String notifyUrl = jObject.getString("notify_url");
            String signType = jObject.getString("sign_type");
            Map<String, String> params = new HashMap<>();
            // 这里填写游戏的订单号
            params.put("callbackInfo", cp_order_id);
            // 游戏区服ID
            params.put("serverId", server_id);
            // 游戏服务器角色参数，这里填写该角色的ID
            params.put("roleId", cp_role_id);
            // 扣费通知地址
            params.put("notifyUrl", notifyUrl);
            // 充值金额
            params.put("amount", amount);
            // 游戏用户ID
            params.put("accountId", account_id);
            params.put("signType",signType);
            // 初始化Data域，加载参数。
            SDKParams data = new SDKParams();
            data.putAll(params);
            // The signature is added on its own after putAll, beside the mapped order fields.
            data.put("sign",sign);
            BelvaZoCore.sendLog("--------------------uc_pay:"+data.toString());
            try {
                // A failure to open the payment UI is reported through pay_listener, the same
                // listener stored above; any later result comes through event 8.
                UCGameSdk.defaultSdk().pay((Activity) context, data);
            } catch (Exception e) {
                e.printStackTrace();
                pay_listener.onFailture(203, "充值失败");
            }

        } catch (Exception e) {
            listener.onFailture(203, "充值失败");
            BelvaZoCore.sendLog("UC支付异常：" + e.getMessage());
        }
    }


    /**
     * Stores exitListener before the exit starts so that events 15 and 16 can answer it; the exit
     * itself runs on the UI thread.
     */
    @Override
    public void logout(Context context, SQResultListener exitListener) {
        super.logout(context, exitListener);
        logout_listener = exitListener;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ucSdkExit(exitListener);
            }
        });
    }

    @Override
    public void showExitDailog(Context coentext, SQResultListener exitListener) {
        // Shows no dialog of its own; it takes the same path as logout, so the UC exit screen
        // serves as the confirmation.
        logout(coentext,exitListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On a repeat launch every lifecycle hook here does the Platform work and then only logs.
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onStart is repeat activity!");
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onRestart is repeat activity!");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onStop is repeat activity!");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onNewIntent is repeat activity!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onActivityResult is repeat activity!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onResume is repeat activity!");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onPause is repeat activity!");
        }
    }

    @Override
    public void changeAccount(Context context, SQResultListener loginListener) {
        // Switching account just runs the login flow again; the UC logout is not called first.
        BelvaZoCore.sendLog("游戏方主动切换账号,进入UC切换账号");
        login(context, loginListener);
    }

    @Override
    public void setSwitchAccountListener(SQResultListener logoutListener) {
        super.setSwitchAccountListener(logoutListener);
        swich_listener = logoutListener;
    }

    @Override
    public void creatRoleInfo(HashMap<String, String> data) {
        super.creatRoleInfo(data);
        BelvaZoCore.sendLog("uc－创建角色信息");
        // The "createRole" type makes submitInfoDataToUc save the current time as this role's
        // creation time.
        submitInfoDataToUc(data, "createRole");
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> data) {
        super.submitRoleInfo(data);
        // Keeps the latest submitted role data in the inherited userMap.
        userMap = data;
        BelvaZoCore.sendLog("uc－提交角色信息");
        submitInfoDataToUc(data, "centerServer");
    }

    @Override
    public void upgradeRoleInfo(HashMap<String, String> data) {
        super.upgradeRoleInfo(data);
        BelvaZoCore.sendLog("uc－角色升级信息");
        submitInfoDataToUc(data, "levelUp");
    }

    private void ucSdkExit(final SQResultListener exitListener) {
        /**
         * 调用UC sdk退出，结果由退出事件回调
         */
        try {
            UCGameSdk.defaultSdk().exit((Activity) context, null);
        } catch (Exception e) {
            e.printStackTrace();
            exitListener.onFailture(203, "退出失败");
        }

    }


    /**
     * infoType picks which time is stored: "createRole" and "levelUp" save the current epoch
     * seconds under the role id plus a suffix, and "centerServer" saves nothing. For example,
     * 1234567890123 ms becomes "1234567890" under "r9_createRoleTime" for role id r9. The role
     * data is then submitted on the UI thread.
     */
    private void submitInfoDataToUc(HashMap<String, String> data,
                                    String infoType) {

        String serverId = data.get("serverId");
        String serverName = data.get("serverName");
        String userRoleName = data.get("roleName");
        String userRoleId = data.get("roleId");
        String userLevel = data.get("roleLevel");
        String userVIP = data.get("vipLevel");
        String balance = data.get("balance");
        String raceName = data.get("partyName");
        String cTime = data.get("roleCTime");
        // String.valueOf turns a missing roleLevelMTime into the text "null", not a null
        // reference.
        String levelTime = String.valueOf(data.get("roleLevelMTime"));


        if (infoType.equals("createRole")) {
            String createTime = System.currentTimeMillis() / 1000 + "";
            SharedPrefreceUtil.setCreateRoleTime(context, userRoleId
                    + "_createRoleTime", createTime);
            BelvaZoCore.sendLog("uc－创建角色信息－createRoleTime="+createTime);
        } else if (infoType.equals("centerServer")) {
        } else if (infoType.equals("levelUp")) {

            String roleUpTime = System.currentTimeMillis() / 1000 + "";
            SharedPrefreceUtil.setRoleLevelUPTime(context, userRoleId
                    + "_levelupTime", roleUpTime);
            BelvaZoCore.sendLog("uc－角色升级信息－roleUpTime="+roleUpTime);
        }



        // The order counts: on "createRole" the time was just stored above, so a caller that
        // leaves roleCTime out still submits that fresh time.
        if ("".equals(cTime) || cTime == null) {
            cTime = SharedPrefreceUtil.getCreateRoleTime(context, userRoleId
                    + "_createRoleTime");
        }

        if ("".equals(levelTime) || levelTime == null) {
            SharedPrefreceUtil.getRoleLevelUPTime(context, userRoleId
                    + "_levelupTime");
        }

        final SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId",userRoleId);
        sdkParams.put("roleName", userRoleName);
        // Long.parseLong throws on a missing or non-numeric roleLevel or creation time; that
        // exception is not caught here and reaches the caller.
        sdkParams.put("roleLevel", Long.parseLong(userLevel));
        // UC's zone fields take the game's server id and name.
        sdkParams.put("zoneId",serverId);
        sdkParams.put("zoneName",serverName);
        sdkParams.put("roleCTime",Long.parseLong(cTime));


       BelvaZoCore.sendLog( "uc-提交角色信息接口:"+sdkParams.toString());
       BelvaZoCore.sendLog("uc－创建角色信息－createRoleTime="+cTime);

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed submit only prints a stack trace; the caller is not told.
                    UCGameSdk.defaultSdk().submitRoleData((Activity)context, sdkParams);
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only on a first launch, the only case in which initPlatform
        // registered it.
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onDestroy is repeat activity!");
        } else {
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
            receiver = null;
        }
    }
}
