/*
 * Callback given the clicked source object and the position of the chosen item.
 */
package com.xy.cqlichuan.alert;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
