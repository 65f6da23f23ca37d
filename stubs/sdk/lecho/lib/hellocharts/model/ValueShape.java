// Stand-in for hellocharts (not served here): the shape drawn at each point.
package lecho.lib.hellocharts.model;

public enum ValueShape {
    CIRCLE
}
