/*
 * Static helpers shared by the activities: starting screens, toasts, form-field checks, dialog
 * inflation, status-bar color and delayed tasks. MainActivity sets CONTEXT and mainDB once before
 * it opens the list screen. showToast and every database access in the other activities depend on
 * them being set.
 */
package com.soltevan.stockmanlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

final class Utils {

    static Context CONTEXT;
    static SQLiteDatabase mainDB;

    //To start activity without data
    static void startActivity(Activity fromActivity, Class toActivity) {
        fromActivity.startActivity(new Intent(fromActivity, toActivity));
    }

    //To start activity with data
    static void startActivity(Activity fromActivity, Class toActivity, String[][] intentData) {
        Intent nextIntent = new Intent(fromActivity, toActivity);
        for (int i = 0; i < intentData.length; i++) {
            nextIntent.putExtra(intentData[i][0], intentData[i][1]);
        }
        fromActivity.startActivity(nextIntent);
    }

    //To start activity without data and finish the current one
    static void startActivityFinish(Activity fromActivity, Class toActivity) {
        fromActivity.startActivity(new Intent(fromActivity, toActivity));
        fromActivity.finish();
    }

    //To show message in toast
    static void showToast(Object message) {
        Toast.makeText(CONTEXT, String.valueOf(message), Toast.LENGTH_SHORT).show();
    }

    //Check form field is empty or not (Used)
    static boolean isEmpty(Object value) {
        // String.valueOf(null) yields "null", so the first test misses null and the second one
        // catches it. Null and an empty string both count as empty.
        return String.valueOf(value).isEmpty() || value == null;
    }
    //Check form field is empty or not (Used)
    static boolean isEmpty(EditText editText) {
        return String.valueOf(editText.getText()).isEmpty() || editText.getText() == null;
    }

    /**
     * Stops at the first empty field and returns false; with no fields passed it returns true.
     */
    static boolean haveMandatoryParams(EditText... allEditText) {
        for (EditText e: allEditText) {
            if (isEmpty(e)) {
                return false;
            }
        }
        return true;
    }

    static View inflateDialog(Activity currentActivity, AlertDialog alertDialog, int layout_id) {
        View inflated = View.inflate(currentActivity, layout_id, null);
        alertDialog.setView(inflated);

        return inflated;
    }

    static void setNotificationBarColor(Activity context, int color_id) {
        // Below Lollipop the status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = context.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //Change color of Status bar, falling back to the raw value if it is not a color resource
            try {
                window.setStatusBarColor(ContextCompat.getColor(context, color_id));
            } catch (Resources.NotFoundException nfe) {
                window.setStatusBarColor(color_id);
            }
        }
    }

    static void setTimeout(final Runnable function, int milliSecDelay) {
        // A Handler made this way uses the calling thread's Looper, so this must be called on a
        // thread that has one, such as the main thread, where function then runs after the delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                function.run();
            }
        }, milliSecDelay);
    }

    static boolean isNull(Object object) {
        return object == null;
    }
}
