/*
 * Runs a pipe-rotation puzzle on a grid. setupGame reads a comma-separated layout of tile codes
 * and a column count from the task, and initGame turns each code into a WaterPipeItem in the list
 * the adapter draws. startGame begins a one-second Handler tick that reports elapsed time and
 * fails the game once the limit is reached. Each click rotates an enabled tile 90 degrees with a
 * short animation, recomputes its openings and runs a depth-first search from the start tile;
 * reaching the end tile finishes the game as a success. destroyGame stops the tick and drops the
 * handler.
 */
package com.zalvetec.search.ui.game.waterpipe;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalvetec.search.bean.GameTask;
import com.zalvetec.search.ui.game.common.GameView;
import com.zalvetec.search.ui.game.common.OnGameListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 水管游戏：旋转管道，使起点与终点连通
 * 图片序号: 0=空 1=一字管 2=直角管 3=三叉 4=起点 5=终点 6=侧边空白
 */
public class GameWaterPipeLayout extends GridView implements AdapterView.OnItemClickListener, GameView {

    /**
     * Shares mLists with this view, so every change to the list must be followed by
     * notifyDataSetChanged before the grid shows it.
     */
    private WaterPipeAdapter mAdapter;
    /**
     * Number of full rows, the code count divided by colum; checkSuccess uses it to bound downward
     * moves.
     */
    private int row = 0;//表格的行数
    /**
     * 列
     */
    private int colum = COLUMN;
    /**
     * 持续时间
     */
    private int duration = 60;
    /**
     * Tiles in row-major order: position i sits at row i / colum and column i % colum, matching
     * GridView's cell order, so a click position indexes this list directly.
     */
    private List<WaterPipeItem> mLists = new ArrayList<WaterPipeItem>();
    /**
     * 进出口
     */
    private int enter, exit;

    /**
     * Comma-separated tile codes from the task, read by initGame each time the board is rebuilt.
     */
    private String data;
    private OnGameListener listener;
    /**
     * True while a rotation animation runs; onItemClick ignores clicks meanwhile, so a second
     * rotation can't start before the first updates the tile.
     */
    private boolean isAniming = false;
    private static final int COLUMN = 6;

    /**
     * Seconds elapsed, advanced by the handler tick and passed to the listener on every tick and
     * on finish.
     */
    private int countTime = 0;
    /**
     * 是否游戏完结：包括游戏时间太长导致失败
     */
    private boolean isGameFinished = false;

    public GameWaterPipeLayout(Context context) {
        super(context);
        init();
    }

    public GameWaterPipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameWaterPipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Casts the context to Activity, so this view must be created with an Activity context.
        mAdapter = new WaterPipeAdapter((Activity) getContext(), mLists);
        setAdapter(mAdapter);
        setOnItemClickListener(this);
        setNumColumns(COLUMN);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Keeps colum in sync with the grid so the index math in initGame and checkSuccess matches
        // the cells shown.
        super.setNumColumns(numColumns);
        this.colum = numColumns;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setupGame(GameTask gameTask) {
        if (gameTask != null) {
            this.data = gameTask.getItemLayout();
            // A non-positive column count in the task falls back to COLUMN (6).
            this.colum = gameTask.getxImageNum() <= 0 ? COLUMN : gameTask.getxImageNum();
            this.duration = gameTask.getTaskTimeLimit();
            // Must run before initGame, which divides by colum to place each tile.
            setNumColumns(colum);
            initGame();
        }
    }

    @Override
    public void setOnGameListener(OnGameListener listener) {
        this.listener = listener;
    }

    @Override
    public void initGame() {
        // Resets the board, time and finished flag first; empty data therefore leaves an empty
        // board that a new setupGame must refill.
        mLists.clear();
        countTime = 0;
        isGameFinished = false;
        if (TextUtils.isEmpty(data)) {
            return;
        }

        String[] datas = data.split(",");
        if (datas == null || datas.length <= 0) {
            return;
        }
        // E.g. 30 codes with 6 columns give row 5.
        row = datas.length / colum;
        WaterPipeItem item;
        for (int i = 0; i < datas.length; i++) {
            item = new WaterPipeItem();
            item.setRow(i / colum);
            item.setColumn(i % colum);
            // parseInt throws NumberFormatException on any non-numeric code, including one with
            // surrounding spaces.
            item.setImageIndex(Integer.parseInt(datas[i]));
            // If several codes are 4 or 5, the last one seen becomes the entrance or exit.
            if (item.getImageIndex() == 4) {
                this.enter = i;
            }
            if (item.getImageIndex() == 5) {
                this.exit = i;
            }
            // Fixed tiles get their visit mark and openings; pipe tiles get a random angle, so
            // each rebuild can differ.
            item.initAngel();
            mLists.add(item);
        }
        mAdapter.notifyDataSetChanged();
        //初始状态已经连通，重新生成
        if (checkSuccess(enter)) {
            initGame();
        }
    }

    @Override
    public void startGame() {
        if (mHandle != null) {
            // Sends the first tick at once; after destroyGame the handler is null, so nothing
            // starts and the listener is not told.
            mHandle.sendEmptyMessage(1);
            if (listener != null) {
                listener.onGameStart();
            }
        }
    }

    private void removeAllMessage() {
        if (mHandle != null) {
            // Drops every queued tick; a pause thread already sleeping can still post one later
            // while the handler exists.
            mHandle.removeCallbacksAndMessages(null);
        }
    }

    public void stepOne() {
    }

    public void setGameFinished(boolean isSuccess) {
        // Set before stopping ticks and notifying so the tick and click paths, which both check
        // this flag, stop acting on the game.
        isGameFinished = true;
        removeAllMessage();
        if (listener != null) {
            listener.onGameFinished(isSuccess, countTime);
        }
    }

    @Override
    public void destroyGame() {
        isGameFinished = true;
        removeAllMessage();
        // With the handler null, the tick can't reschedule itself and startGame and any sleeping
        // pause thread do nothing.
        mHandle = null;
    }
    /**
     * Created on the constructing thread's Looper. Each tick reports countTime and duration, then
     * either fails the game or schedules the next tick; e.g. with duration 60 and no pauses, the
     * tick that sees countTime 60 fails the game about 60 seconds after start.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.onGameDuration(countTime, duration);
            }
            // After finishing, a stray tick only reports the duration and neither fails the game
            // again nor reschedules.
            if (!isGameFinished && countTime >= duration) {
                setGameFinished(false);
            } else if (mHandle != null && !isGameFinished) {
                if (pause == false) {
                    countTime++;
                    mHandle.sendEmptyMessageDelayed(1, 1000);
                } else {
                    //暂停2秒后继续计时
                    pause = false;
                    countTime++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Reads the handler once so destroyGame nulling it between the check
                            // and the post can't cause a null call.
                            Handler handler = mHandle;
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(1, 1000);
                            }
                        }
                    }).start();
                }

            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        //动画尚未完成，不允许点击
        if (isAniming || isGameFinished) {
            return;
        }
        final WaterPipeItem waterPipeItem = mLists.get(position);
        // Start, end and side tiles are not rotatable.
        if (!waterPipeItem.isEnabled()) {
            return;
        }
        // Pivots on the cell center; fillAfter holds the rotated frame until onAnimationEnd swaps
        // in the rotated image.
        RotateAnimation anim = new RotateAnimation(0, 90, view.getWidth() / 2f, view.getHeight() / 2f);//顺时针旋转90度
        anim.setDuration(100);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAniming = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears visit marks left by the previous search; otherwise checkSuccess would
                // skip those pipes as already visited.
                clearCheckState();
                // 270 + 90 wraps to 0 inside setAngle.
                waterPipeItem.setAngle(waterPipeItem.getAngle() + 90);
                mAdapter.notifyDataSetChanged();
                // Must follow setAngle so the openings match the new angle before the search runs.
                waterPipeItem.setUserPoint();
                if (checkSuccess(enter)) {
                    setGameFinished(true);
                }
                isAniming = false;
                // Removes the held rotation because the adapter now draws the rotated image;
                // keeping both would show the tile turned twice.
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    /**
     * 清空选中的状态
     */
    public void clearCheckState() {
        for (WaterPipeItem item : mLists) {
            int index = item.getImageIndex();
            // Blank, start, end and side tiles keep the mark set by initAngel, so the search never
            // walks into them.
            if (index == 0 || index == 4 || index == 5 || index == 6) {
                continue;
            }
            item.setIsCheck(false);
        }
    }

    /**
     * 检测是否通关
     */
    private boolean checkSuccess(int enter) {
        // Depth-first search that marks each tile visited and moves to a neighbor only if this
        // tile opens toward it, the neighbor opens back, it lies inside the grid and is unvisited.
        // The exit counts as reached as soon as a neighbor index equals exit. E.g. with colum 6,
        // index 8 (row 1, column 2) has left 7, right 9, up 2, down 14.
        WaterPipeItem enterPipe = mLists.get(enter);
        enterPipe.setIsCheck(true);
        int index = 0;
        //左
        if (enterPipe.isLeft() && enterPipe.getColumn() > 0) {
            index = enterPipe.getRow() * colum + enterPipe.getColumn() - 1;
            if (index == exit) return true;//成功
            WaterPipeItem nextPipe = mLists.get(index);
            if (nextPipe.isRight() && !nextPipe.isCheck()) {
                if (checkSuccess(index)) return true;//成功
            }
        }
        //右
        if (enterPipe.isRight() && enterPipe.getColumn() < colum - 1) {
            //非尽头
            index = enterPipe.getRow() * colum + enterPipe.getColumn() + 1;
            if (index == exit) return true;//成功
            WaterPipeItem nextPipe = mLists.get(index);
            if (nextPipe.isLeft() && !nextPipe.isCheck()) {
                if (checkSuccess(index)) return true;//成功
            }
        }
        //上
        if (enterPipe.isTop() && enterPipe.getRow() > 0) {
            //非尽头
            index = (enterPipe.getRow() - 1) * colum + enterPipe.getColumn();
            if (index == exit) return true;//成功
            WaterPipeItem nextPipe = mLists.get(index);
            if (nextPipe.isDown() && !nextPipe.isCheck()) {
                if (checkSuccess(index)) return true;//成功
            }
        }
        //下
        if (enterPipe.isDown() && enterPipe.getRow() < row - 1) {
            //非尽头
            index = (enterPipe.getRow() + 1) * colum + enterPipe.getColumn();
            if (index == exit) return true;//成功
            WaterPipeItem nextPipe = mLists.get(index);
            if (nextPipe.isTop() && !nextPipe.isCheck()) {
                if (checkSuccess(index)) return true;//成功
            }
        }
        // No opening led to the exit; visit marks stay set until clearCheckState.
        return false;
    }

    /**
     * Set by pause() and consumed by the next tick.
     */
    boolean pause = false;

    public void pause() {
        pause = true;
    }
}
