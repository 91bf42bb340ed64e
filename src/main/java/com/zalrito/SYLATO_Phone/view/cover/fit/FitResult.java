/*
 * Carries one fitting outcome: the transform as nine matrix values, the leftover logo band height
 * and a rank for ordering. It also holds debug info and a queue index that CoverFitter fills in.
 * It is Parcelable, and compareFitResult defines the order CoverFitter sorts by.
 */
package com.zalrito.SYLATO_Phone.view.cover.fit;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 处理结果
 */
public class FitResult implements Parcelable, Comparable {

    /**
     * 对图像作处理时的变换矩阵<br/>
     * 若drawable的宽高与parent控件的宽、总高不符，需要对drawable进行缩放以匹配；<br/>
     * 若drawable上下都存在logo，则需要平移切割上下logo区，以展现中间的图片；<br/>
     * {@link Matrix#Matrix()}  {@link Matrix#getValues(float[])} {@link Matrix#setValues(float[])}
     */
    public final float[] matrixValues;
    /**
     * 图像切割多余部分后剩下的背景色部分总高度<br/>
     * 当且仅当{@link #rank}=0 时才有意义，代表联动页面上下logo信息区的高度
     */
    public final float offset;
    /**
     * <b>评价结果</b>，值越大越优先：<br/>
     * 2 完全匹配，1 裁剪后填满，0 留有logo区，-1/-2 居中显示
     */
    public final int rank;
    /**
     * 调试信息
     */
    @Nullable
    String info;
    /**
     * 当前参数处于队列中的位置
     */
    int index;

    /**
     * Copies the matrix into a fresh nine-value array, so later edits to the Matrix do not reach
     * the result.
     */
    FitResult(@NonNull Matrix matrix, float offset, int rank) {
        this.matrixValues = new float[9];
        matrix.getValues(this.matrixValues);
        this.offset = offset;
        this.rank = rank;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other misreads every field after it.
     */
    protected FitResult(Parcel in) {
        this.matrixValues = in.createFloatArray();
        this.offset = in.readFloat();
        this.rank = in.readInt();
        this.info = in.readString();
        this.index = in.readInt();
    }

    public static final Creator<FitResult> CREATOR = new Creator<FitResult>() {

        @Override
        public FitResult createFromParcel(Parcel in) {
            return parseParcel(in);
        }

        @Override
        public FitResult[] newArray(int size) {
            return newArrayOf(size);
        }

        public FitResult parseParcel(Parcel in) {
            return new FitResult(in);
        }

        public FitResult[] newArrayOf(int size) {
            return new FitResult[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Passing any other type throws ClassCastException.
        final FitResult another = (FitResult) o;
        return compareFitResult(another);
    }

    public int compareFitResult(@NonNull FitResult another) {
        // Two rank 0 results compare by offset, and the smaller offset compares greater. For
        // example, offsets 300 and 420 give +120 for the 300 one. The int cast makes offsets less
        // than 1 apart tie. In every other case the higher rank compares greater.
        if (this.rank == another.rank && this.rank == 0) {
            return (int) (another.offset - this.offset);
        }
        return this.rank - another.rank;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(this.matrixValues);
        dest.writeFloat(this.offset);
        dest.writeInt(this.rank);
        dest.writeString(this.info);
        dest.writeInt(this.index);
    }

}
