package com.zalvetec.search.step;

/**
 * 返回计步值的接口类
 */
public interface StepEventListener {

    /**
     * 返回运动实时步数
     *
     * @param step
     */
    public void onStepChange(int step, double distance, double calories,
                             double velocity);

    /**
     *
     * 返回普通实时步数
     * @param step
     * @param distance
     * @param calories
     * @param velocity
     */
    public void onStepChangeForHealth(int step, double distance,
                                      double calories, double velocity);

    /**
     * 返回运动计时
     * @param timer
     * @param time
     */
    public void onTimerChanged(long timer, String time);

    /**
     * 返回普通计时
     * @param timer
     * @param time
     */
    public void onTimerChangedHealth(long timer, String time);
}
