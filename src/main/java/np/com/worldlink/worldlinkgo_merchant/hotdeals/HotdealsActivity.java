/*
 * Fetches the offers through MerchantRequest and turns each JSON object in the answer into a
 * MerchantOfferDto. MerchantLatestOfferClickedCustomAdapter then shows these in the list. Nothing
 * is shown until the answer arrives, and a failed request leaves the list empty.
 */
package np.com.worldlink.worldlinkgo_merchant.hotdeals;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.android.volley.Response;

import java.util.ArrayList;

import np.com.worldlink.worldlinkgo_merchant.MerchantLatestOfferClickedCustomAdapter;
import np.com.worldlink.worldlinkgo_merchant.MerchantOfferDto;
import np.com.worldlink.worldlinkgo_merchant.R;
import np.com.worldlink.worldlinkgo_merchant.helper.Config;
import np.com.worldlink.worldlinkgo_merchant.helper.MerchantRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the scheme's current offers from every merchant.
 */
public class HotdealsActivity extends AppCompatActivity {
    private ListView lv_hotdeals;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotdeals);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        lv_hotdeals = findViewById(R.id.lv_hotdeals);

        MerchantRequest.send(this, Config.URL_HOT_DEALS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<MerchantOfferDto> MerchantOfferList = new ArrayList<>();
                try {
                    JSONArray offers = new JSONArray(response);
                    for (int i = 0; i < offers.length(); i++) {
                        // Each object must carry all six keys. The server's detail key fills
                        // offer_detail, and the others go to setters of like name. A missing key
                        // throws and ends the loop, so only the offers read before it are shown.
                        JSONObject offer = offers.getJSONObject(i);
                        MerchantOfferDto merchantOfferDto = new MerchantOfferDto();
                        merchantOfferDto.setMerchant_name(offer.getString("merchant_name"));
                        merchantOfferDto.setOffer(offer.getString("offer"));
                        merchantOfferDto.setOffer_detail(offer.getString("detail"));
                        merchantOfferDto.setOffer_discount(offer.getString("offer_discount"));
                        merchantOfferDto.setImage_url(offer.getString("image_url"));
                        merchantOfferDto.setStatus(offer.getString("status"));
                        MerchantOfferList.add(merchantOfferDto);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even when parsing failed at the first entry, which gives an
                // empty list rather than no adapter.
                lv_hotdeals.setAdapter(new MerchantLatestOfferClickedCustomAdapter(getApplicationContext(), MerchantOfferList));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
