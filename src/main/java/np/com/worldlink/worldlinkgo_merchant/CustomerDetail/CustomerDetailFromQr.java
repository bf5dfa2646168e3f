/*
 * Fills the customer screen from the string extras of the intent that opened it, one TextView per
 * extra with a fixed label in front, and loads the customer's picture with Picasso. Back and the
 * toolbar's up arrow both reopen MainActivity and close this screen.
 */
package np.com.worldlink.worldlinkgo_merchant.CustomerDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import np.com.worldlink.worldlinkgo_merchant.MainActivity;
import np.com.worldlink.worldlinkgo_merchant.R;

/**
 * Shows the customer whose QR code MainActivity validated, from the extras it puts.
 */
public class CustomerDetailFromQr extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The name goes in with an empty label, so the view holds only the extra's text. A missing
        // extra is joined as the text "null", giving for example "Customer ID: null".
        show(R.id.tv_full_name, "", "fullName");
        show(R.id.tv_customer_id, "Customer ID: ", "customerId");
        show(R.id.tv_contact_number, "Contact: ", "contactNumber");
        show(R.id.tv_email, "Email: ", "email");
        show(R.id.tv_address, "Address: ", "address");
        show(R.id.tv_validity, "Valid till: ", "validity");
        show(R.id.tv_client_id, "Client ID: ", "client_id");

        ImageView iv_user_image = findViewById(R.id.iv_user_image);
        String user_image = getIntent().getStringExtra("user_image");
        // matches("null") is true only for the exact text "null", which is how a JSON null from
        // the server reads. That case shows the bundled no_image drawable instead of loading an
        // address.
        if (user_image.matches("null")) {
            Picasso.get().load(R.drawable.no_image).into(iv_user_image);
        } else {
            Picasso.get().load(user_image).into(iv_user_image);
        }
    }

    private void show(int viewId, String label, String extra) {
        ((TextView) findViewById(viewId)).setText(label + getIntent().getStringExtra(extra));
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

    /**
     * The up arrow takes the same path as back. Returning true tells the toolbar the navigation
     * was handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
