package com.lorvevia.ergedd.ui.color.bean;

/**
 * A touch point of a stroke: where the finger was, in the painting view's coordinates, and when.
 */
public class Point {
    public float x;
    public float y;
    public long time;

    public Point() {
    }

    public Point(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
