/*
 * Exercises DatabaseHelper on a fresh Robolectric database. A table created through addTable must
 * then be reported by tableExists, appear as a row in the SylatoTable registry, and accept insert,
 * update, query and delete. The test relies on the update wrapper returning false when its where
 * clause matches no row.
 */
package com.zalrito.SYLATO_Phone.manager.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tables made at run time are registered in SylatoTable of SYLATO_DB.db and keep rows.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    @Test
    public void aRuntimeTableIsRegisteredAndKeepsRows() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // Each Robolectric test starts from an empty app data dir, so the table must not exist
        // yet.
        assertFalse(db.tableExists("channel_record"));
        assertTrue(db.addTable("CREATE TABLE IF NOT EXISTS channel_record (id integer primary key, body varchar)", "channel_record"));
        assertTrue(db.tableExists("channel_record"));
        assertTrue(context.getDatabasePath("SYLATO_DB.db").exists());

        ContentValues values = new ContentValues();
        values.put("body", "first");
        assertTrue(db.insert("channel_record", values));
        values.put("body", "edited");
        assertTrue(db.update("channel_record", values, "body = ?", new String[]{"first"}));
        // After the first update no row has body first, so the same update matches zero rows and
        // must report false.
        assertFalse("no row matches", db.update("channel_record", values, "body = ?", new String[]{"first"}));

        // Both cursors close at the end of the try block.
        try (Cursor rows = db.query("select body from channel_record", null);
             Cursor registry = db.query("select tablename from SylatoTable", null)) {
            assertTrue(rows.moveToFirst());
            assertEquals("edited", rows.getString(0));
            assertTrue(registry.moveToFirst());
            assertEquals("channel_record", registry.getString(0));
        }
        // A null where clause deletes every row, which here is the single edited row.
        assertTrue(db.delete("channel_record", null, null));
        try (Cursor rows = db.query("select body from channel_record", null)) {
            assertEquals(0, rows.getCount());
        }
    }
}
