/*
 * Image view that wraps each image it is given in a RoundedDrawable and pushes its corner radii,
 * border width and color, oval flag and scale type into that drawable through applyParams. These
 * settings come from the ROUNDED_IMAGE_VIEW styled attributes in the constructor and are reapplied
 * whenever the image or scale type changes. Its height is not taken from layout but forced to
 * width times aspectRatio: square by default, or 16:9 after setRatio16to9.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.Styleables;

public class HotDailyImageView
  extends ImageView
{
  /**
   * Indexed by the integer value of styled attribute 0, so a value of 6 selects CENTER_CROP.
   */
  private static final ImageView.ScaleType[] SCALE_TYPES = { ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE };
  private float aspectRatio = 1.0F;
  /**
   * -16777216 is 0xFF000000, opaque black, the border color used when no attribute gives one.
   */
  private ColorStateList borderColor = ColorStateList.valueOf(-16777216);
  private float borderWidth = 0.0F;
  private float bottomLeftRadius = 0.0F;
  private float bottomRightRadius = 0.0F;
  /**
   * Holds two values per corner, x then y, in the order top-left, top-right, bottom-right,
   * bottom-left. A top-left radius of 8 gives {8, 8, ...}.
   */
  private float[] cornerRadii = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };
  private Drawable imageDrawable;
  private int imageResource = 0;
  private boolean oval = false;
  private float[] radii = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };
  private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
  private float topLeftRadius = 0.0F;
  private float topRightRadius = 0.0F;
  
  public HotDailyImageView(Context context)
  {
    super(context);
  }
  
  public HotDailyImageView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public HotDailyImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.ROUNDED_IMAGE_VIEW, defStyle, 0);
    // -1 is returned when the attribute is unset, so the superclass's scale type is kept.
    int scaleTypeIndex = typedArray.getInt(0, -1);
    if (scaleTypeIndex >= 0) {
      setScaleType(SCALE_TYPES[scaleTypeIndex]);
    }
    this.topLeftRadius = typedArray.getDimensionPixelSize(1, 0);
    this.topRightRadius = typedArray.getDimensionPixelSize(2, 0);
    this.bottomLeftRadius = typedArray.getDimensionPixelSize(3, 0);
    this.bottomRightRadius = typedArray.getDimensionPixelSize(4, 0);
    // getDimensionPixelSize can yield negative pixels for a negative dimension, which is rejected
    // here rather than clamped.
    if ((this.topLeftRadius < 0.0F) || (this.topRightRadius < 0.0F) || (this.bottomLeftRadius < 0.0F) || (this.bottomRightRadius < 0.0F)) {
      throw new IllegalArgumentException("radius values cannot be negative.");
    }
    this.radii = new float[] { this.topLeftRadius, this.topLeftRadius, this.topRightRadius, this.topRightRadius, this.bottomRightRadius, this.bottomRightRadius, this.bottomLeftRadius, this.bottomLeftRadius };
    this.cornerRadii = new float[] { this.topLeftRadius, this.topLeftRadius, this.topRightRadius, this.topRightRadius, this.bottomRightRadius, this.bottomRightRadius, this.bottomLeftRadius, this.bottomLeftRadius };
    this.borderWidth = typedArray.getDimensionPixelSize(5, 0);
    if (this.borderWidth < 0.0F) {
      throw new IllegalArgumentException("border width cannot be negative.");
    }
    // getColorStateList returns null when the attribute is absent, hence the fallback to black.
    this.borderColor = typedArray.getColorStateList(6);
    if (this.borderColor == null) {
      this.borderColor = ColorStateList.valueOf(-16777216);
    }
    this.oval = typedArray.getBoolean(8, false);
    typedArray.recycle();
    applyParams();
  }
  
  protected void drawableStateChanged()
  {
    super.drawableStateChanged();
    // Redraws on each state change, such as pressed or focused, so a border colored from a
    // ColorStateList can be drawn for the new state.
    invalidate();
  }
  
  public ImageView.ScaleType getScaleType()
  {
    return this.scaleType;
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The measured height is discarded. For example, width 1080 with aspectRatio 0.5625 gives
    // (int) 607.5 = 607 pixels tall.
    int width = getMeasuredWidth();
    getMeasuredHeight();
    setMeasuredDimension(width, (int)(width * this.aspectRatio));
  }
  
  public final void setRatio16to9()
  {
    // 0.5625 is 9/16, height over width for a 16:9 image.
    if (0.5625F != this.aspectRatio)
    {
      this.aspectRatio = 0.5625F;
      invalidate();
    }
  }
  
  public void setScaleType(ImageView.ScaleType scaleType)
  {
    super.setScaleType(scaleType);
    // Kept in this field because getScaleType returns it and applyParams pushes it into the
    // drawable.
    this.scaleType = scaleType;
    applyParams();
  }
  
  public void setImageBitmap(Bitmap bitmap)
  {
    // Clearing imageResource makes a later setImageResource with the previous id load again
    // instead of matching the guard there.
    this.imageResource = 0;
    this.imageDrawable = RoundedDrawable.fromBitmap(bitmap, getResources());
    super.setImageDrawable(this.imageDrawable);
    applyParams();
  }
  
  public void setImageDrawable(Drawable drawable)
  {
    this.imageResource = 0;
    this.imageDrawable = RoundedDrawable.fromDrawable(drawable, getResources());
    super.setImageDrawable(this.imageDrawable);
    applyParams();
  }
  
  public void setImageResource(int resId)
  {
    // Repeating the current id is a no-op, so the drawable is not reloaded.
    if (this.imageResource != resId)
    {
      this.imageResource = resId;
      this.imageDrawable = loadDrawableFromResource();
      super.setImageDrawable(this.imageDrawable);
      applyParams();
    }
  }
  
  public void setImageURI(Uri uri)
  {
    super.setImageURI(uri);
    // The superclass decodes the URI. Its resulting drawable is then passed back through
    // setImageDrawable to be wrapped in a RoundedDrawable.
    setImageDrawable(getDrawable());
  }
  
  private Drawable loadDrawableFromResource()
  {
    Drawable drawable = null;
    Resources resources = getResources();
    if (resources != null)
    {
      // With id 0, or a missing resource (which also resets imageResource to 0), the drawable
      // stays null and is still passed to fromDrawable. Only a null Resources skips wrapping and
      // returns null.
      if (this.imageResource != 0) {
        try
        {
          drawable = resources.getDrawable(this.imageResource);
        }
        catch (Resources.NotFoundException e)
        {
          this.imageResource = 0;
        }
      }
      drawable = RoundedDrawable.fromDrawable(drawable, getResources());
    }
    return drawable;
  }
  
  private void applyParams()
  {
    // Passes a new copy of cornerRadii, so the drawable never holds this view's array. The
    // superclass constructor calls the image setters before the fields are set; the constructor
    // applies them at its end.
    if (this.imageDrawable != null && this.cornerRadii != null)
    {
      ((RoundedDrawable)this.imageDrawable).setScaleType(this.scaleType);
      ((RoundedDrawable)this.imageDrawable).setCornerRadii(new float[] { this.cornerRadii[0], this.cornerRadii[1], this.cornerRadii[2], this.cornerRadii[3], this.cornerRadii[4], this.cornerRadii[5], this.cornerRadii[6], this.cornerRadii[7] });
      ((RoundedDrawable)this.imageDrawable).setBorderWidth(this.borderWidth);
      ((RoundedDrawable)this.imageDrawable).setBorderColor(this.borderColor);
      ((RoundedDrawable)this.imageDrawable).setOval(this.oval);
    }
  }
}
