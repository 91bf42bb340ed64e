package com.zalrito.SYLATO_Phone.view.channel.path;

/**
 * This class contains information about a single point in a Path object.
 */

public class PathPoint {

    public float x, y;
    float xc1, yc1;
    float xc2, yc2;
    /**
     * Defaults to MOVE (0).
     */
    int kind = 0;
    static final int CURVE = 2;
    static final int LINE = 1;
    static final int MOVE = 0;

    /**
     * Creates a PathPoint instance with moveTo kind
     */
    private PathPoint(int kind, float x, float y) {
        this.kind = kind;
        this.x = x;
        this.y = y;
    }

    /**
     * Creates a PathPoint instance with curveTo kind
     */
    private PathPoint(float xc0, float yc0, float xc1, float yc1,
                      float x, float y) {
        // The parameter names are shifted by one. xc0/yc0 is the first control point and is stored
        // in xc1/yc1; xc1/yc1 is the second and is stored in xc2/yc2.
        this.xc1 = xc0;
        this.yc1 = yc0;
        this.xc2 = xc1;
        this.yc2 = yc1;
        this.x = x;
        this.y = y;
        this.kind = CURVE;
    }

    /**
     * Creates a PathPoint instance with curveTo kind
     */
    public static PathPoint cubicTo(float xc0, float yc0, float xc1, float yc1,
                                    float x, float y) {
        return new PathPoint(xc0, yc0, xc1, yc1, x, y);
    }


    /**
     * Creates a PathPoint instance with moveTo kind
     */
    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }


}
