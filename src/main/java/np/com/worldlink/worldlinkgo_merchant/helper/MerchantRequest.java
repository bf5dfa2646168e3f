/*
 * Wraps one Volley POST for the list screens. The caller passes its screen and an address and gets
 * back only the raw response text, after the dialog has closed. Failures never reach the caller's
 * listener, so a screen that sets its adapter in the listener shows nothing on error.
 */
package np.com.worldlink.worldlinkgo_merchant.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the signed-in merchant's list data, as ProfileActivity does: a POST with the
 * token header and merchant_id, behind a loading dialog; an error is only logged.
 */
public class MerchantRequest {

    public static void send(Activity activity, final String url, final Response.Listener<String> listener) {
        // The dialog needs the Activity to show in its window. The preference reads and the queue
        // use the application context instead.
        final Context context = activity.getApplicationContext();
        final ProgressDialog progressDialog = Progreess.showLoadingDialog(activity);
        progressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(MerchantRequest.class.getSimpleName(), url + " response: " + response);
                progressDialog.dismiss();
                // The dialog is dismissed before the caller's listener runs. Both run in the same
                // main-thread callback, so the listener's list is built right after the dialog
                // closes.
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(MerchantRequest.class.getSimpleName(), url + " Error: " + error.getMessage());
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token and merchant_id are read from PrefsManager when Volley builds the
                // request, not when send is called. Before a sign-in has stored them, both read as
                // the text "null".
                headers.put("token", new PrefsManager(context).getToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("merchant_id", new PrefsManager(context).getMerchantId());
                return params;
            }
        };
        Mysingleton.getInstance(context).addToRequest(stringRequest);
    }
}
