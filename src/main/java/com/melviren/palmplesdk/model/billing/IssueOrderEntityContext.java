/*
 * Groups the order-issue details nested in the request: API version, market item id, member
 * number, price and nation, each read and written directly through a getter and setter without
 * validation.
 */
package com.melviren.palmplesdk.model.billing;

@SuppressWarnings("WeakerAccess")
public class IssueOrderEntityContext {
    private String APIVersion;
    private String MarketItemID;
    /**
     * Defaults to -1 until set; setting the outer request's MemberNo does not change this one.
     */
    private long MemberNo = -1;
    /**
     * The price is kept as text, not as a number.
     */
    private String Price;
    private String Nation;

    public String getAPIVersion() {
        return this.APIVersion;
    }

    public void setAPIVersion(String APIVersion) {
        this.APIVersion = APIVersion;
    }

    public String getMarketItemID() {
        return this.MarketItemID;
    }

    public void setMarketItemID(String MarketItemID) {
        this.MarketItemID = MarketItemID;
    }

    public long getMemberNo() {
        return this.MemberNo;
    }

    public void setMemberNo(long MemberNo) {
        this.MemberNo = MemberNo;
    }

    public String getPrice() {
        return this.Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getNation() {
        return this.Nation;
    }

    public void setNation(String Nation) {
        this.Nation = Nation;
    }

}
