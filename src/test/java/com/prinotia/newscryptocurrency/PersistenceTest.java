/*
 * Checks that followed coins and key-value entries survive an activity restart. After the defaults
 * load, it adds XRP and a key and destroys the activity. It then waits for the saves, clears both
 * entries in memory, and expects the next start to reload them.
 */
package com.prinotia.newscryptocurrency;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.prinotia.model.CoinModel;
import com.prinotia.util.KVManager;
import com.prinotia.util.custom.FollowManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

    @Test
    public void followedCoinsAndKeyValuesAreSavedOnDestroyAndLoadedAtTheNextStart() throws Exception {
        Backend.mainThreadCallbacks();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.idleUntil("default coins", () -> FollowManager.getFollowCoins().size() == 2);
        final CoinModel xrp = new CoinModel();
        xrp.name = "XRP";
        FollowManager.putFollowCoin(xrp);
        KVManager.put("key", "value");
        // Destroying the activity is what queues the saves.
        first.pause().stop().destroy();
        // the saves run on AsyncTask's serial executor: a task queued after them runs once they end
        CountDownLatch saved = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(saved::countDown);
        // The test fails if the saves have not finished within 10 seconds.
        assertTrue(saved.await(10, TimeUnit.SECONDS));

        // Clearing memory first means only a reload from storage can bring XRP and the key back.
        FollowManager.removeFollowCoin(xrp);
        KVManager.remove("key");
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.idleUntil("saved state", () -> FollowManager.hasCoin(xrp) && "value".equals(KVManager.get("key")));
    }
}
