/*
 * Checks that both fields are filled, then posts them as form parameters and waits behind a
 * loading dialog. A reply with success true stores five merchant values, sets the signed-in flag
 * and replaces this screen with MainActivity. A false success shows a toast. A network error is
 * only logged.
 */
package np.com.worldlink.worldlinkgo_merchant.Login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import np.com.worldlink.worldlinkgo_merchant.MainActivity;
import np.com.worldlink.worldlinkgo_merchant.R;
import np.com.worldlink.worldlinkgo_merchant.helper.Config;
import np.com.worldlink.worldlinkgo_merchant.helper.Mysingleton;
import np.com.worldlink.worldlinkgo_merchant.helper.PrefsManager;
import np.com.worldlink.worldlinkgo_merchant.helper.Progreess;
import np.com.worldlink.worldlinkgo_merchant.helper.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a merchant in. The server's answer is stored in PrefsManager for the other screens, the
 * session is set and MainActivity opens.
 */
public class LoginForMerchant extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "LoginForMerchant";
    private EditText et_username, et_password;
    /**
     * Kept in a field so the response and error callbacks, which run later, can dismiss the dialog
     * that login opened.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String username = et_username.getText().toString();
        String password = et_password.getText().toString();
        // No request goes out unless both fields are non-empty. Whitespace counts as text, so "  "
        // passes this check.
        if (!username.isEmpty() && !password.isEmpty()) {
            login(username, password);
        } else {
            Toast.makeText(getApplicationContext(), "Please enter username and password", Toast.LENGTH_SHORT).show();
        }
    }

    private void login(final String username, final String password) {
        mProgressDialog = Progreess.showLoadingDialog(this);
        // Not cancelable, so the merchant cannot dismiss it and tap login again while a request is
        // out. Each of the two callbacks dismisses it.
        mProgressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(VolleyLog.TAG, " Login response: " + response);
                mProgressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply whose success is false gives the wrong-credentials toast. A reply
                    // that is not JSON, lacks success, or lacks any of the five stored keys throws
                    // here or below, and the catch only prints the trace. The merchant then stays
                    // on this screen with no message.
                    if (jsonObject.getBoolean("success")) {
                        // The five values are stored before the session flag is set and before
                        // MainActivity starts, so later screens can read the token and merchant_id
                        // that MerchantRequest sends. If a key is missing partway, the values
                        // stored before it stay stored.
                        PrefsManager prefsManager = new PrefsManager(getApplicationContext());
                        prefsManager.setToken(jsonObject.getString("token"));
                        prefsManager.setMerchantId(jsonObject.getString("merchant_id"));
                        prefsManager.setBusinessName(jsonObject.getString("merchant_name"));
                        prefsManager.setMobile(jsonObject.getString("mobile_no"));
                        prefsManager.setBusinessImage(jsonObject.getString("imageUrl"));
                        new SessionManager(getApplicationContext()).setLoginForMerchant(true);
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Wrong username or password", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only logs and closes the dialog. No toast is shown, and
                // the fields keep their text for another try.
                Log.e(TAG, "Login Error: " + error.getMessage());
                mProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        // Goes out through the shared queue. Volley runs both callbacks on the main thread, so
        // they can touch views and the dialog directly.
        Mysingleton.getInstance(getApplicationContext()).addToRequest(stringRequest);
    }
}
