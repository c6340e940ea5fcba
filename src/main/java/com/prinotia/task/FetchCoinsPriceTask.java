/*
 * Keeps a process-wide table of coin prices and price-change percentages. excuteTask throttles
 * launches. doInBackground loads the cached list from file into sCoins, fetches the price feed,
 * and writes a non-empty parse back to the cache. onPostExecute, on the main thread, swaps fresh
 * results into sCoins, copies sCoins into sReadCoins and tells the listener. coinPrice and
 * coinPriceChangePercent read only sReadCoins, so they find nothing until a task has finished;
 * tasks started by excuteTask have no listener.
 */
package com.prinotia.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.prinotia.model.CoinModel;
import com.prinotia.util.FileUtil;
import com.prinotia.util.LogUtil;
import com.prinotia.util.NetUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchCoinsPriceTask extends AsyncTask<Void, Void, ArrayList<CoinModel>>{

    private static final String tag = FetchCoinsPriceTask.class.getSimpleName();

    private Context mContext;

    private RequestListener mListener;

    private static boolean isRequesting = false;

    private static long startRequestime = 0L;

    public static volatile ArrayList<CoinModel> sCoins = new ArrayList<>();

    public static volatile ArrayList<CoinModel> sReadCoins = new ArrayList<>();

    public final static String KEY_COINS_FILE_NAME = "key_coins_price_file_name";

    public static void excuteTask(Context context) {
        // startRequestime starts at 0, so the first call always passes; a call 30 s after the last
        // launch returns here, while one 61 s after goes on.
        long currentResquestTime = System.currentTimeMillis() - startRequestime;
        if (currentResquestTime < 60 * 1000) {
            LogUtil.i(tag, "request price small than 1 min, so return");
            return;
        }
        // The one-minute check already refuses calls soon after a launch, so this flag only
        // matters when a task is still running a minute after it started.
        if (isRequesting) {
            LogUtil.i(tag, "excuteTask isRequesting = " + isRequesting);
            return;
        }
        // Stamped at launch, not at completion, so a failed fetch still holds off the next one for
        // a minute.
        startRequestime = System.currentTimeMillis();
        FetchCoinsPriceTask fetchPriceTask = new FetchCoinsPriceTask(context);
        fetchPriceTask.execute();
    }

    public FetchCoinsPriceTask(Context context) {
        mContext = context;
    }

    public RequestListener getRequestListener() {
        return mListener;
    }

    public void setRequestListener(RequestListener listener) {
        mListener = listener;
    }

    /**
     * Matches on name ignoring case and returns Double.MAX_VALUE when no coin matches, so callers
     * can tell a miss by that value.
     */
    public static synchronized double coinPrice(CoinModel model) {
        double result = Double.MAX_VALUE;
        for (CoinModel coin : sReadCoins) {
            if (TextUtils.equals(model.name.toLowerCase(), coin.name.toLowerCase())) {
                result = coin.price;
                break;
            }
        }
        return result;
    }

    public static synchronized double coinPriceChangePercent(CoinModel model) {
        double result = Double.MAX_VALUE;
        for (CoinModel coin : sReadCoins) {
            if (TextUtils.equals(model.name.toLowerCase(), coin.name.toLowerCase())) {
                result = coin.priceChangePercent;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        isRequesting = true;
        if (mListener != null) {
            mListener.start();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<CoinModel> array) {
        super.onPostExecute(array);
        isRequesting = false;
        // Fresh prices replace those loaded from the cache; a failed round keeps the cached ones.
        if (array != null) {
            sCoins.clear();
            sCoins.addAll(array);
        }
        // If both the cache load and the fetch produced nothing, sReadCoins keeps what it held
        // before.
        if (!sCoins.isEmpty()) {
            sReadCoins.clear();
            sReadCoins.addAll(sCoins);
        }
        if (mListener != null) {
            mListener.finish(sCoins);
        }
    }

    @Override
    protected ArrayList<CoinModel> doInBackground(Void... params) {
        try {
            // Any exception or Error while reading the cache is printed and ignored, so a failed
            // read only skips the cached list and the network fetch still runs.
            ArrayList<CoinModel> array = (ArrayList<CoinModel>)FileUtil.unSerializableFromFile(mContext, KEY_COINS_FILE_NAME);
            sCoins.clear();
            sCoins.addAll(array);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        String url = "http://service.coins-api.example/v1/icosprice";
        String request = NetUtil.requestData(mContext, url);
        LogUtil.i(tag, "doInBackground request = " + request);
        ArrayList<CoinModel> coins = null;
        if (!TextUtils.isEmpty(request)) {
            coins = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(request);
                // optJSONArray gives null when "res" is missing or not an array; the length call
                // then throws, the catch below takes it, and coins stays empty.
                JSONArray jsonArray = jsonObject.optJSONArray("res");
                LogUtil.i(tag, "onResponse json array = " + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); ++i) {
                    // A non-object entry yields null here and the next access throws, which ends
                    // the loop with the earlier entries kept.
                    JSONObject itemObject = jsonArray.optJSONObject(i);
                    CoinModel model = new CoinModel();
                    model.name = itemObject.optString("name");
                    // optDouble yields NaN for a missing or non-numeric field.
                    model.price = itemObject.optDouble("price");
                    model.priceChangePercent = itemObject.optDouble("priceChangePercent");
                    coins.add(model);
                    LogUtil.i(tag, "price = " + model.price + " priceChangePercent = " + model.priceChangePercent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (coins != null && !coins.isEmpty()) {
                FileUtil.serializableToFile(mContext, KEY_COINS_FILE_NAME, coins);
            } else {
                // An empty result becomes null, so onPostExecute leaves both lists alone.
                coins = null;
            }
        }
        return coins;
    }

    public interface RequestListener{
        void start();
        void finish(ArrayList<CoinModel> array);
    }
}
