/*
 * Holds the single value returned for an issued order, its order id, as a mutable string that
 * stays null until set.
 */
package com.melviren.palmplesdk.model.billing;

@SuppressWarnings("WeakerAccess")
public class IssueOrderResultContext {
    private String OrderID;

    public String getOrderID() {
        return this.OrderID;
    }

    public void setOrderID(String OrderID) {
        this.OrderID = OrderID;
    }

}
