/*
 * Wraps the EditText's input connection so that when a soft keyboard deletes the single character
 * before the cursor through deleteSurroundingText, the edit is replayed as a DEL key press and
 * release. Key listeners registered on the field therefore see backspace from keyboards that only
 * send text edits.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class DeletableEditText extends EditText {

    public DeletableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletableEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
         /* 若不添加如下代码，由于输入法并没有将keyDown、keyUp事件发送过来，所以当用户点击删除按钮时不会不会触发监听器 */
        return new DeleteKeyConnection(super.onCreateInputConnection(outAttrs),true);
    }


    /**
     * Delegates every call to the real connection, which is passed in as mutable, and changes only
     * single-character deletion.
     */
    private class DeleteKeyConnection extends InputConnectionWrapper {
        public DeleteKeyConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        /**
         * Passes events through unchanged; the synthetic DEL events below go through here to the
         * wrapped connection.
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {

            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // deleteSurroundingText(1, 0) is turned into a backspace key press
            if(beforeLength == 1 && afterLength == 0){
                // Sends DOWN then UP; because of &&, UP is skipped when DOWN reports failure, and
                // the method returns false.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            // Any other span, such as (2, 0) or (0, 1), is handled as a plain text deletion and
            // produces no key event.
            return super.deleteSurroundingText(beforeLength, afterLength);

        }

    }


}
