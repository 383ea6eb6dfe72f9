/*
 * Converts a config model to and from a PersistableBundle so it can travel in a job's extras,
 * using the config table's column names as the bundle keys. The two methods reverse each other for
 * the string fields. The data field is written as its string form and read back as a string.
 */
package com.appnext.base.moments.utils;

import android.os.PersistableBundle;

import com.appnext.base.moments.database.models.ConfigDataModel;
import com.appnext.base.moments.database.repo.ConfigDataRepo;

/**
 * Carries a config through a job's extras, under the config table's column names.
 */
public class ConfigDataUtils {

    public static PersistableBundle createPersistableBundleFromConfigDataModel(ConfigDataModel model) {
        PersistableBundle bundle = new PersistableBundle();
        // Each field is put in as a string, which keeps the bundle within the types
        // PersistableBundle accepts.
        bundle.putString(ConfigDataRepo.COLUMN_STATUS, model.getStatus());
        bundle.putString(ConfigDataRepo.COLUMN_SAMPLE, model.getSample());
        bundle.putString(ConfigDataRepo.COLUMN_SAMPLE_TYPE, model.getSampleType());
        bundle.putString(ConfigDataRepo.COLUMN_CYCLE, model.getCycle());
        bundle.putString(ConfigDataRepo.COLUMN_CYCLE_TYPE, model.getCycleType());
        bundle.putString(ConfigDataRepo.COLUMN_KEY, model.getKey());
        bundle.putString(ConfigDataRepo.COLUMN_SERVICE_KEY, model.getServiceKey());
        // When data is null it is left out of the bundle, so the model rebuilt from that bundle
        // gets null data.
        if (model.getData() != null) {
            bundle.putString(ConfigDataRepo.COLUMN_DATA, model.getData().toString());
        }
        return bundle;
    }

    /**
     * Null for a null bundle or one without a key.
     */
    public static ConfigDataModel createConfigDataModelFromPersistableBundle(PersistableBundle bundle) {
        if (bundle == null || bundle.getString(ConfigDataRepo.COLUMN_KEY) == null) { return null; }
        // Any other missing entry reaches the model as null.
        return new ConfigDataModel(bundle.getString(ConfigDataRepo.COLUMN_STATUS),
                bundle.getString(ConfigDataRepo.COLUMN_SAMPLE),
                bundle.getString(ConfigDataRepo.COLUMN_SAMPLE_TYPE),
                bundle.getString(ConfigDataRepo.COLUMN_CYCLE),
                bundle.getString(ConfigDataRepo.COLUMN_CYCLE_TYPE),
                bundle.getString(ConfigDataRepo.COLUMN_KEY),
                bundle.getString(ConfigDataRepo.COLUMN_SERVICE_KEY),
                bundle.getString(ConfigDataRepo.COLUMN_DATA));
    }
}
