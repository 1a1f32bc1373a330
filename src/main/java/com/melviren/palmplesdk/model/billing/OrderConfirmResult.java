/*
 * Adds no members of its own; any reply state comes from BaseResult.
 */
package com.melviren.palmplesdk.model.billing;

import com.melviren.palmplesdk.model.BaseResult;

@SuppressWarnings("WeakerAccess")
public class OrderConfirmResult extends BaseResult {
}
