/*
 * Holds one grid tile: its code, position, rotation angle, four open sides and a visit mark used
 * by the layout's search. initAngel sets the starting state: fixed tiles are marked visited, start
 * and end tiles are open on all sides, and pipe tiles get a random angle. setUserPoint derives the
 * open sides from code and angle, and getImageRes picks the drawable for the same pair, so both
 * must be kept in step.
 */
package com.zalvetec.search.ui.game.waterpipe;

import com.zalvetec.library.utils.RandomUtils;
import com.zalvetec.search.R;

/**
 * 每个方块的数据
 */
public class WaterPipeItem {

    /**
     * 图片序列号，共7个序列号
     * -------------------------------------------
     * | 0| 1| 2| 3| 4| 5| 6 |
     * -------------------------------------------
     * | 透明图 一字管|直角管|三通管| 起点 | 终点 | 侧边空白
     * --------------------------------------------
     */
    private int imageIndex;
    /**
     * 行
     */
    private int row;
    /**
     * 列
     */
    private int column;


    /**
     * 是否连通
     */
    private boolean top, down, left, right;
    /**
     * Visit mark for the connectivity search; true makes the search skip this tile.
     */
    private boolean isCheck;

    /**
     * 角度 0 90 180 270
     */
    private int angle;

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public int getAngle() {
        return angle;
    }

    /**
     * 设置角度，达到360度时归零
     */
    public void setAngle(int angle) {
        // Any value 360 or above becomes 0, so 270 + 90 gives 0; negative values pass through
        // unchanged.
        if (angle >= 360) {
            angle = 0;
        }
        this.angle = angle;
    }

    public int getImageRes() {
        // Stays 0 for code 0, unknown codes or an angle outside 0, 90, 180 and 270; code 1 shares
        // one image for 0 and 180 and another for 90 and 270, as a straight pipe looks the same
        // after a half turn.
        int res = 0;
        switch (imageIndex) {
            case 1:
                //左右连通
                switch (angle) {
                    case 0:
                    case 180:
                        res = R.drawable.ying_jiu_71000_1;
                        break;
                    case 90:
                    case 270:
                        res = R.drawable.game_yj_roatate90_270;
                        break;
                }
                break;
            case 2:
                //直角
                switch (angle) {
                    case 0:
                        res = R.drawable.ying_jiu_71000_2;
                        break;
                    case 90:
                        res = R.drawable.game_yj_roatate2_90;
                        break;
                    case 180:
                        res = R.drawable.game_yj_roatate2_180;
                        break;
                    case 270:
                        res = R.drawable.game_yj_roatate2_270;
                        break;
                }
                break;
            case 3:
                //三叉
                switch (angle) {
                    case 0:
                        res = R.drawable.ying_jiu_71000_3;
                        break;
                    case 90:
                        res = R.drawable.game_yj_roatate3_90;
                        break;
                    case 180:
                        res = R.drawable.game_yj_roatate3_180;
                        break;
                    case 270:
                        res = R.drawable.game_yj_roatate3_270;
                        break;
                }
                break;
            case 4:
                res = R.drawable.ying_jiu_71000_4;
                break;
            case 5:
                res = R.drawable.ying_jiu_71000_5;
                break;
            case 6:
                res = R.drawable.ying_jiu_71000_6;
                break;
        }
        return res;
    }

    public void initAngel() {
        // Codes 0 and 6 keep all sides closed from the field defaults, while start and end open
        // every side so any neighbor facing them can connect.
        if (imageIndex == 0 || imageIndex == 4 || imageIndex == 5 || imageIndex == 6) {
            isCheck = true;
            if (imageIndex == 4 || imageIndex == 5) {
                top = true;
                down = true;
                left = true;
                right = true;
            }
            return;
        }
        isCheck = false;
        int starIndex = RandomUtils.getRandom(0, 3);
        // The draw times 90 is the angle; e.g. a draw of 2 gives 180, which opens an elbow down
        // and left.
        angle = starIndex * 90;
        setUserPoint();
    }

    public void clearPoint() {
        top = false;
        down = false;
        left = false;
        right = false;
    }

    public void setUserPoint() {
        // Clears first so sides from the previous angle don't linger. Each +90 turns the openings
        // clockwise: an elbow goes from top+right at 0 to right+down at 90, and the closed side of
        // a tee moves from down at 0 to left, top, then right.
        clearPoint();
        switch (imageIndex) {
            case 1:
                //左右连通
                switch (angle) {
                    case 0:
                    case 180:
                        left = true;
                        right = true;
                        break;
                    case 90:
                    case 270:
                        top = true;
                        down = true;
                        break;
                }
                break;
            case 2:
                //直角
                switch (angle) {
                    case 0:
                        top = true;
                        right = true;
                        break;
                    case 90:
                        right = true;
                        down = true;
                        break;
                    case 180:
                        down = true;
                        left = true;
                        break;
                    case 270:
                        left = true;
                        top = true;
                        break;
                }
                break;
            case 3:
                //三叉
                switch (angle) {
                    case 0:
                        top = true;
                        left = true;
                        right = true;
                        break;
                    case 90:
                        top = true;
                        down = true;
                        right = true;
                        break;
                    case 180:
                        left = true;
                        down = true;
                        right = true;
                        break;
                    case 270:
                        left = true;
                        down = true;
                        top = true;
                        break;
                }
                break;
        }
    }

    /**
     * 进出口不能操作
     */
    public boolean isEnabled() {
        // Codes 0 to 3 are clickable, so a blank tile can be rotated too; it stays closed because
        // setUserPoint has no case for it.
        if (imageIndex < 4) {
            return true;
        }
        return false;
    }
}
