/*
 * An EditText for text that carries emoticon spans. After a cut or paste it rebuilds the content
 * through CommentBuilder.setEmotionContent, so pasted text gets its spans, and it puts the cursor
 * at the end. Its selection getters change a non-empty selection edge that falls inside an
 * EmoticonSpan to that span's end. An edge outside every span keeps the platform value.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonSpan;

@SuppressLint("AppCompatCustomView")
public class EmotionEditText extends EditText {

    public static final String CLASS_NAME = "com.zalrito.SYLATO_Phone.view.components.EmotionEditText";

    public EmotionEditText(Context context) {
        this(context, null);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super runs first so that the cut or paste has already changed the text before it is
        // re-spanned.
        boolean consume = super.onTextContextMenuItem(id);

        switch (id) {
            case android.R.id.cut:
            case android.R.id.paste:
            case android.R.id.pasteAsPlainText:
                final Editable editable = getText();
                if (editable == null) {
                    return consume;
                }

                // The whole editable is re-parsed, not only the pasted part, and the result
                // replaces the text.
                Spannable spannText = CommentBuilder.setEmotionContent(this, editable, 1.25f);
                setText(spannText);
                // The cursor goes to the end of the text wherever the paste happened.
                setSelection(spannText.length());// 定位光标到表情符号的后面
                break;
            default:
                break;
        }
        return consume;
    }

    @Override
    public int getSelectionStart() {
        final int superVal = adjustSelection(false);
        if (superVal != -1) {
            return superVal;
        }
        return super.getSelectionStart();
    }

    @Override
    public int getSelectionEnd() {
        final int superVal = adjustSelection(true);
        if (superVal != -1) {
            return superVal;
        }
        return super.getSelectionEnd();
    }

    /**
     * Returns the raw edge when the selection is empty or the text is null, the end of the span
     * holding the edge when there is one, and otherwise -1, which the callers treat as "use
     * super's value". With a span at 3..5 and a selection of 4..8, the start becomes 5 and the end
     * stays 8.
     */
    private int adjustSelection(boolean isEndIndex) {
        final int selectionStart = super.getSelectionStart();
        final int selectionEnd = super.getSelectionEnd();

        int result = isEndIndex ? selectionEnd : selectionStart;
        if (selectionStart < 0 || selectionStart == selectionEnd) {
            // 没有选择
            return result;
        }
        Editable editable = getText();
        if (editable == null) {
            return result;
        }
        EmoticonSpan[] spans = editable.getSpans(0, editable.length(), EmoticonSpan.class);
        if (spans == null) {
            return result;
        }
        for (EmoticonSpan span : spans) {
            if (span == null) {
                continue;
            }
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            // spanStart is excluded, so an edge exactly at a span's start is not moved, and an
            // edge at spanEnd maps to itself.
            if (result > spanStart && result <= spanEnd) {
                return spanEnd;
            }
        }
        return -1;
    }
}
