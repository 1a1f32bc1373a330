/*
 * Declares an activity that inherits all behaviour from IAPActivity unchanged.
 */
package com.melviren.palmplesdk.activity;

import com.feelingk.iap.IAPActivity;

public class TStoreIAPActivity extends IAPActivity {

}
