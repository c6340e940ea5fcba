/*
 * Drives the follow tab end to end against the backend. It seeds stale coin and price caches,
 * starts MainActivity, waits for follows, coins and prices to load, and then opens the tab. It
 * checks each followed coin's header card: name, price with three decimals, signed change and rise
 * or fall colour. It also checks that each news row between the first and last positions mentions
 * a followed coin, with the coin highlighted. Finally it checks that unfollowing through the
 * dialog removes a card, and that the last card cannot be removed.
 */
package com.prinotia.newscryptocurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.prinotia.model.CoinModel;
import com.prinotia.model.NewsModel;
import com.prinotia.task.FetchCoinsPriceTask;
import com.prinotia.task.FetchCoinsTask;
import com.prinotia.util.FileUtil;
import com.prinotia.util.custom.FollowManager;
import com.prinotia.view.nav.NavFragmentManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The follow tab with the backend: its coin header, its news and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class FollowTabTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        Backend.stop();
    }

    /**
     * Reads a TextView's text by id as a plain String, dropping any spans.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The change colour is compared as a resolved colour value, because the TextView reports an
     * int colour, not a resource id.
     */
    private static void assertCoin(View v, String name, String price, String change, int colour) {
        assertEquals(name, text(v, R.id.follow_coin_tv));
        assertEquals(price, text(v, R.id.coin_price_tv));
        assertEquals(change, text(v, R.id.coin_price_percent_tv));
        assertEquals(v.getResources().getColor(colour),
                ((TextView) v.findViewById(R.id.coin_price_percent_tv)).getCurrentTextColor());
    }

    @Test
    public void followTabShowsCoinsAndNewsAndUnfollows() throws Exception {
        // an earlier run's caches
        ArrayList<CoinModel> stale = new ArrayList<>();
        // A single BTC entry priced 1 is written to both cache files. The header prices asserted
        // later show that the backend's data, not this entry, is what gets displayed.
        stale.add(new CoinModel());
        stale.get(0).name = "BTC";
        stale.get(0).price = 1;
        FileUtil.serializableToFile(RuntimeEnvironment.getApplication(), FetchCoinsTask.KEY_COINS_FILE_NAME, stale);
        FileUtil.serializableToFile(RuntimeEnvironment.getApplication(), FetchCoinsPriceTask.KEY_COINS_FILE_NAME, stale);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleUntil("follows, coins and prices", () -> FollowManager.getFollowCoins().size() == 2
                && FetchCoinsTask.sCoins.size() == 12 && !FetchCoinsPriceTask.sReadCoins.isEmpty());
        activity.getBottomBar().findViewById(R.id.nav_second_ll).performClick();
        Backend.idleUntil("the tab", () -> NavFragmentManager.getSecondFragment().getView() != null);
        View tab = NavFragmentManager.getSecondFragment().getView();
        ListView list = (ListView) tab.findViewById(R.id.content_listview);
        ViewGroup header = (ViewGroup) tab.findViewById(R.id.follow_sv_ll);
        // The count must exceed 3 and more than one child must be laid out, because row 1 is read
        // below. The loop skips the first and last positions.
        Backend.idleUntil("the news", () -> list.getCount() > 3 && list.getChildCount() > 1);

        assertEquals(2, header.getChildCount());
        View btc = header.getChildAt(0);
        // Prices show a dollar sign and three decimals. A positive change gets a plus sign and the
        // rise colour, and a negative one gets the fall colour.
        assertCoin(btc, "BTC", "$43120.500", "+2.310%", R.color.coin_rise_color);
        assertCoin(header.getChildAt(1), "ETH", "$2290.750", "-1.840%", R.color.coin_fall_color);

        for (int i = 1; i < list.getCount() - 1; i++) {
            NewsModel item = (NewsModel) list.getItemAtPosition(i);
            // Title and description are joined and lower-cased together, so a coin name matches in
            // any case.
            String all = (item.title + item.desc).toLowerCase();
            assertTrue(all, all.contains("btc") || all.contains("eth"));
        }
        // the first item, "...显示，BTC短时上涨...", with BTC highlighted
        Spanned row = (Spanned) ((TextView) list.getChildAt(1).findViewById(R.id.news_content_tv)).getText();
        // Takes the first foreground span in the content text. Its range must cover exactly the
        // word BTC.
        ForegroundColorSpan span = row.getSpans(0, row.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xff0099fa, span.getForegroundColor());
        assertEquals("BTC", row.subSequence(row.getSpanStart(span), row.getSpanEnd(span)).toString());

        // Tapping the coin's icon opens a confirmation dialog, and its positive button performs
        // the unfollow.
        btc.findViewById(R.id.follow_coin_iv).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // no idling from here: the pull-to-refresh header's scroll never ends on a frozen clock
        assertEquals(1, header.getChildCount());
        assertEquals("ETH", text(header.getChildAt(0), R.id.follow_coin_tv));

        // With one coin left, tapping its icon shows a toast instead of a dialog. That is why the
        // latest dialog is still the earlier one.
        header.getChildAt(0).findViewById(R.id.follow_coin_iv).performClick();
        assertEquals("亲，不能再取消了，至少需要订阅一个", ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
