/*
 * One screen serves three modes: adding a product, viewing a stored one read-only, and editing or
 * deleting it. An id extra in the intent selects view mode; the header button then switches to
 * update mode, and pressed again it offers deletion. Text watchers link the three numeric fields:
 * changing cost or percentage recomputes price, and changing price recomputes percentage. Code
 * that writes a field sets its tag to "1" first, and each watcher skips its work while its own
 * field's tag is set, which stops the fields from updating each other in a loop.
 */
package com.soltevan.stockmanlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveProductActivity extends AppCompatActivity {

    Intent mainIntent;
    TextView tvActivityTitle;
    Button bSaveProduct;
    ImageView btnInHeaderRight;
    AdView avBottomMain;
    /**
     * Stays null in add and view mode; only actionOnProduct assigns it. saveProduct uses it to
     * choose between insert and update, and actionOnProduct uses it to choose between entering
     * edit mode and deleting.
     */
    String product_id = null;

    EditText etProductName, etProductCost, etProductPercentage, etProductPrice, etDate, etComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_product);

        tvActivityTitle = findViewById(R.id.tvActivityTitle);
        etProductName = findViewById(R.id.etProductName);
        etProductCost = findViewById(R.id.etProductCost);
        etProductPercentage = findViewById(R.id.etProductPercentage);
        etProductPrice = findViewById(R.id.etProductPrice);
        etDate = findViewById(R.id.etDate);
        etComments = findViewById(R.id.etComments);
        bSaveProduct = findViewById(R.id.bSaveProduct);
        btnInHeaderRight = findViewById(R.id.btnInHeaderRight);
        avBottomMain = findViewById(R.id.avBottomMain);

        //Block etDate from keyboard
        etDate.setKeyListener(null);

        mainIntent = getIntent();

        //When COST Field changes value
        etProductCost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //Goes other side to update, then close updating blocker
                if (Utils.isEmpty(etProductCost.getTag())) {
                    updateSellingPrice();
                }
            }
        });

        //When PERCENTAGE Field changes value
        etProductPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //Goes other side to update, then close updating blocker
                if (Utils.isEmpty(etProductPercentage.getTag())) {
                    updateSellingPrice();
                }
            }
        });

        //When PRICE Field changes value
        etProductPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //Goes other side to update, then close updating blocker
                if (Utils.isEmpty(etProductPrice.getTag())) {
                    updateProfitPercent();
                }
            }
        });

        // With an id the screen opens read-only on that row; without one it starts as an empty add
        // form with today's date.
        if (!Utils.isEmpty(mainIntent.getStringExtra("id"))) {
            changeToViewView();
        } else {
            fillProductData();
        }

        Utils.setNotificationBarColor(this, R.color.logoBackground_dark);

        //Loads banner ad in activity
        AdRequest adRequest = new AdRequest.Builder().build();
        avBottomMain.loadAd(adRequest);
    }

    public void saveProduct(View view) {
        // Name, cost, percentage and price must be non-empty; date and comments are not checked.
        if (Utils.haveMandatoryParams(etProductName, etProductCost, etProductPercentage, etProductPrice)) {
            if (Utils.isEmpty(product_id)) {
                // Values are bound as arguments, so the text is stored as typed; id, created_at
                // and updated_at come from the schema.
                Utils.mainDB.execSQL("INSERT INTO products (name, cost, percentage, price, date, comments ) VALUES (?, ?, ?, ?, ?, ?)", new Object[] {etProductName.getText().toString(), etProductCost.getText().toString(), etProductPercentage.getText().toString(), etProductPrice.getText().toString(), etDate.getText().toString(), etComments.getText().toString()});
                Utils.showToast("Product added successfully!");
            } else {
                Utils.mainDB.execSQL("UPDATE products SET name=?, cost=?, percentage=?, price=?, date=?, comments=? WHERE id=" + product_id, new Object[] {etProductName.getText().toString(), etProductCost.getText().toString(), etProductPercentage.getText().toString(), etProductPrice.getText().toString(), etDate.getText().toString(), etComments.getText().toString()});
                Utils.showToast("Product updated successfully!");
                onBackPressed();
            }
            // After an insert this resets the form to blank defaults so another product can be
            // entered at once. After an update it runs right after the back navigation is
            // requested.
            fillProductData();
        } else {
            Utils.showToast("Please fill all required fields!");
        }
    }

    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * Derives price as cost plus percent of cost, with an empty field counting as 0. Example: cost
     * 200 and percentage 25 give 200 + 0.25 * 200 = 250.0, written as "250.0".
     */
    private void updateSellingPrice() {
        //Value in "COST" field
        float cost = Float.parseFloat(String.valueOf(Utils.isEmpty(etProductCost.getText()) ? 0 : etProductCost.getText()));

        //Percentage profit value in "PERCENTAGE" field
        float percent = Float.parseFloat(String.valueOf(Utils.isEmpty(etProductPercentage.getText()) ? 0 : etProductPercentage.getText()));

        //Value selling price (COST + PERCENTAGE of COST)
        float sellingPrice = cost + ((percent / 100) * cost);

        etProductPrice.setTag("1"); //Blocks updating PERCENTAGE value
        etProductPrice.setText(String.valueOf(sellingPrice));  //Update PRICE value
        etProductPrice.setTag(null); //Unblocks updating PERCENTAGE value
    }

    /**
     * Derives the markup from cost and price. An empty cost counts as 1 and an empty price as 0,
     * and a cost of 0 gives 0 instead of dividing by zero. Example: cost 200 and price 250 give
     * (250 - 200) * 100 / 200 = 25, shown as "25".
     */
    private void updateProfitPercent() {
        //Value in "COST" field
        float cost = Float.parseFloat(String.valueOf(Utils.isEmpty(etProductCost.getText()) ? 1 : etProductCost.getText()));

        //Selling price value in "PRICE" field
        float sellingPrice = Float.parseFloat(String.valueOf(Utils.isEmpty(etProductPrice.getText()) ? 0 : etProductPrice.getText()));

        //Value profit percent ((PRICE - COST) relative to COST), 0 while COST is 0
        float percentage = cost == 0 ? 0 : ((sellingPrice - cost) * 100 / cost);

        // Keeps at most two fraction digits and drops trailing zeros: 33.3333 becomes "33.33" and
        // 25.0 becomes "25". The point is kept in every locale, so Float.parseFloat reads it back.
        DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        etProductPercentage.setTag("1"); //Blocks updating PRICE value
        etProductPercentage.setText(decimalFormat.format(percentage));
        etProductPercentage.setTag(null); //Unblocks updating PRICE value
    }

    /**
     * Resets the form for a new product: empty name and comments, zeros for the three numbers, and
     * today's date as dd/MM/yyyy in the default locale.
     */
    private void fillProductData() {
        fillProductData("", "0", "0", "0", new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), "");
    }

    /**
     * Each numeric field is written with its tag set, so no watcher recomputes while values load.
     * Without this, setting cost would overwrite the loaded price using the old percentage.
     */
    private void fillProductData(String name, String cost, String percentage, String price, String date, String comments) {
        etProductName.setText(name);

        etProductCost.setTag("1");
        etProductCost.setText(cost);
        etProductCost.setTag(null);

        etProductPercentage.setTag("1");
        etProductPercentage.setText(percentage);
        etProductPercentage.setTag(null);

        etProductPrice.setTag("1");
        etProductPrice.setText(price);
        etProductPrice.setTag(null);

        etDate.setText(date);

        etComments.setText(comments);
    }

    /**
     * Bound to the header button. In view mode product_id is still null, so the first press takes
     * the id from the intent and switches to update mode. Once product_id is set, a press asks for
     * confirmation and deletes the row. In add mode the intent has no id, so product_id stays null
     * and changeToUpdateView does nothing.
     */
    public void actionOnProduct(View view) {
        if (!Utils.isEmpty(product_id)) {
            new AlertDialog.Builder(this)
                    .setTitle("Delete Product")
                    .setMessage("Are you sure you want to delete '" + etProductName.getText() + "'?")
                    .setIcon(R.drawable.ic_warning)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Utils.mainDB.execSQL("DELETE FROM products WHERE id=" + product_id);

                            Utils.showToast("'" + etProductName.getText() + "' is deleted successfully!");

                            onBackPressed();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        } else {
            product_id = mainIntent.getStringExtra("id");
            changeToUpdateView();
        }
    }

    private void changeToViewView() {
        //If user clicked on existing product from products list
        if (!Utils.isEmpty(mainIntent.getStringExtra("id"))) {
            //initiates the view for existing product
            String product_id = mainIntent.getStringExtra("id");

            //Change UI view for view existing product
            tvActivityTitle.setText("View Product");
            bSaveProduct.setVisibility(View.GONE);
            btnInHeaderRight.setVisibility(View.VISIBLE);
            btnInHeaderRight.setImageResource(R.drawable.ic_edit);

            disableEditing();

            //Query to bring product data and update UI view
            Cursor cursor = Utils.mainDB.rawQuery("SELECT id, name, cost, percentage, price, date, comments FROM products WHERE id=" + product_id, null);
            int i = 0;
            while (cursor.moveToNext()) {
                i++;
                // id is the primary key, so at most one row matches and the form is filled at most
                // once.
                fillProductData(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
            }
            cursor.close();

            //If no product is exists with given id
            if (i == 0) {
                // When no row matches, the screen closes instead of showing a form with nothing
                // loaded.
                onBackPressed();
            }

        }
    }

    private void changeToUpdateView() {
        //If user clicked on existing product from products list
        if (!Utils.isEmpty(product_id)) {
            //Change UI view for update existing product
            tvActivityTitle.setText("Update Product");
            // The save button, hidden in view mode, comes back labelled for updating, and the
            // header button becomes delete.
            bSaveProduct.setText("Update Product");
            bSaveProduct.setVisibility(View.VISIBLE);
            btnInHeaderRight.setVisibility(View.VISIBLE);
            btnInHeaderRight.setImageResource(R.drawable.ic_delete);

            enableEditing();
        }
    }

    private void enableEditing() {
        etProductName.setEnabled(true);

        etProductCost.setEnabled(true);

        etProductPercentage.setEnabled(true);

        etProductPrice.setEnabled(true);

        etDate.setEnabled(true);

        etComments.setEnabled(true);
    }

    private void disableEditing() {
        etProductName.setEnabled(false);

        etProductCost.setEnabled(false);

        etProductPercentage.setEnabled(false);

        etProductPrice.setEnabled(false);

        etDate.setEnabled(false);

        etComments.setEnabled(false);
    }

    public void showDatePickerDialog(View view) {
        final AlertDialog dialogDatePicker = new AlertDialog.Builder(this).create();
        // inflateDialog sets the layout as the dialog's content and returns it, so the picker and
        // the button are looked up in that view.
        final View inflated = Utils.inflateDialog(this, dialogDatePicker, R.layout.layout_dialog_date_picker);

        final DatePicker mainDatePicker = inflated.findViewById(R.id.mainDatePicker);

        ImageView btnSelectDate = inflated.findViewById(R.id.btnSelectDate);

        //Called when date button of date picker is clicked
        btnSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //DatePicker months are zero-based
                etDate.setText(mainDatePicker.getDayOfMonth() + "/" + (mainDatePicker.getMonth() + 1) + "/" + mainDatePicker.getYear());

                dialogDatePicker.dismiss();
            }
        });

        dialogDatePicker.show();
    }
}
