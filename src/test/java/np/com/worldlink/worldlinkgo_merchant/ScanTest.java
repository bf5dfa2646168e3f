/*
 * Covers what the home screen does with a scanned QR code. A known customer code opens
 * CustomerDetailFromQr with that customer's fields, an unknown code leaves the home screen open
 * and starts nothing, and a scan with no result shows a cancel toast.
 */
package np.com.worldlink.worldlinkgo_merchant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import np.com.worldlink.worldlinkgo_merchant.CustomerDetail.CustomerDetailFromQr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Scanning a customer's QR code. */
public class ScanTest extends AppScreens {

    @Test
    public void aScannedCustomerOpensTheirDetailsAndBackReturnsHome() {
        MainActivity main = signIn();
        scan(main, "WLC-1001");
        CustomerDetailFromQr sita = (CustomerDetailFromQr) next();
        assertEquals("Sita Sharma", text(sita, R.id.tv_full_name));
        assertEquals("Customer ID: WLC-1001", text(sita, R.id.tv_customer_id));
        assertEquals("Contact: 9812000001", text(sita, R.id.tv_contact_number));
        assertEquals("Valid till: 2027-06-30", text(sita, R.id.tv_validity));
        assertEquals("Client ID: CL-5001", text(sita, R.id.tv_client_id));

        // Back from the details must lead to a home screen, which then takes a second code, so the
        // detail screen can be left and entered again.
        sita.onBackPressed();
        scan((MainActivity) next(), "WLC-1002");
        CustomerDetailFromQr ram = (CustomerDetailFromQr) next();
        assertEquals("Ram Thapa", text(ram, R.id.tv_full_name));
        assertEquals("Email: ram@example.com", text(ram, R.id.tv_email));
        assertEquals("Address: Bhaktapur", text(ram, R.id.tv_address));
    }

    @Test
    public void anUnknownCodeOnlyClosesTheDialog() {
        MainActivity main = signIn();
        scan(main, "WLC-9999");
        // waitForServer lets the validation request finish before the test checks that nothing was
        // started.
        waitForServer();
        assertFalse(main.isFinishing());
        assertNull(started());
    }

    @Test
    public void aBackedOutScanSaysCanceled() {
        MainActivity main = signIn();
        // A null code stands for a scan that was backed out of. The toast is read with no wait, so
        // it must show at once.
        scan(main, null);
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }
}
