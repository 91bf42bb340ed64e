/*
 * Handles taps on an emoticon grid by editing the bound EditText. A tap on the delete cell sends a
 * backspace key event. Any other cell inserts the emoticon's full code at the cursor. If
 * EmoticonUrlCache holds a non-empty URL for that code, the text is wrapped in an EmoticonSpan so
 * it shows as an image; otherwise plain code text goes in. The cursor then moves to just after the
 * inserted code. Taps from any adapter other than EmoticonGridAdapter are ignored.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter.EmoticonGridAdapter;

public class EmoticonClickListener implements AdapterView.OnItemClickListener {
    @NonNull
    private EditText editText;

    public EmoticonClickListener(@NonNull EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Adapter adapter = adapterView.getAdapter();
        // Only EmoticonGridAdapter can map a position to an emoticon, so a tap from any other
        // adapter does nothing.
        if (adapter instanceof EmoticonGridAdapter) {
            EmoticonGridAdapter gridAdapter = (EmoticonGridAdapter) adapter;
            // The delete check comes before getEmoticon, so the delete cell is never looked up as
            // an emoticon.
            if (EmoticonUtils.isDeletePosition(position)) {
                this.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                return;
            }
            EmoticonModel model = gridAdapter.getEmoticon(position);
            int selectionStart = this.editText.getSelectionStart();
            Editable text = this.editText.getText();
            String fullCode = model.getFullCode();
            SpannableString spannableString = new SpannableString(fullCode);
            // EmoticonLoadTask stores these URLs; a missing or empty entry means no image is known
            // for the code yet.
            String url = EmoticonUrlCache.getUrl(fullCode);
            int length;
            if (!TextUtils.isEmpty(url)) {
                length = spannableString.length();
                // Exclusive at both ends, so text typed at either edge stays outside the image.
                spannableString.setSpan(new EmoticonSpan(this.editText.getContext(), url, this.editText), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.insert(selectionStart, spannableString);
            } else {
                // Both branches insert the same number of characters, so the cursor lands in the
                // same place either way.
                length = fullCode.length();
                text.insert(selectionStart, fullCode);
            }
            this.editText.setText(text);
            // Example: with the cursor at 3 and a 6-character code, the code fills positions 3 to
            // 8 and the cursor is set to 9.
            this.editText.setSelection(selectionStart + length);
        }
    }
}
