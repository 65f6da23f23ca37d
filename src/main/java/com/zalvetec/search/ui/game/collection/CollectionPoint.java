/*
 * Adds two pieces of per-tile state to GameProp for the collecting game, an int type and a checked
 * flag, stored by plain getters and setters with no validation.
 */
package com.zalvetec.search.ui.game.collection;

import com.zalvetec.search.bean.GameProp;

/**
 * 集字图块：type 1 为目标字，0 为干扰字；checked 为已集到
 */
public class CollectionPoint extends GameProp {

    private int type;
    private boolean checked;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
