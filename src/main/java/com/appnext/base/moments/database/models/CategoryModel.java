/*
 * Pairs a package name with a category id as a database model; the constructor sets both, and
 * either may be null since both are reference types.
 */
package com.appnext.base.moments.database.models;

import com.appnext.base.database.models.DatabaseModel;

public class CategoryModel extends DatabaseModel {

    public String packageName;
    public Integer categoryId;

    public CategoryModel(String packageName, Integer categoryId) {
        this.packageName = packageName;
        this.categoryId = categoryId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getPackageName() {
        return packageName;
    }
}
