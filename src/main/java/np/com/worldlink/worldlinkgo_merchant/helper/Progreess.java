package np.com.worldlink.worldlinkgo_merchant.helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog that screens show while a request is out.
 */
public class Progreess {

    public static ProgressDialog showLoadingDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        return progressDialog;
    }
}
