package com.zalvetec.search.views;

/**
 * One row of a CurveMenu. tag comes back to OnCurveMenuListener; icon is a drawable id, 0 for
 * none.
 */
public class CurveMenuItem {

    final int tag;
    final int icon;
    final String text;

    public CurveMenuItem(int tag, int icon, String text) {
        this.tag = tag;
        this.icon = icon;
        this.text = text;
    }
}
