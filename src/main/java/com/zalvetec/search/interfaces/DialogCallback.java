/*
 * Callback interface whose only method receives any number of untyped arguments.
 */
package com.zalvetec.search.interfaces;

public interface DialogCallback {
    void onClick(Object...object);
}
