/*
 * Holds the item-query details nested in an item-information request: API version, item id,
 * currency and market game id, all strings that stay null until their setters run and accept any
 * value.
 */
package com.melviren.palmplesdk.model.billing;

@SuppressWarnings("WeakerAccess")
public class ItemInfoEntityContext {
    private String APIVersion;
    private String ItemID;
    /**
     * The currency is held as free text; nothing here checks its format.
     */
    private String Currency;
    private String MarketGameID;

    public String getAPIVersion() {
        return this.APIVersion;
    }

    public void setAPIVersion(String APIVersion) {
        this.APIVersion = APIVersion;
    }

    public String getItemID() {
        return this.ItemID;
    }

    public void setItemID(String ItemID) {
        this.ItemID = ItemID;
    }

    public String getCurrency() {
        return this.Currency;
    }

    public void setCurrency(String Currency) {
        this.Currency = Currency;
    }

    public String getMarketGameID() {
        return this.MarketGameID;
    }

    public void setMarketGameID(String MarketGameID) {
        this.MarketGameID = MarketGameID;
    }

}
