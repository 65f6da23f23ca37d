/*
 * Runs a memory round: coordinates from the task are parsed into points, each shown as a tappable
 * image placed on a 640 by 720 design grid scaled to the view. startGame lights shuffled points
 * one after another through the handler, tags each with its lighting order, and only then enables
 * taps. The player must tap lit points in the order they lit. A wrong or unlit tap ends the game
 * as failed, while tapping all of them reports a round finish with a reward scaled by the round's
 * point count. nextRound raises that count and rebuilds the round, and destroyGame stops the
 * handler.
 */
package com.zalvetec.search.ui.game.wb;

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
import com.zalvetec.search.ui.game.fight.FightPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameWBLayout extends RelativeLayout implements View.OnClickListener, GameView{
    /**
     * Side of each point image and of the touch marker in pixels, converted from 42dp in init.
     */
    private int itemSize = 0;
    private static final String TAG_POINT = "point";
    private ImageView pointImage;

    private String gameData;//狩猎点数据
    private int duration;//持续时间
    private int highLightTimeInterval = 5;//神兽高亮显示间隔时间(毫秒)
    /**
     * Number of points lit per round; the lighting loop and the tap check both stop at it, and it
     * scales the reward.
     */
    private int currentHightLightImg;
    private int stepHlImageNum;
    private int maxHlImageNum = 9;
    private static final float SIZE = 42;

    /**
     * Positions already lit this round, in lighting order; its size tells addRandomFightPoint when
     * to stop.
     */
    private List<Integer> highLightPositions = new ArrayList<>();
    /**
     * Round results; setGameFinished writes key 0 and initGame clears it.
     */
    private Map<Integer, Boolean> gameRoundMap = new HashMap<>();
    /**
     * Every point in data order, so a point's index equals its position and the id of its view;
     * onLayout and onClick look points up by view id.
     */
    private LinkedList<FightPoint> mLists = new LinkedList<>();
    /**
     * Shuffled copy of mLists whose head is the next point to light; each point that gets lit is
     * removed from the head.
     */
    private LinkedList<FightPoint> randomList = new LinkedList<>();

    /**
     * Correct taps so far this round, which is also the lighting tag the next tap must match.
     */
    private int clickTime = 0;

    /** 成功狩猎一次给与点经值 */
    private int userAttach = 0;
    /**
     * Sum of every reward reported through onRoundFinished.
     */
    private double allHunt = 0;

    private OnGameListener listener;
    /**
     * True only after all points of the round have lit; onClick ignores taps until then.
     */
    boolean isStart = false;
    private float scaleW;
    private float scaleH;
    /**
     * Tag given to the next lit view, so the first lit point gets 0, the second 1, and so on.
     */
    private int nextHighLightTag = 0;
    /**
     * Seconds counted by handler message 1 while the game is not finished.
     */
    private int countTime = 0;

    public GameWBLayout(Context context) {
        super(context);
        init();
    }

    public GameWBLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameWBLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        itemSize = DisplayUtils.dip2px(getContext(), SIZE);
    }

    @Override
    public void setupGame(GameTask gameTask) {
        if (gameTask != null){
            // Order matters: initHlImageNum is first stored in highLightTimeInterval only to seed
            // currentHightLightImg, then the field is overwritten with the interval in
            // milliseconds, e.g. 1.5 seconds becomes 1500.
            maxHlImageNum = gameTask.getMaxHlImageNum();
            stepHlImageNum = gameTask.getStepHlImageNum();
            highLightTimeInterval = gameTask.getInitHlImageNum();
            currentHightLightImg = highLightTimeInterval;
            gameData = gameTask.getImageCoord();
            duration = gameTask.getTaskTimeLimit();
            highLightTimeInterval = (int) (gameTask.getHighLightTimeInterval() * 1000d);
            // A resource id of 0 or less means the task image was not found, so a built-in
            // background is used.
            int backGroundRes = GameHelper.getDrawableResouce(getContext(), gameTask.getObjImage());
            if (backGroundRes > 0){
                setBackgroundResource(backGroundRes);
            }else {
                setBackgroundResource(R.drawable.zhan_shi_40000);
            }

            initGame();
        }
    }

    @Override
    public void startGame(){
        // The tag counter nextHighLightTag restarts at 0 so that the first highlighted point gets
        // tag 0, which matches clickTime 0.
        isStart = false;
        nextHighLightTag = 0;
        clickTime = 0;
        countTime = 0;
        isGameFinished = false;
        highLightPositions.clear();
        for (FightPoint point : mLists) {
            point.setLevel(0);
            point.setChecked(false);
            ImageView imageView = findViewById(point.getPosition());
            if (imageView != null) {
                imageView.setImageResource(point.getLevelImage());
            }
        }
        // Lights the head of the shuffled list now; addRandomFightPoint then schedules the rest
        // one second apart.
        addRandomFightPoint(randomList.get(0));

    }

    @Override
    public void setOnGameListener(OnGameListener listener) {
        this.listener = listener;
    }

    @Override
    public void initGame() {

        // Everything from a previous round is dropped, including the marker, so the marker is
        // re-added first and stays a child with no id.
        mLists.clear();
        randomList.clear();
        gameRoundMap.clear();
        isGameFinished = false;
        removeAllViews();
        addPointImageView();
        if (!TextUtils.isEmpty(gameData)) {
            // gameData holds "x,y" pairs separated by '*', in the 640 by 720 design space; e.g.
            // "100,200*320,360" yields two points with positions 0 and 1. A pair without a comma
            // or with non-integer parts throws.
            String[] datas = gameData.split("\\*");
            if (datas != null && datas.length > 0) {
                for (int i = 0; i < datas.length; i++) {
                    FightPoint point = new FightPoint();
                    String[] p = datas[i].split(",");
                    point.setX(Integer.parseInt(p[0]));
                    point.setY(Integer.parseInt(p[1]));
                    point.setLevel(0);
                    //记录下所有点的位置，用作随机高亮显示
                    point.setPosition(i);
                    mLists.add(point);
                    GameImageView gameImageView = new GameImageView(getContext());
                    // The view id equals the point's index in mLists, which onLayout and onClick
                    // depend on.
                    gameImageView.setId(i);
                    gameImageView.setOnClickListener(this);
                    gameImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    gameImageView.setImageResource(point.getLevelImage());
                    addView(gameImageView, new ViewGroup.LayoutParams(itemSize, itemSize));
                }

                if (mLists!= null && mLists.size()>0){
                    randomList.addAll(mLists);
                    Collections.shuffle(randomList);
                }
            }
        }

    }

    public void addPointImageView() {
        pointImage = new GameImageView(getContext());
        pointImage.setVisibility(GONE);
        pointImage.setTag(TAG_POINT);
        pointImage.setScaleType(ImageView.ScaleType.FIT_XY);
        pointImage.setImageResource(R.drawable.zhandou_point);
        addView(pointImage, new ViewGroup.LayoutParams(itemSize, itemSize));
    }


    /**
     * Linear scan of highLightPositions; returns whether the position is already lit this round.
     */
    public boolean isAdded(int pos){
        for (Integer p : highLightPositions) {
            if (p == pos){
                return true;
            }
        }
        return false;
    }

    public void addRandomFightPoint(FightPoint point) {
        // Only a point that is not yet lit gets tagged and removed from the head of randomList;
        // otherwise the head stays.
        if (!isAdded(point.getPosition())){
            point.setLevel(1);
            ImageView imageView = findViewById(point.getPosition());
            if (imageView != null) {
                imageView.setImageResource(point.getLevelImage());
                // The tag records lighting order; onClick compares it with clickTime.
                imageView.setTag(nextHighLightTag);
                nextHighLightTag++;
            }
            highLightPositions.add(point.getPosition());
            randomList.remove(0);
        }

        // Once the round has lit enough points, taps are enabled and the listener is told;
        // otherwise message 2 lights the next head after 1000 ms. With no handler nothing further
        // happens. Example: with currentHightLightImg 5, points light at 0, 1, 2, 3 and 4 seconds,
        // and the game starts after the fifth.
        if (highLightPositions.size() >= currentHightLightImg){
            if (mHandle != null && listener != null){
                isStart = true;
                listener.onGameStart();
            }
        }else {
            if (mHandle != null){
                mHandle.sendEmptyMessageDelayed(2, 1000);
            }
        }

    }

    /**
     * True when no recorded result is false, including when none is recorded.
     */
    public boolean isGameSuccess(){
        Iterator<Map.Entry<Integer, Boolean>> ite = gameRoundMap.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<Integer, Boolean> entry = ite.next();
            if (!entry.getValue()){
                return false;
            }
        }
        return true;
    }

    /**
     * Ends the game, records the result under key 0 and reports the reward with flag 1; the reward
     * is computed the same way whether isSuccess is true or false.
     */
    public void setGameFinished(boolean isSuccess){
        isGameFinished = true;
        if (mHandle != null){
            mHandle.removeCallbacksAndMessages("");
        }
        gameRoundMap.put(0, isSuccess);
        if (listener != null){
            double userAttachValue = getUserAttach();
            // The reward grows by half the base for each point over 5: with userAttach 10, 5
            // points give 10, 7 give 20 and 3 give 0.
            double hunt = userAttachValue * (1+0.5*((Double.valueOf(currentHightLightImg)-5)));
            allHunt += hunt;
            listener.onRoundFinished(hunt, 1);
        }
    }

    /**
     * Reports a cleared round with flag 0 and disables taps, but leaves the game unfinished so
     * that nextRound can follow.
     */
    public void roundFinish(){
        // Taps wait for the next round's points, which light once its damage is submitted.
        isStart = false;
        if (listener != null){
            double userAttachValue = getUserAttach();
            double hunt = userAttachValue * (1+0.5*((Double.valueOf(currentHightLightImg)-5)));
            allHunt += hunt;
            listener.onRoundFinished(hunt, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Point views are moved after the RelativeLayout pass; the marker is skipped so it keeps
        // the margins set in handlePointImage.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == pointImage){
                continue;
            }
            FightPoint point = mLists.get(child.getId());
            // Point coordinates are centres: e.g. on a 1280 px wide view, x 100 scales to 200, and
            // the view's left edge is 200 minus half of itemSize.
            int left = getLeft(point.getX());
            int right = left + child.getWidth();
            int top = getTop(point.getY());
            int bottom = top + child.getHeight();
            child.layout(left, top, right, bottom);

        }
    }

    /**
     * Shows the marker while a finger is down on the layout and hides it on lift or cancel;
     * returning true keeps the rest of the gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eveX = (int) event.getX();
        int eveY = (int) event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:

                handlePointImage(eveX, eveY, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                handlePointImage(eveX, eveY, false);
                break;
        }
        return true;
    }

    /**
     * Set while a tap is handled; after a wrong tap it stays true until the fade ends, so further
     * taps are dropped.
     */
    private boolean isChecking = false;

    public void handlePointImage(int x, int y, boolean isShow){
        if (pointImage != null){
            if (isShow){
                RelativeLayout.LayoutParams lp = (LayoutParams) pointImage.getLayoutParams();
                lp.leftMargin = getX(x);
                lp.topMargin = getY(y);
                pointImage.setLayoutParams(lp);
                pointImage.setVisibility(VISIBLE);
            }else {
                pointImage.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Left margin that centres the marker on the touch, clamped to the layout. Example with
     * itemSize 84 and width 720: x 30 gives 0, x 300 gives 258, x 700 gives 636.
     */
    public int getX(int eventX){
        if (eventX <= itemSize/2){
            return 0;
        }else {
            int width = getWidth();
            if (eventX >= width - itemSize){
                return width - itemSize;
            }
            return eventX - itemSize / 2;
        }
    }

    /**
     * Same clamping as getX, using the height.
     */
    public int getY(int eventY){
        if (eventY <= itemSize/2){
            return 0;
        }else {
            int height = getHeight();
            if (eventY >= height - itemSize){
                return height - itemSize;
            }
            return eventY - itemSize / 2;
        }
    }

    public int getLeft(int x){
        return computeScaleWidth(x) - itemSize / 2;
    }

    public int getTop(int y){
        return computeScaleHeight(y) - itemSize / 2;
    }

    /**
     * The design width is 640; the ratio is cached once the view has a nonzero width and is not
     * recomputed afterwards.
     */
    public int computeScaleWidth(int size) {
        if (scaleW == 0) {
            scaleW = getWidth() / 640f;
        }
        return (int)(scaleW * size);
    }

    /**
     * The design height is 720, cached the same way as scaleW.
     */
    public int computeScaleHeight(int size) {
        if (scaleH == 0) {
            scaleH = getHeight() / 720f;
        }
        return (int)(scaleH * size);
    }

    @Override
    public void onClick(View v) {
        if (isStart && !isGameFinished){
            FightPoint point = mLists.get(v.getId());
            // Points already tapped correctly (level 3) are ignored.
            if (isChecking || point.getLevel() == 3){
                return;
            }
            isChecking = true;
            final GameImageView imageView = (GameImageView) v;
            if (point.getLevel() == 1){
                // The tap must match the number of correct taps so far; e.g. with clickTime 2,
                // only the third point lit is accepted.
                int vTag = (int)v.getTag();
                if (clickTime != vTag){
                    point.setLevel(2);
                    imageView.setImageResource(point.getLevelImage());
                    clickErrorPoint(imageView, point);
                    setGameFinished(false);
                    return;
                }
                point.setLevel(3);
                point.setChecked(true);
                imageView.setImageResource(point.getLevelImage());
                isChecking = false;
                clickTime++;
                boolean isSuccess = checkSuccess();
                // After all of the round's points are tapped, the round ends; checkSuccess is
                // false only if a lit point is still untapped.
                if (clickTime >= currentHightLightImg) {
                    if (!isSuccess){
                        setGameFinished(isSuccess);
                        return;
                    }
                    roundFinish();
                }
                isChecking = false;
            }else {
                // Tapping an unlit point shows the error image, fades it and fails the game.
                point.setLevel(2);
                imageView.setImageResource(point.getLevelImage());
                clickErrorPoint(imageView, point);
                setGameFinished(false);
            }
        }
    }

    /**
     * False if any point is lit (level 1) but not checked.
     */
    public boolean checkSuccess() {
        boolean isSuccess = true;
        for (FightPoint p : mLists) {
            if (p.getLevel() == 1 && !p.isChecked()){
                isSuccess = false;
                break;
            }
        }
        return isSuccess;
    }

    /**
     * Each round adds stepHlImageNum points, up to maxHlImageNum and the number of points, then
     * rebuilds the views and reshuffles.
     */
    public void nextRound(){
        // Example: current 5, step 2 and max 9 with 8 points give 7, then 8, and it stays at 8.
        currentHightLightImg = Math.min(currentHightLightImg + stepHlImageNum, Math.min(maxHlImageNum, mLists.size()));
        initGame();
        startGame();
    }

    private boolean isGameFinished = false;
    /**
     * Message 1 is a once-per-second counter that reschedules itself until the game finishes;
     * message 2 lights the next point.
     */
    private Handler mHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://计时器，1秒调用一次
                    // destroyGame nulls the handler, so a message already delivered stops here.
                    if (mHandle == null){
                        return;
                    }
                    if (!isGameFinished){
                        countTime++;
                        mHandle.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 2:
                    addRandomFightPoint(randomList.get(0));
                    break;
            }
        }
    };

    public void clickErrorPoint(final GameImageView imageView, final FightPoint fightPoint){
        // Fades over 200 ms and holds the end state.
        final AlphaAnimation animation = new AlphaAnimation(255, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade ends, the point goes back to unlit and taps are accepted again.
                isChecking = false;
                fightPoint.setLevel(0);
                imageView.setImageResource(fightPoint.getLevelImage());
                imageView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        imageView.startAnimation(animation);
    }

    @Override
    public void destroyGame() {
        // Marks the game finished and drops the handler, so addRandomFightPoint and message 1 no
        // longer schedule anything.
        isGameFinished = true;
        if (mHandle != null){
            mHandle.removeMessages(1);
        }
        mHandle = null;
    }

    public int getUserAttach() {
        return userAttach;
    }

    /**
     * Base reward per round, used by both reward calculations.
     */
    public void setUserAttach(int userAttach) {
        this.userAttach = userAttach;
    }
}
