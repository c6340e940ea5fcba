/*
 * Runs the search screen with no server, using caches written before the fetch tasks start. The
 * first test seeds four coins and three prices and starts the tasks and follow list as
 * MainActivity does. It checks that rows sort by name ignoring case, and that prices match coins
 * ignoring case. A coin with no price must show dashes in the neutral colour, follow buttons must
 * toggle FollowManager, and typing must filter the list. The second test empties the coin list and
 * expects the failure toast.
 */
package com.prinotia.newscryptocurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtavex.view.SearchActivity;
import com.prinotia.model.CoinModel;
import com.prinotia.task.FetchCoinsPriceTask;
import com.prinotia.task.FetchCoinsTask;
import com.prinotia.util.FileUtil;
import com.prinotia.util.custom.FollowManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Search with no backend: the cached coin list, and a failed refresh. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a coin with a name, price and percentage change, leaving the other fields at their
     * defaults.
     */
    private static CoinModel coin(String name, double price, double change) {
        CoinModel c = new CoinModel();
        c.name = name;
        c.price = price;
        c.priceChangePercent = change;
        return c;
    }

    /**
     * Starts SearchActivity through its launch helper from a plain host activity, then builds it
     * from the captured intent.
     */
    private SearchActivity launch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.launch(host);
        return Robolectric.buildActivity(SearchActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cachedCoinsSortFilterAndFollow() throws Exception {
        ArrayList<CoinModel> coins = new ArrayList<>();
        for (String name : new String[]{"ETH", "Doge", "BTC", "ada"}) {
            // Coin-list entries carry MAX_VALUE prices. Doge, which has no price entry, shows
            // dashes, so the prices shown below come from the price cache.
            coins.add(coin(name, Double.MAX_VALUE, Double.MAX_VALUE));
        }
        ArrayList<CoinModel> prices = new ArrayList<>();
        prices.add(coin("BTC", 43120.5, 2.31));
        prices.add(coin("ETH", 2290.75, -1.84));
        // This entry is "ADA" while the coin list has "ada", so prices must be matched to coins
        // ignoring case.
        prices.add(coin("ADA", 0.5361, 0));
        FileUtil.serializableToFile(app, FetchCoinsTask.KEY_COINS_FILE_NAME, coins);
        FileUtil.serializableToFile(app, FetchCoinsPriceTask.KEY_COINS_FILE_NAME, prices);
        // as MainActivity starts them
        new FetchCoinsTask(app).execute();
        new FetchCoinsPriceTask(app).execute();
        FollowManager.init(app);
        // Waits until both cache reads and the default follows are in memory: 3 prices, 4 coins
        // and 2 followed coins.
        Backend.idleUntil("the caches", () -> FetchCoinsPriceTask.sReadCoins.size() == 3
                && FetchCoinsTask.sCoins.size() == 4 && FollowManager.getFollowCoins().size() == 2);

        SearchActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.search_listview);
        Backend.idleUntil("rows", () -> list.getChildCount() == 4);
        // The expected order ada, BTC, Doge, ETH is alphabetical ignoring case. A case-sensitive
        // sort would put ada last.
        String[] names = {"ada", "BTC", "Doge", "ETH"};
        // Prices show three decimals, so 0.5361 becomes $0.536.
        String[] price = {"$0.536", "$43120.500", "--", "$2290.750"};
        // A zero change gets a plus sign and the rise colour, as positive changes do.
        String[] change = {"+0.000%", "+2.310%", "--", "-1.840%"};
        int[] colour = {R.color.coin_rise_color, R.color.coin_rise_color, R.color.coin_price_color,
                R.color.coin_fall_color};
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], text(row, R.id.coin_title_tv));
            assertEquals(price[i], text(row, R.id.coin_price_tv));
            assertEquals(change[i], text(row, R.id.coin_price_percent_tv));
            assertEquals(activity.getResources().getColor(colour[i]),
                    ((TextView) row.findViewById(R.id.coin_price_percent_tv)).getCurrentTextColor());
        }

        // ada is not a default follow, so its button starts as 关注. One click follows it and the
        // label becomes 取消关注.
        TextView follow = (TextView) list.getChildAt(0).findViewById(R.id.coin_follow_tv);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        assertEquals("取消关注", follow.getText().toString());
        assertTrue(FollowManager.hasCoin(coin("ada", 0, 0)));
        // BTC is a default follow, so its row starts with the unfollow label, and a click removes
        // it.
        follow = (TextView) list.getChildAt(1).findViewById(R.id.coin_follow_tv);
        assertEquals("取消关注", follow.getText().toString());
        follow.performClick();
        assertEquals("关注", follow.getText().toString());
        assertFalse(FollowManager.hasCoin(coin("BTC", 0, 0)));

        EditText search = (EditText) activity.findViewById(R.id.search_auto_text);
        // Filtering happens as the text changes. "d" matches ada and Doge ignoring case, and the
        // sorted order is kept.
        search.setText("d");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ada", ((CoinModel) list.getAdapter().getItem(0)).name);
        assertEquals("Doge", ((CoinModel) list.getAdapter().getItem(1)).name);
        // Empty text brings back all four rows.
        search.setText("");
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void refreshWithNoCacheAndNoBackendToastsFailure() throws Exception {
        // The static coin list may still hold coins from an earlier test in the same process.
        // Emptying it leaves nothing cached, and with no server the refresh ends in the failure
        // toast.
        FetchCoinsTask.sCoins.clear();
        launch();
        Backend.idleUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.op_failed), ShadowToast.getTextOfLatestToast());
    }
}
