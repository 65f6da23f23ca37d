// Stand-in for hellocharts (not served here): the lines and axes of a line chart.
package lecho.lib.hellocharts.model;

import java.util.List;

public class LineChartData {

    private final List<Line> lines;
    private Axis axisXBottom;
    private Axis axisYLeft;
    private float baseValue;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setAxisXBottom(Axis axis) {
        axisXBottom = axis;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public void setAxisYLeft(Axis axis) {
        axisYLeft = axis;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }

    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }
}
