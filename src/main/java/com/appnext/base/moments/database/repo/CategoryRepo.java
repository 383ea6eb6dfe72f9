/*
 * Maps package names to category ids in the category table. The package name is the primary key,
 * so each package has one row. DatabaseRepo creates the table from createTable and reads rows
 * through this class's columns and conversion.
 */
package com.appnext.base.moments.database.repo;

import android.database.Cursor;

import com.appnext.base.database.repo.DatabaseRepo;
import com.appnext.base.moments.database.models.CategoryModel;

/**
 * The category id of each package name.
 */
public class CategoryRepo extends DatabaseRepo<CategoryModel> {

	public static final String TABLE = "category_table";

	public static final String COLUMN_PACKAGE_NAME = "package_name";
	public static final String COLUMN_CATEGORY_ID = "category_id";

	public String[] mAllColumns = {COLUMN_PACKAGE_NAME, COLUMN_CATEGORY_ID};

	public static String createTable() {
		return "create table " + TABLE + " ( " +
				COLUMN_PACKAGE_NAME + " text primary key, " +
				COLUMN_CATEGORY_ID + " integer)";
	}

	@Override
	public CategoryModel convertCursorToModel(Cursor cursor) {
		int categoryColumn = cursor.getColumnIndex(COLUMN_CATEGORY_ID);
		// A NULL category id comes back as a null Integer, not 0.
		return new CategoryModel(cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE_NAME)),
				cursor.isNull(categoryColumn) ? null : cursor.getInt(categoryColumn));
	}

	@Override
	public String[] getAllColumns() {
		return mAllColumns;
	}
}
