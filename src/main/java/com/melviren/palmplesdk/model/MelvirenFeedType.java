/*
 * Two feed targets; declaration order fixes their ordinals, 0 then 1.
 */
package com.melviren.palmplesdk.model;

public enum MelvirenFeedType {
	FEED_FACEBOOK_TO_ME, FEED_FACEBOOK_TO_MELVIREN
}
