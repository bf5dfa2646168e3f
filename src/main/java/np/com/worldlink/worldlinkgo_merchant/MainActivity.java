/*
 * Merchant home screen that sends a user without a merchant login to the login screen, fills the
 * navigation drawer header and a banner image from stored preferences, and starts a QR scan when
 * the scan button is tapped. The scan result comes back through onActivityResult. It is kept in
 * mQrvalue and posted to the server by validateQRscan, whose reply is unpacked into extras for the
 * customer-detail screen. Drawer items open other screens, most only after a connectivity check,
 * and the logout item asks for confirmation before clearing the merchant login flag. Requests go
 * through the shared Volley queue with a token header read from PrefsManager.
 */
package np.com.worldlink.worldlinkgo_merchant;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.github.javiersantos.appupdater.AppUpdater;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import np.com.worldlink.worldlinkgo_merchant.ChangePassword.ChangePasswordActivity;
import np.com.worldlink.worldlinkgo_merchant.CustomerDetail.CustomerDetailFromQr;
import np.com.worldlink.worldlinkgo_merchant.Gallery.GalleryActivity;
import np.com.worldlink.worldlinkgo_merchant.History.HistoryActivity;
import np.com.worldlink.worldlinkgo_merchant.Login.LoginForMerchant;
import np.com.worldlink.worldlinkgo_merchant.helper.Config;
import np.com.worldlink.worldlinkgo_merchant.helper.InternetConnection;
import np.com.worldlink.worldlinkgo_merchant.helper.Mysingleton;
import np.com.worldlink.worldlinkgo_merchant.helper.PrefsManager;
import np.com.worldlink.worldlinkgo_merchant.helper.SessionManager;
import np.com.worldlink.worldlinkgo_merchant.hotdeals.HotdealsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private NavigationView navigationView;
    private SessionManager session;
    private IntentIntegrator qrScan;
    /**
     * Last scanned QR content; getParams reads it when Volley builds the request body, so it must
     * be set before validateQRscan queues the request.
     */
    private String mQrvalue;
    /**
     * Created anew by each validateQRscan call; showDialog and hideDialog dereference it, so they
     * only work after that call.
     */
    private ProgressDialog pDialog;
    private ProgressDialog mProgressDialog;
    private TextView tv_no_of_customer;
    /**
     * Filled by the getcustomerNumber response with the server's number_of_customer value.
     */
    private String number_of_customer;
    private ArrayList<String> ImageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mains);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        //Find the drawer layout and set the listener
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        session = new SessionManager(getApplicationContext());

        // Without a merchant login the activity hands off to the login screen and finishes, though
        // the rest of onCreate still runs this once.
        if (!session.isLoggedInForMerchant()) {
            logoutuser();
        }

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // Must come after navigationView is assigned, since setNavigationViewData reads the header
        // views through that field.
        setNavigationViewData();
        findViewById(R.id.ScanButton).setOnClickListener(this);

        //setting up the upgradation of the app
        AppUpdater appUpdater = new AppUpdater(this);
        // The update check starts on every creation of this activity.
        appUpdater.start();
        appUpdater.setCancelable(false);
        appUpdater.setButtonDoNotShowAgain(null);
        appUpdater.setButtonDismiss("");

        //QR scan initial
        qrScan = new IntentIntegrator(this);
        qrScan.setPrompt("Scan Your QRCode");
        qrScan.setBeepEnabled(true);
        qrScan.setCameraId(0);
        // The scanner opens in AnyOrientation, the plain CaptureActivity subclass, instead of the
        // library's default capture screen.
        qrScan.setCaptureActivity(AnyOrientation.class);

        ImageView imageView = findViewById(R.id.iv_merchant_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picasso loads the business image URL kept in preferences into the banner asynchronously.
        Picasso.get()
                .load(new PrefsManager(getApplicationContext()).getBusinessImage())
                .into(imageView);

    }


    /**
     * Clears the merchant login flag, opens the login screen and finishes this activity so back
     * does not return here.
     */
    private void logoutuser() {
        session.setLoginForMerchant(false);
        Intent mIntent = new Intent(MainActivity.this, LoginForMerchant.class);

        startActivity(mIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        //Get result is either have QR or not
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents mean the scan ended without a code, for example when the user backed
            // out, so only a toast is shown.
            if (result.getContents() == null) {
                Toast.makeText(this, "Canceled", Toast.LENGTH_LONG).show();
            } else {
                Log.d("Qr scan value", result.getContents());
                //If qr has data
                mQrvalue = result.getContents();
                validateQRscan();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    //Send QR code value to the server for validation
    private void validateQRscan() {
        // A fresh non-cancelable dialog blocks the screen until the response or error listener
        // hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Checking for detail");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.URL_QR_VALIDATE, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d(VolleyLog.TAG, " QR Validate  response: " + response);

                try {
                    JSONObject obj = new JSONObject(response);

                    // getString throws JSONException for any missing key, so a reply lacking any
                    // of these ten fields skips navigation and only hides the dialog in the catch.
                    String id = obj.getString("id");
                    String fullName = obj.getString("fullName");
                    String customerId = obj.getString("customerId");
                    String contactNumber = obj.getString("contactNumber");
                    String email = obj.getString("email");
                    String address = obj.getString("address");
                    String validity = obj.getString("validity");
                    String user_image = obj.getString("user_image");
                    String unique_id = obj.getString("unique_id");
                    String client_id = obj.getString("client_id");

                    Intent intent = new Intent(getApplicationContext(), CustomerDetailFromQr.class);
                    intent.putExtra("id", id);
                    intent.putExtra("fullName", fullName);
                    // The customerId extra carries the reply's unique_id value; the customerId
                    // field read above is not forwarded.
                    intent.putExtra("customerId", unique_id);
                    intent.putExtra("contactNumber", contactNumber);
                    intent.putExtra("email", email);
                    intent.putExtra("address", address);
                    intent.putExtra("validity", validity);
                    intent.putExtra("user_image", user_image);
                    intent.putExtra("client_id", client_id);
                    startActivity(intent);
                    // Finishing here means back from the detail screen does not return to this
                    // one.
                    finish();
                    hideDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only log and hide the dialog; the user sees no message.
                Log.e("ContentValues", "QR Validate Error: " + error.getMessage());

                hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is read from preferences each time Volley asks for headers, so the
                // value current at send time is used.
                HashMap<String, String> headers = new HashMap<>();
                PrefsManager prefsManager = new PrefsManager(getApplicationContext());
                headers.put("token", prefsManager.getToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The server receives the raw scanned text under the key id.
                params.put("id", mQrvalue);

                for (String key : params.keySet()) {
                    Log.e(MainActivity.class.getSimpleName(), "key: " + key + ", value: " + params.get(key));
                }
                return params;
            }

        };
        Mysingleton.getInstance(getApplicationContext()).addToRequest(strReq);

    }

    /**
     * Fills the drawer header: the business name always, and the mobile number and profile image
     * only when the stored text is not exactly "null", since String.matches must match the whole
     * value.
     */
    private void setNavigationViewData() {
        TextView nav_header_top = navigationView.getHeaderView(0).findViewById(R.id.navusername);
        nav_header_top.setText(new PrefsManager(getApplicationContext()).getBusinessName());
        TextView nav_header_address = navigationView.getHeaderView(0).findViewById(R.id.nav_address);
        if (!new PrefsManager(getApplicationContext()).getMobile().matches("null")) {
            nav_header_address.setText(new PrefsManager(getApplicationContext()).getMobile());
        }

        ImageView nav_header_top_image = navigationView.getHeaderView(0).findViewById(R.id.nav_img_profile);
        if (!new PrefsManager(getApplicationContext()).getBusinessImage().matches("null")) {
            Picasso.get()
                    .load(new PrefsManager(getApplicationContext()).getBusinessImage())
                    .into(nav_header_top_image);
        }
    }

    /**
     * Only the scan button is registered with this listener, so any click starts the scanner
     * without checking which view was tapped.
     */
    @Override
    public void onClick(View v) {
        qrScan.initiateScan();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer consumes the back press; only when it is closed does the activity go
        // back.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home is the current screen, so it only falls through to closing the drawer.
        if (id == R.id.nav_home) {

        } else if (id == R.id.nav_merchant_profile) {
            // Each network-backed item checks connectivity first; without a connection it shows a
            // toast and stays here.
            if (InternetConnection.checkConnection(getApplicationContext())) {
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                // Profile, gallery and change-password finish this activity after starting, while
                // hot deals and history leave it on the back stack.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Please check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_merchant_gallery) {
            if (InternetConnection.checkConnection(getApplicationContext())) {
                startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Please check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_hot_deals) {
            if (InternetConnection.checkConnection(getApplicationContext())) {
                startActivity(new Intent(getApplicationContext(), HotdealsActivity.class));
            } else {
                Toast.makeText(getApplicationContext(), "Please check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.nav_history) {
            if (InternetConnection.checkConnection(getApplicationContext())) {
                startActivity(new Intent(getApplicationContext(), HistoryActivity.class));
            } else {
                Toast.makeText(getApplicationContext(), "Please check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.nav_merchant_password) {
            if (InternetConnection.checkConnection(getApplicationContext())) {
                startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Please check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

        }
        else if (id == R.id.nav_merchant_logout)

        {
            // The positive button is labelled Cancel and does nothing, while the negative button
            // is labelled Logout and calls logoutuser.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to Log yourself out ?");
            builder.setPositiveButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.setNegativeButton("Logout",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logoutuser();

                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        // The drawer closes after every item, including home and logout; returning true marks the
        // item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;


    }


    /**
     * The guards keep an already visible dialog from being shown again and a hidden one from being
     * dismissed.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Posts the stored merchant id and keeps the returned number_of_customer; parse and network
     * errors are only logged.
     */
    private void getcustomerNumber() {
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.URL_CUSTOMER_NUMBER, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d("ContentValues", "No of Customer Response: " + response);
                try {
                    JSONObject obj = new JSONObject(response);

                    number_of_customer = obj.getString("number_of_customer");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ContentValues", "No of Customer Error: " + error.getMessage());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                PrefsManager prefsManager = new PrefsManager(getApplicationContext());
                headers.put("token", prefsManager.getToken());
                return headers;
            }


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("merchant_id", new PrefsManager(getApplicationContext()).getMerchantId());
                return params;
            }
        };
        Mysingleton.getInstance(this).addToRequest(strReq);

    }
}
