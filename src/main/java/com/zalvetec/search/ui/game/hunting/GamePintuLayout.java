/*
 * Runs a tile-swap puzzle. setupGame reads the grid size, time limit and image from a GameTask.
 * initGame draws the image into a bitmap, cuts it into pieces, shuffles them and adds one
 * GameImageView per cell. The pieces list and the children stay in the same order, which onLayout,
 * onClick, swap and stepOne all rely on. A Handler ticks once a second after startGame, reporting
 * to the OnGameListener and failing the game at the time limit; any finish stops further ticks and
 * taps through isGameFinished.
 */
package com.zalvetec.search.ui.game.hunting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.GameTask;
import com.zalvetec.search.ui.game.common.GameHelper;
import com.zalvetec.search.ui.game.common.GameImageView;
import com.zalvetec.search.ui.game.common.GameView;
import com.zalvetec.search.ui.game.common.OnGameListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拼图：图片切成 行x列 块后打乱，先后点中两块即交换位置，全部归位即成功
 */
public class GamePintuLayout extends RelativeLayout implements View.OnClickListener, GameView {

    /**
     * Used for either grid dimension when the task gives zero or a negative count.
     */
    private static final int DEFAULT_NUM = 3;
    /**
     * 图片没有自身尺寸（如纯色）时按此边长切图
     */
    private static final int DEFAULT_SIZE = 300;

    private int columns = DEFAULT_NUM;
    private int rows = DEFAULT_NUM;
    /**
     * Limit in seconds, since each tick adds one to countTime after a 1000 ms delay; with 0 the
     * very first tick ends the game as failed.
     */
    private int duration;
    private int imageRes;
    /**
     * 第 i 格显示的图块；图块的 index 是它的正确位置
     */
    private List<ImagePiece> pieces = new ArrayList<ImagePiece>();
    /**
     * 第一次点中的格子，-1 表示没有
     */
    private int selected = -1;
    private OnGameListener listener;
    private boolean isStart = false;
    private boolean isGameFinished = false;
    /**
     * Seconds counted so far, reset by initGame and reported to the listener on every tick and at
     * finish.
     */
    private int countTime = 0;
    /**
     * Package-private; set by pause() and cleared by the background thread in the tick handler.
     */
    boolean pause = false;

    /**
     * Each message is one tick: report the time, then either fail at the limit or schedule the
     * next tick. With duration 60, reports run 0, 1 … 60 and the tick that sees 60 ends the game,
     * about 60 s after startGame.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.onGameDuration(countTime, duration);
            }
            // The limit check follows the listener call, so the final time is reported before
            // onGameFinished.
            if (!isGameFinished && countTime >= duration) {
                setGameFinished(false);
            } else if (mHandle != null && !isGameFinished) {
                if (!pause) {
                    countTime++;
                    mHandle.sendEmptyMessageDelayed(1, 1000);
                } else {
                    //暂停2秒后继续计时
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The wait runs on a separate thread so the UI thread is not
                                // blocked; afterwards that thread clears pause, counts the tick
                                // and posts the next message.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            pause = false;
                            countTime++;
                            // Copied to a local so the null check and the send use the same
                            // reference even if destroyGame clears the field meanwhile.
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

    public GamePintuLayout(Context context) {
        super(context);
    }

    public GamePintuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GamePintuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupGame(GameTask gameTask) {
        if (gameTask != null) {
            // A non-positive count falls back to 3; e.g. xImageNum 0 and yImageNum 4 give 3
            // columns and 4 rows.
            columns = gameTask.getxImageNum() <= 0 ? DEFAULT_NUM : gameTask.getxImageNum();
            rows = gameTask.getyImageNum() <= 0 ? DEFAULT_NUM : gameTask.getyImageNum();
            duration = gameTask.getTaskTimeLimit();
            imageRes = GameHelper.getDrawableResouce(getContext(), gameTask.getObjImage());
            // The id is checked because GameHelper can yield 0 or less; the fixed default picture
            // then keeps initGame from loading a missing drawable.
            if (imageRes <= 0) {
                imageRes = R.drawable.zhuabu;
            }
            // The board is rebuilt here, but startGame must still be called before taps or the
            // timer do anything.
            initGame();
        }
    }

    @Override
    public void setOnGameListener(OnGameListener listener) {
        this.listener = listener;
    }

    /**
     * 切图并打乱
     */
    @Override
    public void initGame() {
        // Reset first so a replayed game starts with no selection, no elapsed time and no finished
        // flag.
        countTime = 0;
        selected = -1;
        isStart = false;
        isGameFinished = false;
        pieces.clear();
        removeAllViews();

        // The drawable is drawn into a bitmap at its own size so pieces can be cut out; a drawable
        // without an intrinsic size gets a 300x300 canvas.
        Drawable drawable = ContextCompat.getDrawable(getContext(), imageRes);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(image));

        // Integer division drops the remainder: a 500x400 image on a 3x3 grid gives 166x133
        // pieces, so the rightmost 2 and bottom 1 pixel columns and rows are never shown.
        int pieceWidth = width / columns;
        int pieceHeight = height / rows;
        for (int i = 0; i < rows * columns; i++) {
            ImagePiece piece = new ImagePiece();
            // index is the row-major cell the piece was cut from; with 3 columns, piece 5 comes
            // from column 2, row 1.
            piece.index = i;
            piece.bitmap = Bitmap.createBitmap(image, (i % columns) * pieceWidth, (i / columns) * pieceHeight,
                    pieceWidth, pieceHeight);
            pieces.add(piece);
        }
        //打乱后仍全部在原位则重新打乱
        do {
            // The size check keeps a 1x1 board from looping forever, since its only order is the
            // solved one.
            Collections.shuffle(pieces);
        } while (pieces.size() > 1 && isAllInPlace());

        // Children are added in shuffled order, so child i always shows pieces.get(i).
        for (ImagePiece piece : pieces) {
            GameImageView imageView = new GameImageView(getContext());
            imageView.setOnClickListener(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(piece.bitmap);
            addView(imageView);
        }
    }

    @Override
    public void startGame() {
        if (mHandle != null) {
            isStart = true;
            // The first tick is sent at once, so the listener gets a 0-second report immediately.
            mHandle.sendEmptyMessage(1);
            if (listener != null) {
                listener.onGameStart();
            }
        }
    }

    /**
     * 第 i 个子控件摆在第 i 格
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are multiplied before dividing, so cells meet without gaps: width 1000 with 3
        // columns gives edges 0, 333, 666 and 1000.
        super.onLayout(changed, l, t, r, b);
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            int column = i % columns;
            int row = i / columns;
            getChildAt(i).layout(column * width / columns, row * height / rows,
                    (column + 1) * width / columns, (row + 1) * height / rows);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored before startGame and after any finish, whether timed out, solved or
        // destroyed.
        if (!isStart || isGameFinished) {
            return;
        }
        // The tapped child's index is its cell. A first tap marks it at half alpha; a second tap
        // restores it and swaps the two cells, or just cancels when the same cell is tapped twice.
        int position = indexOfChild(v);
        if (selected == -1) {
            selected = position;
            v.setAlpha(0.5f);
        } else {
            getChildAt(selected).setAlpha(1f);
            if (selected != position) {
                swap(selected, position);
            }
            selected = -1;
            // The solved check runs after every completed pair of taps, including a cancel.
            if (isAllInPlace()) {
                setGameFinished(true);
            }
        }
    }

    private void swap(int a, int b) {
        // The list and the views change together; views stay in their cells and only their bitmaps
        // move.
        Collections.swap(pieces, a, b);
        ((ImageView) getChildAt(a)).setImageBitmap(pieces.get(a).bitmap);
        ((ImageView) getChildAt(b)).setImageBitmap(pieces.get(b).bitmap);
    }

    /**
     * Solved means every cell holds the piece whose index equals that cell; an empty list counts
     * as solved.
     */
    private boolean isAllInPlace() {
        for (int i = 0; i < pieces.size(); i++) {
            if (pieces.get(i).index != i) {
                return false;
            }
        }
        return true;
    }

    /**
     * 把第一块不在原位的图块放回原位
     */
    public void stepOne() {
        // Finds the first wrong cell i and swaps in the piece whose index is i, searching only
        // later cells since earlier ones already hold their own pieces; e.g. 0,2,1 becomes 0,1,2
        // and the game finishes as a success.
        for (int i = 0; i < pieces.size(); i++) {
            if (pieces.get(i).index != i) {
                for (int j = i + 1; j < pieces.size(); j++) {
                    if (pieces.get(j).index == i) {
                        swap(i, j);
                        break;
                    }
                }
                break;
            }
        }
        if (isAllInPlace()) {
            setGameFinished(true);
        }
    }

    /**
     * true comes from a solved board and false from the time limit; countTime gives the elapsed
     * seconds at that moment.
     */
    public void setGameFinished(boolean isSuccess) {
        isGameFinished = true;
        removeAllMessage();
        if (listener != null) {
            listener.onGameFinished(isSuccess, countTime);
        }
    }

    private void removeAllMessage() {
        if (mHandle != null) {
            // A null token removes every pending tick at once.
            mHandle.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void destroyGame() {
        isGameFinished = true;
        removeAllMessage();
        // With the handler gone, startGame does nothing and the pause thread cannot schedule
        // ticks, so this layout's timer cannot be restarted.
        mHandle = null;
    }

    /**
     * 下一次计时多等2秒
     */
    public void pause() {
        // Only sets the flag; the next tick then arrives about 3 s later (a 2 s sleep plus the 1 s
        // delay) and still adds just one second to countTime.
        pause = true;
    }
}
