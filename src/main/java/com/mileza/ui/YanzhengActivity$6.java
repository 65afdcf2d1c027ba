package com.mileza.ui;

/**
 * The binary name of one of YanzhengActivity's anonymous classes; the split-out
 * YanzhengActivity$6$1 and $6$2 reach the screen through it.
 */
class YanzhengActivity$6 {
    final YanzhengActivity this$0;

    YanzhengActivity$6(YanzhengActivity this$0) {
        this.this$0 = this$0;
    }
}
