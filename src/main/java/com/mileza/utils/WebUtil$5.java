package com.mileza.utils;

/**
 * The binary name of one of WebUtil's anonymous classes; the split-out WebUtil$5$1 and $5$2 are
 * built with it.
 */
class WebUtil$5 {
}
