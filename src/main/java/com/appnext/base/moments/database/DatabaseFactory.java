/*
 * Supplies one shared set of three repository objects, built together when getInstance first
 * creates the factory and handed out afterwards by plain getters. Callers of getInstance share the
 * same repositories once the instance is set.
 */
package com.appnext.base.moments.database;

import com.appnext.base.moments.database.repo.CategoryRepo;
import com.appnext.base.moments.database.repo.CollectedDataRepo;
import com.appnext.base.moments.database.repo.ConfigDataRepo;

public class DatabaseFactory {

    public static volatile DatabaseFactory mInstance;

    public static DatabaseFactory getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the second check inside the lock stops two threads that both saw null from each creating
        // one; volatile makes the finished object visible to other threads.
        if (mInstance == null) {
            synchronized (DatabaseFactory.class) {
                if (mInstance == null) {
                    mInstance = new DatabaseFactory();
                }
            }
        }
        return mInstance;
    }
    public CategoryRepo mCategoryRepo;
    public CollectedDataRepo mCollectedDataRepo;
    public ConfigDataRepo mConfigDataRepo;

    public DatabaseFactory() {
        initDB();
    }

    private void initDB() {
        mCategoryRepo = new CategoryRepo();
        mCollectedDataRepo = new CollectedDataRepo();
        mConfigDataRepo = new ConfigDataRepo();
    }

    public CategoryRepo getCategoryRepo() {
        return mCategoryRepo;
    }

    public CollectedDataRepo getCollectedDataRepo() {
        return mCollectedDataRepo;
    }
    public ConfigDataRepo getConfigDataRepo() {
        return mConfigDataRepo;
    }
}
