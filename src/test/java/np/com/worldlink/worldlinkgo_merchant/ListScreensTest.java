/*
 * Checks the three list screens reached from the navigation drawer. Each test signs in, opens a
 * screen through open, and reads the rows its adapter holds. The history test first scans two
 * customer codes so that there are visits to list.
 */
package np.com.worldlink.worldlinkgo_merchant;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The gallery, hot deals and history, each opened from the drawer. */
public class ListScreensTest extends AppScreens {

    /** The list on the screen that the drawer item opens, once the server's items are in it. */
    static ListView open(MainActivity main, int drawerItem, int list) {
        select(main, drawerItem);
        // next() gives the screen that the drawer item started, so the list is looked up there and
        // not in main.
        ListView listView = next().findViewById(list);
        // waitFor is needed because the adapter is in place only once the screen's items have
        // arrived, so reading it at once could give null.
        waitFor(() -> listView.getAdapter());
        return listView;
    }

    @Test
    public void theGalleryShowsTheShopsPictures() {
        assertEquals(3, open(signIn(), R.id.nav_merchant_gallery, R.id.lv_gallery).getCount());
    }

    @Test
    public void hotDealsShowEveryMerchantsApprovedOffers() {
        ListView list = open(signIn(), R.id.nav_hot_deals, R.id.lv_hotdeals);
        ListAdapter deals = list.getAdapter();
        assertEquals(2, deals.getCount());
        // Rows are built through getView with no reused view, and each name is read from the row's
        // tv_nob_name.
        assertEquals("Momo Monday", text(deals.getView(0, null, list), R.id.tv_nob_name));
        assertEquals("Two Maps for One", text(deals.getView(1, null, list), R.id.tv_nob_name));
    }

    @Test
    public void historyListsTheScannedCustomersNewestFirst() {
        MainActivity main = signIn();
        scan(main, "WLC-1001");
        next().onBackPressed();
        // Back on the detail screen must lead to a home screen again, and next() hands that screen
        // over for the second scan.
        scan((MainActivity) next(), "WLC-1002");
        next().onBackPressed();
        ListAdapter history = open((MainActivity) next(), R.id.nav_history, R.id.lv_history).getAdapter();
        assertEquals(2, history.getCount());
        // Each history item's text starts with the customer's name and a line break. The later
        // scan, WLC-1002, must sit at position 0, so the newest visit comes first.
        assertTrue(history.getItem(0).toString().startsWith("Ram Thapa\n"));
        assertTrue(history.getItem(1).toString().startsWith("Sita Sharma\n"));
    }
}
