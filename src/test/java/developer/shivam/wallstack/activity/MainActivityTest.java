/*
 * Checks what MainActivity shows at start and the intents its navigation drawer, options menu and
 * settings button launch. Robolectric records started intents in a queue, and
 * getNextStartedActivity removes them in order, so each assertion consumes the intent of the
 * action just before it. chooserTarget unwraps the intent a chooser carries and checks that the
 * outer intent really is a chooser.
 */
package developer.shivam.wallstack.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import developer.shivam.wallstack.AppTestBase;
import developer.shivam.wallstack.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTitleTabsOnNewAndAsksForStorage() {
        // setup drives the activity through create, start and resume, so the views and tabs are
        // fully built.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("WallStack", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.getTabAt(i).getText().toString();
        }
        assertArrayEquals(new String[]{"Categories", "New", "Top Downloads", "Top Viewed", "Favourites"}, titles);
        // Index 1 is New, which the activity selects at start instead of Categories at index 0.
        assertEquals(1, tabs.getSelectedTabPosition());
        // The last permission request must be for write-storage only.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void drawerActionsSettingsMenuAndButtonStartTheirIntents() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();

        // Sharing the app goes through a chooser wrapping a plain-text send.
        drawer.performIdentifierAction(R.id.shareApp, 0);
        Intent share = chooserTarget(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        drawer.performIdentifierAction(R.id.rateUs, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store listing for the app's package directly, with no chooser.
        assertEquals(Uri.parse("market://details?id=developer.shivam.wallstack"), rate.getData());
        drawer.performIdentifierAction(R.id.sendFeedback, 0);
        // Feedback and Request each send a mail through a chooser, told apart only by subject.
        assertEquals("Feedback - WallStack", chooserTarget(activity).getStringExtra(Intent.EXTRA_SUBJECT));
        drawer.performIdentifierAction(R.id.request, 0);
        assertEquals("Request - WallStack", chooserTarget(activity).getStringExtra(Intent.EXTRA_SUBJECT));
        drawer.performIdentifierAction(R.id.settings, 0);
        // Settings has three entry points, each checked in turn: the drawer item, the options menu
        // item and the floating button.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View settingsButton = activity.findViewById(R.id.fabSettings);
        // isShown needs the view and all its ancestors visible, so the button is actually on
        // screen.
        assertTrue(settingsButton.isShown());
        settingsButton.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent chooserTarget(MainActivity activity) {
        // Consumes the next started intent, so calls must follow the order of the actions.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
