/*
 * Holds one configuration row as strings plus its data column parsed into a JSON object, and
 * offers typed reads from that object that fall back to the caller's default instead of throwing.
 */
package com.appnext.base.moments.database.models;

import android.text.TextUtils;

import com.appnext.base.database.models.DatabaseModel;

import org.json.JSONObject;

public class ConfigDataModel extends DatabaseModel {
	
	public String mStatus;
	public String mSample;
	public String mSampleType;
	public String mCycle;
	public String mCycleType;
	public String mKey;
	public String mServiceKey;
	public JSONObject mData;
	
	public ConfigDataModel(String status, String sample, String sampleType, String cycle, String cycleType, String key, String serviceKey, String data) {
		mStatus = status;
		mSample = sample;
		mSampleType = sampleType;
		mCycle = cycle;
		mCycleType = cycleType;
		mKey = key;
		mServiceKey = serviceKey;
		// Empty, null or unparsable data all leave mData null, so every typed getter then returns
		// its default.
		if (!TextUtils.isEmpty(data)) {
			try {
				mData = new JSONObject(data);
			} catch (Throwable t) {
				mData = null;
			}
		} else {
			mData = null;
		}
	}
	
	private boolean isKeyExists(String key) {
		// A key counts only when present and not JSON null; e.g. {"a":null} makes getIntData("a",
		// 5) return 5.
		return mData != null && mData.has(key) && !mData.isNull(key);
	}
	
	public boolean getBoolData(String key, boolean defVal) {
		boolean res;
		if (!isKeyExists(key)) { res = defVal; }
		else {
			// A value the JSON library cannot coerce to the asked type throws and yields defVal;
			// the int, long and string getters below follow the same pattern.
			try { res = mData.getBoolean(key); }
			catch (Throwable t) { res = defVal; }
		}
		return res;
	}
	
	public String getCycle() {
		return mCycle;
	}
	
	public String getCycleType() {
		return mCycleType;
	}
	
	public JSONObject getData() {
		return mData;
	}
	
	public int getIntData(String key, int defVal) {
		int res;
		if (!isKeyExists(key)) { res = defVal; }
		else {
			try { res = mData.getInt(key); }
			catch (Throwable t) { res = defVal; }
		}
		return res;
	}
	
	public String getKey() {
		return mKey;
	}
	
	public long getLongData(String key, long defVal) {
		long res;
		if (!isKeyExists(key)) { res = defVal; }
		else {
			try { res = mData.getLong(key); }
			catch (Throwable t) { res = defVal; }
		}
		return res;
	}
	
	public String getSample() {
		return mSample;
	}
	
	public String getSampleType() {
		return mSampleType;
	}
	
	public String getServiceKey() {
		return mServiceKey;
	}
	
	public String getStatus() {
		return mStatus;
	}
	
	public String getStringData(String key, String defVal) {
		String res;
		if (!isKeyExists(key)) { res = defVal; }
		else {
			try { res = mData.getString(key); }
			catch (Throwable t) { res = defVal; }
		}
		return res;
	}
	
}
