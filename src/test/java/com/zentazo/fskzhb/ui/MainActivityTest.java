/*
 * Robolectric tests of MainActivity as a signed-in customer. They cover the bottom tabs (one
 * visible fragment, and text color and icon state per tab) and the double back press to exit. They
 * also check that a recreated activity shows only the home tab, and that the region table is
 * fetched into the local database on the first start only.
 */
package com.zentazo.fskzhb.ui;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.model.db.CityArea;
import com.zentazo.fskzhb.ui.fragment.FSKMeFragment;
import com.zentazo.fskzhb.ui.fragment.consult.FSKConsultFragment;
import com.zentazo.fskzhb.ui.fragment.home.FSKHomeFragment;
import com.zentazo.fskzhb.ui.fragment.store.FSKStoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Text colors expected for the selected tab and for the others.
     */
    private static final int SELECTED = 0xFF2DBE60, PLAIN = 0xFF999999;

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInCustomer();
    }

    /** The one fragment showing in the tab area. */
    private static Class<?> shown(MainActivity main) {
        Class<?> found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals(null, found);
                found = f.getClass();
            }
        }
        return found;
    }

    private static int color(MainActivity main, int tv) {
        return ((TextView) main.findViewById(tv)).getCurrentTextColor();
    }

    /**
     * Sends the press and the release, because the activity may react to either one.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchFromHomeAndBackTwiceLeaves() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(FSKHomeFragment.class, shown(main));
        assertEquals(SELECTED, color(main, R.id.tab_home_tv));

        int[][] tabs = {{R.id.tab_store_lay, R.id.tab_store_tv, R.id.tab_store_img},
                {R.id.tab_consult_lay, R.id.tab_consult_tv, R.id.tab_consult_img},
                {R.id.tab_me_lay, R.id.tab_me_tv, R.id.tab_me_img},
                {R.id.tab_home_lay, R.id.tab_home_tv, R.id.tab_home_img}};
        Class<?>[] pages = {FSKStoreFragment.class, FSKConsultFragment.class, FSKMeFragment.class, FSKHomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i][0]).performClick();
            // A condition that is already true makes waitFor idle the main looper once, which
            // commits the fragment switch.
            TestEnv.waitFor(() -> true);
            assertEquals(pages[i], shown(main));
            for (int[] other : tabs) {
                // other == tabs[i] compares the row arrays by identity, so exactly one row per
                // pass counts as selected.
                assertEquals(other == tabs[i] ? SELECTED : PLAIN, color(main, other[1]));
                assertEquals(other == tabs[i], main.findViewById(other[2]).isSelected());
            }
        }

        back(main);
        // The first back press only shows a toast, and the activity stays open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainShowsHomeAlone() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_me_lay).performClick();
        TestEnv.waitFor(() -> true);
        // Recreating after switching to Me must come back to home, and shown would fail if the
        // restored Me fragment were visible as well.
        MainActivity main = controller.recreate().get();
        TestEnv.waitFor(() -> true);
        assertEquals(FSKHomeFragment.class, shown(main));
    }

    @Test
    public void regionTableIsFetchedOnceIntoTheDatabase() {
        int areas = TestEnv.server().table("areas").size();
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        // Each test starts with an empty database, so this assertion is the precondition for the
        // fetch being checked.
        assertEquals(0, app.getDaoSession().loadAll(CityArea.class).size());
        Robolectric.setupActivity(MainActivity.class);
        // The first start fills the CityArea table with exactly as many rows as the StubServer's
        // areas table.
        TestEnv.waitFor(() -> app.getDaoSession().loadAll(CityArea.class).size() == areas);

        // While the table holds rows a new start sends no request (each request shows the loading dialog).
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.setupActivity(MainActivity.class);
        // No new dialog means that no request was made, since each request shows the loading
        // dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(areas, app.getDaoSession().loadAll(CityArea.class).size());
    }
}
