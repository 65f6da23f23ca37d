/*
 * Holds one fight point: design-space coordinates, a display level, a position, a checked flag and
 * four screen bounds. getLevelImage turns the level into one of four drawables. The bound fields
 * are plain storage for a rectangle that callers compute and test themselves.
 */
package com.zalvetec.search.ui.game.fight;

import com.zalvetec.search.R;

/**
 * 战斗点：x、y 为 640x720 设计坐标；level 0 正常 1 高亮 2 点错 3 点中
 * 位置 left、top、right、bottom 为 -1 时表示尚未计算
 */
public class FightPoint {

    private int x;
    private int y;
    private int level;
    private int position;
    private boolean checked;
    /**
     * Callers test these for -1 before use, so a real edge at -1 could not be told apart from an
     * unset one.
     */
    private int left = -1;
    private int top = -1;
    private int right = -1;
    private int bottom = -1;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    /**
     * 当前 level 对应的图片
     */
    public int getLevelImage() {
        // Any level outside 1 to 3, including negatives, falls back to the normal image; e.g.
        // level 7 shows fight_point_0.
        switch (level) {
            case 1:
                return R.drawable.fight_point_1;
            case 2:
                return R.drawable.fight_point_2;
            case 3:
                return R.drawable.fight_point_3;
            default:
                return R.drawable.fight_point_0;
        }
    }
}
