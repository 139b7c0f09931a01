/*
 * Base Unity activity whose public methods are the calls the game makes. Here each one only logs
 * its name and arguments, and the role calls also update the kept role fields. CreateRole and
 * UpdatePlayerInfo merge a JSON object into those fields, and UpdateLevel sets only roleLevel. A
 * subclass reading the fields therefore sees the latest value reported for each.
 */
package com.zhwq.mu;

import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods the game calls on the Android side. Role reports keep the role's fields; the
 * channel's activity overrides each call to hand it to its SDK.
 */
public class CommonBaseActivity extends UnityPlayerActivity {
    protected String zoneId;
    protected String zoneName;
    protected String roleId;
    protected String roleName;
    protected String roleLevel;
    protected String balance;
    protected String partyName;
    protected String vip;
    protected String roleCTime;

    public void Init() {
        Print("Init");
    }

    public void Login() {
        Print("Login");
    }

    public void LoginOut() {
        Print("LoginOut");
    }

    public void ShowCenter() {
        Print("ShowCenter");
    }

    public void SwitchUser() {
        Print("SwitchUser");
    }

    public void Pay(String payInfo) {
        Print("Pay " + payInfo);
    }

    public void Exit() {
        Print("Exit");
    }

    /* roleData: a JSON object whose keys are the role field names */
    public void CreateRole(String roleData) {
        Print("CreateRole " + roleData);
        setRole(roleData);
    }

    public void UpdatePlayerInfo(String playerInfo) {
        Print("UpdatePlayerInfo " + playerInfo);
        setRole(playerInfo);
    }

    public void UpdateLevel(int level) {
        Print("UpdateLevel " + level);
        // Kept as text like the other fields; level 5 becomes '5'.
        roleLevel = String.valueOf(level);
    }

    public void Print(String msg) {
        Log.i("CommonBaseActivity", msg);
    }

    /**
     * optString falls back to the current value, so keys absent from the JSON keep their old
     * values. For example, {"roleCTime":"1700000000"} changes only roleCTime. Numbers are turned
     * into text, and invalid JSON is only logged, leaving every field unchanged.
     */
    private void setRole(String json) {
        try {
            JSONObject role = new JSONObject(json);
            zoneId = role.optString("zoneId", zoneId);
            zoneName = role.optString("zoneName", zoneName);
            roleId = role.optString("roleId", roleId);
            roleName = role.optString("roleName", roleName);
            roleLevel = role.optString("roleLevel", roleLevel);
            balance = role.optString("balance", balance);
            partyName = role.optString("partyName", partyName);
            vip = role.optString("vip", vip);
            roleCTime = role.optString("roleCTime", roleCTime);
        } catch (JSONException e) {
            Print("bad role data: " + e.getMessage());
        }
    }
}
