/*
 * Holds a result code and an optional Intent in final fields that are set once by the constructor
 * and read back through getters; data may be null.
 */
package activityresult;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * One activity result, as RxActivityResultFragment hands it on.
 */
public class ReplyResult {
    private final int resultCode;
    @Nullable
    private final Intent data;

    public ReplyResult(int resultCode, @Nullable Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Nullable
    public Intent getData() {
        return data;
    }
}
