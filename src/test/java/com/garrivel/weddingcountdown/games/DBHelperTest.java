/*
 * Runs the memory card score table through DBHelper: two inserts, a count and a list, an update
 * read back by id, the newest row by id, and two deletes. Ids are expected to start at 1 in insert
 * order, so the first row is id 1 and the second, newest row is id 2.
 */
package com.garrivel.weddingcountdown.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.garrivel.weddingcountdown.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest extends AppTestBase {

    @Test
    public void scoresAreInsertedReadUpdatedCountedListedAndDeleted() {
        DBHelper scores = new DBHelper(app());

        assertTrue(scores.insertMemoryCardScore(12, "4X4", 0));
        assertTrue(scores.insertMemoryCardScore(20, "5X6", 3));
        assertEquals(2, scores.numberOfRows());
        assertEquals(2, scores.getAllMemoryCardScores().size());

        // Updates row 1 in place, replacing all three values while the row count stays at two.
        assertTrue(scores.updateMemoryCardScore(1, 9, "6X6", 5));
        try (Cursor first = scores.getData(1)) {
            first.moveToFirst();
            // The columns are read as strings, so the integer values compare as "9" and "5".
            assertEquals(Arrays.asList("9", "6X6", "5"), Arrays.asList(
                    first.getString(first.getColumnIndex(DBHelper.MEMORY_CARD_COLUMN_NUMofTRIES)),
                    first.getString(first.getColumnIndex(DBHelper.MEMORY_CARD_COLUMN_rowsXcols)),
                    first.getString(first.getColumnIndex(DBHelper.MEMORY_CARD_COLUMN_SCORE))));
        }
        try (Cursor newest = scores.getMaxIDData()) {
            newest.moveToFirst();
            assertEquals(2, newest.getInt(newest.getColumnIndex(DBHelper.MEMORY_CARD_COLUMN_ID)));
        }

        assertEquals(Integer.valueOf(1), scores.deleteMemoryCardScore(1));
        // Deleting the same id again finds no row, so the count of removed rows is 0.
        assertEquals(Integer.valueOf(0), scores.deleteMemoryCardScore(1));
        assertEquals(1, scores.numberOfRows());
    }
}
