/*
 * Lets the shown fragment act first when Back is pressed.
 */
package com.global;

public interface OnBackPressedListener {
    void doBack();
}
