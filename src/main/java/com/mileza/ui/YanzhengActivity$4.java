package com.mileza.ui;

/** Holds the screen that the callbacks saved as YanzhengActivity$4$1 and $4$2 act on. */
class YanzhengActivity$4 {

	final YanzhengActivity this$0;

	YanzhengActivity$4(YanzhengActivity activity) {
		this.this$0 = activity;
	}
}
