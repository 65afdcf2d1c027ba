package com.mileza.fragment;

/**
 * The binary name of one of BelowBanner's anonymous classes, which the split-out CartCountRunnable
 * reaches through BelowBanner$6$1. It holds the banner it belongs to.
 */
class BelowBanner$6 {
    final BelowBanner this$0;

    BelowBanner$6(BelowBanner this$0) {
        this.this$0 = this$0;
    }
}
