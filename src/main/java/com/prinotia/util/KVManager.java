/*
 * Process-wide string key-value store, backed by one HashMap in a lazily created singleton and
 * reached through static methods that lock on the class. init reads the saved map from file on a
 * background thread and merges it in on the main thread. save writes a snapshot back. Callers can
 * use the store before init finishes, and the merge lets their values win.
 */
package com.prinotia.util;

import android.content.Context;
import android.os.AsyncTask;

import com.prinotia.model.CoinModel;
import com.prinotia.util.custom.FollowManager;

import java.util.HashMap;

public class KVManager {

    private static final String tag = KVManager.class.getSimpleName();

    private HashMap<String , String> mHashMap = new HashMap<>();

    private static final String sManagerPath = "kv_manager_path";

    private static KVManager getInstance() {
        return KVManagerHolder.sInstance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private  static class KVManagerHolder{
        public static final KVManager sInstance = new KVManager();
    }

    public static synchronized boolean containsKey(String key) {
        return getInstance() != null && getInstance().getHashMap() != null && getInstance().getHashMap().containsKey(key);
    }

    public static synchronized void put(String key, String value) {
        if (getInstance() != null && getInstance().getHashMap() != null) {
            getInstance().getHashMap().put(key, value);
        }
    }

    public static synchronized void remove(String key) {
        if (getInstance() != null && getInstance().getHashMap() != null) {
            getInstance().getHashMap().remove(key);
        }
    }

    public static synchronized String get(String key) {
        return getInstance() != null && getInstance().getHashMap() != null?
                getInstance().getHashMap().get(key) : null;
    }

    /**
     * The load runs in the background and merges into the live map under the class lock; keys put
     * before it finishes keep their newer values.
     */
    public static synchronized void init(final Context context) {
        AsyncTask<Void, Void, HashMap<String, String>> initTask = new AsyncTask<Void, Void, HashMap<String, String>>() {
            @Override
            protected HashMap<String, String> doInBackground(Void... params) {
                try {
                    LogUtil.i(tag, "init start");
                    // A null read is treated as an empty map.
                    HashMap<String, String> map = (HashMap<String, String>) FileUtil.unSerializableFromFile(context, sManagerPath);
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    // Seed the map with the default followed coins on first use
                    if (map.isEmpty()) {
                        // An empty saved map is seeded too, so the defaults come back after every
                        // key has been removed and saved; keys come from followKey and values are
                        // the coin names.
                        for (int i = 0; i < FollowManager.sDefaultCoins.length; ++i) {
                            CoinModel model = new CoinModel();
                            model.name = FollowManager.sDefaultCoins[i];
                            map.put(model.followKey(), model.name);
                        }
                    }
                    LogUtil.i(tag, "init end map = " + map);
                    return map;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                // Null on failure makes onPostExecute merge nothing, leaving the live map as it
                // is.
                return null;
            }

            @Override
            protected void onPostExecute(HashMap<String, String> stringStringHashMap) {
                super.onPostExecute(stringStringHashMap);
                if (stringStringHashMap != null) {
                    synchronized (KVManager.class) {
                        // Live entries are copied over the loaded ones first, then everything goes
                        // back into the live map. For example, a file holding {a:1, b:2} with a
                        // live map of {b:9} ends as {a:1, b:9}. A key removed before the load
                        // finishes returns if the file holds it.
                        stringStringHashMap.putAll(getInstance().getHashMap());
                        getInstance().getHashMap().putAll(stringStringHashMap);
                    }
                }
            }
        };
        initTask.execute();
    }

    /**
     * A copy of the map, taken under the class lock, is serialized off the UI thread, so later puts
     * don't race with the write.
     */
    public static synchronized void save(final Context context) {
        final HashMap<String, String> map = new HashMap<>(getInstance().getHashMap());
        AsyncTask<Void, Void, Void> saveTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    LogUtil.i(tag, "save start");
                    FileUtil.serializableToFile(context, sManagerPath, map);
                    LogUtil.i(tag, "save end");
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                return null;
            }
        };
        saveTask.execute();
    }

    /**
     * Returns the live map itself; reads and writes through it don't take the class lock that the
     * static methods hold.
     */
    public HashMap<String, String> getHashMap() {
        return mHashMap;
    }

    public void setHashMap(HashMap<String, String> mHashMap) {
        this.mHashMap = mHashMap;
    }
}
