/*
 * Keeps the user's followed coins in one in-memory list, held by a lazily created singleton, and
 * stores it through FileUtil under a fixed key. init reads the saved list on a worker thread, uses
 * BTC and ETH when nothing is stored, and appends the result to the list on the main thread. The
 * static helpers add at the front, test membership ignoring case and remove by exact name.
 * getCoins hands out a deduplicated copy, which save writes back. Until init's result arrives the
 * list holds only what was added since, so earlier lookups do not see stored coins.
 */
package com.prinotia.util.custom;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.prinotia.model.CoinModel;
import com.prinotia.util.FileUtil;
import com.prinotia.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FollowManager {

    private final static String tag = FollowManager.class.getSimpleName();

    private static final String sManagerPath = "kv_follow_path";
    /**
     * Followed by default whenever the saved list is missing or empty.
     */
    public static final String[] sDefaultCoins = new String[]{"BTC", "ETH"};

    private ArrayList<CoinModel> mItems = new ArrayList<>();

    private static FollowManager getInstance() {
        return FollowManagerHolder.sInstance;
    }

    /**
     * Holder idiom: the JVM creates sInstance once, on the first getInstance call, without
     * explicit locking.
     */
    private static class FollowManagerHolder {
        public static final FollowManager sInstance = new FollowManager();
    }

    public static synchronized void init(final Context context) {
        new AsyncTask<Void, Void, ArrayList<CoinModel>>() {

            @Override
            protected ArrayList<CoinModel> doInBackground(Void... params) {
                try {
                    LogUtil.i(tag, "init start");
                    // The unchecked cast expects an ArrayList of CoinModel. Anything else throws
                    // ClassCastException, which is caught below, and init then adds nothing.
                    ArrayList<CoinModel> coins = (ArrayList<CoinModel>) FileUtil.unSerializableFromFile(context, sManagerPath);
                    if (coins == null) {
                        coins = new ArrayList<>();
                    }
                    // An empty saved list is replaced too, so after the user unfollows everything
                    // and saves, the next init brings back BTC and ETH.
                    if (coins.isEmpty()){
                        for (int i = 0; i < sDefaultCoins.length; i++) {
                            CoinModel model = new CoinModel();
                            model.name = sDefaultCoins[i];
                            coins.add(model);
                        }
                    }
                    LogUtil.i(tag, "init end array coins = " + coins);
                    return coins;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<CoinModel> coins) {
                super.onPostExecute(coins);
                LogUtil.i(tag, "coins == " + coins);
                if (coins != null) {
                    // putCoins appends rather than replaces, so coins followed before this point
                    // stay ahead of the loaded ones, and a repeated init adds the saved coins
                    // again.
                    getInstance().putCoins(coins);
                    LogUtil.i(tag, "getcoins == " + getInstance().getCoins());
                }
            }
        }.execute();
    }

    /**
     * Saves a deduplicated snapshot from getCoins, taken on the calling thread, on a background
     * thread.
     */
    public static synchronized void save(final Context context) {
        final ArrayList<CoinModel> coins = getInstance().getCoins();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    LogUtil.i(tag, "save start");
                    FileUtil.serializableToFile(context, sManagerPath, coins);
                    LogUtil.i(tag, "save end");
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    public static ArrayList<CoinModel> getFollowCoins() {
        return getInstance().getCoins();
    }

    public static void putFollowCoin(CoinModel model) {
        getInstance().putCoin(model);
    }

    public static void removeFollowCoin(CoinModel model) {
        getInstance().removeCoin(model);
    }

    public static boolean hasCoin(CoinModel model) {
        return getInstance().containCoins(model);
    }

    public static void removeFollowCoin(String name) {
        CoinModel model = new CoinModel();
        model.name = name;
        getInstance().removeCoin(model);
    }

    /**
     * Keeps the first item for each exact name, in list order: items [ETH, BTC, ETH] give [ETH,
     * BTC]. Names that differ only in case stay as separate entries.
     */
    public ArrayList<CoinModel> getCoins() {
        final ArrayList<CoinModel> coinModels = new ArrayList<>();
        final HashMap<String, String> hashMap = new HashMap<>();
        for (CoinModel model : mItems) {
            if (!hashMap.containsKey(model.name)) {
                coinModels.add(model);
            }
            hashMap.put(model.name, model.name);
        }
        return coinModels;
    }

    /**
     * Index 0 puts the newest follow first; an existing entry with the same name is not checked
     * for.
     */
    public void putCoin(CoinModel model) {
        mItems.add(0, model);
    }

    public void putCoins(ArrayList<CoinModel> models) {
        mItems.addAll(models);
    }

    /**
     * Compares names ignoring case, so eth finds ETH; a null model or empty name gives false.
     */
    public boolean containCoins(CoinModel model) {
        boolean result = false;
        if (model == null || TextUtils.isEmpty(model.name)) {
            return result;
        }
        for (CoinModel coin : mItems) {
            if (TextUtils.equals(coin.name.toLowerCase(), model.name.toLowerCase())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Removes every exact-case name match, so duplicates left by a second init go too.
     */
    public void removeCoin(CoinModel model) {
        for (Iterator<CoinModel> iterator = mItems.iterator(); iterator.hasNext(); ) {
            CoinModel temp = iterator.next();
            if (TextUtils.equals(temp.name, model.name)) {
                iterator.remove();
            }
        }
    }

}
