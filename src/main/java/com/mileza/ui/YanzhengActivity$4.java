package com.mileza.ui;

/**
 * The binary name of one of YanzhengActivity's anonymous classes; the split-out
 * YanzhengActivity$4$1 and $4$2 reach the screen through it.
 */
class YanzhengActivity$4 {
    final YanzhengActivity this$0;

    YanzhengActivity$4(YanzhengActivity this$0) {
        this.this$0 = this$0;
    }
}
