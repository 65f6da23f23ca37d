/*
 * Data source for a wheel: item count, item at an index, and index of an item.
 */
package com.zalvetec.library.ui.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T t);

}
