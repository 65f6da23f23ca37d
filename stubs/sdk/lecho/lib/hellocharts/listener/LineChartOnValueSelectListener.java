// Stand-in for hellocharts (not served here): told when a point of a line chart is touched.
package lecho.lib.hellocharts.listener;

import lecho.lib.hellocharts.model.PointValue;

public interface LineChartOnValueSelectListener {

    void onValueSelected(int lineIndex, int pointIndex, PointValue value);

    void onValueDeselected();
}
