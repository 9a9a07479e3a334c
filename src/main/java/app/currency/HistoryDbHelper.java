/*
 * Creates and opens the app's SQLite database: a history table with time, name and comments, a
 * holidays table, and an exchange table with country, rate and flag URL columns. onCreate builds
 * all three tables for a new database file. onUpgrade adds the holidays and exchange tables only
 * when the stored version is 1. onOpen switches on foreign-key enforcement for writable
 * connections. Every column apart from the autoincrement id is non-null text.
 */
package app.currency;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import androidx.annotation.Nullable;

public class HistoryDbHelper extends SQLiteOpenHelper {
    public final static String HISTORY_TABLE = "cla_history";
    /**
     * Kept so onCreate can show a toast, which needs a non-null context even though the
     * constructor accepts null.
     */
    public final Context context;

    public HistoryDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" lets these statements run harmlessly when a table is already present.
        db.execSQL("create table if not exists " + HISTORY_TABLE + " ("
                + "id integer primary key autoincrement, "
                + "time text not null, "
                + "name text not null, "
                + "comments text not null)");
        db.execSQL("create table if not exists holidays"
                + "(id integer primary key autoincrement, "
                + "festival text not null, "
                + "date text not null, "
                + "orther text not null)");
        db.execSQL("create table if not exists exchange"
                + "(id integer primary key autoincrement, "
                + "national text not null, "
                + "exchange text not null, "
                + "flagurl text not null)");
        // onCreate runs only when the database file is first created, so this toast appears once.
        Toast.makeText(context, "数据库创建成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        /*开启外键约束*/
        if (!db.isReadOnly()) {
            // SQLite keeps this setting per connection and starts with it off, so it is set again
            // on every open.
            String query = String.format("PRAGMA foreign_keys = %s", "ON");
            db.execSQL(query);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 is upgraded: 1 to 3 creates both tables, while 2 to 3 changes nothing.
        // The statements match those in onCreate, so an upgraded database ends with the same
        // schema as a new one.
        if (oldVersion == 1) {
            db.execSQL("create table if not exists holidays"
                    + "(id integer primary key autoincrement, "
                    + "festival text not null, "
                    + "date text not null, "
                    + "orther text not null)");
            db.execSQL("create table if not exists exchange"
                    + "(id integer primary key autoincrement, "
                    + "national text not null, "
                    + "exchange text not null, "
                    + "flagurl text not null)");
        }
    }
}
