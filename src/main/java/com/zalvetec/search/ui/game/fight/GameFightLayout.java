/*
 * Runs a memory tap game inside a RelativeLayout: each round parses point coordinates into image
 * views, lights them one at a time in shuffled order, then hides them and expects taps in the
 * order they lit. One Handler carries two message loops: message 1 is the countdown tick against
 * duration, and message 2 lights the next point after highLightTimeInterval ms. setupGame reads
 * the task and builds the first round, startGame begins lighting, and nextRound advances
 * currentRound and repeats both. The listener is told when taps open, on each tick, at each round
 * end and with the final result. Points sit in a 640 by 720 design space scaled to the view, and a
 * marker image follows the finger while it is down.
 */
package com.zalvetec.search.ui.game.fight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvetec.library.utils.ui.DisplayUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.GameTask;
import com.zalvetec.search.ui.game.common.GameHelper;
import com.zalvetec.search.ui.game.common.GameImageView;
import com.zalvetec.search.ui.game.common.GameView;
import com.zalvetec.search.ui.game.common.OnGameListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameFightLayout extends RelativeLayout implements View.OnClickListener, GameView {

    /**
     * Pixel side of every point view and of the touch marker, set once in init from 42 dp.
     */
    private int itemSize = 0;
    private static final String TAG_POINT = "point";
    private OnGameListener listener;
    /**
     * View ids of the points lit this round, in lighting order; startGame clears it and isAdded
     * scans it.
     */
    private List<Integer> highLightPositions = new ArrayList<Integer>();
    private int highLightNum;
    /**
     * Milliseconds between lighting one point and the next, already multiplied from seconds in
     * setupGame.
     */
    private int highLightTimeInterval;
    /**
     * Tick limit compared with countTime, which rises by one on each message-1 tick.
     */
    private int duration;
    private String gameData;
    private String gameBgStrs;
    /**
     * One background name per round, indexed by currentRound - 1; its length sets round.
     */
    private String[] bgs;
    /**
     * One coordinate string per round, split from the task on "&" and indexed like bgs.
     */
    private String[] gameDatas;

    /**
     * setupGame leaves this at 1, and setGameFinished keys gameRoundMap by it.
     */
    private int gameRound = 1;           // 游戏局数
    /**
     * Zeroed by initGame and raised by startGame; setGameFinished reports to the listener only
     * once it reaches gameRound.
     */
    private int gameRoundCurrent = 0;  // 当前的游戏局数
    /**
     * Result per game round; isGameSuccess needs every entry to be true.
     */
    private Map<Integer, Boolean> gameRoundMap = new HashMap<Integer, Boolean>();

    /**
     * Points of the current round; the index equals the point's position and its view id, so
     * mLists.get(v.getId()) finds a tapped point.
     */
    private List<FightPoint> mLists = new ArrayList<FightPoint>();
    /**
     * Shuffled copy of mLists whose head is the next point to light; addRandomFightPoint removes
     * the head once it is lit.
     */
    private LinkedList<FightPoint> randomList = new LinkedList<FightPoint>();

    private ImageView pointImage;

    /**
     * 游戏是否开始
     */
    boolean isStart = false;
    /**
     * 几次随机
     */
    private int nextHighLightTag = 0;
    /**
     * 点击了几次
     */
    private int clickTime = 0;
    /**
     * 轮数
     */
    private int round = 3;

    /**
     * 当前轮数
     */
    private int currentRound = 1;

    /**
     * 当前游戏时间
     */
    private int countTime = 0;

    private String totalGameData;

    private static final float SIZE = 42f;


    private boolean isGameFinished = false;

    private float scaleW;
    private float scaleH;

    /**
     * Created without a Looper argument, so messages run on the thread that built the view;
     * destroyGame sets this to null, which is why each use checks it.
     */
    private Handler mHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 3.倒计时
                    if (listener != null) {
                        listener.onGameDuration(countTime, duration);
                    }
                    // Example: with duration 30 the tick that reports 30 of 30 ends the game as
                    // lost instead of posting again.
                    if (!isGameFinished && countTime >= duration) {
                        setGameFinished(false);
                    } else {
                        if (mHandle != null && !isGameFinished) {
                            // A paused tick still counts, but the next one is posted from a
                            // background thread after a 2 s sleep plus the 1 s delay, about 3 s in
                            // all.
                            if (!pause) {
                                ++countTime;
                                mHandle.sendEmptyMessageDelayed(1, 1000);
                            } else {
                                //如果暂停2秒后启动游戏
                                pause = false;
                                ++countTime;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // Read into a local so a destroyGame that nulls the field
                                        // during the sleep posts nothing rather than failing.
                                        Handler handler = mHandle;
                                        if (handler != null) {
                                            handler.sendEmptyMessageDelayed(1, 1000);
                                        }
                                    }
                                }).start();
                            }

                        }
                    }
                    break;
                case 2:
                    // 2.添加高亮点图标
                    addRandomFightPoint(randomList.get(0));
                    break;
                default:
                    break;
            }

        }

    };

    public GameFightLayout(Context context) {
        super(context);
        init();
    }

    public GameFightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameFightLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
        itemSize = DisplayUtils.dip2px(getContext(), SIZE);
    }

    @Override
    public void setupGame(GameTask gameTask) {
        if (gameTask != null) {
            gameRound = gameTask.getRound();
            gameRound = 1;
            duration = gameTask.getTaskTimeLimit();
            highLightNum = gameTask.getHighLightImageNum();
            //由于高亮时间间隔数按秒来算，程序里面是按照毫秒来算，所以把后台传过来的数据扩大 1000 倍
            highLightTimeInterval = (int) (gameTask.getHighLightTimeInterval() * 1000.0);

            //初始化数据
            //默认支持局模式
            totalGameData = gameTask.getImageCoord();
            // Example: "a&b&c" as objImage gives three rounds, and each round reads its coordinate
            // string at the same index.
            gameDatas = totalGameData.split("&"); // 多局用"&"分开

            gameBgStrs = gameTask.getObjImage();
            bgs = gameBgStrs.split("&");

            if (bgs != null) {
                // Only the counters for a fresh game are reset here; nextRound keeps countTime
                // running across rounds.
                round = bgs.length;
                currentRound = 1;
                countTime = 0;
                initGame();
            }
        }
    }

    @Override
    public void startGame() {
        // 1.倒计时开始
        if (listener != null) {
            listener.onGameDuration(countTime, duration);
        }
        isGameFinished = false;
        // Taps wait until this round's points have all lit.
        isStart = false;

        //设置数据
        highLightPositions.clear();

        // 记录当前游戏局数
        gameRoundCurrent += 1;

        // 重置所有点的状态
        for (FightPoint point : mLists) {
            point.setLevel(0);
            point.setChecked(false);
            ImageView imageView = findViewById(point.getPosition());
            if (imageView != null) {
                imageView.setImageResource(point.getLevelImage());
            }
        }
        // Needs at least one parsed point, since get(0) on an empty list throws.
        addRandomFightPoint(randomList.get(0));
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    @Override
    public void setOnGameListener(OnGameListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化游戏
     */
    @Override
    public void initGame() {
        // 重新读取数据
        this.gameData = gameDatas[currentRound - 1];
        // 设置背景
        int backGroundRes = GameHelper.getDrawableResouce(getContext(),
                bgs[currentRound - 1]);
        // A background name with no matching drawable falls back to the default image.
        if (backGroundRes > 0) {
            setBackgroundResource(backGroundRes);
        } else {
            setBackgroundResource(R.drawable.zhan_shi_40000);
        }
        mLists.clear();
        gameRoundMap.clear();
        randomList.clear();
        gameRoundCurrent = 0;  // 设置当前游戏局数为0
        isGameFinished = false;
        removeAllViews();
        addPointImageView();
        if (!TextUtils.isEmpty(gameData)) {
            // Example: "100,200*300,400" gives points 0 and 1 at design coordinates (100,200) and
            // (300,400), with view ids 0 and 1.
            String[] datas = gameData.split("\\*");
            if (datas != null && datas.length > 0) {
                for (int i = 0; i < datas.length; i++) {
                    FightPoint point = new FightPoint();
                    String[] p = datas[i].split(",");
                    point.setX(Integer.parseInt(p[0]));
                    point.setY(Integer.parseInt(p[1]));
                    // 设置level0为正常
                    point.setLevel(0);
                    // 设置position
                    point.setPosition(i);
                    mLists.add(point);
                    // 初始化单个战斗点控件
                    GameImageView gameImageView = new GameImageView(getContext());
                    gameImageView.setId(i);
                    gameImageView.setOnClickListener(this);
                    gameImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    gameImageView.setImageResource(point.getLevelImage());
                    addView(gameImageView, new ViewGroup.LayoutParams(itemSize, itemSize));
                }
                if (mLists != null && mLists.size() > 0) {
                    randomList.addAll(mLists);
                    // The shuffle fixes this round's lighting order, and so the tap order too.
                    Collections.shuffle(randomList);
                }
            }
        }

    }

    /**
     * Function:添加用于显示点击位置的点
     */
    public void addPointImageView() {
        pointImage = new GameImageView(getContext());
        // Hidden until onTouchEvent shows it under the finger.
        pointImage.setVisibility(View.GONE);
        pointImage.setTag(TAG_POINT);
        pointImage.setScaleType(ImageView.ScaleType.FIT_XY);
        pointImage.setImageResource(R.drawable.zhandou_point);
        addView(pointImage, new ViewGroup.LayoutParams(itemSize, itemSize));
    }

    public boolean isAdded(int pos) {
        for (Integer p : highLightPositions) {
            // Unboxes each Integer, so values are compared, not references.
            if (p == pos) {
                return true;
            }
        }
        return false;
    }

    /**
     * Function:循环添加集结点
     */
    public void addRandomFightPoint(FightPoint point) {
        // Blanks the point lit before this one, so only the newest point shows at any moment.
        invisibleView();
        // A point already lit is not lit again, and the head of randomList stays in place.
        if (!isAdded(point.getPosition())) {
            point.setLevel(1);
            ImageView imageView = findViewById(point.getPosition());
            if (imageView != null) {
                imageView.setImageResource(point.getLevelImage());
                // The running counter nextHighLightTag tags each highlighted view in order. onClick
                // checks this tag and invisibleView uses it to find the previous point.
                imageView.setTag(nextHighLightTag);
                nextHighLightTag++;
            }
            highLightPositions.add(point.getPosition());
            randomList.remove(0);
        }

        // Example: highLightNum 3 with a 1000 ms interval lights points at 0, 1 and 2 s, then
        // opens the round for taps.
        if (highLightPositions.size() >= highLightNum) {
            if (mHandle != null) {
                // From the second round on the clock is already running: one tick loop only.
                if (!mHandle.hasMessages(1)) {
                    mHandle.sendEmptyMessage(1);
                }
                // Hiding the last point and opening taps both happen only when a listener is set.
                if (listener != null) {
                    invisibleView();
                    isStart = true;
                    listener.onGameStart();
                }
            }
        } else {
            if (mHandle != null) {
                mHandle.sendEmptyMessageDelayed(2, highLightTimeInterval);
            }
        }
    }

    /**
     * 将上一次点透明
     */
    private void invisibleView() {
        if (nextHighLightTag > 0) {
            // The pointImage tag is a String, so an Integer lookup never matches the marker.
            ImageView imageView = findViewWithTag(nextHighLightTag - 1);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.fight_trans_bg);
            }
        }
    }

    /**
     * 判断游戏是否成功
     *
     * @return
     */
    public boolean isGameSuccess() {
        // An empty map yields true.
        boolean result = true;
        Iterator<Map.Entry<Integer, Boolean>> ite = gameRoundMap.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<Integer, Boolean> entry = ite.next();
            if (!entry.getValue()) {
                result = false;
                break;
            }
        }
        return result;
    }

    public void setGameFinished(boolean isSuccess) {
        // The tick loop stops because it checks this flag before posting again.
        isGameFinished = true;
        if (mHandle != null) {
            mHandle.removeCallbacksAndMessages("");
        }
        gameRoundMap.put(gameRound, Boolean.valueOf(isSuccess));
        // With gameRound 1, the first startGame raises gameRoundCurrent to 1, so the first finish
        // reaches the listener.
        if (gameRoundCurrent >= gameRound && listener != null) {
            listener.onGameFinished(isGameSuccess(), countTime);
        }
    }

    public void setRoundFinish() {
        if (listener != null) {
            listener.onRoundFinished();
        }
    }

    public void nextRound() {
        // The clock keeps ticking into the new round; addRandomFightPoint does not start a second
        // tick loop.
        currentRound += 1;
        initGame();
        startGame();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout first places every child, including the marker at its margins; point
        // views are then moved to their scaled positions.
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each other child is a point view whose id indexes mLists.
            if (child != pointImage) {
                FightPoint point = mLists.get(child.getId());
                int left;
                int top;
                int right;
                int bottom;
                // Bounds are cached on the point after the first layout; a left of -1 means they
                // have not been computed yet.
                if (point.getLeft() != -1) {
                    left = point.getLeft();
                    right = point.getRight();
                    top = point.getTop();
                    bottom = point.getBottom();
                } else {
                    left = getLeft(point.getX());
                    // Width and height come from the layout super just made, which is itemSize.
                    right = left + child.getWidth();
                    top = getTop(point.getY());
                    bottom = top + child.getHeight();
                    point.setLeft(left);
                    point.setRight(right);
                    point.setTop(top);
                    point.setBottom(bottom);
                }
                child.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eveX = (int) event.getX();
        int eveY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handlePointImage(eveX, eveY, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handlePointImage(eveX, eveY, false);
                break;

            default:
                break;
        }
        // Returning true keeps the later events of the gesture coming to this view, so ACTION_UP
        // can hide the marker.
        return true;
    }

    public void handlePointImage(int x, int y, boolean isShow) {
        if (pointImage != null) {
            if (isShow) {
                // addView converted the plain params into RelativeLayout.LayoutParams, so this
                // cast holds.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pointImage.getLayoutParams();
                lp.leftMargin = getX(x);
                lp.topMargin = getY(y);
                pointImage.setLayoutParams(lp);
                pointImage.setVisibility(View.VISIBLE);
            } else {
                pointImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Keeps the marker, centred on the touch, inside the view. Example, with itemSize 84 and width
     * 1000: x 30 gives 0, x 950 gives 916, x 500 gives 458.
     */
    public int getX(int eventX) {
        int i;
        if (eventX <= itemSize / 2) {
            i = 0;
        } else {
            int width = getWidth();
            if (eventX >= width - itemSize) {
                i = width - itemSize;
            } else {
                i = eventX - itemSize / 2;
            }
        }
        return i;
    }

    public int getY(int eventY) {
        int i;
        if (eventY <= itemSize / 2) {
            i = 0;
        } else {
            int height = getHeight();
            if (eventY >= height - itemSize) {
                i = height - itemSize;
            } else {
                i = eventY - itemSize / 2;
            }
        }
        return i;
    }

    /**
     * 获取当前的left
     *
     * @param x
     * @return int
     */
    public int getLeft(int x) {
        // Centres the point view on the scaled coordinate. Example: width 1280 gives a scale of 2,
        // so x 320 gives 640 - itemSize/2.
        return computeScaleWidth(x) - itemSize / 2;
    }

    /**
     * 获取当前的top
     *
     * @param y
     * @return int
     */
    public int getTop(int y) {
        return computeScaleHeight(y) - itemSize / 2;
    }

    /**
     * 求在屏幕中的手机的real位置。
     *
     * @param size
     * @return int
     */
    public int computeScaleWidth(int size) {
        // Computed at the first call that sees a non-zero width and then kept.
        if (scaleW == 0) {
            scaleW = getWidth() / 640f;
        }
        return (int) (scaleW * size);
    }

    public int computeScaleHeight(int size) {
        if (scaleH == 0) {
            scaleH = getHeight() / 720f;
        }
        return (int) (scaleH * size);
    }

    /**
     * Set while a tap is handled and while the error animation runs, so taps during that time are
     * ignored.
     */
    private boolean isChecking = false;

    @Override
    public void onClick(View v) {
        if (isStart && !isGameFinished) {
            FightPoint point = mLists.get(v.getId());
            if (isChecking) {
                return;
            }
            // A point already hit correctly ignores further taps.
            if (point.getLevel() == 3) {
                return;
            }
            isChecking = true;
            GameImageView imageView = (GameImageView) v;
            imageView.setVisibility(View.VISIBLE);
            if (point.getLevel() == 1) {
                int vTag = (Integer) v.getTag();
                // Order check: the tag of the tapped view must equal the number of correct taps so
                // far. Example: with tags 5, 6 and 7 lit and clickTime 5, tapping tag 6 first
                // loses the game.
                if (clickTime != vTag) {
                    // 点中了错的点，点中的level设置为2(错误点)
                    point.setLevel(2);
                    imageView.setImageResource(point.getLevelImage());
                    clickErrorPoint(imageView, point);
                    setGameFinished(false);
                } else {
                    // 点中了正确的点，点中的level设置为3(点中正确的点)
                    point.setLevel(3);
                    point.setChecked(true);
                    imageView.setImageResource(point.getLevelImage());
                    isChecking = false;
                    clickTime += 1;
                    boolean isSuccess = checkSuccess();
                    if (isSuccess) {
                        // 结束
                        if (currentRound == round) {
                            setGameFinished(isSuccess);
                            return;
                        } else {
                            setRoundFinish();
                        }
                    }
                    isChecking = false;
                }
            } else {
                // Tapping a point that was never lit this round loses the game as well.
                point.setLevel(2);
                imageView.setImageResource(point.getLevelImage());
                clickErrorPoint(imageView, point);
                setGameFinished(false);
            }

        }

    }

    /**
     * True once no lit point is left unhit, since a correct hit moves a point from level 1 to
     * level 3.
     */
    public boolean checkSuccess() {
        boolean result = true;
        for (FightPoint p : mLists) {
            if (p.getLevel() == 1) {
                if (!p.isChecked()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 点错点后的动画
     */
    public void clickErrorPoint(final GameImageView imageView, final FightPoint fightPoint) {
        AlphaAnimation animation = new AlphaAnimation(255, 0);
        // Fill-after keeps the faded state until onAnimationEnd resets the image and clears the
        // animation.
        animation.setFillAfter(true);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Frees taps again and returns the wrong point to its normal level-0 image.
                isChecking = false;
                fightPoint.setLevel(0);
                imageView.setImageResource(fightPoint.getLevelImage());
                imageView.clearAnimation();
            }
        });
        imageView.startAnimation(animation);
    }

    @Override
    public void destroyGame() {
        isGameFinished = true;
        if (mHandle != null) {
            mHandle.removeMessages(1);
        }
        // With the field null, the tick, the paused thread and addRandomFightPoint all stop
        // posting.
        mHandle = null;
    }

    /**
     * 自动点中一个高亮点
     */
    public void stepOne() {
        // Hits the next point in highlight order, as a correct tap does, and ends the round or,
        // in the last round, the game if none remains. Like a tap, it does nothing before all have
        // lit or once the game is over.
        if (!isStart || isGameFinished) {
            return;
        }
        for (int i = 0; i < mLists.size(); i++) {
            FightPoint point = mLists.get(i);
            GameImageView view = findViewById(i);
            // equals also handles views with no tag, since unlit views never had one set.
            if (point.getLevel() == 1 && Integer.valueOf(clickTime).equals(view.getTag())) {
                point.setLevel(3);
                point.setChecked(true);
                view.setImageResource(point.getLevelImage());
                clickTime += 1;
                break;
            }
        }
        boolean isSuccess = checkSuccess();
        if (isSuccess) {
            if (currentRound == round) {
                setGameFinished(isSuccess);
            } else {
                setRoundFinish();
            }
        }
    }

    /**
     * Cleared by the tick that acts on it, so each call to pause delays only one tick.
     */
    boolean pause = false;

    public void pause() {
        // Read by the next tick, which then puts off the following tick by 2 s.
        pause = true;
    }
}
