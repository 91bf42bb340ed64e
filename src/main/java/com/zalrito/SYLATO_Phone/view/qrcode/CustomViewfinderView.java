/*
 * Draws the scan overlay above the camera preview: four corner brackets around the framing
 * rectangle, a mask outside it, and either the captured result bitmap or a moving gradient scan
 * line with candidate points. Each onDraw moves the line by one step and asks for the frame area
 * to be redrawn about 16 ms later, so the overlay animates on its own while the frame and the
 * preview size are known.
 */
package com.zalrito.SYLATO_Phone.view.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

public class CustomViewfinderView extends ViewfinderView {

    // 四角样式
    public float maskRatio = 0.1f;                     // 四角长度占比：值越大四角越长
    /**
     * The thickness of each corner bar, 4 dp converted to pixels (12 px at density 3); the arm
     * length comes from maskRatio, so a 600 px wide frame with 0.1 gets 60 px horizontal arms.
     */
    public float cornerLength = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());                      // 四角线条宽度
    public int cornerColor = 0xFFFFFFFF;                    // 四角颜色（白色）

    // 激光线样式
    public int scanLinePosition = 0;               // 激光线当前Y坐标
    public float scanLineThickness = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());                    // 激光线厚度
    /**
     * Added to the line position on every draw; 3 dp is 9 px at density 3. The int cast in onDraw
     * drops the fraction on each frame, so a 7.875 px step advances 7 px.
     */
    public float scanLineStep = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());                    // 激光线移动速度
    /**
     * Rebuilt on every draw at the line's current y, so the fade runs across the frame,
     * transparent at both side edges and opaque white in the middle.
     */
    public LinearGradient gradient;                  // 激光线渐变对象
    public float[] gradientPositions = {0, 0.5f, 1};                // 渐变位置
    public int[] gradientColors = {0x00FFFFFF, 0xFFFFFFFF, 0x00FFFFFF};                                     // 渐变颜色


    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 1. 先更新扫描框尺寸（复用父类逻辑）
        refreshSizes();
        // 扫描框/预览框为空时不绘制
        if (framingRect == null || previewSize == null) {
            return;
        }
        Rect frame = framingRect;
        Size previewFrame = previewSize;

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 2. 绘制四角
        paint.setColor(cornerColor);
        // 左上
        canvas.drawRect(frame.left, frame.top, frame.left + frame.width() * maskRatio, frame.top + cornerLength, paint);
        // Each corner is two overlapping bars, one along the top or bottom edge and one along the
        // side, both cornerLength thick.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + frame.height() * maskRatio, paint);
        // 右上
        canvas.drawRect(frame.right - frame.width() * maskRatio, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + frame.height() * maskRatio, paint);
        // 左下
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + frame.width() * maskRatio, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - frame.height() * maskRatio, frame.left + cornerLength, frame.bottom, paint);
        // 右下
        canvas.drawRect(frame.right - frame.width() * maskRatio, frame.bottom - cornerLength, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - frame.height() * maskRatio, frame.right, frame.bottom, paint);

// 3. 扫描框外部遮罩颜色：有结果图片时用结果颜色，否则用遮罩颜色
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

// 上下左右遮罩范围
        canvas.drawRect(0, 0, width, frame.top, paint);                // 上
        // The side strips reach frame.bottom + 1, and the right and bottom strips start one pixel
        // past the frame, so the mask stops just outside the frame.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint); // 左
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint); // 右
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);    // 下

// 4. 有扫描结果图片时绘制图片，否则绘制扫描线与结果点
        if (resultBitmap != null) {
            // The result bitmap is scaled into the frame and drawn at alpha 160 of 255.
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        }
        else {
            // 移动扫描线
            scanLinePosition = (int) (scanLinePosition + scanLineStep);
            // Wraps back to the top once the line passes the frame height; with a 600 px frame and
            // 9 px steps, positions run 585, 594, then 603 is reset to 0.
            if (scanLinePosition > frame.height()) {
                scanLinePosition = 0;
            }

            // 激光渐变
            gradient = new LinearGradient(
                    frame.left, frame.top + scanLinePosition,
                    frame.right, frame.top + scanLinePosition,
                    gradientColors, gradientPositions, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            canvas.drawRect(frame.left, frame.top + scanLinePosition, frame.right, frame.top + scanLinePosition + scanLineThickness, paint);
            // Clearing the shader keeps the gradient off the circles drawn next and off the next
            // frame's corners and mask.
            paint.setShader(null);

            // 结果点绘制
            float scaleX = frame.width() / (float) previewFrame.width;
            float scaleY = frame.height() / (float) previewFrame.height;

            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;

            // 没有新的点时清空上一轮的点
            if (currentPossible.isEmpty()) {
                // With no new points the faint set is dropped, but the local copy still draws the
                // previous set once below.
                lastPossibleResultPoints = null;
            } else {
                // New points are drawn large once, then moved to lastPossibleResultPoints and
                // drawn smaller and fainter on the next frame, while a new list collects later
                // points.
                possibleResultPoints = new ArrayList<>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(
                            frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY),
                            6.0f, paint
                    );
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(
                            frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY),
                            3.0f, paint
                    );
                }
            }
        }

        // 只刷新扫描框区域
        postInvalidateDelayed(16L, frame.left, frame.top, frame.right, frame.bottom);

    }

}
