/*
 * Builds one list row per product from five parallel lists, reading the same position from each.
 * The row count comes from the name list passed to the superclass, so every other list must have
 * at least as many entries.
 */
package com.soltevan.stockmanlite;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ProductsListAdapter extends ArrayAdapter {
    private final Activity context;
    /**
     * These fields keep references to the caller's lists, so when the caller refills them in place
     * and calls notifyDataSetChanged, the new rows show.
     */
    private ArrayList arrProductName;
    private ArrayList arrProductCost;
    private ArrayList arrProductPercentage;
    private ArrayList arrProductPrice;
    private ArrayList arrDate;

    public ProductsListAdapter(Activity context, ArrayList arrProductName, ArrayList arrProductCost, ArrayList arrProductPercentage, ArrayList arrProductPrice, ArrayList arrDate){
        super(context, R.layout.layout_list_products, arrProductName);
        this.context = context;
        this.arrProductName = arrProductName;
        this.arrProductCost = arrProductCost;
        this.arrProductPercentage = arrProductPercentage;
        this.arrProductPrice = arrProductPrice;
        this.arrDate = arrDate;
    }

    @Override
    @NonNull
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call; the recycled view argument is not used.
        View rowView = inflater.inflate(R.layout.layout_list_products, null, true);

        TextView tvName = rowView.findViewById(R.id.tvProductName);
        TextView tvCost = rowView.findViewById(R.id.tvProductCost);
        TextView tvPercentage = rowView.findViewById(R.id.tvProductPercentage);
        TextView tvPrice = rowView.findViewById(R.id.tvProductPrice);
        TextView tvDate = rowView.findViewById(R.id.tvDate);

        // Each field is read at the same position, which relies on the lists staying aligned row
        // by row.
        tvName.setText(String.valueOf(arrProductName.get(position)));
        tvCost.setText(String.valueOf(arrProductCost.get(position)));
        tvPercentage.setText(String.valueOf(arrProductPercentage.get(position)));
        tvPrice.setText(String.valueOf(arrProductPrice.get(position)));
        tvDate.setText(String.valueOf(arrDate.get(position)));

        return rowView;
    }
}
