/*
 * Drives the change-password screen after a real sign-in. It checks that the form refuses to send
 * until all three fields are filled and the two new ones agree. It also checks that a wrong old
 * password is refused, while the right one ends the session and makes the new password the only
 * one the server accepts.
 */
package np.com.worldlink.worldlinkgo_merchant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import np.com.worldlink.worldlinkgo_merchant.ChangePassword.ChangePasswordActivity;
import np.com.worldlink.worldlinkgo_merchant.Login.LoginForMerchant;
import np.com.worldlink.worldlinkgo_merchant.helper.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Changing the password. */
public class ChangePasswordTest extends AppScreens {

    /**
     * Opens the screen through the drawer item after signing in, the way a merchant reaches it,
     * rather than by starting the activity directly.
     */
    static ChangePasswordActivity open() {
        select(signIn(), R.id.nav_merchant_password);
        return (ChangePasswordActivity) next();
    }

    static void submit(ChangePasswordActivity screen, String password, String newPassword, String again) {
        type(screen, R.id.et_old_password, password);
        type(screen, R.id.et_new_password, newPassword);
        type(screen, R.id.et_same_password, again);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void allFieldsAndTheSameNewPasswordTwiceAreNeededBeforeAnythingIsSent() {
        ChangePasswordActivity screen = open();
        submit(screen, "momo123", "fresh456", "");
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        // The number of dialogs shown so far. If it is unchanged after the mismatched submit, no
        // new dialog such as a loading dialog appeared, so nothing was sent.
        int dialogs = ShadowDialog.getShownDialogs().size();
        submit(screen, "momo123", "fresh456", "fresh457");
        assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneSignsOutToTheNewPassword() {
        ChangePasswordActivity screen = open();
        submit(screen, "momo124", "fresh456", "fresh456");
        waitForServer();
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        // A refused change must keep the screen open and start no other screen.
        assertFalse(screen.isFinishing());
        assertNull(started());

        submit(screen, "momo123", "fresh456", "fresh456");
        LoginForMerchant login = (LoginForMerchant) next();
        // The right old password signs out: the screen opened next is the login, and the stored
        // session flag is false.
        assertFalse(new SessionManager(login).isLoggedInForMerchant());
        submit(login, "momohouse", "momo123");
        waitForServer();
        // The old password no longer signs in. Only the new one opens MainActivity.
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        submit(login, "momohouse", "fresh456");
        assertEquals(MainActivity.class, next().getClass());
    }
}
