package com.appnext.base.database.models;

/**
 * Base of the models that the repositories read from and write to the library's database.
 */
public class DatabaseModel {
}
