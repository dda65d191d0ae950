/*
 * Opens the app's SQLite database and, on first creation, builds four tables from SQL held in
 * string resources. It offers raw query, execute and row-count helpers that keep the opened handle
 * in database.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.drarania.tlgl.R;

public class DatabaseHelper extends SQLiteOpenHelper {
    public SQLiteDatabase database = null;
    public Context context;

    public DatabaseHelper(@Nullable Context context, @Nullable String name,
                          @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String strSqCreate = context.getResources().getString(R.string.StrSqCreateTable);
        db.execSQL(strSqCreate);
        String StrSqCreatePushInfoTable = context.getResources().getString(R.string.StrSqCreatePushInfoTable);
        db.execSQL(StrSqCreatePushInfoTable);
        String SqCreateCyjUserTable = context.getResources().getString(R.string.SqCreateCyjUserTable);
        db.execSQL(SqCreateCyjUserTable);
        String SqCreateCyImUserTable = context.getResources().getString(R.string.SqCreateCyImUserTable);
        db.execSQL(SqCreateCyImUserTable);
    }

    /**
     * A version change runs no migration, so existing tables keep their current schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The returned cursor stays open, and the caller must close it.
     */
    public synchronized Cursor query(String strSql, String[] referencedValues) {
        database = getReadableDatabase();
        return database.rawQuery(strSql, referencedValues);
    }

    /**
     * With null arguments the statement runs without bindings. Afterwards the helper and the
     * stored handle are closed, so the next call reopens the database.
     */
    public synchronized void execute(String strSql, Object[] referencedValues) {
        database = getWritableDatabase();
        if (null != referencedValues) {
            database.execSQL(strSql, referencedValues);
        } else {
            database.execSQL(strSql);
        }
        close();
    }

    public synchronized int countRows(String strSql, String[] referencedValues) {
        database = getReadableDatabase();
        Cursor cursor = database.rawQuery(strSql, referencedValues);
        // The whole result is counted through the cursor, which is closed before returning.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Closes the helper first, then the stored handle, and clears the field so a second call skips
     * that step.
     */
    public void close() {
        super.close();
        if (null != database) {
            database.close();
            database = null;
        }
    }
}
