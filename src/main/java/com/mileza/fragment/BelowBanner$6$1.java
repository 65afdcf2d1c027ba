package com.mileza.fragment;

/**
 * Posted to the main thread by BelowBanner$6: runs CartCountRunnable, which reaches the banner
 * through this object's enclosing instance.
 */
class BelowBanner$6$1 implements Runnable {
    final BelowBanner$6 this$1;

    BelowBanner$6$1(BelowBanner$6 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        new CartCountRunnable(this).run();
    }
}
