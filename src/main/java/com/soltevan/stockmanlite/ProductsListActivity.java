/*
 * Shows the stored products in a list and lets the user filter them by name, open one, or start
 * adding one. Six parallel lists each hold one column, and the same index means the same row.
 * loadProductsList clears and refills them from the products table, then tells the adapter, which
 * holds these same list objects, to redraw. The list reloads on create, resume and restart, so
 * changes made on the save screen show on return. The search box reloads it with a LIKE filter
 * after each change.
 */
package com.soltevan.stockmanlite;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ProductsListActivity extends AppCompatActivity {

    ListView lvProducts;
    EditText etSearch;
    ImageView ivRefresh;
    AdView avBottomMain;
    ProductsListAdapter adapter;

    /**
     * The adapter holds these exact list objects, so they are cleared and refilled in place.
     * Assigning new lists here would leave the adapter showing the old ones.
     */
    ArrayList<String> arrProductId = new ArrayList<>();
    ArrayList<String> arrProductName = new ArrayList<>();
    ArrayList<String> arrProductCost = new ArrayList<>();
    ArrayList<String> arrProductPercentage = new ArrayList<>();
    ArrayList<String> arrProductPrice = new ArrayList<>();
    ArrayList<String> arrDate = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_list);

        lvProducts = findViewById(R.id.lvProducts);
        etSearch = findViewById(R.id.etSearch);
        ivRefresh = findViewById(R.id.ivRefresh);
        avBottomMain = findViewById(R.id.avBottomMain);

        loadProductsList("");

        adapter = new ProductsListAdapter(this, arrProductName, arrProductCost, arrProductPercentage, arrProductPrice, arrDate);
        lvProducts.setAdapter(adapter);

        //Called when an product is selected from ListView
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id extra makes SaveProductActivity open that row in view mode; position
                // indexes the parallel lists directly.
                Utils.startActivity(ProductsListActivity.this, SaveProductActivity.class,
                        new String[][] {{"id", arrProductId.get(position)}, {"name", arrProductName.get(position)}}
                );
            }
        });

        //Called when user input anything in search product EditText
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit, including clearing the box, which gives LIKE '%%' and so
            // matches every product with a non-null name. For example, typing it's sends AND name
            // LIKE '%it''s%'.
            @Override
            public void afterTextChanged(Editable s) {
                //Single quotes are doubled so they stay inside the SQL string literal
                loadProductsList(" AND name LIKE '%" + String.valueOf(s).replace("'", "''") + "%'");
            }
        });

        Utils.setNotificationBarColor(this, R.color.logoBackground_dark);

        //Loads banner ad in activity
        AdRequest adRequest = new AdRequest.Builder().build();
        avBottomMain.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        // Reloads when coming back from SaveProductActivity, so products that were added, updated
        // or deleted show.
        loadProductsList("");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        loadProductsList("");
        super.onRestart();
    }

    public void addProduct(View view) {
        Utils.startActivity(this, SaveProductActivity.class);
    }

    public void showInfo(View view) {
        new AlertDialog.Builder(this)
                .setTitle("StockMan Lite")
                .setMessage("Lite Inventory Manager by Example Apps")
                .setIcon(R.drawable.brand_logo)
                .setNegativeButton("Okay!", null)
                .show();
    }

    private void clearAllProductList() {
        arrProductId.clear();
        arrProductName.clear();
        arrProductCost.clear();
        arrProductPercentage.clear();
        arrProductPrice.clear();
        arrDate.clear();
    }

    private void addProductList(String id, String name, String cost, String percentage, String price, String date) {
        arrProductId.add(id);
        arrProductName.add(name);
        arrProductCost.add(cost);
        arrProductPercentage.add(percentage);
        arrProductPrice.add(price);
        // A NULL date column is stored as an empty string, so the adapter gets text for every row.
        arrDate.add(Utils.isNull(date) ? "" : date);
    }

    /**
     * filter must be empty or begin with a space and AND, because it is appended straight after
     * WHERE 1=1; an empty filter matches every row. The row count i decides whether the ListView
     * is shown at all, and with no matching rows it is set to GONE.
     */
    private void loadProductsList(String filter) {
        //Process for query and show list
        Cursor c = Utils.mainDB.rawQuery("SELECT id, name, cost, percentage, price, date FROM products WHERE 1=1 " + filter , null);

        clearAllProductList();

        int i = 0;
        while (c.moveToNext()) {
            i++;
            addProductList(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5));
        }
        c.close();

        // The adapter does not exist yet during the first load in onCreate.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (i == 0) {
            lvProducts.setVisibility(View.GONE);
        } else {
            lvProducts.setVisibility(View.VISIBLE);
        }
    }

    public void refreshProductList(View view) {
        // One full turn from 0 to 360 degrees about the icon's own center, lasting 1000 ms and
        // played once.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );

        rotate.setDuration(1000);
        rotate.setRepeatCount(0);

        ivRefresh.startAnimation(rotate);
        // Clearing the search text also fires the search watcher; the load below then lists all
        // products with no filter.
        etSearch.setText("");
        loadProductsList("");
        Utils.showToast("Product list refreshed!");
    }
}
