/*
 * Fetches the visit history through MerchantRequest and lists each visit as the customer's full
 * name over its date, in the order of the JSON array the server answers with. Nothing is shown
 * until the answer arrives, and a failed request leaves the list empty.
 */
package np.com.worldlink.worldlinkgo_merchant.History;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;

import java.util.ArrayList;

import np.com.worldlink.worldlinkgo_merchant.R;
import np.com.worldlink.worldlinkgo_merchant.helper.Config;
import np.com.worldlink.worldlinkgo_merchant.helper.MerchantRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the customers whose QR codes this shop has validated, newest first as the server sends
 * them, each with the date of the visit.
 */
public class HistoryActivity extends AppCompatActivity {
    private ListView lv_history;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        lv_history = findViewById(R.id.lv_history);

        MerchantRequest.send(this, Config.URL_HISTORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<String> visitList = new ArrayList<>();
                try {
                    JSONArray visits = new JSONArray(response);
                    for (int i = 0; i < visits.length(); i++) {
                        JSONObject visit = visits.getJSONObject(i);
                        // simple_list_item_1 is a single TextView, so the newline splits each row
                        // into two lines: a fullName "Ram" and a date "D" show as "Ram" above "D".
                        // An object lacking either key makes getString throw and ends the loop,
                        // and the rows built before it are still shown.
                        visitList.add(visit.getString("fullName") + "\n" + visit.getString("date"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                lv_history.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_list_item_1, visitList));
            }
        });
    }

    /**
     * Up behaves as back and returns true to mark the navigation handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
