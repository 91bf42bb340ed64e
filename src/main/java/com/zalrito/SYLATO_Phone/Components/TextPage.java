/*
 * Implements an always-editable text field that handles touches itself. A press toggles the soft
 * keyboard and puts the cursor at the touched character. Dragging or lifting then selects from
 * that point to the finger. Every touch is consumed and the context menu is left empty.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 文本输入框：触摸时切换软键盘，并按触摸位置设置光标和选区
 */
public class TextPage extends EditText {
	/**
	 * Character offset under the last ACTION_DOWN; it anchors the selection made by later move and
	 * up events.
	 */
	private int cursorOffset;
	InputMethodManager inputMethodManager;
	
	public TextPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.TOP);
	}

	@Override
	public boolean getDefaultEditable() {
		return true;
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
	}

	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	int eventAction = event.getAction();
    	Layout layout = getLayout();
		int i;
		switch(eventAction)
		{
			case MotionEvent.ACTION_DOWN:
				inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				// Adding getScrollY turns the touch Y into a document Y, so lines scrolled out of
				// view are hit correctly.
				i = layout.getLineForVertical(getScrollY() + (int)event.getY());
				cursorOffset = layout.getOffsetForHorizontal(i, (int)event.getX());
				Selection.setSelection(getEditableText(), cursorOffset);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				i = layout.getLineForVertical(getScrollY() + (int)event.getY());
				int j = layout.getOffsetForHorizontal(i, (int)event.getX());
				// Selection runs from the press point to the current point; it may be reversed
				// when the finger moves back.
				Selection.setSelection(getEditableText(), cursorOffset, j);
				break;
		}
		// Returns true without calling super, so EditText's own touch handling never runs for this
		// view.
		return true;
    }
}
