/*
 * Robolectric tests of the policy and terms web page, the list of other apps read from stored
 * JSON, the tips pager and the tutorial pager. Each test opens its activity through setup(),
 * interacts with views or menu items, and inspects the next started intent with next(). Package
 * manager entries and the stored app JSON must be in place before the activity opens, because the
 * screens read them while being created. Statics are reset before each test so stored JSON and
 * other preferences don't carry over.
 */
package com.galtarix.phonecooler.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtarix.phonecooler.AppTestSupport;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.activity.tip.PresentActivity;
import com.galtarix.phonecooler.activity.tutorial.TutorialActivity;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Policy and terms, our apps, tips and tutorial (jobs 23 to 26). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The started activity's class name, or the started intent's data, or null. */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // An explicit intent yields its class name, an implicit one its data string such as a
        // market URL, and no start yields null, so one helper covers screens, store pages and taps
        // that open nothing.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    @Test
    public void job23_policyAndTermsShowBundledPageWithTitle() {
        // A null intent stands for opening with no extras and shows the policy; an "id" of false
        // shows the terms.
        for (Intent intent : new Intent[]{null, new Intent().putExtra("id", false)}) {
            PolicyActivity a = open(PolicyActivity.class, intent);
            String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
            if (intent == null) {
                assertEquals("Privacy Policy", a.getSupportActionBar().getTitle());
                assertEquals("file:///android_asset/policy.html", url);
            } else {
                assertEquals("Terms of Use", a.getSupportActionBar().getTitle());
                assertEquals("file:///android_asset/terms.html", url);
            }
        }
    }

    private static String app(String name, String pkg, String state, boolean live) {
        // Builds one app entry as a JSON object with an empty image path and isLive as an unquoted
        // boolean, matching the fields the screen parses.
        return "{\"name\":\"" + name + "\",\"pathImage\":\"\",\"packageName\":\"" + pkg
                + "\",\"stateInstall\":\"" + state + "\",\"isLive\":" + live + "}";
    }

    private static OurAppActivity openOurApps(String json) {
        // Stored before the activity opens, because the screen reads this config while it is
        // created.
        AppPrefs.setMoreGameConfig(RuntimeEnvironment.getApplication(), json);
        OurAppActivity a = open(OurAppActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.rvListMoregame);
        // Exact 1080×4000 specs leave room for all three cards, so each has a bound view holder to
        // click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return a;
    }

    @Test
    public void job24_ourAppsGridFromStoredJson() throws Exception {
        ComponentName launcher = new ComponentName("com.example.alpha", "com.example.alpha.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering a MAIN/LAUNCHER activity for alpha makes it look installed with a launch
        // intent, so tapping Alpha opens that activity instead of the store.
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        OurAppActivity a = openOurApps("[" + app("Alpha", "com.example.alpha", "Installed", true) + ","
                + app("Beta", "com.example.beta", "Get", true) + "," + app("Gamma", "com.example.gamma", "Soon", false) + "]");
        RecyclerView rv = a.findViewById(R.id.rvListMoregame);
        assertEquals(3, rv.getAdapter().getItemCount());
        // title, install label, what a tap opens (live: the app if installed, else its store page)
        String[][] cards = {{"Alpha", "Installed", "com.example.alpha.Main"},
                {"Beta", "Get", "market://details?id=com.example.beta"}, {"Gamma", "Soon", null}};
        for (int i = 0; i < 3; i++) {
            View card = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(cards[i][0], ((TextView) card.findViewById(R.id.tvTitleItemMoreGame)).getText().toString());
            assertEquals(cards[i][1], ((TextView) card.findViewById(R.id.tvInstallItemMoregame)).getText().toString());
            card.performClick();
            assertEquals(cards[i][2], next(a));
        }
        assertEquals("Gamma", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tvMoreGame).performClick();
        assertEquals("market://search?q=pub:Galtarix", next(a));
        TextView toggle = a.findViewById(R.id.tvHideMoreGame);
        // The toggle hides the list and changes its label to expand; a second tap restores both.
        toggle.performClick();
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(a.getString(R.string.expand), toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(a.getString(R.string.hide), toggle.getText().toString());
    }

    @Test
    public void otherAppsList_missingKeyOrFalseShowsNoList() {
        // An entry without packageName leaves the list with no adapter at all.
        OurAppActivity a = openOurApps("[{\"name\":\"Alpha\",\"pathImage\":\"\",\"stateInstall\":\"Get\",\"isLive\":true}]");
        assertNull(((RecyclerView) a.findViewById(R.id.rvListMoregame)).getAdapter());
        // The literal JSON false shows the no-data panel and hides the list panel.
        OurAppActivity b = openOurApps("false");
        assertEquals(View.VISIBLE, b.findViewById(R.id.lnNoData).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.lnMoregame).getVisibility());
    }

    @Test
    public void job25_tipsPagesSkipOnFirstLaunchElseToolbarBack() {
        // With "first" set, the tips screen shows the skip link, and skipping opens the main
        // screen and finishes.
        PresentActivity a = open(PresentActivity.class, new Intent().putExtra("first", true));
        assertEquals(5, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(5, ((TabLayout) a.findViewById(R.id.tab_layout)).getTabCount());
        View skip = a.findViewById(R.id.tvSkip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());

        PresentActivity b = open(PresentActivity.class, null);
        assertEquals(View.VISIBLE, b.findViewById(R.id.toolbar).getVisibility());
        // Opened without "first", the toolbar's home item just finishes, and nothing is started.
        shadowOf(b).clickMenuItem(android.R.id.home);
        assertTrue(b.isFinishing());
        assertNull(next(b));
    }

    @Test
    public void job26_tutorialNextWalksPagesThenOpensMain() {
        TutorialActivity a = open(TutorialActivity.class, null);
        ViewPager pager = a.findViewById(R.id.viewPager);
        Button nextButton = a.findViewById(R.id.btNext);
        // Three taps move through pages 1 to 3; on the last page the button reads start and skip
        // turns invisible, and one more tap opens the main screen.
        for (int page = 1; page <= 3; page++) {
            nextButton.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(a.getString(R.string.start), nextButton.getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btSkip).getVisibility());
        nextButton.performClick();
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tutorialFromScreen_skipJustReturns() {
        // Opened from a screen with "id" true, skip only finishes, with no new activity.
        TutorialActivity a = open(TutorialActivity.class, new Intent().putExtra("id", true));
        a.findViewById(R.id.btSkip).performClick();
        assertTrue(a.isFinishing());
        assertNull(next(a));
    }
}
