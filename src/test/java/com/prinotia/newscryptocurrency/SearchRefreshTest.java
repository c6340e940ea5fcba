package com.prinotia.newscryptocurrency;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtavex.view.SearchActivity;
import com.prinotia.model.CoinModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Search with the backend: with no cached coins the screen refreshes by itself. */
@RunWith(RobolectricTestRunner.class)
public class SearchRefreshTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        Backend.stop();
    }

    @Test
    public void emptyCacheRefreshesFromBackend() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.launch(host);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.search_listview);
        Backend.idleUntil("the coins", () -> list.getAdapter().getCount() == 12 && list.getChildCount() > 3);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            names.append(((CoinModel) list.getAdapter().getItem(i)).name).append(' ');
        }
        assertEquals("ADA BCH BTC DASH EOS ETH IOTA LTC NEO TRX XLM XRP ", names.toString());
        View btc = list.getChildAt(2);
        assertEquals("BTC", ((TextView) btc.findViewById(R.id.coin_title_tv)).getText().toString());
        assertEquals("$43120.500", ((TextView) btc.findViewById(R.id.coin_price_tv)).getText().toString());
        assertEquals("+2.310%", ((TextView) btc.findViewById(R.id.coin_price_percent_tv)).getText().toString());
        // the search works on the refreshed list
        ((EditText) activity.findViewById(R.id.search_auto_text)).setText("b");
        assertEquals(2, list.getAdapter().getCount());
    }
}
