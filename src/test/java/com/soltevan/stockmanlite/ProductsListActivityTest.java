package com.soltevan.stockmanlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Drives ProductsListActivity: the list shown or hidden by row count, search by name, refresh, the
 * Info dialog and status bar colour. Rows are inserted after startApp, so a test must reload,
 * refresh or type in the search field to see them.
 */
public class ProductsListActivityTest extends AppTest {

    static String row(ListView list, int position) {
        // No recycled view is passed, so the adapter inflates a fresh row; each of the five texts
        // is followed by '|', so a null date ends in "||", as in "Saw|10|50|15||".
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.tvProductName, R.id.tvProductCost, R.id.tvProductPercentage, R.id.tvProductPrice, R.id.tvDate}) {
            text.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void listShowsEveryProductHidesWhenEmptyAndReloadsOnReturn() {
        ActivityController<ProductsListActivity> controller = startApp();
        ListView list = controller.get().findViewById(R.id.lvProducts);
        // A fresh database has no products, so the list is hidden rather than shown empty.
        assertEquals(View.GONE, list.getVisibility());
        ArrayList<Cursor> cursors = new ArrayList<>();
        // Reopens the same file with a cursor factory that records every cursor, so queries made
        // through Utils.mainDB from here on can be checked for being closed at the end.
        Utils.mainDB = SQLiteDatabase.openDatabase(Utils.mainDB.getPath(), (db, driver, table, query) -> {
            cursors.add(new SQLiteCursor(driver, table, query));
            return cursors.get(cursors.size() - 1);
        }, SQLiteDatabase.OPEN_READWRITE);

        insert("Saw", 10, 50, 15, null);
        insert("Hammer", 20, 25, 25, "01/02/2026");
        // Leaving and returning to the screen must reload, since both rows were inserted after the
        // first load.
        controller.pause().stop().restart().start().resume();

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getCount());
        assertEquals("Saw|10|50|15||", row(list, 0));
        assertEquals("Hammer|20|25|25|01/02/2026|", row(list, 1));
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void searchFiltersByNameAsYouTypeEvenWithAQuote() {
        ProductsListActivity activity = startApp().get();
        insertThree();
        ListView list = activity.findViewById(R.id.lvProducts);
        EditText search = activity.findViewById(R.id.etSearch);

        search.setText("Sa");
        assertEquals(1, list.getCount());
        // The adapter item is the product name itself; setText filters at once, with no looper
        // idling.
        assertEquals("Saw", list.getItemAtPosition(0));

        // The apostrophe in the typed text must not break the name filter.
        search.setText("O'B");
        assertEquals(1, list.getCount());
        assertEquals("O'Brien nails", list.getItemAtPosition(0));

        search.setText("Zz");
        // A search matching nothing hides the list, as an empty table does.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void refreshSpinsClearsSearchAndReloads() {
        ProductsListActivity activity = startApp().get();
        insertThree();
        ListView list = activity.findViewById(R.id.lvProducts);
        EditText search = activity.findViewById(R.id.etSearch);
        search.setText("Saw");

        View refresh = activity.findViewById(R.id.ivRefresh);
        // One click must start a RotateAnimation, empty the search field, reload all three rows
        // and show a toast.
        refresh.performClick();

        assertTrue(refresh.getAnimation() instanceof RotateAnimation);
        assertEquals("", search.getText().toString());
        assertEquals(3, list.getCount());
        assertEquals("Product list refreshed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoShowsTheAppDialog() {
        ProductsListActivity activity = startApp().get();
        click(activity, "Info");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("StockMan Lite", shadowOf(dialog).getTitle());
        assertEquals("Lite Inventory Manager by Example Apps", shadowOf(dialog).getMessage());
        assertEquals("Okay!", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void statusBarTakesTheLogoColour() {
        ProductsListActivity activity = startApp().get();
        assertEquals(activity.getColor(R.color.logoBackground_dark), activity.getWindow().getStatusBarColor());
    }

    /**
     * The apostrophe in the third name serves the search test; all dates are null.
     */
    private static void insertThree() {
        insert("Saw", 10, 50, 15, null);
        insert("Hammer", 20, 25, 25, null);
        insert("O'Brien nails", 1, 100, 2, null);
    }
}
