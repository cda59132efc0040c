/*
 * greenDAO converter that stores the nested integer-keyed map of longs as a JSON string column,
 * using Gson.
 */
package com.selvonix.compex.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ModeIntensityConvert implements PropertyConverter<HashMap<Integer, HashMap<Integer, Long>>, String> {

    @Override
    public HashMap<Integer, HashMap<Integer, Long>> convertToEntityProperty(String databaseValue) {
        // Null or empty column text gives a null map, not an empty one.
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        }
        // The TypeToken keeps the generic types, so JSON object keys come back as Integer and
        // values as Long.
        return new Gson().fromJson(databaseValue, new TypeToken<HashMap<Integer, HashMap<Integer, Long>>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(HashMap<Integer, HashMap<Integer, Long>> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
