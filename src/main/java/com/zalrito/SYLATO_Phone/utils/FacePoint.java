/*
 * A point that also carries a detected face, its eye distance and its confidence, as public fields
 * filled in by callers.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.graphics.PointF;
import android.media.FaceDetector;

public class FacePoint extends PointF{
    public FaceDetector.Face face;
    public float eyesDistance;
    public float confidence;

    public void setFace(FaceDetector.Face face) {
        this.face = face;
    }
}
