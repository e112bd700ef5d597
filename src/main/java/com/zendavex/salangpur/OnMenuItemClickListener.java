/*
 * Callback that carries a price string and the tapped item's position.
 */
package com.zendavex.salangpur;

public interface OnMenuItemClickListener {
    void onGetCSVClick(String price, int position);
}
