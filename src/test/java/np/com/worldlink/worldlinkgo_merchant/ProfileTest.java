/*
 * Drives the merchant profile screen end to end. openProfile signs in, picks the profile drawer
 * item and waits for the server before any view is read. The tests check the header fields and
 * offer rows, the description's read-more toggle, and the link icons with the intents they start
 * or the toast they show. They also cover a merchant id the server does not know and the edit
 * form's save path. The stored merchant id is overwritten through PrefsManager to make the
 * server's lookups miss or hit.
 */
package np.com.worldlink.worldlinkgo_merchant;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import np.com.worldlink.worldlinkgo_merchant.Gallery.GalleryActivity;
import np.com.worldlink.worldlinkgo_merchant.helper.PrefsManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The shop's profile, its links, and editing it. */
public class ProfileTest extends AppScreens {

    /**
     * Signs in as the given merchant and opens the profile from the drawer. waitForServer comes
     * after next() so that the profile's own request has been answered before a view is read.
     */
    static ProfileActivity openProfile(String username, String password) {
        select(signIn(username, password), R.id.nav_merchant_profile);
        ProfileActivity profile = (ProfileActivity) next();
        waitForServer();
        return profile;
    }

    /** Where a tap on the view leads: the intent that it starts. */
    static String tap(ProfileActivity profile, int id) {
        // The click is turned into one string of action and data so that a test can compare it
        // with a single assertEquals.
        profile.findViewById(id).performClick();
        Intent intent = started();
        // A null result means the click started nothing, as when a toast shows instead. A
        // permission request has no data, so it reads as "... null".
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void theProfileShowsTheMerchantAndItsOffers() {
        ProfileActivity profile = openProfile("momohouse", "momo123");
        assertEquals("Himalayan Momo House", text(profile, R.id.tv_nob_name));
        assertEquals("Lazimpat, Kathmandu", text(profile, R.id.tv_nob_address));
        assertEquals("01-4410101", text(profile, R.id.tv_nob_mobile));
        assertEquals("10% off for members", text(profile, R.id.tv_nob_discount));
        // The delta is zero, so the rating has to be exactly 4.5.
        assertEquals(4.5f, ((RatingBar) profile.findViewById(R.id.ratingbar)).getRating(), 0f);

        ListView offers = profile.findViewById(R.id.lv_offer_list);
        ListAdapter adapter = offers.getAdapter();
        assertEquals(3, adapter.getCount());
        // Row 1 is a pending offer, so its status view shows the pending text.
        View pending = adapter.getView(1, null, offers);
        assertEquals("Family Platter", text(pending, R.id.tv_nob_name));
        assertEquals("Approval Pending", text(pending, R.id.tv_status));
        View approved = adapter.getView(0, pending, offers); // rows are reused as the list scrolls
        assertEquals("Momo Monday", text(approved, R.id.tv_nob_name));
        // The approved row was built on the pending row's view, so this checks that the status
        // view is hidden again rather than left visible from row 1.
        assertEquals(View.GONE, approved.findViewById(R.id.tv_status).getVisibility());
        // Row 2 is built on a view just filled for row 1, so the empty name and hidden status
        // require the adapter to clear what an earlier row left behind.
        View unfilled = adapter.getView(2, adapter.getView(1, approved, offers), offers);
        assertEquals("", text(unfilled, R.id.tv_nob_name));
        assertEquals(View.GONE, unfilled.findViewById(R.id.tv_status).getVisibility());
    }

    @Test
    public void readMoreAndShowLessSwap() {
        ProfileActivity profile = openProfile("momohouse", "momo123");
        View description = profile.findViewById(R.id.tv_description);
        profile.findViewById(R.id.tv_readmore).performClick();
        // Read more lets the description grow to its content and swaps which of the two links is
        // visible.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, description.getLayoutParams().height);
        assertEquals(View.GONE, profile.findViewById(R.id.tv_readmore).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_showless).getVisibility());

        profile.findViewById(R.id.tv_showless).performClick();
        // Show less restores the fixed height from R.dimen.text_view_height, read in pixels to
        // match the layout param.
        assertEquals(profile.getResources().getDimensionPixelSize(R.dimen.text_view_height), description.getLayoutParams().height);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_readmore).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.tv_showless).getVisibility());
    }

    @Test
    public void linksOpenTheBrowserOrGalleryAndTheMapWaitsForThePermissions() {
        ProfileActivity profile = openProfile("momohouse", "momo123");
        assertEquals("android.intent.action.VIEW https://www.facebook.com/momohouse.example", tap(profile, R.id.iv_facebook));
        assertEquals("android.intent.action.VIEW http://momohouse.example.com", tap(profile, R.id.iv_instagram));
        profile.findViewById(R.id.iv_gallery).performClick();
        // The gallery icon starts GalleryActivity by component rather than by a VIEW action, so it
        // is checked through the class name instead of tap.
        assertEquals(GalleryActivity.class.getName(), started().getComponent().getClassName());

        // None of the permissions is granted yet, so the first map tap only starts the runtime
        // permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS null", tap(profile, R.id.iv_map));
        String[] asked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.CAMERA"}, asked);
        // Granting exactly the permissions that were asked lets the next map tap pass the check
        // and open the map.
        shadowOf(profile.getApplication()).grantPermissions(asked);
        // The map address carries the merchant's coordinates, with its name in brackets.
        assertEquals("android.intent.action.VIEW http://maps.google.com/maps?q=27.7215,85.3206(Himalayan Momo House)&iwloc=A&hl=en",
                tap(profile, R.id.iv_map));
    }

    @Test
    public void linksThatAreNotSetSaySo() {
        ProfileActivity profile = openProfile("lakeside", "books123");
        assertEquals(0f, ((RatingBar) profile.findViewById(R.id.ratingbar)).getRating(), 0f); // no ratings yet
        assertNull(tap(profile, R.id.iv_facebook));
        assertEquals("Link not set yet", ShadowToast.getTextOfLatestToast());
        // The latest toast is cleared so that the second check can't pass on the text left by the
        // first.
        ShadowToast.reset();
        assertNull(tap(profile, R.id.iv_instagram));
        assertEquals("Link not set yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMerchantTheServerDoesNotKnowFreesTheScreensAndItsLinksSaySo() {
        MainActivity main = signIn();
        // Overwriting the stored merchant id after sign-in makes the profile ask for a merchant
        // the server does not know, while the sign-in itself stays.
        new PrefsManager(main).setMerchantId("999");
        select(main, R.id.nav_merchant_profile);
        ProfileActivity profile = (ProfileActivity) next();
        waitForServer();
        for (int link : new int[]{R.id.iv_facebook, R.id.iv_instagram, R.id.iv_map}) {
            // The toast is reset on each pass so that every link's own toast is checked.
            ShadowToast.reset();
            assertNull(tap(profile, link));
            assertEquals("Link not set yet", ShadowToast.getTextOfLatestToast());
        }
        // No assertion follows, so this part passes as long as opening the edit form and waiting
        // for its request end without an exception.
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        next();
        waitForServer();
    }

    @Test
    public void theEditFormLoadsTheProfileAndASavedChangeShowsOnIt() {
        ProfileActivity profile = openProfile("momohouse", "momo123");
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        ProfileEdit edit = (ProfileEdit) next();
        // The edit form makes its own request for the profile, so the server is waited on again
        // before the fields are read.
        waitForServer();
        assertEquals("Lazimpat, Kathmandu", text(edit, R.id.et_pe_address));
        assertEquals("01-4410101", text(edit, R.id.et_pe_contact));
        assertEquals("info@momohouse.example.com", text(edit, R.id.et_pe_email));
        type(edit, R.id.et_pe_address, "Durbar Marg, Kathmandu");
        type(edit, R.id.et_pe_contact, "01-4229999");

        PrefsManager prefs = new PrefsManager(edit);
        // With id 999 the first save must fail: the failure toast shows and the form stays open.
        prefs.setMerchantId("999");
        edit.findViewById(R.id.btn_pe_save).performClick();
        waitForServer();
        assertEquals("Fail to save Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // With id 101 the same typed values save. The form then brings up a new ProfileActivity,
        // which loads again and shows the new address and contact, while the name it did not edit
        // stays the same.
        prefs.setMerchantId("101");
        edit.findViewById(R.id.btn_pe_save).performClick();
        ProfileActivity saved = (ProfileActivity) next();
        waitForServer();
        assertEquals("Durbar Marg, Kathmandu", text(saved, R.id.tv_nob_address));
        assertEquals("01-4229999", text(saved, R.id.tv_nob_mobile));
        assertEquals("Himalayan Momo House", text(saved, R.id.tv_nob_name));
    }
}
