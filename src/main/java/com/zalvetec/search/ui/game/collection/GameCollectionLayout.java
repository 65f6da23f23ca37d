/*
 * Runs a timed tile-collecting game. setupGame loads a GameTask, and initGame picks a set of prop
 * kinds, marks some of them as targets and fills the view with tiles drawn at random from those
 * kinds; onLayout then scatters the tiles at random non-overlapping spots. startGame drives a
 * Handler that first shows a countdown popup (message 2) and then a once-per-second clock (message
 * 1), which it reports to the OnGameListener. Tapping a target tile hides it, and the game
 * succeeds once every target tile is hidden; tapping any other tile or running out of time ends it
 * as a failure. The listener must be set before setupGame, because initGame calls it without a
 * null check.
 */
package com.zalvetec.search.ui.game.collection;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synotix.logutils.LogUtil;
import com.zalvetec.library.utils.RandomUtils;
import com.zalvetec.library.utils.ui.DisplayUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.GameProp;
import com.zalvetec.search.bean.GameTask;
import com.zalvetec.search.ui.game.common.GameHelper;
import com.zalvetec.search.ui.game.common.GameImageView;
import com.zalvetec.search.ui.game.common.GameView;
import com.zalvetec.search.ui.game.common.OnGameListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 集字
 */
public class GameCollectionLayout extends RelativeLayout implements View.OnClickListener, GameView {

    /**
     * Tile edge in dp; init converts it to itemSize in pixels.
     */
    private static final float SIZE = 42;

    private int itemSize = 0;
    /**
     * Prop pool copied from the task; initGame draws kinds from it.
     */
    private List<GameProp> gameProps = new ArrayList<>();
    /**
     * Distinct kinds chosen for this round, with at most one entry per objId; type 1 marks a
     * target kind.
     */
    private List<CollectionPoint> randomGameProps = new ArrayList<>();
    /**
     * Tiles on the board; each tile's list index is also the id of its GameImageView, which
     * onClick and stepOne rely on.
     */
    private List<CollectionPoint> collectionGameProps = new ArrayList<>();
    //最终集字的种类数量
    private int finalCollectionNum;

    //显示多少种道具
    private int kindNum ;
     //集字总数量
    private int collectionNum;

    /**
     * 要集到的种类数量
     */
    private int finishNum = 1;
    /**
     * 要集到的字数 (需要的字出现了几次)
     */
    private int needCollectNum = 0;
    
    
    private int duration;
    private OnGameListener listener;
    
    
    private TextView secondView;
    private boolean isStart;
    /**
     * Countdown steps left; message 2 shows 3, 2 and 1, then starts the clock when this reaches 0.
     */
    private int time = 3;
    PopupWindow pop;
    String objName = "";
    /**
     * Seconds elapsed, advanced by message 1 and passed to onGameDuration and onGameFinished.
     */
    private int countTime = 0;
    /**
     * Set by setGameFinished and destroyGame; it stops the clock and makes onClick ignore taps.
     */
    private boolean isGameFinished = false;
    private String needId;
    
    private Handler mHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Clock tick: report progress, end the game on timeout, otherwise schedule the
                // next tick. Example: with duration 60, the first tick reports 0 and raises
                // countTime to 1, and the tick that reports 60 ends the game as a failure.
                case 1:
                    if (listener != null) {
                        listener.onGameDuration(countTime, duration);
                    }
                    if (!isGameFinished && countTime >= duration) {
                        setGameFinished(false);
                    } else {
                        // destroyGame sets mHandle to null, so no tick is scheduled after it.
                        if (mHandle == null || isGameFinished) {
                            return;
                        }

                        if (!pause) {
                            countTime++;
                            mHandle.sendEmptyMessageDelayed(1, 1000);
                        }else{
                       	 // While paused, the next tick is delayed by 2 extra seconds on a background
                       	 // thread; pause and countTime change here, on the main thread.
                       	 pause = false;
                       	 countTime++;
                       	 new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										//多等两秒再执行
										Thread.sleep(2000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// mHandle is read once into a local, so destroyGame nulling
									// the field between the check and the send cannot lead to a
									// call on null.
									Handler handler = mHandle;
									if (handler != null) {
										handler.sendEmptyMessageDelayed(1, 1000);
									}
								}
	                       }).start();

                        }

                    }
                    break;
                // Countdown step: with time 3 the popup shows 3, 2 and 1 a second apart, and the
                // fourth message dismisses the popup, starts the clock and calls onGameStart.
                case 2:
                    if (time == 0) {
                        // onClick ignores taps until this flag is set.
                        isStart = true;
                        dismissPop();
                        mHandle.sendEmptyMessage(1);
                        if (listener != null) {
                            listener.onGameStart();
                        }
                    } else {
                        showPop();
                        secondView.setText(String.valueOf(time));
                        time--;
                        mHandle.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                default:
                    break;
            }
        }

    };
    private boolean isLayout = false;
	/**
	 * Set by pause(); the next tick clears it and delays the following tick by two extra seconds.
	 */
	boolean pause = false;

    public GameCollectionLayout(Context context) {
        super(context);
        init();
    }

    public GameCollectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameCollectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Converts the fixed 42 dp into pixels for the current screen density.
        this.itemSize = DisplayUtils.dip2px(getContext(), SIZE);
    }

    /**
     * Copies the limits from the task and replaces the prop pool, which is left empty when the
     * task has no props. It then sets the background before initGame builds the board, because
     * initGame reads kindNum, finalCollectionNum and collectionNum.
     */
    @Override
    public void setupGame(GameTask gameTask) {
    	kindNum = gameTask.getSelectKindNum();
    	duration =gameTask.getTaskTimeLimit();
        this.collectionNum = gameTask.getCollectionNum();
        this.finalCollectionNum = gameTask.getFinalCollectionKindNum();
        this.gameProps.clear();
        if (gameTask.getProps() != null) {
            this.gameProps.addAll(gameTask.getProps());
        }
        int drawableBg = GameHelper.getDrawableResouce(getContext(), gameTask.getBgImage());
        setBackgroundResource(drawableBg);
        initGame();

    }

    @Override
    public void startGame() {
        // Starts the countdown only; the clock begins once the countdown reaches 0.
        mHandle.sendEmptyMessage(2);
    }

    @Override
    public void initGame() {
        randomGameProps.clear();
        collectionGameProps.clear();
        //随机多种道具
        randomGameProp(gameProps.get(RandomUtils.getRandom(gameProps.size())));
        LogUtil.d("randomGameProps.size()=" + randomGameProps.size());
        //多个道具的随机一个为目标道具
        int random = 0;
        boolean isSearching = true;
        // Each pass marks one more distinct kind as a target by redrawing until it lands on a kind
        // still of type 0, so finalCollectionNum must not exceed the number of kinds chosen.
        // objName and needId keep the last kind marked.
        for(int j=0;j<finalCollectionNum;j++){
        	 isSearching = true;
        	 random = RandomUtils.getRandom(randomGameProps.size());
        	while (isSearching) {
                CollectionPoint collectionPoint = randomGameProps.get(random);
                if (collectionPoint.getType()==1){
                    random = RandomUtils.getRandom(randomGameProps.size());
                }else{
                    isSearching = false;
                    randomGameProps.get(random).setType(1);
                    objName = randomGameProps.get(random).getObjName();
                    needId = randomGameProps.get(random).getObjId();
				} 
            }
        }
        
        
        // Tiles are copied from the kinds after targets are marked, so a tile of a target kind
        // carries type 1.
        generateCollectionPoints();
        // One GameImageView is added per tile in list order, with id i so that a click maps back
        // to collectionGameProps.get(i); onLayout sets the positions later.
        for (int i = 0; i < collectionGameProps.size(); i++) {
            GameImageView childAt = new GameImageView(getContext());
            childAt.setId(i);
            childAt.setOnClickListener(this);
            childAt.setScaleType(ImageView.ScaleType.FIT_XY);
            int drawableId = GameHelper.getDrawableResouce(getContext(),
                    collectionGameProps.get(i).getObjImage());
            childAt.setImageResource(drawableId);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
            addView(childAt, layoutParams);
        }
        // Counts the tiles of the last marked target kind for the hint; for example, four matching
        // tiles give objName followed by 4个.
        for (CollectionPoint collectionPoint : collectionGameProps) {
            if (collectionPoint.getObjId().equalsIgnoreCase(needId)) {
                needCollectNum++;
            }
        }
        listener.onInitGzme(0, objName + needCollectNum + "个");

        // The popup must exist before startGame, because message 2 writes to secondView.
        initPop();
    }

    /**
     * 初始化文字提示框
     */
    private void initPop() {
        secondView = new TextView(getContext());
        secondView.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.Text30));
        secondView.setTextColor(getResources().getColor(R.color.colorPrimary));
        pop = new PopupWindow(secondView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is not touchable, so it shows the countdown without taking taps.
        pop.setTouchable(false);
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 展示倒计时提示框
     */
    private void showPop() {
        // Centred on this view; called on each countdown step.
        if (pop != null)
            pop.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    private void dismissPop() {
        if (pop != null)
            pop.dismiss();
    }

    /**
     * 随机关卡指定数量游戏道具
     *
     * @param point
     */
    public void randomGameProp(GameProp point) {
        // Adds the prop as a type 0 kind only if its objId is not present yet. It then recurses
        // with another random prop until kindNum distinct kinds are held, so the pool must offer
        // at least kindNum distinct ids; a duplicate draw just recurses again.
        boolean isHas = false;
        for (CollectionPoint point2 : randomGameProps) {
            if (point2.getObjId().equals(point.getObjId())) {
                isHas = true;
                break;
            }
        }
        if (!isHas) {
            CollectionPoint collectionPoint = new CollectionPoint();
            collectionPoint.setObjId(point.getObjId());
            collectionPoint.setObjName(point.getObjName());
            collectionPoint.setObjImage(point.getObjImage());
            collectionPoint.setType(0);

            collectionPoint.setChecked(false);
            randomGameProps.add(collectionPoint);
        }
        if (randomGameProps.size() < kindNum) {
            randomGameProp(gameProps.get(RandomUtils.getRandom(gameProps.size())));
        }

    }

    /**
     * 生成指定数量的集字道具
     */
    public void generateCollectionPoints() {
        collectionGameProps.clear();
        // Runs collectionNum + 1 times, so 10 gives 11 tiles. Each tile is a new CollectionPoint
        // that copies a random kind's fields, so checking a tile leaves the kind entry unchanged.
        for (int i = 0; i <= collectionNum; i++) {
            
            CollectionPoint element = randomGameProps
                    .get(RandomUtils.getRandom(randomGameProps.size()));
            CollectionPoint collectionPoint = new CollectionPoint();
            collectionPoint.setObjId(element.getObjId());
            collectionPoint.setObjName(element.getObjName());
            collectionPoint.setObjImage(element.getObjImage());
            collectionPoint.setType(element.getType());
            collectionPoint.setChecked(element.isChecked());
            collectionGameProps.add(collectionPoint);
        }
    }

    /**
     * 结束游戏
     *
     * @param isSuccess
     */
    public void setGameFinished(boolean isSuccess) {
        // The flag is set first, so a tick posted later by the pause thread returns without
        // rescheduling.
        this.isGameFinished = true;
        removeAllMessage();
        if (listener != null) {
            listener.onGameFinished(isSuccess, countTime);
        }
    }

    private void removeAllMessage() {   		
        if (mHandle != null) {
            // A null token clears every pending clock and countdown message.
            mHandle.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void destroyGame() {
        isGameFinished = true;
        removeAllMessage();
        // With the handler gone, the pause thread finds null and posts nothing.
        mHandle = null;
    }
/**
 * 游戏接口回调
 */
    @Override
    public void setOnGameListener(OnGameListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // While isLayout is false, every layout pass with a nonzero size scatters the tiles again.
        if (getWidth() > 0 && getHeight() > 0 && !isLayout) {
            layoutGamePoint(getWidth(), getHeight());
        }
    }

/**
 * 随机摆放所有道具
 * @param w
 * @param h
 */
	private void layoutGamePoint(int w, int h) {
        // Each child gets a random origin, and layoutChild retries until the position fits.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            int x = RandomUtils.getRandom(w);
            int y = RandomUtils.getRandom(h);
            layoutChild(getChildAt(i), i, x, y);

        }
    }

    private void layoutChild(View childAt, int childIndex, int x, int y) {
        boolean canLayout = true;
        // Rejects a square that crosses the right or bottom edge or overlaps any earlier child,
        // then retries by recursion with a new random origin; only accepted squares are laid out.
        Rect rect = new Rect(x, y, x + itemSize, y + itemSize);
        LogUtil.i("childAt(" + childAt.getId() + ")=(" + x + "," + y + ")");
        if (isOutParent(rect)) {
            canLayout = false;
        }
        if (childIndex > 0 && canLayout) {
            for (int i = 0; i < childIndex; i++) {
                View preChild = getChildAt(i);
                boolean isIntersect = intersect(preChild, rect);
                if (isIntersect) {
                    canLayout = false;
                    break;
                }
            }
        }
        if (!canLayout) {
            int newX = RandomUtils.getRandom(getWidth() - 1);
            int newY = RandomUtils.getRandom(getHeight() - 1);
            layoutChild(childAt, childIndex, newX, newY);
        } else {
            childAt.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    public boolean isOutParent(Rect rect) {
        int pWidth = getWidth();
        int pHeight = getHeight();

        // A right edge equal to the width counts as outside, but a bottom edge equal to the height
        // does not; for example, with width 1080 and itemSize 126, x 954 is rejected.
        return rect.right >= pWidth || rect.bottom > pHeight;
    }

    public boolean intersect(View child, Rect rect) {
        // Rect.intersect changes rect2, a fresh copy, and returns true only for an overlap with
        // positive area, so tiles may touch edge to edge.
        Rect rect2 = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        return rect2.intersect(rect);
    }

    @Override
    public void onClick(View v) {
        // Taps count only between the end of the countdown and the end of the game.
        if (isStart && !isGameFinished) {
            CollectionPoint collectionPoint = collectionGameProps.get(v.getId());
            // 如果是目标字
            if (collectionPoint.getType()==1 ) {
                collectionPoint.setChecked(true);
                v.setVisibility(View.INVISIBLE);
                
                //一个道具集满的时候结束游戏
                if (checkSuccess ()) {
                setGameFinished(true);}
            } else {
                // A wrong tile ends the game as a failure.
                setGameFinished(false);
            }
        }

    }

    /**
     * True when no target tile is left unchecked, and also true when the board holds no target
     * tile.
     */
    public boolean checkSuccess () {
        boolean isSuccess  = true;        
        for (CollectionPoint itemPoint : collectionGameProps) {
            if (itemPoint.getType()==1 && !itemPoint.isChecked()) {
                isSuccess = false;
                break;
            }
        }
        return isSuccess;
    }
    
    /**
     * 自动集取所有未集到的目标道具
     */
    
	public void stepOne() {
    	// Marks every unchecked target tile and hides its view by id, which equals its list index;
    	// setGameFinished(true) runs once the last target is marked. It does not check isStart or
    	// isGameFinished.
    	if(collectionGameProps != null){
    		for(int i = 0 ; i < collectionGameProps.size();i++ ){
    			CollectionPoint collectionPoint = collectionGameProps.get(i);
          // 如果是目标字
            if (collectionPoint.getType()==1 && !collectionPoint.isChecked()) {
                collectionPoint.setChecked(true);
                this.findViewById(i).setVisibility(INVISIBLE);
                
                //一个道具集满的时候结束游戏
                if (checkSuccess ()) {
                setGameFinished(true);}
            }
    			
    		}
    	}
		
	}

	/**
	 * Only sets a flag; the clock keeps running, and the next tick adds two seconds of delay.
	 */
	public void pause() {
		pause = true;
	}  
}
