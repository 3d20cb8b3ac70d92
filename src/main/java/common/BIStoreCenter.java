/*
 * Keeps captured BI records in a SQLite table as their log type and JSON until uploaded. Each
 * stored record nudges the upload center, which reads the oldest rows in batches and deletes those
 * the server accepted.
 */
package common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.db.BIJournalDBData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps captured BI records in a database named for the journal until they are uploaded, and
 * tells the upload center after each one.
 */
public class BIStoreCenter {
    private static final String TABLE = "journal";
    private final SQLiteOpenHelper helper;
    private final BIUploadCenter uploadCenter;

    /** @param storePolicy BIStorePolicy.DEFAULT, the only one: every record is kept until uploaded */
    public BIStoreCenter(Context context, JournalConfig config, IntValue storePolicy, BIUploadCenter uploadCenter) {
        // Database version 1 with an empty upgrade step; the table is made only when the file is
        // first created.
        this.helper = new SQLiteOpenHelper(context, config.getName() + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, action_type INTEGER, content TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        this.uploadCenter = uploadCenter;
        // Last step of construction, so the upload center can at once handle rows earlier runs
        // left.
        uploadCenter.attach(this);
    }

    public void store(BIJournalData data) {
        ContentValues values = new ContentValues();
        values.put("action_type", data.getLogType().getValue());
        values.put("content", JsonHelper.toJson(data));
        helper.getWritableDatabase().insert(TABLE, null, values);
        // Called after the insert so an upload it triggers already sees the new row.
        uploadCenter.onStored();
    }

    /** The oldest records, at most limit of them. */
    public List<BIJournalDBData> load(int limit) {
        List<BIJournalDBData> rows = new ArrayList<>();
        // Ordered by the autoincrementing _id, so the oldest come first; with limit 100 a table of
        // 250 rows gives its 100 smallest ids.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[] {"_id", "action_type", "content"},
                null, null, null, null, "_id", String.valueOf(limit))) {
            while (c.moveToNext()) {
                rows.add(new BIJournalDBData(c.getLong(0), c.getInt(1), c.getString(2)));
            }
        }
        return rows;
    }

    public void delete(List<BIJournalDBData> rows) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (BIJournalDBData row : rows) {
            // Deletes by id alone, so rows stored after the batch was loaded stay.
            db.delete(TABLE, "_id = ?", new String[] {String.valueOf(row.getId())});
        }
    }
}
