/*
 * Holds an order-issue request: member number, session ticket and a nested context, each a mutable
 * property with no checks in its setter.
 */
package com.melviren.palmplesdk.model.billing;

import com.melviren.palmplesdk.model.BaseEntity;

@SuppressWarnings("WeakerAccess")
public class IssueOrderEntity extends BaseEntity {
    /**
     * Starts at -1, not 0, until set; it is independent of the MemberNo inside the context object.
     */
    private long MemberNo = -1;
    private String SessionTicket;
    private IssueOrderEntityContext Context;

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

    public IssueOrderEntityContext getContext() {
        return this.Context;
    }

    public void setContext(IssueOrderEntityContext Context) {
        this.Context = Context;
    }
}
