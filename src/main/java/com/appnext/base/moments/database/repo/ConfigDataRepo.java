/*
 * Stores configuration rows keyed by a unique text key and maps them to and from ConfigDataModel.
 * Rows are read through the inherited fetch helpers, which call convertCursorToModel for each row,
 * and written through upsert, either from a model or straight from JSON. Deletes clear the whole
 * table or one key.
 */
package com.appnext.base.moments.database.repo;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.appnext.base.database.repo.DatabaseRepo;
import com.appnext.base.moments.database.models.ConfigDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigDataRepo extends DatabaseRepo<ConfigDataModel> {
	
	public static final String TABLE = "config_table";
	
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_SAMPLE = "sample";
	public static final String COLUMN_SAMPLE_TYPE = "sample_type";
	public static final String COLUMN_CYCLE = "cycle";
	public static final String COLUMN_CYCLE_TYPE = "cycle_type";
	public static final String COLUMN_SERVICE_KEY = "service_key";
	public static final String COLUMN_DATA = "data";
	
	/**
	 * Returned by getAllColumns; lists all eight columns of the table.
	 */
	public String[] mAllColumns = {COLUMN_KEY, COLUMN_STATUS, COLUMN_SAMPLE, COLUMN_SAMPLE_TYPE, COLUMN_CYCLE, COLUMN_CYCLE_TYPE, COLUMN_SERVICE_KEY, COLUMN_DATA};
	
	/**
	 * Every column but the key is not null with a default, so a row inserted with only a key gets
	 * status 'off', sample and cycle '1', cycle type 'once', and empty strings in the other
	 * columns.
	 */
	public static String createTable() {
		return "create table " + TABLE + " ( " +
				COLUMN_KEY + " text primary key, " +
				COLUMN_STATUS + " text not null default 'off', " +
				COLUMN_SAMPLE + " text not null default '1', " +
				COLUMN_SAMPLE_TYPE + " text not null default ''," +
				COLUMN_CYCLE + " text not null default '1', " +
				COLUMN_CYCLE_TYPE + " text not null default 'once', " +
				COLUMN_SERVICE_KEY + " text not null default '', " +
				COLUMN_DATA + " text not null default '')";
	}
	
	@Override
	public ConfigDataModel convertCursorToModel(Cursor cursor) {
		String key = cursor.getString(cursor.getColumnIndex(COLUMN_KEY));
		String status = cursor.getString(cursor.getColumnIndex(COLUMN_STATUS));
		String sample = cursor.getString(cursor.getColumnIndex(COLUMN_SAMPLE));
		String sampleType = cursor.getString(cursor.getColumnIndex(COLUMN_SAMPLE_TYPE));
		String cycle = cursor.getString(cursor.getColumnIndex(COLUMN_CYCLE));
		String cycleType = cursor.getString(cursor.getColumnIndex(COLUMN_CYCLE_TYPE));
		String serviceKey = cursor.getString(cursor.getColumnIndex(COLUMN_SERVICE_KEY));
		String data = cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
		// The constructor takes the key sixth, after the cycle type, not first as the columns are
		// read.
		return new ConfigDataModel(status, sample, sampleType, cycle, cycleType, key, serviceKey, data);
	}
	
	public void delete() {
		delete(TABLE);
	}
	
	public void deleteByKey(String key) {
		// An empty or null key returns at once and deletes nothing.
		if (TextUtils.isEmpty(key)) { return; }
		ArrayList<OPERATOR> operators = new ArrayList<>();
		operators.add(OPERATOR.Equals);
		delete(TABLE, new String[] {COLUMN_KEY } , new String[] {key}, operators );
	}
	
	public List<ConfigDataModel> fetch() {
		return fetch(TABLE);
	}
	
	public ConfigDataModel fetchByConfigKey(String key) {
		if (TextUtils.isEmpty(key)) { return null; }
		ArrayList<OPERATOR> operators = new ArrayList<>();
		operators.add(OPERATOR.Equals);
		List<ConfigDataModel> list = fetch(TABLE, new String[]{ COLUMN_KEY }, new String[]{ key }, null, operators);
		// The key is the primary key, so at most one row matches; no match or a null list gives
		// null.
		if ( list == null || list.size() <= 0) { return null; }
		return list.get(0);
	}
	
	@Override
	public String[] getAllColumns() {
		return mAllColumns;
	}
	
	public long insertOrUpdate(ConfigDataModel model) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_STATUS, model.getStatus());
		cv.put(COLUMN_SAMPLE, model.getSample());
		cv.put(COLUMN_SAMPLE_TYPE, model.getSampleType());
		cv.put(COLUMN_CYCLE, model.getCycle());
		cv.put(COLUMN_CYCLE_TYPE, model.getCycleType());
		cv.put(COLUMN_KEY, model.getKey());
		cv.put(COLUMN_SERVICE_KEY, model.getServiceKey());
		JSONObject data = model.getData();
		// A null data object leaves the data column out of the values written, rather than putting
		// null into a not-null column.
		if ( data != null )	{ cv.put(COLUMN_DATA, data.toString()); }
		return upsert(TABLE, cv);
	}

	
	public long insertOrUpdate(JSONArray array) {
		return upsert(TABLE, array);
	}
	
	public long insertOrUpdate(JSONObject data) {
		return upsert(TABLE, data);
	}
	
}
