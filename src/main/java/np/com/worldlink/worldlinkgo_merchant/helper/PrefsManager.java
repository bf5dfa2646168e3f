package np.com.worldlink.worldlinkgo_merchant.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in merchant's details, stored at login and read by the screens.
 */
public class PrefsManager {
    private static final String PREF_NAME = "merchant_prefs";
    private final SharedPreferences mPrefs;

    public PrefsManager(Context context) {
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // A value never stored reads as the text "null", as a JSON null from the server does, which
    // is what the screens test for.
    private String get(String key) {
        return mPrefs.getString(key, "null");
    }

    private void set(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public String getToken() {
        return get("token");
    }

    public void setToken(String token) {
        set("token", token);
    }

    public String getMerchantId() {
        return get("merchant_id");
    }

    public void setMerchantId(String merchantId) {
        set("merchant_id", merchantId);
    }

    public String getBusinessName() {
        return get("business_name");
    }

    public void setBusinessName(String businessName) {
        set("business_name", businessName);
    }

    public String getMobile() {
        return get("mobile");
    }

    public void setMobile(String mobile) {
        set("mobile", mobile);
    }

    public String getBusinessImage() {
        return get("business_image");
    }

    public void setBusinessImage(String businessImage) {
        set("business_image", businessImage);
    }
}
