/*
 * Exercises the history class's SQL helpers against a fresh in-memory database, then checks that
 * CustomListAdapter renders history rows in reverse order with the bundled font. The first test is
 * one ordered scenario: later counts depend on the rows left by earlier steps.
 */
package com.torvovia.nishantbafna.notifydemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void notesTableKeepsInsertsUpdatesAndDeletes() {
        // A null path gives an in-memory database, so each run starts with no rows.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        history.createTable(db);
        long first = history.insert(db, note("buy milk", 11));
        long second = history.insert(db, note("call mum", 12));
        // Ids are row ids, and they are consecutive here because the table was just created.
        assertEquals(first + 1, second);

        assertEquals(1, history.update(db, note("buy bread", 11), history.ID + " = " + first));
        Cursor cursor = history.select(db, history.NOTIFID + " = 11");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("buy bread", cursor.getString(cursor.getColumnIndex(history.TEXT)));
        cursor.close();

        // A leading zero would be lost if the text column turned digit strings into numbers.
        long digits = history.insert(db, note("0123456789", 13));
        cursor = history.select(db, history.ID + " = " + digits);
        cursor.moveToFirst();
        assertEquals("0123456789", cursor.getString(cursor.getColumnIndex(history.TEXT)));
        cursor.close();

        assertEquals(1, history.delete(db, history.ID + " = " + second));
        // Two rows are left: first, now "buy bread", and digits.
        assertEquals(2, history.select(db, null).getCount());
        history.updateTable(db);
        assertEquals(0, history.select(db, null).getCount());
    }

    @Test
    public void listShowsNewestFirstInTheAssetsFont() {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        CustomListAdapter adapter = new CustomListAdapter(context, R.layout.history_item,
                new ArrayList<>(Arrays.asList("oldest", "middle", "newest")));
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            // A null convertView makes getView build each row anew.
            TextView row = adapter.getView(i, null, list).findViewById(R.id.history_text);
            shown[i] = row.getText().toString();
            assertEquals("fonts/varelaRound-Regular.ttf", shadowOf(row.getTypeface()).getFontDescription().getFamilyName());
        }
        // Position 0 shows the list's last element, so the adapter reads the list backwards.
        assertEquals(Arrays.asList("newest", "middle", "oldest"), Arrays.asList(shown));
    }

    /**
     * Builds the column values for one history row.
     */
    private static ContentValues note(String text, int notificationId) {
        ContentValues values = new ContentValues();
        values.put(history.TEXT, text);
        values.put(history.NOTIFID, notificationId);
        return values;
    }
}
