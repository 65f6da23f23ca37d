/*
 * Shows the user's step statistics for today or for this month. Tapping a tab posts a
 * UserHealthStatics request with type "today" or "month", and the request tag (0 or 1) comes back
 * on the response to pick the branch. A successful reply is parsed into UserHealthData. initChart
 * turns it into a step line chart, and setData writes the totals into the summary text views and
 * shows only that period's chart. The two underline views mark the active tab, and initData loads
 * the today tab first.
 */
package com.zalvetec.search.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserHealthData;
import com.zalvetec.search.bean.UserHealthItem;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseFragment;
import com.zalvetec.search.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONException;
import org.json.JSONObject;

public class SportsAllFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Summary fields for total steps, distance in km, average speed and calories, all filled by
     * setData from the response totals.
     */
    private TextView tv_foot, tv_sport, tv_avg, tv_energy;
    private TextView tv_today, tv_month;
    /**
     * Both charts stay in the layout at once; setData makes one visible and sets the other to
     * GONE.
     */
    private LineChartView chart_today, chart_month;
    /**
     * Chart models built from the latest response of each period; each response of that tag
     * replaces them.
     */
    private LineChartData dataToday, dataMonth;
    private View lineLeft, lineRight;
    /**
     * Display options read by initChart. Nothing here changes them, so every chart gets axes
     * with names, lines and points, no fill, and labels only on the selected point.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean hasLabelForSelected = true;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_sports_all;
    }

    @Override
    public void initView() {
        tv_foot = getView(R.id.tv_foot);
        tv_sport = getView(R.id.tv_sport);
        tv_avg = getView(R.id.tv_avg);
        tv_energy = getView(R.id.tv_energy);

        tv_today = getView(R.id.tv_today);
        tv_month = getView(R.id.tv_month);

        chart_today = getView(R.id.chart_today);
        chart_month = getView(R.id.chart_month);

        lineLeft = getView(R.id.lineLeft);
        lineRight = getView(R.id.lineRight);
    }

    @Override
    public void initData() {
        // Only the today period is fetched at start; month data is requested the first time its
        // tab is tapped.
        onRequest(0);

    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        // The tag picks the period and is carried back on the response, so onRequestResponse can
        // tell the two replies apart; any other tag sends nothing.
        switch (tag) {
            case 0:
                JsonRequest jsonRequest = postDataRequest(tag, "UserHealthStatics");
                JSONObject jsonparam = new JSONObject();
                try {
                    jsonparam.put("type", "today");
                    // The parameters are the JSON text plus the stored "key" value; if building
                    // the JSON throws, the request is never queued and no response follows.
                    jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                jsonRequest = postDataRequest(tag, "UserHealthStatics");
                jsonparam = new JSONObject();
                try {
                    jsonparam.put("type", "month");
                    jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        // On failure only a toast is shown, and the charts and summary keep whatever the previous
        // reply put there.
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
        } else {
            // The two branches differ only in the tag passed on and the underline shown: left for
            // today, right for month.
            switch (responseBean.getResponseTag()) {
                case 0:
                    UserHealthData userHealthData = responseBean.parseDataToBean(UserHealthData.class);
                    initChart(userHealthData, 0);
                    setData(userHealthData, 0);
                    lineLeft.setVisibility(View.VISIBLE);
                    lineRight.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    userHealthData = responseBean.parseDataToBean(UserHealthData.class);
                    initChart(userHealthData, 1);
                    setData(userHealthData, 1);
                    lineLeft.setVisibility(View.INVISIBLE);
                    lineRight.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Keeps the last two characters of the number's decimal string as the hour or day. For
     * example, 2017031508 gives "08" and then 8f; a value of two digits or fewer is parsed whole.
     */
    private float getTime(BigDecimal date) {
        String str = String.valueOf(date);
        if (str.length() > 2) {
            str = str.substring(str.length() - 2, str.length());
        }
        return Float.valueOf(str);
    }

    /**
     * Builds the step line for one period. The x range is hours 0–23 for tag 0 and days 0–31 for
     * tag 1, and each item is placed by comparing getTime of its date with x. An empty data list
     * gives a line with no points.
     */
    private void initChart(UserHealthData userHealthData, int tag) {
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> list = new ArrayList<PointValue>();
        List<UserHealthItem> listData = userHealthData.getDatas();
        // The outer loop runs over x, so points come out in ascending x order whatever the list
        // order. An item whose time falls outside the range, such as 25 for today, is left out.
        // Two items with the same time give two points at the same x.
        if (tag == 0) {
            for (int i = 0; i < 24; i++) {
                for (UserHealthItem item : listData) {
                    if (i == getTime(item.getDate())) {
                        list.add(new PointValue(i, Float.valueOf(item.getStepNum())));
                    } else {
                        continue;
                    }
                }
            }
        } else {
            for (int i = 0; i <= 31; i++) {
                for (UserHealthItem item : listData) {
                    if (i == getTime(item.getDate())) {
                        list.add(new PointValue(i, Float.valueOf(item.getStepNum())));
                    } else {
                        continue;
                    }
                }
            }
        }

        // A single blue line with straight segments and circle markers; the option fields decide
        // lines, points, fill and labels.
        Line line = new Line(list);
        line.setColor(ChartUtils.COLOR_BLUE);
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setFilled(isFilled);
        line.setHasLabels(hasLabels);
        line.setHasLabelsOnlyForSelected(hasLabelForSelected);
        line.setHasLines(hasLines);
        line.setHasPoints(hasPoints);

        lines.add(line);
        // Each period writes only its own chart data and view, so building one chart leaves the
        // other chart's model in place.
        if (tag == 0) {
            dataToday = new LineChartData(lines);
            if (hasAxes) {
                Axis axisX = new Axis();
                Axis axisY = new Axis().setHasLines(true);
                if (hasAxesNames) {
                    // The axis names read "time" on x and "steps" on y.
                    axisX.setName("时间");
                    axisY.setName("步数");
                }
                dataToday.setAxisXBottom(axisX);
                dataToday.setAxisYLeft(axisY);
            } else {
                dataToday.setAxisXBottom(null);
                dataToday.setAxisYLeft(null);
            }
            dataToday.setBaseValue(Float.NEGATIVE_INFINITY);
            chart_today.setLineChartData(dataToday);
        } else {
            dataMonth = new LineChartData(lines);
            if (hasAxes) {
                Axis axisX = new Axis();
                Axis axisY = new Axis().setHasLines(true);
                if (hasAxesNames) {
                    axisX.setName("时间");
                    axisY.setName("步数");
                }
                dataMonth.setAxisXBottom(axisX);
                dataMonth.setAxisYLeft(axisY);
            } else {
                dataToday.setAxisXBottom(null);
                dataToday.setAxisYLeft(null);
            }
            dataMonth.setBaseValue(Float.NEGATIVE_INFINITY);
            chart_month.setLineChartData(dataMonth);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab tap fetches that period again; nothing is cached between taps.
        switch (v.getId()) {
            case R.id.tv_today:
                onRequest(0);
                break;
            case R.id.tv_month:
                onRequest(1);
                break;
        }
    }

    @Override
    public void initListener() {
        tv_today.setOnClickListener(this);
        tv_month.setOnClickListener(this);
    }

    @Override
    public void bindDataToView() {
    }

    /**
     * The summary comes from the response totals, not from the chart points. Distance is a string
     * divided by 1000, so "2500" shows as 2.5km. Double.parseDouble throws on null or non-numeric
     * text.
     */
    private void setData(UserHealthData userHealthData, int tag) {
        if (userHealthData != null) {
            tv_foot.setText(userHealthData.getTotalStepNum() + "步");
            String distance = userHealthData.getTotalDistance();
            double distanceKm = Double.parseDouble(distance) / 1000;
            tv_sport.setText(String.valueOf(distanceKm) + "km");
            tv_avg.setText(userHealthData.getAveSpeed() + "km/h");
            tv_energy.setText(userHealthData.getTotalCalorie() + "大卡");
        }
        // The chart of the requested period is shown and the other is set to GONE, so it takes no
        // space.
        if (tag == 0) {
            chart_today.setVisibility(View.VISIBLE);
            chart_month.setVisibility(View.GONE);
        } else {
            chart_today.setVisibility(View.GONE);
            chart_month.setVisibility(View.VISIBLE);
        }
    }

    private static class ValueTouchListener implements LineChartOnValueSelectListener {
        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
        }

        @Override
        public void onValueDeselected() {
        }
    }

}
