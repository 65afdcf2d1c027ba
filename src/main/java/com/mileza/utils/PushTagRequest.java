package com.mileza.utils;

/**
 * Holds nothing; PushAliasCallback and PushTagsCallback, JPush alias/tag callbacks of an older
 * WebUtil, are built with it.
 */
class PushTagRequest {
}
