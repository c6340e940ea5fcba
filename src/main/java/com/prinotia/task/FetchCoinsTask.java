/*
 * Loads the coin list, with each coin's id, name and follow URL, into the shared sCoins list.
 * doInBackground first fills sCoins from the cache file. It then fetches the list feed and, when
 * parsing yields any coins, rewrites the cache and replaces sCoins. onPostExecute hands sCoins to
 * the listener on the main thread, and a failed or empty fetch leaves the cached list in place.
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

public class FetchCoinsTask extends AsyncTask<Void, Void, Void>{

    private static final String tag = FetchCoinsTask.class.getSimpleName();

    /**
     * Shared by every instance and written from the background thread; the listener receives this
     * same list, not a copy.
     */
    public static ArrayList<CoinModel> sCoins = new ArrayList<>();

    public final static String KEY_COINS_FILE_NAME = "key_coins_file_name";

    private Context mContext;

    private RequestListener mListener;

    public FetchCoinsTask(Context context) {
        mContext = context;
    }

    public RequestListener getRequestListener() {
        return mListener;
    }

    public void setRequestListener(RequestListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) {
            mListener.start();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (mListener != null) {
            mListener.finish(sCoins);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Errors and exceptions from reading the cache are printed and ignored, so a failed
            // read only skips the cached list.
            ArrayList<CoinModel> array = (ArrayList<CoinModel>)FileUtil.unSerializableFromFile(mContext, KEY_COINS_FILE_NAME);
            sCoins.clear();
            sCoins.addAll(array);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        String url = "http://service.coins-api.example/v1/icos/list";
        String request = NetUtil.requestData(mContext, url);
        LogUtil.i(tag, "doInBackground request = " + request);
        if (!TextUtils.isEmpty(request)) {
            ArrayList<CoinModel> coins = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(request);
                // A missing or non-array "res" makes the length call throw; the catch leaves coins
                // empty, so nothing is replaced.
                JSONArray jsonArray = jsonObject.optJSONArray("res");
                LogUtil.i(tag, "onResponse json array = " + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject itemObject = jsonArray.optJSONObject(i);
                    CoinModel model = new CoinModel();
                    model.id = itemObject.optString("_id");
                    model.name = itemObject.optString("name");
                    // Reads the lower-case key "followurl" from the item.
                    model.followURL = itemObject.optString("followurl");
                    coins.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fresh coins overwrite the cache file and replace the cached list in sCoins.
            if (coins != null && !coins.isEmpty()) {
                FileUtil.serializableToFile(mContext, KEY_COINS_FILE_NAME, coins);
                sCoins.clear();
                sCoins.addAll(coins);
            }
        }
        return null;
    }

    /**
     * start runs on the main thread before the background work; finish runs after it and receives
     * sCoins.
     */
    public interface RequestListener{
        void start();
        void finish(final ArrayList<CoinModel> coinModels);
    }
}
