/*
 * Callback that reports which list position was tapped, by index.
 */
package com.zendavex.salangpur;

public interface OnItemClickListener {
    void onClick(int position);
}
