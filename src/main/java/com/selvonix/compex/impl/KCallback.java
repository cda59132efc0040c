/*
 * Single-method callback for passing any object back, such as DatePickerFragment's date string.
 */
package com.selvonix.compex.impl;

public interface KCallback {
    void call(Object object);
}
