// Stand-in for hellocharts (not served here): a line of points and how it is drawn.
package lecho.lib.hellocharts.model;

import java.util.List;

public class Line {

    private final List<PointValue> values;
    private int color;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean cubic, filled, hasLabels, hasLabelsOnlyForSelected, hasLines = true, hasPoints = true;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public Line setShape(ValueShape shape) {
        this.shape = shape;
        return this;
    }

    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public Line setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }

    public Line setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }
}
