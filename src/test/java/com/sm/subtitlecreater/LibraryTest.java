/*
 * Checks, with JUnit under Robolectric, the rules of shared library helpers: Glide's FactoryPools
 * object pools, DateUtils text conversion, the minute count from AndroidUtils, AppPref storage and
 * two DialogHelper dialogs. Some tests change the JVM default time zone or locale. The fields
 * captured when the test instance is built, together with the @After method, put the defaults back
 * so later tests start from the machine settings.
 */
package com.sm.subtitlecreater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.core.util.Pools;

import app.common.util.AndroidUtils;
import app.common.util.DateUtils;
import app.common.util.DialogHelper;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;
import com.google.gson.Gson;
import com.sm.subtitlecreater.datalayers.model.AdsOfThisCategory;
import com.sm.subtitlecreater.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Rules the library parts' comments state. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Read when JUnit builds the test instance, before the test body can change either default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    /**
     * Runs after every test, passing or failing, so the zone set by localTimeNow and the UK locale
     * do not carry into later tests.
     */
    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /**
     * Poolable element whose verifier records whether the pool has released it; throwIfRecycled
     * throws IllegalStateException while it is marked released.
     */
    static class Item implements FactoryPools.Poolable {
        final StateVerifier verifier = StateVerifier.create();

        @Override
        public StateVerifier getStateVerifier() {
            return verifier;
        }
    }

    @Test
    public void poolCreatesWhenEmptyMarksReleasedRecycledAndReusesIt() {
        // Capacity one with Item::new as factory: the first acquire finds the pool empty and
        // builds a fresh item that is not marked recycled.
        Pools.Pool<Item> pool = FactoryPools.createThreadSafePool(1, Item::new);
        Item item = pool.acquire();
        item.getStateVerifier().throwIfRecycled();
        assertTrue(pool.release(item));
        assertRecycled(item);
        // A full pool does not keep it, but it is still marked recycled.
        Item other = new Item();
        assertFalse(pool.release(other));
        assertRecycled(other);
        // acquire hands back the stored instance, and taking it out clears its recycled mark, so
        // throwIfRecycled passes again.
        Item again = pool.acquire();
        assertSame(item, again);
        again.getStateVerifier().throwIfRecycled();
    }

    private static void assertRecycled(Item item) {
        // fail throws AssertionError, which the catch for IllegalStateException does not swallow,
        // so an item not marked recycled fails the test.
        try {
            item.getStateVerifier().throwIfRecycled();
            fail("a released item is recycled");
        } catch (IllegalStateException expected) {
            // "Already released"
        }
    }

    @Test
    public void listPoolHandsBackClearedListsAndKeepsTwenty() {
        Pools.Pool<List<String>> pool = FactoryPools.createDefaultListPool();
        List<String> list = pool.acquire();
        list.add("x");
        pool.release(list);
        // The released list comes back from acquire as the same object, and it has been emptied.
        assertSame(list, pool.acquire());
        assertTrue(list.isEmpty());
        // The list acquired above is still held outside, so the pool starts empty: twenty releases
        // are accepted and the twenty-first is refused with false.
        for (int i = 0; i < 20; i++) {
            assertTrue(pool.release(new ArrayList<>()));
        }
        assertFalse(pool.release(new ArrayList<>()));
    }

    @Test
    public void dateTextRoundTripsToMidnightAndBadTextIsZero() {
        // The UK locale fixes English month names and day-month-year order for the expected texts.
        Locale.setDefault(Locale.UK);
        Calendar noon = Calendar.getInstance();
        noon.set(2024, Calendar.MARCH, 5, 12, 34, 56);
        String text = DateUtils.formatDate(noon.getTimeInMillis());
        assertEquals("05 March 2024", text);
        // formatShortDate takes the milliseconds as decimal text rather than a long, and
        // abbreviates the month.
        assertEquals("05 Mar 2024", DateUtils.formatShortDate(String.valueOf(noon.getTimeInMillis())));
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(DateUtils.parseDate(text));
        assertEquals(5, midnight.get(Calendar.DAY_OF_MONTH));
        // Hour, minute and second are each nonnegative, so a zero sum proves all three are zero:
        // parseDate returns the start of that local day.
        assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY) + midnight.get(Calendar.MINUTE) + midnight.get(Calendar.SECOND));
        // Unparseable text yields 0 instead of an exception.
        assertEquals(0, DateUtils.parseDate("not a date"));
    }

    /** Makes the local clock read h:m:s now, by choosing the time zone. */
    private static void localTimeNow(int h, int m, int s) {
        long now = System.currentTimeMillis();
        long day = 24L * 3600_000;
        // Worked for 8:29:30: the target is 30,570,000 ms into the day, and floorMod gives the
        // shift in [0, day) that carries the current UTC time of day onto it.
        long offset = Math.floorMod(((h * 60L + m) * 60 + s) * 1000 - now, day);
        // Shifts over half a day are made negative so the offset stays within twelve hours either
        // way and fits an int; SimpleTimeZone has no daylight saving, so the offset does not
        // change.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "T"));
    }

    @Test
    public void remindersWaitForTheNextNineOrTwentyOneOClock() {
        // Each time is half a minute before a whole minute, so the milliseconds the test takes
        // cannot change the count. 8:29:30 is 30.5 minutes before nine, and the expected 30 shows
        // that the partial minute is dropped.
        localTimeNow(8, 29, 30);
        assertEquals(30, AndroidUtils.minutesUntilScheduledTime());
        // After nine the next mark is 21:00, which is 11 h 0 min 30 s away, so 660.
        localTimeNow(9, 59, 30);
        assertEquals(660, AndroidUtils.minutesUntilScheduledTime());
        // After 21:00 the mark wraps to nine the next morning, which is 11 h 30 min 30 s away, so
        // 690.
        localTimeNow(21, 29, 30);
        assertEquals(690, AndroidUtils.minutesUntilScheduledTime());
    }

    @Test
    public void prefClearKeepsHintsAndAWrongTypeThrows() {
        AppPref pref = AppPref.getInstance(RuntimeEnvironment.getApplication());
        pref.setValue("size", 20);
        pref.setHintValue("hint", true);
        try {
            // The default argument picks the type that is read back: a String default against a
            // stored int throws ClassCastException rather than returning the default.
            pref.getValue("size", "");
            fail("size is an int");
        } catch (ClassCastException expected) {
            // not the default
        }
        // clear drops the ordinary values but keeps those set through setHintValue.
        pref.clear();
        assertEquals(-1, pref.getValue("size", -1));
        assertTrue(pref.getHintValue("hint", false));
    }

    private static String text(Dialog dialog, int id) {
        // A missing id makes findViewById return null, and this line then throws
        // NullPointerException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void storeDialogClosesBeforeItsCallbackAndExitDialogSaysYes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> told = new ArrayList<>();
        AdsOfThisCategory ad = new Gson().fromJson("{\"appName\":\"Cutter\",\"appLogo\":\"\"}", AdsOfThisCategory.class);
        // The callback records whether the latest dialog is still showing when it runs; "store
        // false" below shows the dialog is dismissed before the callback.
        DialogHelper.showNavigatePlayStoreDialog(activity, ad, v -> told.add("store " + ShadowDialog.getLatestDialog().isShowing()));
        Dialog store = ShadowDialog.getLatestDialog();
        assertEquals("Cutter", text(store, R.id.tvAdvAppName));
        assertEquals("Are you sure you want to open Cutter in the Play Store?", text(store, R.id.tvAdvDescription));
        store.findViewById(R.id.tvYes).performClick();

        // The exit callback receives the clicked view and records its label.
        DialogHelper.showExitDialog(activity, v -> told.add(((TextView) v).getText().toString()));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_msg), text(exit, R.id.tvRateAppMsg));
        // tvDelete is the exit dialog's confirming button, labelled Yes, and clicking it also
        // closes the dialog.
        exit.findViewById(R.id.tvDelete).performClick();
        assertFalse(exit.isShowing());
        assertEquals(Arrays.asList("store false", "Yes"), told);
    }
}
