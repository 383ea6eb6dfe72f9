package app.events.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The events database: one table, person. dob is epoch milliseconds; eventtype is 0 birthday,
 * 1 anniversary, 2 other.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "events.db", null, 1)
{
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE person (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT, " +
                "email TEXT, note TEXT, dob INTEGER, eventtype INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
