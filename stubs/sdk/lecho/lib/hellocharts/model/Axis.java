// Stand-in for hellocharts (not served here): a chart axis.
package lecho.lib.hellocharts.model;

public class Axis {

    private boolean hasLines;
    private String name;

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public Axis setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }
}
