/*
 * Checks FollowManager's name matching and reloading. After init, the two default coins load
 * asynchronously. Lookups ignore case, while removal needs the exact stored name. A second init in
 * the same process brings back both defaults, in order, with no duplicates.
 */
package com.prinotia.newscryptocurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinotia.model.CoinModel;
import com.prinotia.util.custom.FollowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FollowManager's rules: names match ignoring case, removal is exact, no duplicates. */
@RunWith(RobolectricTestRunner.class)
public class FollowManagerTest {

    /**
     * Builds a throwaway CoinModel with only the name set, because hasCoin takes a coin rather
     * than a string.
     */
    private static boolean has(String name) {
        CoinModel coin = new CoinModel();
        coin.name = name;
        return FollowManager.hasCoin(coin);
    }

    @Test
    public void caseRulesAndASecondInit() throws Exception {
        FollowManager.init(RuntimeEnvironment.getApplication());
        Backend.idleUntil("the default coins", () -> FollowManager.getFollowCoins().size() == 2);
        assertTrue(has("btc"));
        // The stored name is upper case, so removing "eth" leaves ETH followed.
        FollowManager.removeFollowCoin("eth");
        assertTrue(has("ETH"));
        FollowManager.removeFollowCoin("ETH");
        assertFalse(has("eth"));

        // MainActivity started again in the same process (e.g. after a rotation) loads the coins again
        FollowManager.init(RuntimeEnvironment.getApplication());
        // ETH was removed before this init, so a count of 2 means the defaults were restored
        // rather than added on top of BTC.
        Backend.idleUntil("the second load", () -> FollowManager.getFollowCoins().size() == 2);
        assertEquals("BTC", FollowManager.getFollowCoins().get(0).name);
        assertEquals("ETH", FollowManager.getFollowCoins().get(1).name);
        // Removal by exact name still works on the reloaded entries, so they keep their upper-case
        // names.
        FollowManager.removeFollowCoin("BTC");
        assertFalse(has("BTC"));
    }
}
