/*
 * Lets a signed-in merchant change their password. The submit button checks that all three fields
 * are filled and that the two new-password entries match, then sendData posts the old and new
 * password with the merchant id and a token header. If the reply body is exactly "Success", logout
 * clears the login flag through SessionManager and opens LoginForMerchant; any other reply body is
 * shown as a toast. Cancel, the toolbar up arrow and the back key all go through onBackPressed,
 * which starts MainActivity and closes this screen.
 */
package np.com.worldlink.worldlinkgo_merchant.ChangePassword;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import np.com.worldlink.worldlinkgo_merchant.Login.LoginForMerchant;
import np.com.worldlink.worldlinkgo_merchant.MainActivity;
import np.com.worldlink.worldlinkgo_merchant.ProfileActivity;
import np.com.worldlink.worldlinkgo_merchant.R;
import np.com.worldlink.worldlinkgo_merchant.helper.Config;
import np.com.worldlink.worldlinkgo_merchant.helper.Mysingleton;
import np.com.worldlink.worldlinkgo_merchant.helper.PrefsManager;
import np.com.worldlink.worldlinkgo_merchant.helper.Progreess;
import np.com.worldlink.worldlinkgo_merchant.helper.SessionManager;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ChangePasswordActivity";
    private EditText et_password, et_new_password, et_same_password;
    private SessionManager session;
    /**
     * Reassigned on every sendData call; the response and error listeners dismiss whichever dialog
     * was created last.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Used only by logout, to clear the login flag.
        session = new SessionManager(getApplicationContext());
        et_password = findViewById(R.id.et_old_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_same_password = findViewById(R.id.et_same_password);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    private void sendData(String password, String newPassword) {
        // Not cancelable, so it stays up until a listener below dismisses it.
        mProgressDialog = Progreess.showLoadingDialog(this);
        mProgressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL_CHANGE_PASSWORD, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(VolleyLog.TAG, " Password response: " + response);
                // matches tests the whole string as a regex, and "Success" has no regex
                // metacharacters, so only an exact body passes: "Success " or "Success\n" falls to
                // the else branch.
                if (response.matches("Success")) {
                    mProgressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Password change Sucessfully", Toast.LENGTH_SHORT).show();
                    logout();
                } else {
                    mProgressDialog.dismiss();
                    // The server's reply text is shown as-is, which is the only failure feedback
                    // for a rejected change.
                    Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error is only logged; the user sees the dialog close with no
                // message.
                Log.e(TAG, "Password Error: " + error.getMessage());
                mProgressDialog.dismiss();
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Read from PrefsManager each time Volley asks for headers, not captured when the
                // request is built.
                params.put("token", new PrefsManager(getApplicationContext()).getToken());
                return params;
            }

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("merchant_id", new PrefsManager(getApplicationContext()).getMerchantId());
                params.put("password", password);
                params.put("newPassword", newPassword);
                //For Logs; password values are masked
                for (String key : params.keySet()) {
                    // Masks any key containing "password" in any case: "password" and
                    // "newPassword" log as ****, while merchant_id logs in plain text.
                    String value = key.toLowerCase().contains("password") ? "****" : params.get(key);
                    Log.e(ProfileActivity.class.getSimpleName(), "key: " + key + ", value: " + value);
                }
                return params;
            }
        };
        // Nothing is sent until the request is handed to Mysingleton here.
        Mysingleton.getInstance(getApplicationContext()).addToRequest(stringRequest);
    }

    private void logout() {
        // The login flag is cleared before the login screen starts.
        session.setLoginForMerchant(false);
        Intent intent = new Intent(ChangePasswordActivity.this, LoginForMerchant.class);
        startActivity(intent);
        // finish drops this screen, so back from the login screen does not return here.
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String pass_with = et_password.getText().toString();
                String new_pass = et_new_password.getText().toString();
                String same_pass = et_same_password.getText().toString();
                // The empty check runs before the match check; if any field is empty, the user
                // gets "Please fill all fields" even when the new entries differ.
                if (!new_pass.isEmpty() && !pass_with.isEmpty() && !same_pass.isEmpty()) {
                    // Case-sensitive comparison: "Abc" against "abc" shows "Password doesn't
                    // match" and sends nothing.
                    if (new_pass.equals(same_pass))
                        sendData(pass_with, new_pass);
                    else
                        Toast.makeText(getApplicationContext(), "Password doesn't match", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please fill all fields", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_cancel:
                // Cancel behaves exactly like the back key.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then MainActivity is started explicitly and this
        // screen finishes.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true reports the up navigation as handled.
        onBackPressed();
        return true;
    }
}
