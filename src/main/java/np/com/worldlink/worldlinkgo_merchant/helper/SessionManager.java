/*
 * Stores the signed-in flag in its own preferences file, apart from the merchant details that
 * PrefsManager keeps.
 */
package np.com.worldlink.worldlinkgo_merchant.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether a merchant is signed in, across launches.
 */
public class SessionManager {
    private static final String PREF_NAME = "merchant_session";
    private static final String KEY_IS_LOGGED_IN_FOR_MERCHANT = "isLoggedInForMerchant";
    private final SharedPreferences mPrefs;

    public SessionManager(Context context) {
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLoginForMerchant(boolean isLoggedIn) {
        mPrefs.edit().putBoolean(KEY_IS_LOGGED_IN_FOR_MERCHANT, isLoggedIn).apply();
    }

    public boolean isLoggedInForMerchant() {
        // A flag never written reads as false, so a fresh install starts signed out.
        return mPrefs.getBoolean(KEY_IS_LOGGED_IN_FOR_MERCHANT, false);
    }
}
