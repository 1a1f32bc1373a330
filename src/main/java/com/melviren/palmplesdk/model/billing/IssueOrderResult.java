/*
 * Wraps the reply to an order-issue request: whatever BaseResult holds, plus a context that
 * carries the issued order id.
 */
package com.melviren.palmplesdk.model.billing;

import com.melviren.palmplesdk.model.BaseResult;

@SuppressWarnings("WeakerAccess")
public class IssueOrderResult extends BaseResult {
    private IssueOrderResultContext Context;

    public IssueOrderResultContext getContext() {
        return this.Context;
    }

    public void setContext(IssueOrderResultContext Context) {
        this.Context = Context;
    }

}
