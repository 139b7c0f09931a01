/*
 * Bridges the game's calls for login, logout, role reporting, payment and exit to the SDK
 * singleton, and sends results back to the game as U3DInterface messages. onCreate initialises the
 * SDK and registers listeners for floating-window account switches and back-to-game-login resets.
 * Those listeners only set flags and tell the game it was logged out. The next Login call reads
 * the flags to decide whether to reuse stored credentials, run an account change or do a normal
 * login. Game-triggered SDK calls are posted to the UI thread, and the activity lifecycle
 * callbacks are forwarded to the SDK after the superclass handles them.
 */
package com.nortaza.D37;

import android.content.Intent;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;
import com.unity3d.player.UnityPlayer;
import com.zhwq.mu.CommonBaseActivity;
import com.zhwq.mu.MessageType;
import com.zhwq.mu.U3DInterface;

import java.util.HashMap;

public class MainActivity extends CommonBaseActivity {

    private String appkey = "YOUR_APP_KEY"; //37玩 SDK 的 appkey

    private String token;  //随登录消息传给游戏
    /**
     * Set together with token by every successful SDK login, account change or floating-window
     * switch, and sent alongside it in each ON_LOGIN message.
     */
    private String gid;
    private String pid;

    /**
     * False after a floating-window account switch until the next Login call, which sends the
     * stored credentials instead of opening the SDK login.
     */
    private boolean Nootherlogin =  true;

    /**
     * False after a back-to-game-login reset until the next Login call, which then starts an SDK
     * account change.
     */
    private boolean NoBackToGameLogin = true;

    /**
     * False only between a game-started LoginOut() and the next Login() call or the end of its
     * change of account.
     */
    private boolean isgameloginout = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        /* 1    初始化 37玩sdk */
        BelvaZoCore.getInstance().init(this, appkey, new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                Print("\u521d\u59cb\u5316\u5b8c\u6210");
            }
            @Override
            public void onFailture(int errorCode, String errorMsg) {
                Print("\u521d\u59cb\u5316\u5931\u8d25: "+errorCode+"  "+errorMsg);

            }
        });
        /* 2    监听 悬浮窗切换账号，通知游戏登出并保存新账号 */
        BelvaZoCore.getInstance().setSwitchAccountListener(new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Print("\u60ac\u6d6e\u7a97\u5207\u6362\u8d26\u53f7\u6210\u529f");
                Nootherlogin = false;
                U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
                // Stored for the next Login call; this listener never sends ON_LOGIN itself.
                token = bundle.getString("token");
                gid = bundle.getString("gid");
                pid = bundle.getString("pid") ;
            }
            @Override
            public void onFailture(int errorCode, String errorMsg) {
                Print("\u60ac\u6d6e\u7a97\u5207\u6362\u8d26\u53f7\u5931\u8d25: "+errorCode+"  "+errorMsg);
            }
        });

        /* 3 监听 重置游戏状态，返回游戏登陆界面 */
        BelvaZoCore.getInstance().setBackToGameLoginListener(new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Print("\u91cd\u7f6e\u6e38\u620f\u72b6\u6001 \u8fd4\u56de\u767b\u5f55\u754c\u9762 \u6210\u529f");
                // Only marks the reset here; the account change itself runs on the next Login
                // call.
                NoBackToGameLogin = false;
                U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
            }

            @Override
            public void onFailture(int code, String msg) {
                Print("\u91cd\u7f6e\u6e38\u620f\u72b6\u6001 \u8fd4\u56de\u767b\u5f55\u754c\u9762 \u5931\u8d25: "+code+"  "+msg);
            }
        });

    }
    /* 游戏主动调用登陆方法 */
    @Override
    public void Login() {
        super.Login();

        // The checks run in priority order: first a pending game logout, then a floating-window
        // switch, then a reset. Only when none of these applies does it start a fresh SDK login.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A Login that arrives after the game's own LoginOut only re-arms the flag,
                // because the changeAccount started in LoginOut sends its own ON_LOGIN.
                if(!isgameloginout){
                    Print("\u6e38\u620f\u8bbe\u7f6e\u5207\u6362 ");
                    isgameloginout = true;
                }else if(!Nootherlogin){
                    Print("\u5207\u6362\u8d26\u53f7\u62ff\u5230\u8d26\u53f7  \u51c6\u5907\u767b\u5f55");
                    // Reuses the credentials saved by the switch listener without calling the SDK
                    // again.
                    String msg = "r=37mailiang"+"&token="+token+"&gid="+gid+"&pid="+pid;
                    U3DInterface.SendMessage(MessageType.ON_LOGIN, msg);
                    // Re-arming the flag right after sending means the stored credentials serve
                    // only one Login call.
                    Nootherlogin = true;
                }else if(!NoBackToGameLogin){
                    Print("\u91cd\u7f6e\u6e38\u620f\u72b6\u6001 \u5f00\u59cb\u8c03\u7528 changeAccount sdk\u5207\u6362\u8d26\u53f7");
                    BelvaZoCore.getInstance().changeAccount(MainActivity.this, new SQResultListener() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            Print("\u91cd\u7f6e\u6e38\u620f\u72b6\u6001 \u5f00\u59cb\u8c03\u7528 changeAccount sdk\u5207\u6362\u8d26\u53f7 \u5f00\u59cb\u767b\u9646");
                            token = bundle.getString("token");
                            gid = bundle.getString("gid");
                            pid = bundle.getString("pid") ;
                            String msg = "r=37mailiang"+"&token="+token+"&gid="+gid+"&pid="+pid;
                            U3DInterface.SendMessage(MessageType.ON_LOGIN, msg);
                        }

                        @Override
                        public void onFailture(int code, String msg) {
                            Print("\u91cd\u7f6e\u6e38\u620f\u72b6\u6001 \u5f00\u59cb\u8c03\u7528 changeAccount sdk\u5207\u6362\u8d26\u53f7 \u5931\u8d25 : "+code+"  "+msg);
                        }
                    });
                    // The flag is cleared as soon as the change is requested, not when it
                    // finishes. If the change fails, the next Login call therefore falls through
                    // to a normal SDK login.
                    NoBackToGameLogin = true;
                }else{
                    // Default path: opens the SDK login and forwards the resulting token, gid and
                    // pid to the game.
                    BelvaZoCore.getInstance().login(MainActivity.this, new SQResultListener() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            Print("\u767b\u9646\u6210\u529f");
                            token = bundle.getString("token");
                            gid = bundle.getString("gid");
                            pid = bundle.getString("pid") ;
                            String msg = "r=37mailiang"+"&token="+token+"&gid="+gid+"&pid="+pid;
                            U3DInterface.SendMessage(MessageType.ON_LOGIN, msg);
                        }
                        @Override
                        public void onFailture(int code, String msg) {
                            Print("\u767b\u9646\u5931\u8d25 : "+code+"  "+msg);

                        }
                    });
                }
            }
        });
    }
    /* 初始化时告知游戏支持登出和用户中心 */
    @Override
    public void Init() {
        super.Init();
        Print("init");
        U3DInterface.Call("CheckLoginOut","true");
        U3DInterface.Call("CheckShowCenter","true");
    }

    /* 角色创建 数据上报 */
    @Override
    public void CreateRole(String roleData) {
        super.CreateRole(roleData);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every value comes from inherited fields; the roleData argument is only passed to
                // the superclass.
                HashMap<String, String> userdate = new HashMap<String, String>();
                userdate.put("serverId",zoneId);
                userdate.put("serverName", zoneName);
                userdate.put("roleId", roleId);
                userdate.put("roleName",roleName);
                userdate.put("roleLevel",roleLevel);
                userdate.put("balance", balance);
                userdate.put("partyName", partyName);
                userdate.put("vipLevel", vip);
                userdate.put("roleCTime", roleCTime);//角色创建时间
                userdate.put("roleLevelMTime", "-1");// 升级时才传
                BelvaZoCore.getInstance().creatRoleInfo(userdate);
            }
        });
    }
    /* 角色信息 数据上报 */
    @Override
    public void UpdatePlayerInfo(String playerInfo) {
        super.UpdatePlayerInfo(playerInfo);
        //带有角色信息的提交
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds the same map as CreateRole; the only difference is the SDK method it is
                // submitted to.
                HashMap<String, String> userdate = new HashMap<String, String>();
                userdate.put("serverId",zoneId);
                userdate.put("serverName", zoneName);
                userdate.put("roleId", roleId);
                userdate.put("roleName",roleName);
                userdate.put("roleLevel",roleLevel);
                userdate.put("balance", balance);
                userdate.put("partyName", partyName);
                userdate.put("vipLevel", vip);
                userdate.put("roleCTime", roleCTime);//角色创建时间
                userdate.put("roleLevelMTime", "-1");// 升级时才传
                BelvaZoCore.getInstance().submitRoleInfo(userdate);
            }
        });
    }
    /* 等级变化 数据上报 */
    @Override
    public void UpdateLevel(int level) {
        super.UpdateLevel(level);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // roleLevel is read from the inherited field; the level argument only goes to the
                // superclass.
                HashMap userdate = new HashMap();
                userdate.put("serverId",zoneId);
                userdate.put("serverName", zoneName);
                userdate.put("roleId", roleId);
                userdate.put("roleName",roleName);
                userdate.put("roleLevel",roleLevel);
                userdate.put("balance", balance);
                userdate.put("partyName", partyName);
                userdate.put("vipLevel", vip);
                userdate.put("roleCTime",roleCTime);//角色创建时间
                // A Long value (current epoch milliseconds) goes in here, and a String-typed map
                // would not accept it, which is why this map is raw.
                userdate.put("roleLevelMTime",System.currentTimeMillis());
                BelvaZoCore.getInstance().upgradeRoleInfo(userdate);
            }
        });
    }
    /* 游戏登出 通过切换账号实现 */
    @Override
    public void LoginOut() {
        super.LoginOut();
        /*
              下一次 Login 不做登陆处理
         */
        isgameloginout = false;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logout is carried out as an SDK account change, and its ON_LOGIN carries the new
                // account. Both success and failure restore isgameloginout, so a later Login call
                // behaves normally.
                BelvaZoCore.getInstance().changeAccount(MainActivity.this, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        Print("\u6e38\u620f\u5207\u6362\u8d26\u53f7\u6210\u529f");
                        token = bundle.getString("token");
                        gid = bundle.getString("gid");
                        pid = bundle.getString("pid") ;
                        String msg = "r=37mailiang"+"&token="+token+"&gid="+gid+"&pid="+pid;
                        U3DInterface.SendMessage(MessageType.ON_LOGIN, msg);
                        isgameloginout = true;
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        Print("\u6e38\u620f\u5207\u6362\u8d26\u53f7\u5931\u8d25 : "+code+"  "+msg);
                        isgameloginout = true;
                    }
                });
            }
        });
    }
    @Override
    public void ShowCenter() {
        super.ShowCenter();
    }
    @Override
    public void SwitchUser() {
        super.SwitchUser();
    }
    /* 调用37玩支付 */
    @Override
    public void Pay(final String payInfo) {
        super.Pay(payInfo);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // payInfo needs at least four space-separated fields: real amount, display amount,
                // an id whose part before the bar is the apply id, and the game order id. For
                // example, "6 60 88|a O1" gives realamount 6, amount 60, applyID 88, order O1 and
                // the extra string O1|88. Fewer fields throw ArrayIndexOutOfBoundsException.
                String[] payFields = payInfo.split(" ");
                String realamount = payFields[0];
                String amount = payFields[1];
                String gameOrderId = payFields[3];
                String[] idParts = payFields[2].split("\\|");
                String applyID = idParts[0];

                // realamount and the inherited roleLevel are parsed as ints, so a non-numeric
                // value throws NumberFormatException before the SDK is called.
                BelvaZoCore.getInstance().pay(MainActivity.this, gameOrderId,amount+"\u5143\u5b9d","\u5143\u5b9d", zoneId, zoneName, gameOrderId+"|"+applyID, roleId, roleName, Integer.parseInt(roleLevel), Integer.parseInt(realamount),10, new SQResultListener() {

                    @Override
                    public void onSuccess(Bundle bundle) {
                        Print("\u652f\u4ed8\u6210\u529f");
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        Print("\u652f\u4ed8\u5931\u8d25  : "+code+"   "+msg);
                    }
                });
            }
        });
    }
    /* 退出函数 */
    @Override
    public void Exit() {
        // Exit does not call super. The activity finishes only when the SDK exit dialog reports
        // success; a failure is just logged.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BelvaZoCore.getInstance().showExitDailog(MainActivity.this,new SQResultListener(){

                    @Override
                    public void onSuccess(Bundle bundle) {
                        Print("\u9000\u51fa\u6210\u529f");
                        MainActivity.this.finish();
                    }
                    @Override
                    public void onFailture(int errorCode, String msg) {
                        Print("\u9000\u51fa\u5931\u8d25 : "+errorCode+"   "+msg);
                    }

                });
            }
        });
    }


	
	/* 生命周期 */
    @Override  
    protected void onStart(){  
        // Each lifecycle callback below calls super first and then passes the same event to the
        // SDK singleton.
        super.onStart();  
        BelvaZoCore.getInstance().onStart();
    }
  
    @Override  
    protected void onRestart(){  
        super.onRestart(); 
        BelvaZoCore.getInstance().onRestart();
    }

    @Override  
    protected void onResume(){  
        super.onResume();
        BelvaZoCore.getInstance().onResume();
    }  
  
    @Override  
    protected void onPause(){  
        super.onPause();
        BelvaZoCore.getInstance().onPause();
    }  
  
    @Override  
    protected void onStop(){  
        super.onStop();
        BelvaZoCore.getInstance().onStop();
    }  
  
    @Override  
    protected void onDestroy(){  
        super.onDestroy();
        BelvaZoCore.getInstance().onDestroy();
    }  

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the SDK, unfiltered.
		BelvaZoCore.getInstance().onActivityResult(requestCode, resultCode, data);
	}
    @Override  
    protected void onNewIntent(Intent intent){  
        super.onNewIntent(intent);  
        BelvaZoCore.getInstance().onNewIntent(intent);
    }

}
