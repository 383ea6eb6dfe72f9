/*
 * Gives each table repository shared fetch, delete, insert and upsert calls over one SQLite
 * database, moments.db. getDatabase builds a single static open helper for the context that
 * ContextUtil holds. It creates the config, collected-data and category tables on first open, and
 * it builds a new helper when that context changes. Subclasses supply the column list and the
 * cursor-to-model conversion, which fetch applies to every row. Filters are built from parallel
 * arrays of columns, values and operators, and the values are bound as selection arguments.
 */
package com.appnext.base.database.repo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.appnext.base.database.models.DatabaseModel;
import com.appnext.base.moments.database.repo.CategoryRepo;
import com.appnext.base.moments.database.repo.CollectedDataRepo;
import com.appnext.base.moments.database.repo.ConfigDataRepo;
import com.appnext.base.utils.ContextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Repository over one table of the library's database, which is opened with the context that
 * ContextUtil holds.
 */
public abstract class DatabaseRepo<T extends DatabaseModel> {

	public enum OPERATOR {
		Equals,
		LessThan,
		GreaterThan
	}

	public static final String DATABASE_NAME = "moments.db";
	public static final int DATABASE_VERSION = 1;

	public static Context mHelperContext;
	public static SQLiteOpenHelper mHelper;

	/**
	 * A new context (a new application) opens that context's database.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		Context context = ContextUtil.getContext();
		// The comparison is by reference. ContextUtil stores the application context, so repeated
		// calls within one application reuse the same helper.
		if (mHelper == null || mHelperContext != context) {
			mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// SQLiteOpenHelper runs onCreate only when the database file does not exist
					// yet, so all three tables are created together on first open.
					db.execSQL(ConfigDataRepo.createTable());
					db.execSQL(CollectedDataRepo.createTable());
					db.execSQL(CategoryRepo.createTable());
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
			mHelperContext = context;
		}
		return mHelper.getWritableDatabase();
	}

	public abstract T convertCursorToModel(Cursor cursor);

	public abstract String[] getAllColumns();

	/**
	 * One condition per index, joined with AND; null when there are no columns.
	 */
	private static String where(String[] columns, List<OPERATOR> operators) {
		if (columns == null || columns.length == 0) { return null; }
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) { where.append(" AND "); }
			// operators needs at least as many entries as columns. For example, columns {a, b}
			// with {Equals, LessThan} give "a = ? AND b < ?", and values fills the placeholders in
			// that order.
			OPERATOR operator = operators.get(i);
			where.append(columns[i]).append(operator == OPERATOR.LessThan ? " < ?" : operator == OPERATOR.GreaterThan ? " > ?" : " = ?");
		}
		return where.toString();
	}

	private static ContentValues toContentValues(JSONObject object) {
		ContentValues cv = new ContentValues();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Every value is stored as its string form: a number 5 becomes "5", and a nested
			// object such as {"level":5} becomes that JSON text.
			cv.put(key, String.valueOf(object.opt(key)));
		}
		return cv;
	}

	public List<T> fetch(String table) {
		return fetch(table, null, null, null, null);
	}

	public List<T> fetch(String table, String[] columns, String[] values, String orderBy, List<OPERATOR> operators) {
		List<T> list = new ArrayList<>();
		Cursor cursor = getDatabase().query(table, getAllColumns(), where(columns, operators), values, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				list.add(convertCursorToModel(cursor));
			}
		} finally {
			// Closing in finally releases the cursor even when a subclass's conversion throws.
			cursor.close();
		}
		return list;
	}

	public void delete(String table) {
		getDatabase().delete(table, null, null);
	}

	public int delete(String table, String[] columns, String[] values, List<OPERATOR> operators) {
		return getDatabase().delete(table, where(columns, operators), values);
	}

	public long insert(String table, ContentValues cv) {
		return getDatabase().insert(table, null, cv);
	}

	/**
	 * Inserts each object, its keys as columns; returns the last row id.
	 */
	public long insert(String table, JSONArray array) {
		// An empty array inserts nothing and returns -1.
		long id = -1;
		for (int i = 0; i < array.length(); i++) {
			id = insert(table, toContentValues(array.optJSONObject(i)));
		}
		return id;
	}

	/**
	 * Inserts, replacing the row with the same primary key.
	 */
	public long upsert(String table, ContentValues cv) {
		// On a conflict SQLite deletes the old row and inserts the new one, so columns missing
		// from cv fall back to their defaults rather than keeping the old values.
		return getDatabase().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public long upsert(String table, JSONArray array) {
		long id = -1;
		for (int i = 0; i < array.length(); i++) {
			id = upsert(table, array.optJSONObject(i));
		}
		return id;
	}

	public long upsert(String table, JSONObject object) {
		return upsert(table, toContentValues(object));
	}

	public String orderByDesc(String column) {
		return column + " DESC";
	}
}
