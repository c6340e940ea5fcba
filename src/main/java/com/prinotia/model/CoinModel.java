/*
 * Coin data whose prices start at Double.MAX_VALUE; followKey for name BTC gives follow_key_BTC.
 */
package com.prinotia.model;

public class CoinModel extends BaseModel {

    public String name;
    public double price = Double.MAX_VALUE;
    public double priceChangePercent = Double.MAX_VALUE;
    public String followURL;

    public String followKey () {
        return "follow_key_" + name;
    }
}
