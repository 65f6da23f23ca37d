/*
 * Runs a one-second ticker thread that, while StepService.FLAG is set, advances both the health
 * timer and the sport timer and posts message 1 to a handler. The handler reads the step counts
 * straight from StepDetector's static fields, derives distance, calories and speed for both
 * counters, and reports them to the registered StepEventListener. Sport figures are reported only
 * while state is 1. startSport, pauseSport, continueSport and stopSport switch that state and save
 * or restore the sport values, writing StepDetector.SPORT_SETP directly. startStepCount starts the
 * ticker and StepService. stopStepCount stops the service, zeroes both static step counters and
 * interrupts the ticker.
 */
package com.zalvetec.search.step;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StepHelper implements Runnable {

    //定时器
    private long timer = 0;
    /**
     * Distance in metres, derived from the health step count on each tick; calories and velocity
     * are derived from it and from timer.
     */
    private Double distance = 0.0;
    private Double calories = 0.0;
    private Double velocity = 0.0;

    /**
     * Health step count last read from StepDetector.HEALTH_STEP, as sent to onStepChangeForHealth.
     */
    private int totalStep = 0;
    // assume that step length is 50 cm.
    private int stepLength = 50;
    // assume that user's weight is 85 kg.
    private int weight = 85;
    /**
     * The single ticker thread; startStepCount replaces it and stopStepCount clears it.
     */
    private Thread timerThread = null;
    /**
     * Read on each tick to decide whether the sport callbacks fire.
     */
    private int state = 0;
    /**
     * Seconds counted for the sport session; run() increments it on every tick in every state, and
     * continueSport puts back the value saved by pauseSport.
     */
    private long sport_timer = 0;
    private Double sport_distance = 0.0;
    private Double sport_calories = 0.0;
    private Double sport_velocity = 0.0;
    private int sport_totalStep = 0;

    /**
     * Snapshot of the sport values taken by pauseSport and written back by continueSport.
     */
    int pauseStep = 0;
    long pauseTime = 0;
    Double pauseDistance = 0.0;
    Double pauseCalories = 0.0;
    Double pauseVelocity = 0.0;

    /*************************
     * 使用一个handler来刷新ui
     ******************************/
    private final Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates this StepHelper,
        // so the listener callbacks run there and not on the ticker thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    countHealthDistance();
                    // Calories are weight times kilometres times 1.036 and velocity is metres per
                    // second times 3.6, in km/h; e.g. 1500 m in 600 s with weight 85 gives 85 *
                    // 1.5 * 1.036 = 132.09 and 2.5 * 3.6 = 9.0. A zero timer or distance gives 0
                    // and avoids dividing by zero.
                    if (!(timer == 0 || distance == 0)) {
                        calories = weight * (distance / 1000) * 1.036;
                        velocity = (distance / timer) * 3.6;
                    } else {
                        calories = 0.0;
                        velocity = 0.0;
                    }
                    countHealthStep();

                    countSportDistance();
                    // Same formulas as above, applied to the sport counters.
                    if (!(sport_timer == 0 || sport_distance == 0)) {
                        sport_calories = weight * (sport_distance / 1000) * 1.036;
                        sport_velocity = (sport_distance / sport_timer) * 3.6;
                    } else {
                        sport_calories = 0.0;
                        sport_velocity = 0.0;
                    }
                    countStepSport();//sport_step

                    if (stepEventListener != null) {
                        // Calories and velocity are rounded to two decimals before reporting;
                        // distance is passed unrounded.
                        stepEventListener.onStepChangeForHealth(totalStep,
                                distance, formatDouble(calories),
                                formatDouble(velocity));
                        stepEventListener.onTimerChangedHealth(timer,
                                secToTime(timer));

                        //运动中的步数
                        if (getState() == 1) {
                            // Sport values go out only in state 1, so in states 0 and 2 only the
                            // health callbacks fire.
                            stepEventListener.onStepChange(sport_totalStep,
                                    sport_distance, formatDouble(sport_calories),
                                    formatDouble(sport_velocity));
                            stepEventListener.onTimerChanged(sport_timer,
                                    secToTime(sport_timer));
                        }
                    }

                    break;
            }
        }
    };

    /******************开始计步服务****************/
    public void startStepCount(final Activity activity) {
        // Interrupting any earlier thread first keeps one ticker running, so repeated calls do not
        // double the count rate. The service is started again on every call.
        synchronized (this) {
            if (timerThread != null) {
                timerThread.interrupt();
                timerThread = null;
            }
            timerThread = new Thread(this);
            timerThread.start();
            // 开启计步Service
            Intent intent = new Intent(activity, StepService.class);
            activity.startService(intent);
        }
    }

    /**
     * 开始运动
     */
    public synchronized void startSport() {
        // sport_totalStep is not cleared here; the next tick recomputes it from the zeroed
        // SPORT_SETP.
        setState(1);
        //所有的运动数值都归0
        sport_timer = 0;
        StepDetector.SPORT_SETP = 0;

        sport_distance = 0.0;
        sport_calories = 0.0;
        sport_velocity = 0.0;
    }
    /**
     * 暂停运动
     */
    public synchronized void pauseSport() {
        // Saves the sport values so continueSport can restore them. Ticks that arrive during the
        // pause still change sport_timer, and those changes are overwritten on resume.
        setState(2);
        //把暂停时候的数据放到另外一个变量中
        pauseTime = 0;
        pauseTime = sport_timer;
        pauseStep = sport_totalStep;
        pauseDistance = sport_distance;
        pauseCalories = sport_calories;
        pauseVelocity = sport_velocity;
    }

    /**
     * 继续运动
     */
    public synchronized void continueSport() {
        // Restoring SPORT_SETP makes the detector carry on from the paused count, e.g. 120 saved
        // steps resume at 120.
        setState(1);
        //把原来数值重新赋值，让他接着跑。
        sport_timer = pauseTime;
        StepDetector.SPORT_SETP = pauseStep;
        sport_distance = pauseDistance;
        sport_calories = pauseCalories;
        sport_velocity = pauseVelocity;
    }

    /**
     * 停止运动
     */
    public synchronized void stopSport() {
        setState(0);
        //把所有数值恢复成初始值
        sport_timer = 0;
        StepDetector.SPORT_SETP = 0;

        sport_distance = 0.0;
        sport_calories = 0.0;
        sport_velocity = 0.0;
    }

    /**
     * 停止服务
     */
    public void stopStepCount(final Activity activity) {
        // 停止Service
        Intent intent = new Intent(activity, StepService.class);
        // Zeroing both static counters means the next session starts from 0 for health and sport.
        activity.stopService(intent);
        StepDetector.SPORT_SETP = 0;
        StepDetector.HEALTH_STEP = 0;

        if (timerThread != null) {
            mHandler.removeCallbacks(timerThread);
            // The interrupt makes the sleep in run() throw, now or on its next call, and the
            // thread then returns.
            timerThread.interrupt();
            timerThread = null;
        }
    }

    @Override
    public void run() {
        int lastStep = 0;
        while (true) {
            try {
                // One tick per second, so timer and sport_timer count seconds.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // 线程被中断时结束计时
                return;
            }
            // While the flag is false no time is added and no update is posted, so both timers
            // hold their values.
            if (StepService.FLAG) {
                Message msg = new Message();
                msg.what = 1;
                if (lastStep != StepDetector.HEALTH_STEP) {
                    lastStep = StepDetector.HEALTH_STEP;
                }
                if (lastStep != StepDetector.SPORT_SETP) {
                    lastStep = StepDetector.SPORT_SETP;
                }
                // Uses the same monitor as the synchronized sport methods, so a tick cannot
                // interleave with a reset or restore of sport_timer.
                synchronized (this) {
                    timer++;
                    sport_timer++;
                }
                mHandler.sendMessage(msg);
            }
        }
    }

    // format double data
    public static double formatDouble(double dou) {
        // Rounds to two decimals with DecimalFormat's default half-even rounding, e.g. 132.0916
        // becomes "132.09" and then 132.09. Locale.US forces a '.' separator so that parseDouble
        // can read the text back.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(dou));
    }

    // format DateString
    public static String formatTimer(long time) {
        // Takes milliseconds, e.g. 3723000 gives 3723 s, which is 1 h 2 min 3 s, shown as
        // "01:02:03". Each field keeps only its last two digits, so 100 hours shows as "00".
        long second = (time / 1000) % 60;
        long minute = ((time / 1000) % 3600) / 60;
        long hour = (time / 1000) / 3600;
        String strSecond = ("00" + second)
                .substring(("00" + second).length() - 2);
        String strMinute = ("00" + minute)
                .substring(("00" + minute).length() - 2);
        String strHour = ("00" + hour).substring(("00" + hour).length() - 2);
        return strHour + ":" + strMinute + ":" + strSecond;
    }

    /** 将秒数转换为时分秒,格式为：00:00:00 */
    private String secToTime(long time) {
        // Takes seconds. 125 gives "00:02:05". 3725 gives minute 62, so hour 1, minute 2, second
        // 3725 - 3600 - 120 = 5, shown as "01:02:05". Over 99 hours, e.g. 360000 s, returns
        // "100:59:59".
        String timeStr = null;
        long hour = 0;
        long minute = 0;
        long second = 0;
        if (time <= 0)
            return "00:00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":"
                        + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return hour + ":59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
                        + unitFormat(second);
            }
        }
        return timeStr;
    }

    private String unitFormat(long i) {
        String retStr = null;
        // Pads only 0 to 9 with a leading zero; negatives and values of 10 or more are returned as
        // plain digits.
        if (i >= 0 && i < 10)
            retStr = "0" + Long.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }



    /**
     * 健康模式下的计算路程
     */
    private void countHealthDistance() {
        // Integer division gives 3 step lengths for every 2 steps, plus 1 for an odd step, then
        // centimetres times 0.01 gives metres. 4 steps give 6 * 50 * 0.01 = 3.0 m, and 5 steps
        // give (2 * 3 + 1) * 50 * 0.01 = 3.5 m.
        if (StepDetector.HEALTH_STEP % 2 == 0) {
            distance = ((StepDetector.HEALTH_STEP / 2) * 3) * stepLength * 0.01;
        } else {
            distance = ((StepDetector.HEALTH_STEP / 2) * 3 + 1) * stepLength
                    * 0.01;
        }
    }

    /**
     * 运动模式下的计算路程
     */
    private void countSportDistance() {
        // Same step-length formula as the health distance, applied to SPORT_SETP.
        if (StepDetector.SPORT_SETP % 2 == 0) {
            sport_distance = ((StepDetector.SPORT_SETP / 2) * 3) * stepLength
                    * 0.01;
        } else {
            sport_distance = ((StepDetector.SPORT_SETP / 2) * 3 + 1)
                    * stepLength * 0.01;
        }
    }

    /**
     * 健康模式下计算步数
     */
    private void countHealthStep() {
        if (StepDetector.HEALTH_STEP % 2 == 0) {
            totalStep = (StepDetector.HEALTH_STEP);
        } else {
            totalStep = (StepDetector.HEALTH_STEP + 1);
        }
        // This final assignment sets the reported count to StepDetector.HEALTH_STEP as it is, e.g.
        // 5 stays 5.
        totalStep = (StepDetector.HEALTH_STEP);
    }

    /**
     * 运动模式下计算步数
     */
    private void countStepSport() {
        if (StepDetector.SPORT_SETP % 2 == 0) {
            sport_totalStep = (StepDetector.SPORT_SETP);
        } else {
            sport_totalStep = (StepDetector.SPORT_SETP + 1);
        }
        // This final assignment sets the reported sport count to StepDetector.SPORT_SETP as it is.
        sport_totalStep = (StepDetector.SPORT_SETP);
    }



    /**
     * While this is null the handler still updates every value but reports nothing.
     */
    private StepEventListener stepEventListener;
    public void setOnStepEventListener(StepEventListener stepEventListener) {
        this.stepEventListener = stepEventListener;
    }

    public int getState() {
        return state;
    }

    //0-正常显示 1-运动 2-暂停
    public void setState(int state) {
        this.state = state;
    }
}
