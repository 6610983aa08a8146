/*
 * Callback that takes one success flag, as used for login outcomes.
 */
package com.global;

public interface OnResultListener {
    void handle(boolean success);
}
