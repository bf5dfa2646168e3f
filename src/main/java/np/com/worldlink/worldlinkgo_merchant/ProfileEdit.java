/*
 * Loads the current merchant's profile from the server into editable fields and posts the edited
 * profile back. onCreate wires the views in initUi before getData, because getData's response
 * handler writes into those EditTexts and the toolbar. getData fills the m-prefixed fields from
 * the reply. SaveToDatabase later replaces seven of them with the EditText contents and sends the
 * rest (name, business id, PAN, VAT, coordinates) as getData left them, so those values exist only
 * after a load has succeeded. A successful save opens ProfileActivity and closes this screen.
 */
package np.com.worldlink.worldlinkgo_merchant;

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

import np.com.worldlink.worldlinkgo_merchant.helper.Config;
import np.com.worldlink.worldlinkgo_merchant.helper.Mysingleton;
import np.com.worldlink.worldlinkgo_merchant.helper.PrefsManager;
import np.com.worldlink.worldlinkgo_merchant.helper.Progreess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEdit extends AppCompatActivity implements View.OnClickListener {
    private String TAG = ProfileEdit.class.getSimpleName();
    /**
     * The seven fields the user can edit; SaveToDatabase reads all of them back.
     */
    private EditText et_pe_contact, et_pe_address, et_pe_mobile, et_pe_website, et_pe_description, et_pe_email, et_pe_facebook;
    /**
     * Shared by the load and the save request; each request creates a new dialog and stores it
     * here.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Hold the last loaded profile. SaveToDatabase overwrites only the seven editable values, and
     * getParams reads all of them when Volley builds the request body.
     */
    private String mId, mMerchant_id, mBusiness_id, mMerchant_name, mContact_no, mAddress, mMobile_no, mWebsite, mDescription,
            mEmail, mFacebook, mLongitude, mLatitude, mImage_url,
            mPan, mVat;

    /**
     * Kept as a field so the load response handler can set the merchant name as title.
     */
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // initUi must run first, because the load response writes into the views it looks up.
        initUi();
        getData();
    }

    private void initUi() {
        et_pe_contact = findViewById(R.id.et_pe_contact);
        et_pe_address = findViewById(R.id.et_pe_address);
        et_pe_mobile = findViewById(R.id.et_pe_mobile);
        et_pe_website = findViewById(R.id.et_pe_website);
        et_pe_description = findViewById(R.id.et_pe_description);
        et_pe_email = findViewById(R.id.et_pe_email);
        et_pe_facebook = findViewById(R.id.et_pe_facebook);
        findViewById(R.id.btn_pe_save).setOnClickListener(this);
        findViewById(R.id.btn_pe_cancel).setOnClickListener(this);

    }

    /**
     * Posts the merchant id and expects a JSON array of profile objects.
     */
    private void getData() {
        mProgressDialog = Progreess.showLoadingDialog(this);
        mProgressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL_MERCHANT_BY_ID, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(VolleyLog.TAG, " ProfileActivity response: " + response);
                // Dismissed before parsing, so the dialog closes even when the reply cannot be
                // parsed.
                mProgressDialog.dismiss();
                try {
                    // A reply that is not a JSON array throws here; the catch only prints the
                    // stack trace, and the fields stay empty.
                    JSONArray jsonArray = new JSONArray(response);
                    // Each element overwrites the same fields, so with several elements the last
                    // one wins; an empty array leaves everything null and the views blank.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws if a key is missing, which stops the remaining
                        // assignments and view updates for this element and any later ones.
                        mId = jsonObject.getString("id");
                        mMerchant_id = jsonObject.getString("merchant_id");
                        mBusiness_id = jsonObject.getString("business_id");
                        mMerchant_name = jsonObject.getString("merchant_name");
                        mAddress = jsonObject.getString("address");
                        mContact_no = jsonObject.getString("contact_no");
                        mMobile_no = jsonObject.getString("mobile_no");
                        mWebsite = jsonObject.getString("website");
                        mEmail = jsonObject.getString("email");
                        mFacebook = jsonObject.getString("facebook");
                        mLongitude = jsonObject.getString("longitude");
                        mLatitude = jsonObject.getString("latitude");
                        mDescription = jsonObject.getString("description");
                        mImage_url = jsonObject.getString("imageUrl");
                        mPan = jsonObject.getString("pan");
                        mVat = jsonObject.getString("vat");
                        toolbar.setTitle(mMerchant_name);
                        // getString returns a JSON null as the text "null", and matches needs the
                        // whole string to match. So an address of exactly null leaves the field
                        // blank instead of showing "null", while "null street" is still shown.
                        if (!mAddress.matches("null"))
                            et_pe_address.setText(mAddress);
                        if (!mContact_no.matches("null"))
                            et_pe_contact.setText(mContact_no);
                        if (!mMobile_no.matches("null"))
                            et_pe_mobile.setText(mMobile_no);
                        if (!mWebsite.matches("null"))
                            et_pe_website.setText(mWebsite);
                        if (!mEmail.matches("null"))
                            et_pe_email.setText(mEmail);
                        if (!mFacebook.matches("null"))
                            et_pe_facebook.setText(mFacebook);
                        if (!mWebsite.matches("null"))
                            et_pe_website.setText(mWebsite);
                        if (!mDescription.matches("null"))
                            et_pe_description.setText(mDescription);
                    }
                } catch (JSONException e) {
                    // Parse failures are not shown to the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Load errors are only logged; the form stays empty and the dialog closes.
                Log.e(TAG, "ProfileEditActivity Error: " + error.getMessage());
                mProgressDialog.dismiss();
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token is read from PrefsManager for each request.
                params.put("token", new PrefsManager(getApplicationContext()).getToken());
                return params;
            }

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The id sent comes from PrefsManager, not from an earlier reply.
                params.put("merchant_id", new PrefsManager(getApplicationContext()).getMerchantId());
                for (String key : params.keySet()) {
                    Log.e(ProfileActivity.class.getSimpleName(), "key: " + key + ", value: " + params.get(key));
                }
                return params;
            }
        };
        Mysingleton.getInstance(getApplicationContext()).addToRequest(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pe_save:
                // Saving runs without checking that any field is filled.
                SaveToDatabase();
                break;
            case R.id.btn_pe_cancel:
                onBackPressed();
                break;
        }
    }

    private void SaveToDatabase() {
        // Copied into the fields first, because getParams reads the fields, not the views. Blank
        // inputs are sent as empty strings, so a value hidden earlier because it was "null" is
        // sent back as "".
        mAddress = et_pe_address.getText().toString();
        mContact_no = et_pe_contact.getText().toString();
        mMobile_no = et_pe_mobile.getText().toString();
        mEmail = et_pe_email.getText().toString();
        mFacebook = et_pe_facebook.getText().toString();
        mWebsite = et_pe_website.getText().toString();
        mDescription = et_pe_description.getText().toString();
        mProgressDialog = Progreess.showLoadingDialog(this);
        mProgressDialog.setCancelable(false);
        // Same token header scheme as the load, but the reply is expected to be a single JSON
        // object.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL_MERCHANT_EDIT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(VolleyLog.TAG, " ProfileEditSave response: " + response);
                // Dismissed before parsing, for the same reason as in the load handler.
                mProgressDialog.dismiss();
                try {
                    // A reply that is not an object, or that has no boolean "success", goes to the
                    // catch and shows the same toast as a false result.
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean mSuccess = jsonObject.getBoolean("success");
                    if (mSuccess) {
                        // ProfileActivity is started and this editor finishes, so back does not
                        // return to the edited form.
                        startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Fail to save Try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Fail to save Try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Save errors are only logged; the user gets no toast.
                Log.e(TAG, "ProfileEditSave Error: " + error.getMessage());
                mProgressDialog.dismiss();
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", new PrefsManager(getApplicationContext()).getToken());
                return params;
            }

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These six values are not editable here. They are resent exactly as getData
                // stored them, so the server keeps its name, ids, tax numbers and coordinates
                // unchanged.
                params.put("merchant_name", mMerchant_name);
                // Uses the PrefsManager id rather than the loaded mMerchant_id, matching the id
                // used for the load.
                params.put("merchant_id", new PrefsManager(getApplicationContext()).getMerchantId());
                params.put("business_id", mBusiness_id);
                params.put("pan", mPan);
                params.put("vat", mVat);
                params.put("address", mAddress);
                params.put("contact_no", mContact_no);
                params.put("mobile_no", mMobile_no);
                params.put("website", mWebsite);
                params.put("email", mEmail);
                params.put("facebook", mFacebook);
                params.put("description", mDescription);
                params.put("latitude", mLatitude);
                params.put("longitude", mLongitude);
                //For Logs
                for (String key : params.keySet()) {
                    // Logs every key and value in plain text, including email and mobile number.
                    Log.e(ProfileActivity.class.getSimpleName(), "key: " + key + ", value: " + params.get(key));
                }
                return params;
            }
        };
        Mysingleton.getInstance(getApplicationContext()).addToRequest(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Uses only the default back handling, which closes this screen and returns to the one
        // below it.
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like back; returning true reports it as handled.
        onBackPressed();
        return true;
    }

}
