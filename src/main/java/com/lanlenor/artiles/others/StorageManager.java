package com.lanlenor.artiles.others;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlenor.artiles.model.SavedWallModel;

import java.util.ArrayList;

/**
 * Keeps lists of saved walls as JSON in the app's SharedPreferences, one list per key.
 */
public class StorageManager {
    private final Gson gson = new Gson();

    /**
     * This is a private file named after the package, kept apart from the file that MySharedPref
     * uses.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the list stored under the key, or null when nothing is stored there.
     */
    public ArrayList<SavedWallModel> getSavedWallList(Context context, String key) {
        // Null means nothing was ever stored. An empty list that was stored comes back as an empty
        // list.
        String json = getPreferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        // The TypeToken subclass keeps the element type; without it Gson would return maps instead
        // of SavedWallModel objects.
        return gson.fromJson(json, new TypeToken<ArrayList<SavedWallModel>>() {
        }.getType());
    }

    public void setSavedWallList(Context context, String key, ArrayList<SavedWallModel> list) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        getPreferences(context).edit().putString(key, gson.toJson(list)).apply();
    }
}
