/*
 * Shows the profile of the merchant whose id is kept in PrefsManager, fetched with one Volley POST
 * that carries a stored token header and a merchant_id form field. onCreate binds the views and
 * listeners, then getData fills the text, rating, picture and offer list from the JSON reply. The
 * parsed link and coordinate fields are shared with onClick, which opens links, the gallery or a
 * maps URL. Until a reply arrives, those fields hold the string "null", so every click handler
 * treats them as unset. Opening the map is gated on every permission the app declares in its
 * manifest being granted.
 */
package np.com.worldlink.worldlinkgo_merchant;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.com.worldlink.worldlinkgo_merchant.Gallery.GalleryActivity;
import np.com.worldlink.worldlinkgo_merchant.helper.Config;
import np.com.worldlink.worldlinkgo_merchant.helper.Mysingleton;
import np.com.worldlink.worldlinkgo_merchant.helper.PrefsManager;
import np.com.worldlink.worldlinkgo_merchant.helper.Progreess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag shared by the instance methods and the static isPermissionGranted.
     */
    private static String TAG = ProfileActivity.class.getSimpleName();
    private Toolbar toolbar;

    private ImageView
            iv_merchant_profile_pic;
    /**
     * Holds the last merchant object read from the reply array.
     */
    private JSONObject jsonMerchant;
    private ListView lv_offer_list;
    private TextView tv_nob_name,
            tv_nob_mobile,
            tv_nob_address,
            tv_nob_discount_detail,
            tv_description,
            tv_nob_distance,
            tv_readmore,
            tv_showless,
            tv_hotdeals,
            tv_write_review;
    private RatingBar ratingbar;

    /**
     * The "null" defaults match what org.json getString returns for a JSON null, so one string
     * check covers both "not loaded yet" and "server sent null".
     */
    private String merchant_name = "",
            latitude = "null",
            longitude = "null",
            image_url,
            facebook = "null",
            website = "null",
            description;

    /**
     * Rebuilt on each successful reply and filled across every merchant in the array before being
     * handed to the offer adapter.
     */
    private ArrayList<MerchantOfferDto> MerchantOfferList;
    private ProgressDialog mProgressDialog;
    ArrayList<MerchantOfferDto> merchantOfferDtoArrayList;
    /**
     * Request code passed to requestPermissions.
     */
    private int PERMISSION_REQUESTS = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Views must be bound before getData runs, because its response callback writes straight
        // into them.
        initUi();
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            // The edit screen is launched on top of this one, so this activity stays on the back
            // stack.
            case R.id.action_edit:
                Intent newIntent = new Intent(getApplicationContext(),ProfileEdit.class);
                startActivity(newIntent);
                return true;
                default:
                    return super.onOptionsItemSelected(item);
        }
    }

    private void initUi() {

        iv_merchant_profile_pic = findViewById(R.id.iv_merchant_profile_pic);
        // CENTER_CROP fills the picture frame whatever the aspect ratio of the image Picasso
        // loads.
        iv_merchant_profile_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);

        lv_offer_list = findViewById(R.id.lv_offer_list);

        tv_nob_name = findViewById(R.id.tv_nob_name);
        tv_nob_mobile = findViewById(R.id.tv_nob_mobile);
        tv_nob_address = findViewById(R.id.tv_nob_address);
        tv_nob_discount_detail = findViewById(R.id.tv_nob_discount);
        tv_description = findViewById(R.id.tv_description);
        ratingbar = findViewById(R.id.ratingbar);
        tv_hotdeals = findViewById(R.id.tv_hotdeals);
        tv_readmore = findViewById(R.id.tv_readmore);
        tv_showless = findViewById(R.id.tv_showless);

        // Both toggles share this activity's onClick, which switches on the view id.
        tv_readmore.setOnClickListener(this);
        tv_showless.setOnClickListener(this);

        findViewById(R.id.iv_facebook).setOnClickListener(this);
        findViewById(R.id.iv_instagram).setOnClickListener(this);
        findViewById(R.id.iv_gallery).setOnClickListener(this);
        findViewById(R.id.iv_map).setOnClickListener(this);
    }

    private void getData() {

        // Showing progress dialog before making http request
        mProgressDialog = Progreess.showLoadingDialog(this);
        mProgressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL_MERCHANT_BY_ID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(VolleyLog.TAG, " ProfileActivity response: " + response);
                // The dialog is dismissed before parsing, so a JSON failure below still leaves the
                // screen usable.
                mProgressDialog.dismiss();

                MerchantOfferList = new ArrayList<MerchantOfferDto>();
                try {
                    // The reply is expected to be a JSON array of merchant objects; a non-array
                    // reply throws straight to the catch block.
                    JSONArray jsonarray = new JSONArray(response);

                    for (int i = 0; i < jsonarray.length(); i++) {

                        // Each element overwrites the shared fields and views, so with several
                        // merchants the last one is what the screen and click handlers end up
                        // using.
                        jsonMerchant = jsonarray.getJSONObject(i);

                        // getString throws JSONException when a key is absent, so these unused
                        // reads still require id, mobile_no and email to be present, or parsing
                        // stops here.
                        jsonMerchant.getString("id");
                        merchant_name = jsonMerchant.getString("merchant_name");
                        String address = jsonMerchant.getString("address");
                        String contact_no = jsonMerchant.getString("contact_no");
                        jsonMerchant.getString("mobile_no");
                        website = jsonMerchant.getString("website");
                        jsonMerchant.getString("email");
                        facebook = jsonMerchant.getString("facebook");
                        longitude = jsonMerchant.getString("longitude");
                        latitude = jsonMerchant.getString("latitude");
                        description = jsonMerchant.getString("description");
                        image_url = jsonMerchant.getString("imageUrl");
                        String rating = jsonMerchant.getString("rating_average");
                        String discount_detail = jsonMerchant.getString("discount");

                        toolbar.setTitle(merchant_name);
                        tv_nob_name.setText(merchant_name);

                        // matches("null") holds only for the exact text null, since the pattern
                        // has no regex metacharacters.
                        if(!address.matches("null")){
                            tv_nob_address.setText(address);
                        }
                        if(!contact_no.matches("null")) {
                            tv_nob_mobile.setText(contact_no);
                        }

                        tv_nob_discount_detail.setText(discount_detail);
                        if(!rating.matches("null")) {
                            // A rating of "4.5" parses to 4.5f and sets four and a half stars;
                            // text that is not a number makes parseFloat throw a
                            // NumberFormatException, which the JSONException catch does not
                            // handle.
                            ratingbar.setRating(Float.parseFloat(rating));
                        }

                        if(!description.matches("null")) {
                            // The description is rendered as HTML, so tags in it become formatting
                            // rather than literal text.
                            tv_description.setText(Html.fromHtml(description));
                        }

                        // A missing picture loads the bundled no_image drawable, so an older image
                        // is never left in place.
                        if(image_url.matches("null")) {
                            Picasso.get().load(R.drawable.no_image).into(iv_merchant_profile_pic);
                        }else {

                            Picasso.get().load(image_url).into(iv_merchant_profile_pic);
                        }
                        JSONArray offers = jsonMerchant.getJSONArray("offers");
                        // With no offers, the list keeps whatever adapter it had before, and its
                        // height is left unchanged.
                        if (offers.length() != 0) {

                            for (int j = 0; j < offers.length(); j++) {

                                JSONObject jsonOffer = offers.getJSONObject(j);

                                Log.d("number of offer",String.valueOf(offers.length()));
                                String offer = jsonOffer.getString("offer");
                                String offerdetail = jsonOffer.getString("detail");
                                String offerdiscount = jsonOffer.getString("offer_discount");
                                String offerimageurl = jsonOffer.getString("image_url");
                                String status = jsonOffer.getString("status");

                                MerchantOfferDto merchantOfferDto = new MerchantOfferDto();
                                merchantOfferDto.setOffer(offer);
                                merchantOfferDto.setOffer_detail(offerdetail);
                                merchantOfferDto.setOffer_discount(offerdiscount);
                                merchantOfferDto.setImage_url(offerimageurl);
                                merchantOfferDto.setStatus(status);

                                // Offers from every merchant in the array go into this one list.
                                MerchantOfferList.add(merchantOfferDto);
                            }
                            MerchantLatestOfferClickedCustomAdapter adapter = new MerchantLatestOfferClickedCustomAdapter(getApplicationContext(), MerchantOfferList);
                            lv_offer_list.setAdapter(adapter);
                            // The adapter must be set first, because the height routine reads the
                            // rows through listView.getAdapter().
                            setListViewHeightBasedOnChildren(lv_offer_list);
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or wrong type lands here, leaving the views filled up to the
                    // failing field.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "ProfileActivity Error: " + error.getMessage());
                mProgressDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                PrefsManager mPrefsManager = new PrefsManager(getApplicationContext());
                headers.put("token", mPrefsManager.getToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> map = new HashMap<String, String>();
                PrefsManager mPrefsManager = new PrefsManager(getApplicationContext());
                map.put("merchant_id", mPrefsManager.getMerchantId());


                for (String key : map.keySet()) {
                    Log.e(ProfileActivity.class.getSimpleName(), "key: " + key + ", value: " + map.get(key));

                }
                return map;
            }
        };

        // The request is queued on the shared singleton queue, and both callbacks run later on the
        // main thread.
        Mysingleton.getInstance(getApplicationContext()).addToRequest(stringRequest);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_readmore:
                ViewGroup.LayoutParams layoutParams = tv_description.getLayoutParams();
                // WRAP_CONTENT lets the description grow to its full text; show less restores the
                // fixed text_view_height dimension, and only one of the two toggles is visible at
                // a time.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv_description.setLayoutParams(layoutParams);
                tv_readmore.setVisibility(View.GONE);
                tv_showless.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_showless:
                ViewGroup.LayoutParams layoutParams2 = tv_description.getLayoutParams();
                layoutParams2.height = getResources().getDimensionPixelSize(R.dimen.text_view_height);
                tv_description.setLayoutParams(layoutParams2);
                tv_showless.setVisibility(View.GONE);
                tv_readmore.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_facebook:
                // Before a reply arrives, or when the server sent null, facebook is "null" and
                // only a toast is shown.
                if (facebook.matches("null")) {
                    Toast.makeText(getApplicationContext(), "Link not set yet", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        if (getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850 && !facebook.isEmpty()) {
                            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebook);
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } else {
                            Uri uri = Uri.parse(facebook);
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Uri uri = Uri.parse(facebook);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                }
                break;

            case R.id.iv_instagram:
                // This button opens the website value, using the same "null" check as the link
                // above.
                if (website.matches("null")) {
                    Toast.makeText(getApplicationContext(), "Link not set yet", Toast.LENGTH_SHORT).show();
                } else {
                    Uri uri = Uri.parse(website);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;

            case R.id.iv_gallery:
                Intent gallery_intent = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(gallery_intent);

                break;
            case R.id.iv_map:
                // Uses equals rather than matches, which gives the same result for the literal
                // "null".
                if (merchant_name.isEmpty() || (latitude.equals("null")) || (longitude.equals("null"))) {
                    Toast.makeText(getApplicationContext(), "Link not set yet", Toast.LENGTH_SHORT).show();
                } else {
                    Double lat = Double.valueOf(latitude);
                    Double lon = Double.valueOf(longitude);
                    String uriBegin = "http://maps.google.com/maps?q=" + lat + "," + lon;
                    String uriString = uriBegin + "(" + merchant_name + ")&iwloc=A&hl=en";
                    // If any declared permission is missing, only the request is made and the map
                    // is not opened; the user has to tap again after granting.
                    if (allPermissionsGranted()) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriString)));
                    } else {
                        getRuntimePermissions();
                    }

                }
                break;


        }

    }

    /**
     * Returns true when the app declares no permissions, since the loop then has nothing to check.
     */
    private boolean allPermissionsGranted() {
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks only for the declared permissions not yet granted, and makes no request when that list
     * is empty.
     */
    private void getRuntimePermissions() {
        List<String> allNeededPermissions = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                allNeededPermissions.add(permission);
            }
        }

        if (!allNeededPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, allNeededPermissions.toArray(new String[0]), PERMISSION_REQUESTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "Permission granted!");
        // Called again so that the per-permission log lines show the state after the dialog
        // closes.
        allPermissionsGranted();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static so it can check any Context; the log line records each outcome.
     */
    private static boolean isPermissionGranted(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission granted: " + permission);
            return true;
        }
        Log.i(TAG, "Permission NOT granted: " + permission);
        return false;
    }

    /**
     * Reads the permissions the app requests in its own manifest through GET_PERMISSIONS. A null
     * array, an empty array or any lookup exception each give an empty array, so callers never see
     * null.
     */
    private String[] getRequiredPermissions() {
        try {
            PackageInfo info =
                    getPackageManager()
                            .getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] ps = info.requestedPermissions;
            if (ps != null && ps.length > 0) {
                return ps;
            } else {
                return new String[0];
            }
        } catch (Exception e) {
            return new String[0];
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then MainActivity is started explicitly, so back always
        // leads to the main screen, even when this screen was reached some other way.
        super.onBackPressed();
        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(myIntent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through the same back handling.
        onBackPressed();
        return true;
    }

    /**
     * Sets the ListView's height to the sum of its row heights plus dividers, so every row shows
     * without the list scrolling by itself.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null) return;
        int totalHeight = 0;
        // The width comes from the list's current width; in UNSPECIFIED mode, rows are measured
        // without a width limit.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous row view back as convertView lets the adapter reuse one view
            // for measuring.
            view = listAdapter.getView(i, view, listView);
            // The first row gets explicit layout params, so measure has params to read if the
            // adapter's view lacks them.
            if(i == 0) view.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 100px with a 2px divider give 300 + 2 * 2 = 304px, because only
        // the gaps between rows get dividers.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // requestLayout makes the new height take effect on the next layout pass.
        listView.requestLayout();
    }

}
