/*
 * Declares an empty public class with no fields or methods.
 */
package com.mileza.webviewinterface;

public class OrderMakeInterface {
}
