/*
 * Exercises SaveProductActivity in add, view, update and delete modes. It is opened either from
 * intents sent by the products list (Add, or a row tap through openFirstProduct) or from an intent
 * built on Utils.CONTEXT, which exists only after startApp. The helpers read the form through the
 * activity field that open sets, and query the products table directly.
 */
package com.soltevan.stockmanlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveProductActivityTest extends AppTest {

    /**
     * Set by open; every helper below reads views from it.
     */
    SaveProductActivity activity;

    void open(Intent intent) {
        // Checks that the intent targets this screen before building it, so a wrong intent from
        // the list fails here.
        assertEquals(SaveProductActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(SaveProductActivity.class, intent).setup().get();
    }

    /** Opens the first row of the products list, as a tap on it does. */
    void openFirstProduct() {
        ProductsListActivity list = startApp().get();
        // Inserted after the list has loaded, so the refresh click is needed for the row to exist
        // at position 0.
        insert("Saw", 100, 10, 150, "01/02/2026");
        list.findViewById(R.id.ivRefresh).performClick();
        // Runs the list's item click listener, which is what starts SaveProductActivity for the
        // row.
        shadowOf((ListView) list.findViewById(R.id.lvProducts)).performItemClick(0);
        open(nextIntent(list));
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Name, cost, percentage, price and date as the form shows them. */
    String form() {
        return text(R.id.etProductName) + "|" + text(R.id.etProductCost) + "|"
                + text(R.id.etProductPercentage) + "|" + text(R.id.etProductPrice) + "|" + text(R.id.etDate);
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    int imageOf(int id) {
        // The drawable resource the ImageView was given, read from its Robolectric shadow.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    String stored(String column) {
        // Returns the first column of the first row; each test holds at most one product. The
        // column text goes into the SQL as is, so whole expressions can be passed.
        return DatabaseUtils.stringForQuery(Utils.mainDB, "SELECT " + column + " FROM products", null);
    }

    @Test
    public void addInsertsTheProductAndResetsTheForm() {
        ProductsListActivity list = startApp().get();
        click(list, "Add");
        open(nextIntent(list));
        // A new form shows an empty name, zeros and today's date in dd/MM/yyyy.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        assertEquals("|0|0|0|" + today, form());

        type(R.id.etProductName, "Saw");
        type(R.id.etProductCost, "100");
        type(R.id.etProductPercentage, "20");
        // The price is left to the form: cost 100 plus 20 percent gives 120.
        activity.findViewById(R.id.bSaveProduct).performClick();

        assertEquals("Product added successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Saw|100|20|120|" + today, stored("name || '|' || cost || '|' || percentage || '|' || price || '|' || date"));
        // After adding, the form resets to blanks and zeros for the next product.
        assertEquals("", text(R.id.etProductName));
        assertEquals("0", text(R.id.etProductPrice));
    }

    @Test
    public void saveNeedsNameCostPercentageAndPrice() {
        startApp();
        // An intent with no id opens the empty add form.
        open(new Intent(Utils.CONTEXT, SaveProductActivity.class));

        activity.findViewById(R.id.bSaveProduct).performClick();
        assertEquals("Please fill all required fields!", ShadowToast.getTextOfLatestToast());

        type(R.id.etProductName, "Saw");
        // Price defaults to 0, so it is cleared here to prove an empty price is refused even with
        // a name given.
        type(R.id.etProductPrice, "");
        activity.findViewById(R.id.bSaveProduct).performClick();
        assertEquals("Please fill all required fields!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.queryNumEntries(Utils.mainDB, "products"));
    }

    @Test
    public void priceFollowsCostAndPercentageAndPercentageFollowsPrice() {
        startApp();
        open(new Intent(Utils.CONTEXT, SaveProductActivity.class));

        type(R.id.etProductCost, "100");
        type(R.id.etProductPercentage, "20");
        // 100 × (1 + 20/100) = 120.0.
        assertEquals("120.0", text(R.id.etProductPrice));

        type(R.id.etProductCost, "80");
        type(R.id.etProductPrice, "100");
        // (100 − 80) / 80 × 100 = 25, written without ".0"; the typed price stays "100", so the
        // percentage is not fed back into it.
        assertEquals("25", text(R.id.etProductPercentage));
        assertEquals("100", text(R.id.etProductPrice));

        type(R.id.etProductCost, "30");
        type(R.id.etProductPrice, "40");
        // (40 − 30) / 30 × 100 = 33.333…, shown with two decimals as 33.33.
        assertEquals("33.33", text(R.id.etProductPercentage));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void percentageStaysANumberWithZeroCostOrADecimalComma() {
        startApp();
        open(new Intent(Utils.CONTEXT, SaveProductActivity.class));

        type(R.id.etProductPrice, "50");
        // With cost still 0 the percentage stays "0" instead of becoming infinite.
        assertEquals("0", text(R.id.etProductPercentage));

        type(R.id.etProductCost, "8");
        type(R.id.etProductPrice, "10.2");
        // (10.2 − 8) / 8 × 100 = 27.5, written with a dot even though this locale uses a decimal
        // comma.
        assertEquals("27.5", text(R.id.etProductPercentage));
        type(R.id.etProductCost, "10");
        // 10 × (1 + 27.5/100) = 12.75, so the percentage text parsed back as a number.
        assertEquals("12.75", text(R.id.etProductPrice));
    }

    @Test
    public void datePickerWritesTheChosenDate() {
        startApp();
        open(new Intent(Utils.CONTEXT, SaveProductActivity.class));
        EditText date = activity.findViewById(R.id.etDate);
        // No key listener, so the field can't be typed into and changes only through the picker.
        assertNull(date.getKeyListener());

        date.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.mainDatePicker)).updateDate(2024, 2, 5);
        dialog.findViewById(R.id.btnSelectDate).performClick();

        // The picked date has no leading zeros, unlike the dd/MM/yyyy default of a new form.
        assertEquals("5/3/2024", date.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tappedRowOpensReadOnlyWithStoredValues() {
        openFirstProduct();

        // A tapped row opens in view mode: disabled fields, no save button and an edit icon in the
        // header.
        assertEquals("View Product", text(R.id.tvActivityTitle));
        assertFalse(activity.findViewById(R.id.etProductName).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.bSaveProduct).getVisibility());
        assertEquals(R.drawable.ic_edit, imageOf(R.id.btnInHeaderRight));
        // 100 + 10 % is not 150: stored values are not recomputed
        assertEquals("Saw|100|10|150|01/02/2026", form());
    }

    @Test
    public void unknownIdLeavesTheScreen() {
        startApp();
        // The id travels as a string extra; no row has id 42, so the screen closes itself.
        open(new Intent(Utils.CONTEXT, SaveProductActivity.class).putExtra("id", "42"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editIconSwitchesToUpdateAndSaveUpdatesTheRow() {
        openFirstProduct();
        // The header icon switches to update mode and becomes the delete icon, so its next click
        // deletes.
        activity.findViewById(R.id.btnInHeaderRight).performClick();

        assertEquals("Update Product", text(R.id.tvActivityTitle));
        assertEquals("Update Product", text(R.id.bSaveProduct));
        assertTrue(activity.findViewById(R.id.etProductName).isEnabled());
        assertEquals(R.drawable.ic_delete, imageOf(R.id.btnInHeaderRight));

        type(R.id.etProductName, "Big saw");
        activity.findViewById(R.id.bSaveProduct).performClick();

        assertEquals("Product updated successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Big saw", stored("name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksFirstAndYesDeletes() {
        openFirstProduct();
        View header = activity.findViewById(R.id.btnInHeaderRight);
        // First click enters update mode; the following clicks ask to delete.
        header.performClick();

        header.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete 'Saw'?", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        // The negative button is the refusal, so the row must still exist.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the looper runs the work the button click posted before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DatabaseUtils.queryNumEntries(Utils.mainDB, "products"));

        // Still in update mode, so the same icon asks again; the positive button deletes.
        header.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DatabaseUtils.queryNumEntries(Utils.mainDB, "products"));
        assertEquals("'Saw' is deleted successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonLeavesTheScreen() {
        openFirstProduct();
        // Finds the view whose text contains "Back".
        click(activity, "Back");
        assertTrue(activity.isFinishing());
    }
}
