package np.com.worldlink.worldlinkgo_merchant.helper;

/**
 * The server's addresses. BASE_URL is the one setting: it points the app at the stand-in server
 * (stubs/) on this machine.
 */
public class Config {

    public static final String BASE_URL = "http://localhost:8765/api/";

    public static final String URL_LOGIN = BASE_URL + "merchant/login";
    public static final String URL_MERCHANT_BY_ID = BASE_URL + "merchant/by_id";
    public static final String URL_MERCHANT_EDIT = BASE_URL + "merchant/edit";
    public static final String URL_CHANGE_PASSWORD = BASE_URL + "merchant/change_password";
    public static final String URL_CUSTOMER_NUMBER = BASE_URL + "merchant/customer_number";
    public static final String URL_GALLERY = BASE_URL + "merchant/gallery";
    public static final String URL_HISTORY = BASE_URL + "merchant/history";
    public static final String URL_HOT_DEALS = BASE_URL + "hotdeals";
    public static final String URL_QR_VALIDATE = BASE_URL + "qr/validate";
}
