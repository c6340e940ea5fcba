/*
 * Launches the push detail screen the way the app does, through its launch helper from a host
 * activity. It checks that the pushed title and message appear as one bracketed line. Once the
 * backend answers, the divider and the three rows below become visible, holding the three newest
 * lives items in order.
 */
package com.prinotia.newscryptocurrency;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evtavex.view.PushNewsDetailActivity;
import com.prinotia.model.NewsModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A pushed item's screen with the backend, with the three newest lives items below it. */
@RunWith(RobolectricTestRunner.class)
public class PushDetailTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        Backend.stop();
    }

    @Test
    public void showsPushAndThreeNewestLives() throws Exception {
        // A plain host activity gives launch a context. The intent it starts is captured by the
        // shadow and used to build the detail activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PushNewsDetailActivity.launch(host, new NewsModel("快讯", "BTC再创新高"));
        Activity activity = Robolectric.buildActivity(PushNewsDetailActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        // The title is wrapped in 【】 and followed directly by the message.
        assertEquals("【快讯】BTC再创新高", text(activity, R.id.news_detail_content_tv));
        View first = activity.findViewById(R.id.news_detail_rl_1);
        // The lives rows are hidden until the fetch completes, so the test waits on the first row
        // before checking the others.
        Backend.idleUntil("the lives items", () -> first.getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.news_split_tv, R.id.news_detail_rl_2, R.id.news_detail_rl_3}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals("【BTC短线拉升突破43000美元】据行情数据显示，BTC短时上涨1.2%，现报43120美元，24小时成交额约180亿美元。",
                text(activity, R.id.news_detail_content_tv1));
        assertEquals("某交易所公告：将于今日16:00上线EOS/USDT交易对，充值通道已开放。",
                text(activity, R.id.news_detail_content_tv2));
        assertEquals("【以太坊Gas费用回落】链上数据显示，ETH网络平均Gas费用降至18 Gwei，为近两周低点。",
                text(activity, R.id.news_detail_content_tv3));
    }

    /**
     * Reads a view's text by id as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
