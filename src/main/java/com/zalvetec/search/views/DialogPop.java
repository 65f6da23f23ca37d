package com.zalvetec.search.views;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme whose content the caller sets. type 1 is the sport summary, the
 * only popup there is, so it changes nothing.
 */
public class DialogPop extends Dialog {

    public DialogPop(Context context, int themeResId, int type) {
        super(context, themeResId);
    }
}
