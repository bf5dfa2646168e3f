/*
 * Asks the server for the merchant's gallery through MerchantRequest, which posts the token and
 * merchant_id. It turns the JSON array of image addresses in the answer into a list whose rows are
 * ImageViews filled by Picasso. The adapter is set only once an answer arrives, so after a failed
 * request the list stays empty. Back reopens MainActivity.
 */
package np.com.worldlink.worldlinkgo_merchant.Gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import np.com.worldlink.worldlinkgo_merchant.MainActivity;
import np.com.worldlink.worldlinkgo_merchant.R;
import np.com.worldlink.worldlinkgo_merchant.helper.Config;
import np.com.worldlink.worldlinkgo_merchant.helper.MerchantRequest;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the shop's pictures, whose addresses the server lists.
 */
public class GalleryActivity extends AppCompatActivity {
    private ListView lv_gallery;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        lv_gallery = findViewById(R.id.lv_gallery);

        MerchantRequest.send(this, Config.URL_GALLERY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response that is not a JSON array leaves this list empty. An entry that cannot
                // be read ends the loop, and the addresses read before it are kept and still
                // shown.
                ArrayList<String> ImageList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ImageList.add(jsonArray.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The layout resource is 0 because getView is overridden and never asks
                // ArrayAdapter to inflate one. Each row is the ImageView from each_gallery_image,
                // reused through convertView when the list recycles a row, and Picasso loads that
                // row's address into it.
                lv_gallery.setAdapter(new ArrayAdapter<String>(getApplicationContext(), 0, ImageList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        ImageView imageView = (ImageView) (convertView != null ? convertView
                                : getLayoutInflater().inflate(R.layout.each_gallery_image, parent, false));
                        Picasso.get().load(getItem(position)).into(imageView);
                        return imageView;
                    }
                });
            }
        });
    }

    /**
     * MainActivity finished before opening this screen, so back opens it again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
