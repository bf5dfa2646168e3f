/*
 * Checks sign-in and the home screen around it. A launch with no session finishes at once and
 * leads to the login screen, and bad input keeps that screen with a toast. After sign-in the
 * drawer header shows the merchant. Further tests cover the logout confirmation dialog, the
 * connection check before a drawer item opens, and how the drawer and back interact.
 */
package np.com.worldlink.worldlinkgo_merchant;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import np.com.worldlink.worldlinkgo_merchant.Login.LoginForMerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, the home screen and its drawer, log out, and the start's update check. */
public class SignInTest extends AppScreens {

    @Test
    public void aFreshLaunchAsksToSignInAndTheMerchantThenShowsInTheDrawer() {
        // A finishing launch means the start screen hands over to the login at once when no one is
        // signed in.
        assertTrue(launch().isFinishing());
        submit((LoginForMerchant) next(), "momohouse", "momo123");
        MainActivity main = (MainActivity) next();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Himalayan Momo House", text(header, R.id.navusername));
        // The header's nav_address view must hold the merchant's phone number.
        assertEquals("9801000101", text(header, R.id.nav_address));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordKeepTheLoginScreen() {
        launch();
        LoginForMerchant login = (LoginForMerchant) next();
        // An empty password is caught before any request, so the toast is read without a wait.
        submit(login, "momohouse", "");
        assertEquals("Please enter username and password", ShadowToast.getTextOfLatestToast());
        submit(login, "momohouse", "momo124");
        // A wrong password is only known from the server's answer, hence the wait before the toast
        // is read.
        waitForServer();
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(started());
    }

    @Test
    public void logoutAfterTheConfirmDialogAsksToSignInAgainAtTheNextLaunch() {
        MainActivity main = signIn();
        select(main, R.id.nav_merchant_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(main.isFinishing());

        select(main, R.id.nav_merchant_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(next() instanceof LoginForMerchant);
        assertTrue(launch().isFinishing());
        assertTrue(next() instanceof LoginForMerchant);
    }

    @Test
    public void drawerItemsNeedAConnection() {
        MainActivity main = signIn();
        // With no active network, the drawer's connection check fails, so the profile is not
        // opened and a toast shows instead.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        select(main, R.id.nav_merchant_profile);
        assertEquals("Please check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertNull(started());
    }

    /** Robolectric draws no frames: a frame's computeScroll moves the drawer's slide along. */
    static boolean closed(DrawerLayout drawer) {
        drawer.computeScroll();
        // The state is read only after computeScroll so it reflects the slide's progress. waitFor
        // keeps calling this until it is true.
        return !drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void homeAndBackCloseTheDrawerBeforeBackLeaves() {
        MainActivity main = signIn();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // With animate set to false the drawer opens at once, so opening does not depend on
        // frames.
        drawer.openDrawer(GravityCompat.START, false);
        select(main, R.id.nav_home);
        // Home closes the drawer with a slide, so closed is polled until the slide ends.
        waitFor(() -> closed(drawer));

        drawer.openDrawer(GravityCompat.START, false);
        // The first back only closes the drawer and keeps the activity. The second back, with the
        // drawer shut, finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        waitFor(() -> closed(drawer));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
