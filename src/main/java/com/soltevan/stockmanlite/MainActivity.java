/*
 * Works as a launch screen: it opens or creates the app's private SQLite database, makes sure the
 * products table exists, and stores the application context and database in Utils' static fields.
 * One second later it starts ProductsListActivity and finishes itself. The static fields must be
 * set first, because the list screen reads Utils.mainDB as soon as it loads.
 */
package com.soltevan.stockmanlite;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    Activity activity;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;

        //Creates a DB and table
        db = openOrCreateDatabase("stockman_lite",  MODE_PRIVATE, null);
        // IF NOT EXISTS lets this run on every launch while keeping the stored rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS products (id INTEGER primary key autoincrement, name TEXT, cost INTEGER, percentage INTEGER, price INTEGER, comments TEXT, date DATE, created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP, updated_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");

        initiateUtils();

        //Goes to ProductsListActivity after 1 seconds (1000 milliseconds)
        Utils.setTimeout(new Runnable() {
            @Override
            public void run() {
                Utils.startActivityFinish(activity, ProductsListActivity.class);
            }
        }, 1000);

        //Initialize ad unit (Google AdMob banner ads)
        MobileAds.initialize(activity);
    }

    private void initiateUtils() {
        Utils.CONTEXT =  getApplicationContext();
        Utils.mainDB = db;
    }
}
