package com.zalvetec.search.ui.game.common;

/**
 * countTime and duration are in clock ticks of one second. GameCollectionLayout passes onInitGzme
 * the value 0 and a label of the target name plus its count.
 */
public interface OnGameListener {

    /**
     * 游戏结束
     *
     * @param isSuccess
     * @param countTime
     */
    void onGameFinished(boolean isSuccess, int countTime);

    /**
     * 游戏时间改变
     *
     * @param countTime
     * @param duration
     */
    void onGameDuration(int countTime, int duration);

    /**
     * 游戏开始
     */
    void onGameStart();

    /**
     * 
     * 初始化游戏主题
     */
    void onInitGzme(Object... subject);    
    /**
     * 一个点击完成、一次捡起   或一次通道环绕
     */
    void onOneFinish(Object... params);
    /**
     * 一轮完成：背回 采集  区域环绕
     */
    void onRoundFinished(Object... params);
}
