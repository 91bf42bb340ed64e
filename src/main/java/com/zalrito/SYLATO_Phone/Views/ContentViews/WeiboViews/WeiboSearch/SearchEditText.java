/*
 * Lays out a text field and a button side by side in a search row, placing both by hand in
 * onLayout from this group's own size. The field takes four fifths of the width and the button
 * starts just to its right. Both are inset 5 pixels from the top and bottom.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboSearch;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class SearchEditText extends ViewGroup{

	private EditText searchInput;
	private Button searchButton;
	private Rect bounds;
	
	public SearchEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		searchInput = new EditText(context);
		addView(searchInput);
		searchButton = new Button(context);
		addView(searchButton);
	}

	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		bounds = new Rect(paramInt1, paramInt2, paramInt3, paramInt4);
		 if(bounds != null)
		    {
			 	Rect rect = new Rect();
		        int i = bounds.right - bounds.left;
		        int j = bounds.bottom - bounds.top;
		        // For example, a 500 by 60 group gives k = 100, so the field spans x 0 to 400 and
		        // y 5 to 55; integer division drops any remainder of the width.
		        int k = i/5;
		    	rect.top = 5;
		    	rect.left =0;
		    	rect.right = rect.left + 4*k;
		    	rect.bottom = rect.top + j -10;
		    	searchInput.layout(rect.left, rect.top, rect.right, rect.bottom);
		    	rect = new Rect();
		        // Recomputes width, height and the fifth with the same values as above.
		        int l = bounds.right - bounds.left;
		        int i1 = bounds.bottom - bounds.top;
		        int j1 = l/5;
		    	rect.top = 5;
		    	// The button starts 5 pixels past the field's right edge, at 405 in the example
		    	// above.
		    	rect.left =5+ 4*j1;
		    	rect.right = rect.left + l-5;
		    	rect.bottom = rect.top + i1-10;
		    	searchButton.layout(rect.left, rect.top, rect.right, rect.bottom);

			 	
		    }
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
     }

}
