/*
 * Binds the collected-data columns to one table, created without a primary key so rows of the same
 * type may repeat.
 */
package com.appnext.base.moments.database.repo;

public class CollectedDataRepo extends DataRepo {

	public static final String TABLE = "collected_data_table";

	public CollectedDataRepo() {
		super(TABLE);
	}

	public static String createTable() {
		return createTable(TABLE, false);
	}
}
