package com.zalvetec.search.ui.game.common;

import com.zalvetec.search.bean.GameTask;

/**
 * GameCollectionLayout calls initGame from setupGame. startGame begins play, and destroyGame stops
 * the timer.
 */
public interface GameView {

    /**
     * 配置游戏数值
     *
     * @param gameTask
     */
    public void setupGame(GameTask gameTask);

    /**
     * 开始游戏
     */
    public void startGame();

    /**
     * 初始化游戏布局
     * 随机生成描点
     */
    public void initGame();

    /**
     * 游戏结果监听
     *
     * @param listener
     */
    public void setOnGameListener(OnGameListener listener);

    /**
     * 游戏回收
     */
    public void destroyGame();


}
