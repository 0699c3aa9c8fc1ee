/*
 * Fetches one JSON object by HTTP GET with Volley and passes either the parsed object or the
 * error's text to the callback.
 */
package com.zenbevio.www;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class VolleyJsonRequest {

    public interface JsonResponseCallback {
        void onSuccess(JSONObject response);

        void onError(String error);
    }

    public static void getJsonWithVolley(Context context, String url, final JsonResponseCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                callback::onSuccess,
                error -> callback.onError(String.valueOf(error)));
        // Volley performs the request off the main thread and delivers either callback on it.
        Volley.newRequestQueue(context).add(request);
    }
}
