/*
 * Callback that takes a single Object argument when a dismissal is reported.
 */
package com.zalvetec.library.ui.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
