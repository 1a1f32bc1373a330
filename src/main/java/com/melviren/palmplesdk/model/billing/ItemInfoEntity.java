/*
 * Carries a request for item information: session ticket, member number and a nested context with
 * the item query, each a plain mutable property set and read through accessors without checks.
 */
package com.melviren.palmplesdk.model.billing;

import com.melviren.palmplesdk.model.BaseEntity;

@SuppressWarnings("WeakerAccess")
public class ItemInfoEntity extends BaseEntity {
    private String SessionTicket;
    private ItemInfoEntityContext Context;
    /**
     * Starts at -1 rather than 0 until a setter runs.
     */
    private long MemberNo = -1;

    public long getMemberNo() {
        return this.MemberNo;
    }

    public void setMemberNo(long MemberNo) {
        this.MemberNo = MemberNo;
    }

    public String getSessionTicket() {
        return this.SessionTicket;
    }

    public void setSessionTicket(String SessionTicket) {
        this.SessionTicket = SessionTicket;
    }

    public ItemInfoEntityContext getContext() {
        return this.Context;
    }

    public void setContext(ItemInfoEntityContext Context) {
        this.Context = Context;
    }
}
