package com.belberio.apps.seldenor.seldenor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.ui.attrs.util.Preconditions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.belberio.apps.seldenor.seldenor.midi.MidiConfig;
import com.belberio.apps.seldenor.seldenor.midi.MidiConfigJsonAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * An object to store/restore {@link SeldeNorInfo} for its {@link SeldeNor} with their serial number as key.
 */
class SeldeNorInfoStorageImpl implements SeldeNorInfoStorage
{
    /**
     * The TypeToken keeps the generic map type, so Gson builds SeldeNorInfo values rather than
     * untyped maps.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, SeldeNorInfo>>()
    {
    }.getType();

    /**
     * Shared preferences to store {@link SeldeNorInfo}.
     */
    private final SharedPreferences preferences;

    /**
     * Gson converter used to save Map into JSON format.
     */
    private final Gson gson;

    /**
     * Map containing all {@link SeldeNorInfo}.
     */
    private final Map<String, SeldeNorInfo> seldeNorInfos;

    /**
     * Application context.
     */
    private final Context context;

    SeldeNorInfoStorageImpl(Application application)
    {
        Preconditions.checkNotNull(application);

        context = application.getApplicationContext();

        // The same Gson, with the MidiConfig adapter, is used for both loading and saving, so the
        // midi field is read back in the form it was written.
        gson = new GsonBuilder().registerTypeAdapter(MidiConfig.class, new MidiConfigJsonAdapter()).create();
        preferences = application.getSharedPreferences(Constants.Preferences.NAME, Context.MODE_PRIVATE);
        // The whole map is read once here. Later reads come from memory, not from preferences.
        seldeNorInfos = loadSeldeNorInfos();
    }

    /**
     * Load every {@link SeldeNorInfo} from {@link Constants.Preferences}.
     *
     * @return a map containing all the {@link SeldeNorInfo}.
     */
    private Map<String, SeldeNorInfo> loadSeldeNorInfos()
    {
        // A missing key means nothing was ever stored, so the storage starts with an empty map.
        String mapSeldeNorJson = preferences.getString(Constants.Preferences.Keys.KEY_MAP_MIX_FADER, null);
        if (mapSeldeNorJson == null)
        {
            return new HashMap<>();
        }
        else
        {
            return gson.fromJson(mapSeldeNorJson, MAP_TYPE);
        }
    }

    /**
     * Save every {@link SeldeNorInfo} from {@link Constants.Preferences}.
     *
     * @return true if the configs were saved, false otherwise.
     */
    private boolean persistSeldeNorInfos()
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Constants.Preferences.Keys.KEY_MAP_MIX_FADER, gson.toJson(seldeNorInfos));
        // commit writes synchronously and reports the result. On false, the new entry still stays
        // in the in-memory map.
        return editor.commit();
    }

    @Override
    public SeldeNorInfo getSeldeNorInfo(String serialNumber)
    {
        // Every access to the map goes through this lock, because callers may run on different
        // threads.
        synchronized (seldeNorInfos)
        {
            return seldeNorInfos.get(serialNumber);
        }
    }

    @Override
    public boolean saveSeldeNorInfo(String serialNumber, SeldeNorInfo config)
    {
        synchronized (seldeNorInfos)
        {
            Preconditions.checkNotNull(serialNumber);
            Preconditions.checkNotNull(config);

            // Any earlier entry for the serial is replaced, and then the whole map is rewritten as
            // one JSON string.
            seldeNorInfos.put(serialNumber, config);
            return persistSeldeNorInfos();
        }
    }

    /**
     * Constants used by this storage.
     */
    private static class Constants
    {
        /**
         * Preferences information.
         */
        static class Preferences
        {
            /**
             * Name for the shared preferences used by this storage.
             */
            private static final String NAME = "SeldeNorConfigStorageImpl.SharedPreferences";

            /**
             * Keys use to store values in preferences.
             */
            static class Keys
            {
                /**
                 * Key for the map associating a serial number with its linked SeldeNorInfo.
                 */
                static final String KEY_MAP_MIX_FADER = "SeldeNorConfigStorageImpl.Keys.KEY_MAP_MIX_FADER";
            }
        }
    }
}
