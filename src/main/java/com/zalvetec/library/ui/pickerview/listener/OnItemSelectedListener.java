/*
 * Callback that receives the integer index of the item reported as selected.
 */
package com.zalvetec.library.ui.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
