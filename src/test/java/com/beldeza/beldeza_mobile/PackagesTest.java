/*
 * Tests the package screens. It covers the pager with its page indicator and previous and next
 * buttons, opening on a requested package, and the detail tabs with à la carte prices. It also
 * covers choosing up to three packages, the comparison table, and the retry after an offline
 * failure. Dialogs are found through the fragment manager by tag only after idling the main
 * looper, because showing a dialog fragment commits later.
 */
package com.beldeza.beldeza_mobile;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.packages.PackageCompareActivity;
import com.beldeza.beldeza_mobile.packages.PackageDetailActivity;
import com.beldeza.beldeza_mobile.packages.PackageSelectActivity;
import com.beldeza.beldeza_mobile.packages.PackagesActivity;
import com.beldeza.beldeza_mobile.util.ui.PageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Arrays;
import java.util.List;

import stubs.Stubs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PackagesTest extends AppTestCase {

    @Test
    public void thePagerMovesBetweenPackagesAndOpensTheTappedOne() throws Exception {
        loadedData();
        PackagesActivity activity = start(PackagesActivity.class, PackagesActivity.getStartIntent(app, null));
        ViewPager pager = activity.findViewById(R.id.pager_packages);
        PageIndicator indicator = activity.findViewById(R.id.page_indicator);
        View previous = activity.findViewById(R.id.button_previous);
        View next = activity.findViewById(R.id.button_next);
        // Four packages give four indicator dots, and the first page has nothing before it, so
        // previous is hidden.
        assertEquals(4, indicator.getChildCount());
        assertEquals(View.INVISIBLE, previous.getVisibility());

        next.performClick();
        next.performClick();
        next.performClick();
        // Three clicks from page 0 reach the last page, 3, where next hides and previous shows.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(3).isSelected());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart reach the pager as a tap on its current
        // page, here the last one, which is pkg_premium.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        Intent detail = nextStarted(activity);
        assertEquals(PackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("pkg_premium", detail.getStringExtra("com.beldeza.beldeza_mobile.EXTRA_PACKAGE_ID"));

        activity.findViewById(R.id.button_compare).performClick();
        assertEquals(PackageSelectActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void opensOnTheAskedPackage() throws Exception {
        loadedData();
        PackagesActivity activity = start(PackagesActivity.class, PackagesActivity.getStartIntent(app, "pkg_sports"));
        // pkg_sports sits at index 2 of the same order, and the indicator follows the starting
        // page as well as later moves.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager_packages)).getCurrentItem());
        assertTrue(((PageIndicator) activity.findViewById(R.id.page_indicator)).getChildAt(2).isSelected());
    }

    @Test
    public void detailTabsShowChannelsAndALaCartePrices() throws Exception {
        loadedData();
        PackageDetailActivity activity = start(PackageDetailActivity.class, PackageDetailActivity.getStartIntent(app, "pkg_basic"));
        // pkg_basic has 4 channels, and its rental is shown with two decimals and a per-month
        // suffix.
        assertEquals("4", ((TextView) activity.findViewById(R.id.text_channel_count)).getText().toString());
        assertEquals("Rs. 499.00 per month", ((TextView) activity.findViewById(R.id.text_rental)).getText().toString());
        // The channel list tab is selected when the screen opens.
        assertTrue(activity.findViewById(R.id.text_tab_channel_list).isSelected());

        activity.findViewById(R.id.text_tab_la_carte_channels).performClick();
        ViewPager pager = activity.findViewById(R.id.pager_channels);
        // Tapping the à la carte tab moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        // getChildAt(1) relies on the pager holding its page views in page order.
        RecyclerView laCarte = pager.getChildAt(1).findViewById(R.id.recycler_channels);
        assertEquals(3, laCarte.getAdapter().getItemCount());
        // By channel number: Sports Max (20) first, though the pack, which has no number, stands
        // between HBO (30) and it in the data; the pack goes last.
        assertEquals("Rs. 200.00", ((TextView) itemAt(laCarte, 0).findViewById(R.id.text_la_carte_price)).getText().toString());
        // Position 2, the last item, is the pack at Rs. 300.00.
        assertEquals("Rs. 300.00", ((TextView) itemAt(laCarte, 2).findViewById(R.id.text_la_carte_price)).getText().toString());

        pager.setCurrentItem(0);
        // Moving the pager back also moves the tab selection, so tabs and pager stay in step both
        // ways.
        assertTrue(activity.findViewById(R.id.text_tab_channel_list).isSelected());
    }

    @Test
    public void aFourthChoiceIsRefusedAndThreeAreCompared() throws Exception {
        loadedData();
        // A controller is kept instead of using start, so the screen can be recreated at the end.
        ActivityController<PackageSelectActivity> controller =
                Robolectric.buildActivity(PackageSelectActivity.class, new Intent(app, PackageSelectActivity.class)).setup().visible();
        PackageSelectActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_packages);
        View compare = activity.findViewById(R.id.button_compare);
        View first = itemAt(list, 0).findViewById(R.id.selector_view);
        first.performClick();
        // A second tap before the grid is laid out again is ignored.
        first.performClick();
        for (int i = 1; i < 3; i++) {
            itemAt(list, i).findViewById(R.id.selector_view).performClick();
        }
        // Positions 0, 1 and 2 are now selected, which enables compare.
        assertTrue(compare.isEnabled());

        itemAt(list, 3).findViewById(R.id.selector_view).performClick();
        // The error dialog is committed asynchronously, so the looper must run before the fragment
        // manager can find it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG_TAG"));
        // The refused fourth row does not stay selected.
        assertFalse(itemAt(list, 3).findViewById(R.id.selector_view).isSelected());

        compare.performClick();
        String[] ids = nextStarted(activity).getStringArrayExtra("com.beldeza.beldeza_mobile.EXTRA_PACKAGE_IDS");
        // Sorting makes the check independent of the order in which the ids are passed.
        Arrays.sort(ids);
        assertArrayEquals(new String[]{"pkg_basic", "pkg_family", "pkg_sports"}, ids);

        // The error dialog keeps its text when the screen is recreated.
        DialogFragment dialog = (DialogFragment) controller.recreate().get().getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG_TAG");
        // The recreated screen's fragment manager finds the dialog under the same tag.
        assertEquals("You can compare up to 3 packages.", ((TextView) dialog.getDialog().findViewById(R.id.text_message)).getText().toString());
    }

    @Test
    public void theComparisonTableShowsInclusionPricesAndPackContents() throws Exception {
        loadedData();
        PackageCompareActivity activity = start(PackageCompareActivity.class,
                PackageCompareActivity.getStartIntent(app, new String[]{"pkg_family", "pkg_basic", "pkg_sports"}));
        RecyclerView table = activity.findViewById(R.id.recycler_packages);
        // 13 buyable channels and the header.
        assertEquals(14, table.getAdapter().getItemCount());

        // HBO is row 6 in the table's row order.
        View hbo = itemAt(table, 6);
        assertEquals("HBO", ((TextView) hbo.findViewById(R.id.text_channel_name)).getText().toString());
        // Columns run from the smallest package: Basic, Sports, Family.
        assertEquals("Rs. 150.00", ((TextView) hbo.findViewById(R.id.text_1)).getText().toString());
        assertEquals("Rs. 100.00", ((TextView) hbo.findViewById(R.id.text_2)).getText().toString());
        assertEquals("Rs. 125.00", ((TextView) hbo.findViewById(R.id.text_3)).getText().toString());
        // A channel included in a package shows an empty cell with a background instead of a
        // price.
        TextView included = itemAt(table, 1).findViewById(R.id.text_1);
        assertEquals("", included.getText().toString());
        assertNotNull(included.getBackground());

        // Row 13, the last one, is a pack; tapping it shows a dialog listing its channels, each
        // line ending in a newline.
        itemAt(table, 13).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CHANNEL_PACK_DIALOG_TAG");
        assertEquals("HBO\nSports Max\n", ((TextView) dialog.getDialog().findViewById(R.id.text_message)).getText().toString());
    }

    @Test
    public void aFailedUpdateOfflineOffersARetryThatFetchesAgain() throws Exception {
        loadedData();
        PackagesActivity activity = start(PackagesActivity.class, PackagesActivity.getStartIntent(app, null));
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current network info is kept so it can be restored after the offline part.
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final View root = activity.getWindow().getDecorView();

        Stubs.stopServices();
        // With no active network as well as no services, the failed update leads the screen to
        // show its no-connection text.
        connectivity.setActiveNetworkInfo(null);
        DataModel.getInstance(app).updateData(1);
        waitFor(() -> findText(root, "No connection") != null);

        Stubs.startServices(app);
        connectivity.setActiveNetworkInfo(network);
        // Recording starts after the services are back, so only the retry's update status is seen.
        final List<Boolean> statuses = recordDataUpdates();
        findText(root, "Retry").performClick();
        // A true status means the retried fetch succeeded, after which the pager again holds 4
        // packages.
        waitFor(() -> statuses.contains(true));
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.pager_packages)).getAdapter().getCount());
    }
}
