/*
 * Reads and writes collected-data rows in a table named at construction, so several tables can
 * share these columns and queries. Each query passes parallel arrays of columns, values and
 * operators to the inherited fetch and delete helpers, which pair them by position. Writes never
 * set the date column, so each row takes the table default of the current time; reads turn that
 * stored seconds value into a Date.
 */
package com.appnext.base.moments.database.repo;

import android.content.ContentValues;
import android.database.Cursor;

import com.appnext.base.database.repo.DatabaseRepo;
import com.appnext.base.moments.database.models.CollectedDataModel;
import com.appnext.base.moments.utils.TimesUtiles;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;

public class DataRepo extends DatabaseRepo<CollectedDataModel> {

	public static final String COLUMN_PRIMARY_KEY = "pk";
	public static final String COLUMN_TYPE = "t";
	public static final String COLUMN_COLLECTED_DATA = "cd";
	public static final String COLUMN_COLLECTED_DATA_DATE = "cdd";
	public static final String COLUMN_COLLECTED_DATA_TYPE = "cdt";

	public String[] mAllColumns = { COLUMN_PRIMARY_KEY, COLUMN_TYPE,
			COLUMN_COLLECTED_DATA, COLUMN_COLLECTED_DATA_DATE,
			COLUMN_COLLECTED_DATA_TYPE };
	/**
	 * Set once by the constructor; every method here uses it as the target table.
	 */
	public String mTable;

	public DataRepo(String table) {
		mTable = table;
	}

	private ContentValues convertModelToContentValue(CollectedDataModel model) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_PRIMARY_KEY, model.getPrimaryKey());
		cv.put(COLUMN_TYPE, model.getType());
		cv.put(COLUMN_COLLECTED_DATA, model.getCollectedData());
		cv.put(COLUMN_COLLECTED_DATA_TYPE, model.getDataType());
		return cv;
	}

	/**
	 * With withPrimaryKey true the type column becomes the primary key, allowing one row per type;
	 * cdd defaults to the Unix time in seconds at insertion, from SQLite's strftime('%s','now').
	 */
	public static String createTable(String table, boolean withPrimaryKey) {
		return "create table " + table + " ( " +
				COLUMN_PRIMARY_KEY + " text not null, " +
				COLUMN_TYPE + " text not null " + getPrimaryKeyIfNeeded(withPrimaryKey) + ", " +
				COLUMN_COLLECTED_DATA + " text not null, " +
				COLUMN_COLLECTED_DATA_DATE + " text default (strftime('%s','now')), " +
				COLUMN_COLLECTED_DATA_TYPE + " text)";
	}

	public static String getPrimaryKeyIfNeeded(boolean withPrimaryKey) {
		if (withPrimaryKey) {
			return "primary key";
		}
		return "";
	}

	@Override
	public CollectedDataModel convertCursorToModel(Cursor cursor) {
		String key = cursor.getString(cursor
				.getColumnIndex(COLUMN_PRIMARY_KEY));
		String type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
		String data = cursor.getString(cursor
				.getColumnIndex(COLUMN_COLLECTED_DATA));
		// cdd holds seconds, so it is scaled to milliseconds: a stored 1500 becomes 1500000 ms
		// before conversion.
		long time = cursor.getLong(cursor
				.getColumnIndex(COLUMN_COLLECTED_DATA_DATE));
		Date date = TimesUtiles.convertMillisecondsToDate( time * 1000L );
		String dataType = cursor.getString(cursor
				.getColumnIndex(COLUMN_COLLECTED_DATA_TYPE));
		return new CollectedDataModel(key, type, data, date, dataType);
	}

	public void delete() {
		delete(mTable);
	}

	public void deleteByType(String type) {
		ArrayList<OPERATOR> operators = new ArrayList<>();
		operators.add(OPERATOR.Equals);
		delete(mTable, new String[] { COLUMN_TYPE }, new String[] { type },
				operators );
	}
	
	/**
	 * A row is deleted when its type equals the given type and its cdd is less than time, so time
	 * is in seconds like the stored value; returns what the delete helper reports.
	 */
	public int deleteByTypeBeforeSpecificTime(String type, long time) {
		ArrayList<OPERATOR> operators = new ArrayList<>();
		operators.add(OPERATOR.Equals);
		operators.add(OPERATOR.LessThan);
		return delete(mTable, new String[] { COLUMN_TYPE, COLUMN_COLLECTED_DATA_DATE }, new String[] { type, String.valueOf(time) },
				operators );
	}

	public List<CollectedDataModel> fetch() {
		return fetch(mTable);
	}

	public List<CollectedDataModel> fetchByPrimaryKey(String primaryKey) {
		ArrayList<OPERATOR> operators = new ArrayList<>();
		operators.add(OPERATOR.Equals);
		return fetch(mTable, new String[] { COLUMN_PRIMARY_KEY },
				new String[] { primaryKey }, null, operators );
	}

	public List<CollectedDataModel> fetchByType(String type) {
		ArrayList<OPERATOR> operators = new ArrayList<>();
		operators.add(OPERATOR.Equals);
		return fetch(mTable, new String[] { COLUMN_TYPE },
				new String[] { type }, null, operators );
	}
	
	/**
	 * Same pairing with greater-than: rows of this type whose cdd is after time, given in seconds.
	 */
	public List<CollectedDataModel> fetchByTypeFromSpecificTime(String type, long time) {
		ArrayList<OPERATOR> operators = new ArrayList<>();
		operators.add(OPERATOR.Equals);
		operators.add(OPERATOR.GreaterThan);
		return fetch(mTable, new String[] { COLUMN_TYPE, COLUMN_COLLECTED_DATA_DATE }, new String[] { type, String.valueOf(time) }, null, operators);
	}

	public List<CollectedDataModel> fetchTheNewestByType(String type) {
		ArrayList<OPERATOR> operators = new ArrayList<>();
		operators.add(OPERATOR.Equals);
		// Rows come newest first, so the loop below keeps only the head and the result holds at
		// most one model; no rows gives null rather than an empty list.
		List<CollectedDataModel> res = fetch(mTable, new String[] { COLUMN_TYPE }, new String[] { type }, orderByDesc(COLUMN_COLLECTED_DATA_DATE), operators);
		if (res == null || res.isEmpty())
			return null;

		// Remove all elements that are not 0'th
		ListIterator<CollectedDataModel> itr = res.listIterator();
		itr.next(); // Skip the 0'th element so it is kept
		while (itr.hasNext()) {
			itr.next();
			itr.remove();
		}

		return res;
	}

	@Override
	public String[] getAllColumns() {
		return mAllColumns;
	}

	public long insert(CollectedDataModel model) {
		return insert(mTable, convertModelToContentValue(model));
	}

	public long insert(JSONArray array) {
		return insert(mTable, array);
	}

	/**
	 * Deletes every row of the model's type before inserting, so afterwards only this new row,
	 * with a fresh date, remains for that type.
	 */
	public long insertOrUpdate(CollectedDataModel model) {
		deleteByType(model.getType());
		return insert(mTable, convertModelToContentValue(model));
	}

}
