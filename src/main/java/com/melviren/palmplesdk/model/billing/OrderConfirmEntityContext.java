/*
 * Holds the confirmation details nested in an order-confirm request: API version, nickname and
 * member numbers, the order id, market order and token ids, and a user id, each read and written
 * through a plain getter and setter.
 */
package com.melviren.palmplesdk.model.billing;

@SuppressWarnings("WeakerAccess")
public class OrderConfirmEntityContext {
    private String APIVersion;
    /**
     * Both numbers default to -1 until set; they are separate copies from the outer request's
     * NickNameNo and MemberNo, and changing one copy leaves the other unchanged.
     */
    private long NickNameNo = -1;
    private long MemberNo = -1;
    /**
     * This has the same String type as the OrderID held in IssueOrderResultContext.
     */
    private String OrderID;
    private String MarketOrderID;
    private String MarketTokenID;
    private String UserID;

    public long getNickNameNo() {
        return this.NickNameNo;
    }

    public void setNickNameNo(long NickNameNo) {
        this.NickNameNo = NickNameNo;
    }

    public String getAPIVersion() {
        return this.APIVersion;
    }

    public void setAPIVersion(String APIVersion) {
        this.APIVersion = APIVersion;
    }

    public long getMemberNo() {
        return this.MemberNo;
    }

    public void setMemberNo(long MemberNo) {
        this.MemberNo = MemberNo;
    }

    public String getOrderID() {
        return this.OrderID;
    }

    public void setOrderID(String OrderID) {
        this.OrderID = OrderID;
    }

    public String getMarketOrderID() {
        return this.MarketOrderID;
    }

    public void setMarketOrderID(String MarketOrderID) {
        this.MarketOrderID = MarketOrderID;
    }

    public String getMarketTokenID() {
        return this.MarketTokenID;
    }

    public void setMarketTokenID(String MarketTokenID) {
        this.MarketTokenID = MarketTokenID;
    }

    public String getUserID() {
        return this.UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }
}
