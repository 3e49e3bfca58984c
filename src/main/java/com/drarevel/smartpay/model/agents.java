/*
 * An empty class; it declares no fields or methods.
 */
package com.drarevel.smartpay.model;

public class agents {
}
