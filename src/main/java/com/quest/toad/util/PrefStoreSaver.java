/*
 * Keeps string, long and int values in a JFace PreferenceStore backed by a file in the user's home
 * folder. The file is loaded once on construction and rewritten in full after every single store.
 */
package com.quest.toad.util;

import com.quest.toad.util.logging.Logger;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.PreferenceStore;

/**
 * Preference node kept in the file &lt;node&gt;.prefs in the user's home folder.
 * Saved at each store, so values survive a run that is killed later.
 */
public class PrefStoreSaver {

    private final PreferenceStore store;

    public PrefStoreSaver(String node) {
        File file = new File(System.getProperty("user.home"), node + ".prefs");
        store = new PreferenceStore(file.getPath());
        // A missing file is not an error: the store starts empty, so reads return the JFace
        // defaults of an empty string or zero.
        if (file.exists()) {
            try {
                store.load();
            } catch (IOException e) {
                // Load failures are only logged, which leaves the store usable with whatever it
                // holds.
                Logger.getLogger(getClass()).error(e);
            }
        }
    }

    public String getString(String key) {
        return store.getString(key);
    }

    public long getLong(String key) {
        return store.getLong(key);
    }

    public int getInt(String key) {
        return store.getInt(key);
    }

    public void storeValue(String key, String value) {
        store.setValue(key, value);
        save();
    }

    public void storeValue(String key, long value) {
        store.setValue(key, value);
        save();
    }

    public void storeValue(String key, int value) {
        store.setValue(key, value);
        save();
    }

    private void save() {
        try {
            store.save();
        } catch (IOException e) {
            Logger.getLogger(getClass()).error(e);
        }
    }
}
