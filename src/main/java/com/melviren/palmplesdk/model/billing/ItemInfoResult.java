/*
 * Wraps the reply to an item-information request: BaseResult's state plus a context with the
 * item's details, null until set.
 */
package com.melviren.palmplesdk.model.billing;

import com.melviren.palmplesdk.model.BaseResult;

@SuppressWarnings("WeakerAccess")
public class ItemInfoResult extends BaseResult {
    private ItemInfoResultContext Context;

    public ItemInfoResultContext getContext() {
        return this.Context;
    }

    public void setContext(ItemInfoResultContext Context) {
        this.Context = Context;
    }

}
