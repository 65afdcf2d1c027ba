package com.mileza.ui;

/** Holds the screen that the callbacks saved as YanzhengActivity$6$1 and $6$2 act on. */
class YanzhengActivity$6 {

	final YanzhengActivity this$0;

	YanzhengActivity$6(YanzhengActivity activity) {
		this.this$0 = activity;
	}
}
