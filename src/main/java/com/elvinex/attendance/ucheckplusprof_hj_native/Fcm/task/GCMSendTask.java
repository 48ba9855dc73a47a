/*
 * Posts the device's push tokens to the server's token-update endpoint through Volley, and records
 * in the default shared preferences whether the server saved them. The constructor creates one
 * request queue for each instance. Each sendGCMToken call sets the retry policy again and queues
 * one POST. The response listener reads the JSON "result" code to set the sent-to-server flag, and
 * a network error clears that flag.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fcm.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Fcm.GCMPreferences;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GCMSendTask {
    private Context mContext;
    /**
     * Milliseconds that DefaultRetryPolicy waits on the first try before it retries.
     */
    protected final int SOCKET_TIMEOUT = 10000;
    protected RequestQueue mRequestQueue;
    protected RetryPolicy mPolicy;

    public GCMSendTask(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public void sendGCMToken(final String serverUrl, final String token, final String token2) {
        ULog.e("request - sendGCMToken");

        // Uses a 10 s initial timeout with Volley's default retry count and backoff multiplier.
        mPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                serverUrl + UrlDefine.REQ_UPDATE_FCM_TOKEN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject responseBody = new JSONObject(result);
                            // optInt returns 0 when "result" is missing or not a number, so such a
                            // reply clears the flag just as code 0 does. Any other code leaves the
                            // flag unchanged, and so does a body that is not JSON, because the
                            // catch below swallows the exception.
                            switch (responseBody.optInt("result")) {
                                case 0:
                                    sharedPreferences.edit().putBoolean(GCMPreferences.SENT_TOKEN_TO_SERVER, false).apply();
                                    break;
                                // Only this code stores token2, not token, as the server-saved
                                // token and sets the flag to true.
                                case 1:
                                    // 성공적으로 토큰테이블에 저장되었음을 저장
                                    UserInformation.getInstance(mContext).setServerSavedGCDRegistrationToken(token2);

                                    sharedPreferences.edit().putBoolean(GCMPreferences.SENT_TOKEN_TO_SERVER, true).apply();
                                    break;
                                case 2:
                                    sharedPreferences.edit().putBoolean(GCMPreferences.SENT_TOKEN_TO_SERVER, false).apply();
                                    break;
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts after the last retry and server error statuses also end up here
                        // and clear the flag.
                        sharedPreferences.edit().putBoolean(GCMPreferences.SENT_TOKEN_TO_SERVER, false).apply();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these values as a form body. The token goes under "token" and
                // token2 goes under "gcm_id", and the hmac is computed again each time this method
                // runs.
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("hmac", CommonUtil.getHmac());
                params.put("gubun", "P");
                params.put("locale", CommonUtil.getDeviceLanguage(mContext));
                params.put("gcm_id", token2);
                return params;
            }
        };

        stringRequest.setRetryPolicy(mPolicy);
        // The request runs asynchronously, so the flag is updated only later, in one of the
        // listeners above.
        mRequestQueue.add(stringRequest);
    }
}
