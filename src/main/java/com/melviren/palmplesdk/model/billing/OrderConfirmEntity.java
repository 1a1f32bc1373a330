/*
 * Carries a request to confirm an order: nickname number, member number, session ticket and a
 * nested context holding the order and market identifiers, each a mutable property with no setter
 * checks.
 */
package com.melviren.palmplesdk.model.billing;

import com.melviren.palmplesdk.model.BaseEntity;

@SuppressWarnings("WeakerAccess")
public class OrderConfirmEntity extends BaseEntity {
    /**
     * Both numbers start at -1 rather than 0 until set, and are independent of the same-named
     * fields in the context.
     */
    private long NickNameNo = -1;
    private long MemberNo = -1;
    private String SessionTicket;
    private OrderConfirmEntityContext Context;

    public long getNickNameNo() {
        return this.NickNameNo;
    }

    public void setNickNameNo(long NickNameNo) {
        this.NickNameNo = NickNameNo;
    }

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

    public OrderConfirmEntityContext getContext() {
        return this.Context;
    }

    public void setContext(OrderConfirmEntityContext Context) {
        this.Context = Context;
    }

}
