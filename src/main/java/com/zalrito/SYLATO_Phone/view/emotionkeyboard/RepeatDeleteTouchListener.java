/*
 * Repeats a delete key on an EditText while a view is held down. Touch down starts a loop on a
 * pool thread that posts a message every 150 ms, and DeleteKeyHandler turns each message into a
 * DEL key-down on the UI thread. Touch up or cancel clears isRepeating and handler, which ends the
 * loop. Both fields are volatile because they are written from touch events and read by the loop.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;

import java.lang.ref.WeakReference;

/**
 * 连续调用dispatchKeyEvent到EditText操作,模拟键盘删除文字
 */
public class RepeatDeleteTouchListener implements View.OnTouchListener,Runnable {
    private volatile boolean isRepeating = false;
    @NonNull
    private EditText editText;
    private volatile Handler handler = null;

    public RepeatDeleteTouchListener(@NonNull EditText input) {
        this.editText = input;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isRepeating = true;
                // Created inside onTouch, so the Handler binds to the looper of the thread
                // delivering touches, where the EditText can be changed; the first delete arrives
                // right after down.
                handler = new DeleteKeyHandler(editText);
                ThreadPoolManager.getInstance().postTask(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //点击事件
                v.performClick();
                isRepeating = false;
                handler = null;
                ThreadPoolManager.getInstance().removeTask(this);
                break;
        }
        return true;
    }

    @Override
    public void run() {
        try{
            while (isRepeating) {
                // Reads the field once, since a touch-up can null it between the check and the
                // send.
                Handler h = handler;
                if (h != null) {
                    h.obtainMessage().sendToTarget();
                }
                Thread.sleep(150);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected static class DeleteKeyHandler  extends Handler{

        private WeakReference<EditText> textRef;

        private DeleteKeyHandler(EditText editText) {
           textRef = new WeakReference<>(editText);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Does nothing once the EditText has been collected.
            if(null != textRef && null!=textRef.get()){
                EditText call = textRef.get();
                call.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        }
    }
}
