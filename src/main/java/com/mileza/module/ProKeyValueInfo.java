package com.mileza.module;

/**
 * One line of the purchase result: label, value and an optional colour for the value (a MapModule line).
 */
public class ProKeyValueInfo extends MapModule {
}
