/*
 * Carries one row of collected data: a key, a type, the data text, an optional type for that data
 * and a date.
 */
package com.appnext.base.moments.database.models;

import com.appnext.base.database.models.DatabaseModel;

import java.util.Date;

public class CollectedDataModel extends DatabaseModel {

	public String mCollectedData;
	public Date mCollectedDataDate;
	public String mPrimaryKey;
	public String mType;
	public String mDataType;

	/**
	 * The shorter constructors leave the date null, and this one also leaves the data type null.
	 * DataRepo never writes the date when inserting, so a null date here does not reach the table.
	 */
	public CollectedDataModel(String key, String type, String data) {
		this(key, type, data, (Date) null, null);
	}

	public CollectedDataModel(String key, String type, String data, String mDataType) {
		this(key, type, data, (Date) null, mDataType);
	}

	public CollectedDataModel(String key, String type, String data, Date time, String mDataType) {
		mPrimaryKey = key;
		mType = type;
		mCollectedData = data;
		mCollectedDataDate = time;
		this.mDataType = mDataType;
	}

	public String getCollectedData() {
		return mCollectedData;
	}

	public Date getCollectedDataDate() {
		return mCollectedDataDate;
	}

	public String getDataType() {
		return mDataType;
	}

	public String getPrimaryKey() {
		return mPrimaryKey;
	}

	public String getType() {
		return mType;
	}

}
