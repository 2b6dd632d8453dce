/*
 * Checks that a launch leaves an empty products table open and finishes MainActivity, and that a
 * second launch reopens the same stockman_lite database with earlier rows still there.
 */
package com.soltevan.stockmanlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startOpensDatabaseThenProductsListAndFinishes() {
        startApp();

        assertNotNull(Utils.CONTEXT);
        assertEquals(0, DatabaseUtils.queryNumEntries(Utils.mainDB, "products"));
        assertTrue(main.get().isFinishing());

        insert("Saw", 10, 50, 15, null);
        startApp();
        assertEquals("rows stay across launches", 1, DatabaseUtils.queryNumEntries(Utils.mainDB, "products"));
        assertTrue(Utils.mainDB.getPath().endsWith("stockman_lite"));
    }
}
