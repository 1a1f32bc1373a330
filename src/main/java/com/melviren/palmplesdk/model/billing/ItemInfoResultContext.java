/*
 * Holds the item details returned by an item-information request: type, ids at game, item and
 * market level, and price in three forms: as text, as a cash integer and as a tier number, each
 * kept in its own field.
 */
package com.melviren.palmplesdk.model.billing;

@SuppressWarnings("WeakerAccess")
public class ItemInfoResultContext {
    private String ItemType;
    /**
     * PriceCash and PriceTier are ints and default to 0, so an unset value cannot be told apart
     * from a real zero; the string fields default to null.
     */
    private int PriceCash;
    private String Price;
    private String GameID;
    private String ItemID;
    private String MarketItemID;
    private int PriceTier;


    public String getPrice() {
        return this.Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public int getPriceCash() {
        return this.PriceCash;
    }

    public void setPriceCash(int PriceCash) {
        this.PriceCash = PriceCash;
    }

    public String getItemType() {
        return this.ItemType;
    }

    public void setItemType(String ItemType) {
        this.ItemType = ItemType;
    }

    public String getGameID() {
        return this.GameID;
    }

    public void setGameID(String GameID) {
        this.GameID = GameID;
    }

    public String getItemID() {
        return this.ItemID;
    }

    public void setItemID(String ItemID) {
        this.ItemID = ItemID;
    }

    public String getMarketItemID() {
        return this.MarketItemID;
    }

    public void setMarketItemID(String MarketItemID) {
        this.MarketItemID = MarketItemID;
    }

    public int getPriceTier() {
        return this.PriceTier;
    }

    public void setPriceTier(int PriceTier) {
        this.PriceTier = PriceTier;
    }
}
