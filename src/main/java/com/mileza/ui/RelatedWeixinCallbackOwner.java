/*
 * Holds the RelatedWeixinActivity that the bind callbacks report back to.
 */
package com.mileza.ui;

class RelatedWeixinCallbackOwner {
	final RelatedWeixinActivity activity;

	RelatedWeixinCallbackOwner(RelatedWeixinActivity activity) {
		this.activity = activity;
	}
}
