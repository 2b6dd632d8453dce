/*
 * Launches the app as the launcher does. startApp builds MainActivity, advances the main looper
 * and builds ProductsListActivity from the intent it starts. The static helpers click views by
 * text or write rows straight into Utils.mainDB, which the launch opens, so subclasses call
 * startApp before insert.
 */
package com.soltevan.stockmanlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Starts the app as Android does, from the launcher activity, and follows the intents it sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Set by each startApp so subclasses can check MainActivity afterwards, for example whether it
     * is finishing.
     */
    ActivityController<MainActivity> main;

    /** Launches MainActivity, waits its one second and opens the activity it starts. */
    ActivityController<ProductsListActivity> startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Until the paused looper advances, no activity has been started, getNextStartedActivity
        // gives null and next.getComponent() throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = nextIntent(main.get());
        assertEquals(ProductsListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ProductsListActivity.class, next).setup();
    }

    static Intent nextIntent(Activity from) {
        // Removes the intent from the shadow's queue, so a second call returns the following
        // intent or null.
        return shadowOf(from).getNextStartedActivity();
    }

    static void insert(String name, int cost, int percentage, int price, String date) {
        // Bound arguments keep names with quotes such as O'Brien intact, and a null date is stored
        // as NULL.
        Utils.mainDB.execSQL("INSERT INTO products (name, cost, percentage, price, date) VALUES (?, ?, ?, ?, ?)",
                new Object[] {name, cost, percentage, price, date});
    }

    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Text matching is case-insensitive and by containment; the first match is clicked, and
        // with no match get(0) throws.
        found.get(0).performClick();
    }
}
