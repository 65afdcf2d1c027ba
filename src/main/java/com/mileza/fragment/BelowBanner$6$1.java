package com.mileza.fragment;

/**
 * The binary name of the anonymous class inside BelowBanner$6; CartCountRunnable reads its
 * enclosing instance to reach the banner.
 */
class BelowBanner$6$1 {
    final BelowBanner$6 this$1;

    BelowBanner$6$1(BelowBanner$6 this$1) {
        this.this$1 = this$1;
    }
}
