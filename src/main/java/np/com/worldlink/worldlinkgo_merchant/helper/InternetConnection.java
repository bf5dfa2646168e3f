/*
 * Reports whether the device has an active network that is connected.
 */
package np.com.worldlink.worldlinkgo_merchant.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class InternetConnection {

    /**
     * getActiveNetworkInfo gives null when there is no default network, so false is returned then.
     * False is also returned for a network that exists but is not connected yet.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
