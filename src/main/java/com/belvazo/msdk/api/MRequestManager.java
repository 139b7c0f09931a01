/*
 * Both public requests go through request. It adds the shared fields appid, gid, pid, appkey and
 * pdata to the parameter map and may show a progress dialog. It then posts the form on a new
 * thread and returns to the main looper to dismiss the dialog, log the result and call the
 * callback. The reply is read as JSON: a state of 1 hands the whole body to onRequestSuccess. Any
 * other state gives the msg field, or the raw body when msg is absent. Network, HTTP-status and
 * JSON failures all become the exception's text.
 */
package com.belvazo.msdk.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvazo.msdk.BelvaZoCore;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the SDK server: a form POST to the config's url, sent off the main thread and
 * answered on it. A reply whose state is 1 is a success; anything else is an error.
 */
public class MRequestManager {
    private final Context context;
    /**
     * Bound to the main looper, so dismissal and callbacks run on the UI thread whatever thread
     * called request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MRequestManager(Context context) {
        this.context = context;
    }

    /* 校验登录 token */
    public void verifyTokenRequst(String pdata, String token, MRequestCallBack callBack, boolean showDialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        request("verifyToken", pdata, params, callBack, showDialog);
    }

    /* 向服务器下单 */
    public void orderRequest(String pdata, HashMap<String, String> order, MRequestCallBack callBack, boolean showDialog) {
        // request writes the shared keys straight into the caller's order map, overwriting any
        // entries of the same name.
        request("order", pdata, order, callBack, showDialog);
    }

    private void request(final String path, String pdata, final Map<String, String> params,
                         final MRequestCallBack callBack, boolean showDialog) {
        // Needs BelvaZoCore.init to have parsed the config. The url is the config url with path
        // appended directly, so a url ending in '/api/' gives '/api/order'.
        final InitBean init = BelvaZoCore.getInstance().getInitBean();
        params.put("appid", init.getAppid());
        params.put("gid", init.getGameId());
        params.put("pid", init.getPartner());
        params.put("appkey", BelvaZoCore.getInstance().getAppkey());
        params.put("pdata", pdata);
        // With showDialog false no dialog is created, and the dismissal below is skipped.
        final ProgressDialog dialog = showDialog ? ProgressDialog.show(context, null, "请稍候...") : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                String error;
                try {
                    // getInputStream throws for an error status and JSONObject throws for a
                    // non-JSON body; both land in the catch with the exception text as error.
                    response = post(init.getUrl() + path, params);
                    JSONObject json = new JSONObject(response);
                    // Example: a reply with state 0 and msg 'token is empty' gives that message as
                    // error. A reply with state 1 leaves error null.
                    error = json.optInt("state") == 1 ? null : json.optString("msg", response);
                } catch (Exception e) {
                    error = e.toString();
                }
                // Copied into final locals so the inner Runnable can capture them; response stays
                // null when post itself failed.
                final String body = response;
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Logs the path with the body on success or the error text otherwise.
                        BelvaZoCore.sendLog(path + " -> " + (failure == null ? body : failure));
                        if (failure == null) {
                            callBack.onRequestSuccess(body);
                        } else {
                            callBack.onRequestError(failure);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds an application/x-www-form-urlencoded body. Values are URL-encoded as UTF-8, with null
     * sent as an empty value, while keys are written unencoded. Entries follow the map's iteration
     * order.
     */
    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "utf-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("utf-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                // The whole body is gathered before decoding, so a multi-byte UTF-8 character
                // split across reads still decodes correctly.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("utf-8");
            }
        } finally {
            // Disconnects even when writing or reading throws.
            connection.disconnect();
        }
    }
}
