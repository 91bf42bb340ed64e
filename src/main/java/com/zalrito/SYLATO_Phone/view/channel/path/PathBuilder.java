/*
 * Collects PathPoint entries in insertion order. addPoint appends a move point, addCubic appends a
 * cubic curve point, and getPoints returns the backing list itself.
 */
package com.zalrito.SYLATO_Phone.view.channel.path;

import java.util.ArrayList;
import java.util.Collection;

public class PathBuilder {
    ArrayList<PathPoint> mPoints = new ArrayList<>();

    public void addPoint(float x, float y) {
        mPoints.add(PathPoint.moveTo(x, y));
    }

    public void addCubic(float xc1, float yc1, float xc2, float yc2, float x, float y) {
        mPoints.add(PathPoint.cubicTo(xc1, yc1, xc2, yc2, x, y));
    }

    public Collection<PathPoint> getPoints() {
        return mPoints;
    }
}
