/*
 * Callback fired when an alert is dismissed, given the dismissed object.
 */
package com.xy.cqlichuan.alert;

public interface OnDismissListener {
    void onDismiss(Object o);
}
