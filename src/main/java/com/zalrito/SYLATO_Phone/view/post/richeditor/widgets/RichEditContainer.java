/*
 * A scrolling rich-text post editor that keeps the whole article as an ordered column of child
 * views inside contentContainer: a cover block, a title block, then text paragraphs mixed with
 * image and video blocks. Each child's String tag ("main_header", "article_title",
 * "edit_paragraph", "image", "video") is how the query, validation and export methods find and
 * read it. Inserts split the focused paragraph at the cursor and put the media after it, while
 * deletes and backspace at a paragraph start fold neighbouring paragraphs back together.
 * getArticleData flattens the children into RichEditArticleData entries, and loadArticleData
 * rebuilds the children from such a list. The OnViewClickListener must be set before any editing,
 * because most changes call it without a null check.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.widgets;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.AsyncTaskRunner;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.GlideRoundTransform;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.post.richeditor.VideoPreviewActivity;
import com.zalrito.SYLATO_Phone.view.post.richeditor.util.LengthLimitFilter;
import com.zalrito.SYLATO_Phone.view.post.richeditor.util.RichEditUtils;
import com.zalrito.SYLATO_Phone.view.post.richeditor.util.ScaleTransformation;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichEditArticleData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A ScrollView may host only one direct child, so every block goes into contentContainer rather
 * than into this view.
 */
public class RichEditContainer extends ScrollView {
    /**
     * Vertical column holding every block; child order is article order, and getLastIndex returns
     * its child count as the append position.
     */
    public LinearLayout contentContainer;

    /**
     * Its visibility is the cover-state flag: VISIBLE means no cover is set, GONE means
     * imageCoverView or videoCoverView is showing. hasContent and getArticleData both branch on
     * it.
     */
    private View addCoverRootView;
    private View imageCoverView;
    /**
     * Holds the cover's preview image path on its own tag and the cover video path on the tag of
     * its inner videoImageView.
     */
    private FrameWrapperView videoCoverView;
    private LayoutTransition layoutTransition;
    private Context context;
    /**
     * Paragraph that inserts split and whose window token hideKeyboard uses. It changes when a
     * paragraph gains focus, and also as soon as addParagraph or addEmptyParagraph creates one, so
     * right after an insert it already points at the newest paragraph.
     */
    private EditText focusedEditText;
    /**
     * Inline block counters: raised when a block is added and lowered by that block's delete
     * button. The image count also drops when mergeWithPrevious removes an image through
     * backspace.
     */
    private int insertImageCount = 0;
    private int insertVideoCount = 0;

    private LayoutInflater layoutInflater;
    private TextWatcher textWatcher;
    /**
     * One filter instance shared by every paragraph, so a single setMaxLength call in
     * updateTextLimit changes the allowance for all of them at once.
     */
    private LengthLimitFilter lengthFilter;
    /**
     * Sum of trimmed paragraph lengths as of the last updateTextLimit call; canPublish reads this
     * cached value and does not recount.
     */
    private int textLength = 0;

    /**
     * Called directly from text watchers, click handlers and block builders without a null check,
     * so it has to be set before the user can edit.
     */
    public OnViewClickListener viewClickListener;
    /**
     * getRandomHint picks one of these for the first paragraph; the third and fourth take date
     * arguments when formatted.
     */
    private static final int[] hintResIds = new int[]{
            R.string.flock_rich_edittext_hint_one,
            R.string.flock_rich_edittext_hint_two,
            R.string.flock_rich_edittext_hint_three,
            R.string.flock_rich_edittext_hint_four};

    public RichEditContainer(Context context) {
        this(context, null);
    }

    public RichEditContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the starting layout in a fixed order: cover block at index 0, title at index 1, then
     * an empty paragraph at index 2 with a random hint. This first paragraph is the only one that
     * gets a hint, and it has no backspace key listener, so mergeWithPrevious is never reached
     * from it.
     */
    public RichEditContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        initLayoutTransition();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Must be added before any block is built, because every block is inserted into
        // contentContainer.
        addView(contentContainer, layoutParams);
        LinearLayout.LayoutParams lastLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // getLastIndex is evaluated before each add, so the cover lands at 0 and the title at 1.
        addCoverView(getLastIndex());
        addTitleView(getLastIndex(), "");

        // textLength is still 0 here, so the shared filter starts with the full 10000-character
        // allowance.
        lengthFilter = new LengthLimitFilter(10000 - textLength);

        // Shared by all paragraphs: after any edit it recounts the total, moves the shared limit,
        // and then reports the change.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recount first so the listener sees an up-to-date textLength when it calls
                // canPublish.
                updateTextLimit();
                viewClickListener.onEditContentChanged();
            }
        };

        final DeletableEditText lastEditText = (DeletableEditText) layoutInflater.inflate(R.layout.flock_rich_edittext, contentContainer, false);
        lastEditText.setTag("edit_paragraph");
        lastEditText.setTextColor(getResources().getColor(R.color.flock_rich_content_text_color));
        lastEditText.setHint(getRandomHint());
        lastEditText.setHintTextColor(getResources().getColor(R.color.flock_rich_content_text_hint_color));
        lastEditText.addTextChangedListener(textWatcher);
        // Same shared filter object as every later paragraph, so the limit covers the whole
        // article and not each field on its own.
        lastEditText.setFilters(new InputFilter[]{lengthFilter});

        // Keeps focusedEditText on whichever paragraph the user taps, so the next insert splits
        // that one.
        lastEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEditText = (DeletableEditText) v;
                }
            }
        });

        // Gets MATCH_PARENT height, unlike the later paragraphs, which keep the layout params they
        // were inflated with.
        contentContainer.addView(lastEditText, lastLayoutParams);
        focusedEditText = lastEditText;
    }

    public int getInsertImageCount() {
        return insertImageCount;
    }

    public int getInsertVideoCount() {
        return insertVideoCount;
    }

    /**
     * Switches the cover block to the video state. An empty path or a path whose file does not
     * exist both put the block back into the add state, so a stale path from loaded data shows the
     * add buttons and not a broken cover.
     */
    public void setCoverVideo(@NonNull final String coverVideoUrl, @NonNull final String previewImageUrl) {
        if (TextUtils.isEmpty(coverVideoUrl)) {
            /*
             * 地址要是空的，就恢复到添加状态，隐藏修改视图，相当于可以再次添加视频的状态
             */
            //恢复到添加状态
            addCoverRootView.setVisibility(View.VISIBLE);
            //隐藏修改状态
            imageCoverView.setVisibility(View.GONE);
            videoCoverView.setVisibility(View.GONE);
            return;
        }
        if (!new File(coverVideoUrl).exists()) {
            //恢复到添加状态
            addCoverRootView.setVisibility(View.VISIBLE);
            //隐藏修改状态
            imageCoverView.setVisibility(View.GONE);
            videoCoverView.setVisibility(View.GONE);
            return;
        }

        // Exactly one of the three cover views stays visible; getArticleData relies on this to
        // decide which cover to export.
        addCoverRootView.setVisibility(View.GONE);
        imageCoverView.setVisibility(GONE);
        videoCoverView.setVisibility(VISIBLE);
        //视频的封面预览
        final ImageView videoImageView = videoCoverView.findViewById(R.id.videoImageView);
        // Both paths are kept on view tags, which is where the click handler below and
        // getArticleData read them back.
        videoImageView.setTag(coverVideoUrl);
        videoCoverView.setTag(previewImageUrl);

        videoCoverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tags at click time, not the method parameters; once delete has set
                // both tags to "", the check fails and nothing plays.
                String mVideoPathLocal = RichEditUtils.getViewTag(videoImageView, String.class);
                String mPreviewImagePath = RichEditUtils.getViewTag(videoCoverView, String.class);
                if (mVideoPathLocal != null && mPreviewImagePath != null && !TextUtils.isEmpty(mVideoPathLocal) && !TextUtils.isEmpty(mPreviewImagePath)) {
                    PlayVideoModel mPlayVideoModel = new PlayVideoModel.Builder()
                            .setVideoPath(mVideoPathLocal)
                            .setCoverPath(mPreviewImagePath)
                            .build();
                    playVideo(mPlayVideoModel);
                }
            }
        });
        //视频的删除 回到显示新增的按钮状态
        videoCoverView.findViewById(R.id.ll_rich_cover_video_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addCoverRootView.setVisibility(View.VISIBLE);
                imageCoverView.setVisibility(GONE);
                videoCoverView.setVisibility(GONE);
                // Clearing the tags makes getVideoPathString-style readers and the play handler
                // see an empty cover video.
                videoImageView.setTag("");
                videoCoverView.setTag("");
                viewClickListener.onEditContentChanged();
            }
        });
        //替换
        videoCoverView.findViewById(R.id.ll_rich_cover_video_replace).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewClickListener.onVideoAddClick();
            }
        });

        // Width in px at call time; View.getWidth is 0 until the container has been laid out,
        // which is why loadArticleData waits for a layout pass before rebuilding.
        int previewImageWidth = contentContainer.getWidth();

        // Uses the application context and no disk cache, so the preview is decoded again from the
        // file on each call.
        GlideProvider.with(context.getApplicationContext())
                .asBitmap()
                .load(previewImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new ScaleTransformation(context, previewImageWidth))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        setBitmap(resource, transition);
                    }

                    public void setBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        videoImageView.setImageBitmap(resource);
                    }
                });

        // Reported even when nothing else changed, so any cover set, including one made by
        // loadArticleData, counts as an edit.
        viewClickListener.onEditContentChanged();
    }

    /**
     * Unlike setCoverVideo, a path whose file is missing returns without touching visibility, so
     * the previous cover state stays as it was; only an empty path resets to the add state.
     */
    public void setCoverImage(@NonNull final String coverImageUrl) {

        if (TextUtils.isEmpty(coverImageUrl)) {
            addCoverRootView.setVisibility(View.VISIBLE);
            imageCoverView.setVisibility(GONE);
            videoCoverView.setVisibility(GONE);
            return;
        }
        if (!new File(coverImageUrl).exists()) {
            return;
        }
        /*
         * 优先情况
         * 上次是视频封面 -> 这次是图片封面  隐藏视频，显示图片，并且加载
         * 上次是图片封面 -> 这次是图片封面  隐藏视频，显示图片，并且加载
         */
        addCoverRootView.setVisibility(GONE);
        imageCoverView.setVisibility(VISIBLE);
        videoCoverView.setVisibility(GONE);

        final CustomImageView imageView = imageCoverView.findViewById(R.id.edit_imageView);
        //这里是删除功能，删除图片 -> 回到视频和图片的新增状态
        imageCoverView.findViewById(R.id.ll_rich_cover_image_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addCoverRootView.setVisibility(View.VISIBLE);
                imageCoverView.setVisibility(GONE);
                videoCoverView.setVisibility(GONE);
                viewClickListener.onEditContentChanged();
            }
        });
        imageCoverView.findViewById(R.id.ll_rich_cover_image_replace).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same callback as the add buttons, so replace and add go through one
                // path in the caller.
                viewClickListener.onImageAddClick();
            }
        });

        // Same width rule as the video cover: 0 before layout, the container width after.
        int coverImageWidth = contentContainer.getWidth();

        GlideProvider.with(context)
                .asBitmap()
                .load(coverImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new ScaleTransformation(context, coverImageWidth))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        setBitmap(resource, transition);
                    }

                    public void setBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The path is stored only when the bitmap arrives, so getArticleData
                        // called before the load finishes gets whatever path the view held before.
                        imageView.setAbsolutePath(coverImageUrl);
                        imageView.setImageBitmap(resource);
                    }
                });

        viewClickListener.onEditContentChanged();
    }

    /**
     * Splits the focused paragraph at the cursor and puts the image right after the first half.
     * With "Hello world" and the cursor at 5, the focused paragraph keeps "Hello", a new paragraph
     * gets "world", and the image goes between them: [Hello][image][world]. Whitespace on both
     * sides of the cut is trimmed away.
     */
    public void insertImage(@NonNull String imageUrl) {
        String value = focusedEditText.getText().toString();
        int editStart = focusedEditText.getSelectionStart();
        // getSelectionStart can only be compared against the current text length; a cursor beyond
        // it skips the whole insert and only hides the keyboard.
        if (editStart <= value.length()) {
            String value1 = value.substring(0, editStart).trim();

            // A negative index means focusedEditText is no longer in the container, and then
            // nothing is inserted.
            int viewIndex = contentContainer.indexOfChild(focusedEditText);
            if (viewIndex >= 0) {
                // When nothing but whitespace comes before the cursor, the focused text is left
                // whole and the image plus a fresh empty paragraph go after it: cursor at 0 in
                // "abc" gives [abc][image][empty].
                if (value.length() == 0 || value1.length() == 0) {
                    // Both calls use viewIndex + 1, so the later one lands first: the paragraph is
                    // created, then the image is placed in front of it.
                    addParagraph(viewIndex + 1, "");
                    addImageView(viewIndex + 1, imageUrl, "");
                } else {
                    // Runs the shared text watcher, so the total and the listener are updated for
                    // the shortened text.
                    focusedEditText.setText(value1);
                    // The remainder is cut at the cursor position and is then trimmed too.
                    String value2 = value.substring(editStart, value.length()).trim();

                    if (!TextUtils.isEmpty(value2)) {
                        addParagraph(viewIndex + 1, value2);
                    } else {
                        // Nothing after the cursor still gets a paragraph below the image, so
                        // there is always somewhere to keep typing after the media.
                        addEmptyParagraph(viewIndex + 1);
                    }
                    addImageView(viewIndex + 1, imageUrl, "");
                }
                // focusedEditText now refers to the paragraph that addParagraph or
                // addEmptyParagraph just created, so focus and the cursor go to the end of the
                // text below the media, not back to the split paragraph.
                focusedEditText.requestFocus();
                int length = focusedEditText.getText().length();
                focusedEditText.setSelection(length);
            }
        }

        // Uses the window token of the newly focused paragraph.
        hideKeyboard();
    }

    /**
     * Same split and placement as insertImage, with a video block in place of the image block.
     */
    public void insertVideo(@NonNull String videoUrl, @NonNull String previewImageUrl) {

        String value = focusedEditText.getText().toString();
        int editStart = focusedEditText.getSelectionStart();
        if (editStart <= value.length()) {
            String value1 = value.substring(0, editStart).trim();
            int viewIndex = contentContainer.indexOfChild(focusedEditText);
            if (viewIndex >= 0) {
                if (value.length() == 0 || value1.length() == 0) {
                    addParagraph(viewIndex + 1, "");
                    addVideoView(viewIndex + 1, videoUrl, previewImageUrl, "");
                } else {
                    focusedEditText.setText(value1);
                    String value2 = value.substring(editStart, value.length()).trim();

                    if (!TextUtils.isEmpty(value2)) {
                        addParagraph(viewIndex + 1, value2);
                    } else {
                        addEmptyParagraph(viewIndex + 1);
                    }
                    addVideoView(viewIndex + 1, videoUrl, previewImageUrl, "");
                }
                focusedEditText.requestFocus();
                int length = focusedEditText.getText().length();
                focusedEditText.setSelection(length);
            }
        }

        hideKeyboard();

    }

    /**
     * Publishable when the cached text total is between 10 and 10000 characters inclusive. Outside
     * that range it is publishable only if at least one inline image or video block exists: 4
     * characters plus one image passes, 4 characters alone fails. The cover does not count as
     * media here.
     */
    public boolean canPublish() {
        boolean flag = false;
        int childCount = contentContainer.getChildCount();
        if (textLength < 10 || textLength > 10000) {
            for (int i = 0; i < childCount; i++) {
                String viewTag = RichEditUtils.getViewTag(contentContainer.getChildAt(i), String.class);
                if (viewTag != null && (viewTag.equals("image") || viewTag.equals("video"))) {
                    flag = true;
                    break;
                }
            }
        } else {
            flag = true;
        }

        return flag;
    }

    /*
     * 判断用户有没有编辑：是不是有封面、图片视频、标题或文字
     *
     * 校验顺序：首先封面 -> 内容 -> 标题
     *
     */
    public boolean hasContent() {

        // A hidden add-cover view means an image or video cover is set, which counts as content by
        // itself.
        int visibility = addCoverRootView.getVisibility();
        if (visibility == GONE) {
            return true;
        }

        int childCount = contentContainer.getChildCount();
        int count = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = contentContainer.getChildAt(i);
            String viewTag = RichEditUtils.getViewTag(childView, String.class);
            if (viewTag == null)
                continue;

            // Any inline image or video block counts as content, even with no text anywhere.
            if (viewTag.equals("image") || viewTag.equals("video")) {
                return true;
            }

            if (viewTag.equals("article_title")) {
                EditText titleEdit = childView.findViewById(R.id.titleEditText);
                String title = titleEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(title)) {
                    return true;
                }
            }

            // Lengths accumulate, but the check below runs after every child, so the first
            // paragraph with non-blank text already returns true.
            if (viewTag.equals("edit_paragraph")) {
                EditText editText = (EditText) childView;
                String content = editText.getText().toString().trim();
                count += content.length();
            }

            if (count >= 1) {
                return true;
            }
        }

        return false;
    }


    /**
     * Counts inline image blocks only; a cover image does not make this true.
     */
    public boolean hasImage() {
        int childCount = contentContainer.getChildCount();
        int count = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = contentContainer.getChildAt(i);
            String viewTag = RichEditUtils.getViewTag(childView, String.class);
            if (viewTag == null)
                continue;

            if (viewTag.equals("image")) {
                count++;
            }
        }

        return count > 0;
    }

    /**
     * Inflates the cover block and rebinds the three cover fields to its views. loadArticleData
     * calls it again after clearContent, so the fields always point at the current block and not
     * at removed views.
     */
    private void addCoverView(int index) {


        ConstraintLayout rootView = (ConstraintLayout) layoutInflater.inflate(R.layout.flock_rich_cover_view, contentContainer, false);
        rootView.setTag("main_header");

        addCoverRootView = rootView.findViewById(R.id.ll_rich_add_cover_root_view);

        //添加封面
        View tv_rich_add_cover_image = addCoverRootView.findViewById(R.id.tv_rich_add_cover_image);
        View tv_rich_add_cover_video = addCoverRootView.findViewById(R.id.tv_rich_add_cover_video);

        // Both add buttons only report the click; the caller supplies the file later through
        // setCoverImage or setCoverVideo.
        tv_rich_add_cover_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewClickListener.onImageAddClick();
            }
        });

        tv_rich_add_cover_video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewClickListener.onVideoAddClick();
            }
        });

        videoCoverView = rootView.findViewById(R.id.rich_cover_video_root_view);
        imageCoverView = rootView.findViewById(R.id.rich_cover_image_root_view);
        contentContainer.addView(rootView, index);
    }

    /**
     * 初始化过渡动画
     */
    private void initLayoutTransition() {
        layoutTransition = new LayoutTransition();
        contentContainer.setLayoutTransition(layoutTransition);
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                transition.isRunning();
            }
        });
        layoutTransition.setDuration(300);
    }

    /**
     * 输入文本后新增一个编辑的段落
     *
     * @param index    插入的位置
     * @param value    文本内容
     */
    private void addParagraph(int index, String value) {
        DeletableEditText realEditText = (DeletableEditText) layoutInflater.inflate(R.layout.flock_rich_edittext, contentContainer, false);
        realEditText.setTag("edit_paragraph");
        realEditText.setText(value);
        realEditText.setTextColor(getResources().getColor(R.color.flock_rich_content_text_color));


        realEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEditText = (DeletableEditText) v;
                }
            }
        });

        // On the key-down of backspace, passes the view to mergeWithPrevious, which acts only when
        // the cursor is at 0. Returning false lets the EditText still handle the key itself.
        realEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    mergeWithPrevious((EditText) v);
                }
                return false;
            }
        });
        realEditText.addTextChangedListener(textWatcher);
        realEditText.setFilters(new InputFilter[]{lengthFilter});

        // Set before the view is attached; insertImage and insertVideo rely on this to move focus
        // to the paragraph below the media.
        focusedEditText = realEditText;
        contentContainer.addView(realEditText, index);
    }

    /**
     * 插入图片和视频后使用的空段落
     */
    private void addEmptyParagraph(int index) {
        DeletableEditText realEditText = (DeletableEditText) layoutInflater.inflate(R.layout.flock_rich_edittext, contentContainer, false);
        realEditText.setTag("edit_paragraph");
        realEditText.setTextColor(getResources().getColor(R.color.flock_rich_content_text_color));


        realEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEditText = (DeletableEditText) v;
                }
            }
        });

        realEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    mergeWithPrevious((EditText) v);
                }
                return false;
            }
        });
        realEditText.addTextChangedListener(textWatcher);
        realEditText.setFilters(new InputFilter[]{lengthFilter});

        focusedEditText = realEditText;
        contentContainer.addView(realEditText, index);
    }

    /**
     * Builds the title block: a LinearLayout tagged "article_title" whose titleEditText holds the
     * title, capped at 30 characters and refusing emoji.
     */
    private void addTitleView(int index, String value) {
        final LinearLayout editTitle = (LinearLayout) layoutInflater.inflate(R.layout.flock_rich_title_view, contentContainer, false);
        //设置标题的Tag
        editTitle.setTag("article_title");
        LinearLayout.LayoutParams layout_lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 20 dp margins on the left, right and bottom, converted to px through BitmapUtils.dpToPx.
        layout_lp.leftMargin = BitmapUtils.dpToPx(context, 20.0F);
        layout_lp.rightMargin = BitmapUtils.dpToPx(context, 20.0F);
        layout_lp.bottomMargin = BitmapUtils.dpToPx(context, 20.0F);
        editTitle.setLayoutParams(layout_lp);
        final DeletableEditText editText = editTitle.findViewById(R.id.titleEditText);
        final TextView tv_rich_title_left_hint = editTitle.findViewById(R.id.tv_rich_title_left_hint);
        final TextView tv_rich_title_hint = editTitle.findViewById(R.id.tv_rich_title_hint);

        // Set before the watcher is attached, so creating the title neither shows the limit toast
        // nor calls the listener.
        editText.setText(value);

        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStartIndex;
            private int editEndIndex;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged can check its length.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStartIndex = editText.getSelectionStart();
                editEndIndex = editText.getSelectionEnd();

                // Over 30 characters, a toast is shown and the range from one before the cursor to
                // the selection end is deleted: typing a 31st character at the end gives
                // delete(30, 31). setText then rewrites the field and the cursor is moved to the
                // end.
                if (temp.length() > 30) {
                    ToastHelper toastHelper = new ToastHelper(context);
                    String format = String.format(context.getString(R.string.flock_rich_limit_input_tips),
                            30);
                    toastHelper.showWithGravity(format, 0, Gravity.BOTTOM);
                    s.delete(editStartIndex - 1, editEndIndex);
                    editText.setText(s);
                    editText.setSelection(editText.getText().length());
                }

                // Both hint views are shown only while the title is empty, and the background
                // shows a top line only when there is text.
                tv_rich_title_left_hint.setVisibility(s.length() > 0 ? GONE : View.VISIBLE);
                tv_rich_title_hint.setVisibility(s.length() > 0 ? GONE : View.VISIBLE);

                if (s.length() > 0) {
                    editTitle.setBackground(getResources().getDrawable(R.drawable.flock_rich_title_view_bg_top_line));
                } else {
                    editTitle.setBackground(getResources().getDrawable(R.drawable.flock_rich_title_view_bg));
                }

                viewClickListener.onEditContentChanged();
            }
        });

        // Rejects the whole inserted chunk when any part of it matches, so pasting plain text that
        // has one emoji in it inserts nothing. The pattern covers two surrogate-pair ranges and
        // the U+2600–U+27FF block. setFilters also replaces any filters the layout gave this
        // field.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                Matcher matcher = emoji.matcher(source);

                // 不包含表情
                if (!matcher.find()) {
                    // Returning null keeps the input unchanged, as the InputFilter contract
                    // defines.
                    return null;
                }

                ToastHelper toastHelper = new ToastHelper(context);
                String title_limit_tips = context.getString(R.string.flock_rich_limit_title_tips);
                toastHelper.showWithGravity(title_limit_tips, 0, Gravity.BOTTOM);

                // Returning an empty string drops the whole input, after the toast has explained
                // why.
                return "";
            }
        }});

        contentContainer.addView(editTitle, index);
    }

    /**
     * Builds an inline image block tagged "image" with a caption field, delete and replace
     * controls, and a background compression step that sets the path export uses.
     */
    private void addImageView(final int index, final String imageUrl, final String value) {
        // An empty path or a missing file adds no block, so the counter and the listener are left
        // untouched.
        if (TextUtils.isEmpty(imageUrl)) return;
        if (!new File(imageUrl).exists()) return;

        final LinearLayout imageView = (LinearLayout) layoutInflater.inflate(R.layout.flock_rich_image_view, contentContainer, false);
        //设置图片的Tag
        imageView.setTag("image");
        final CustomImageView realImageView = imageView.findViewById(R.id.edit_imageView);
        View ll_rich_image_view_delete = imageView.findViewById(R.id.ll_rich_image_view_delete);
        final View ll_rich_image_view_replace = imageView.findViewById(R.id.ll_rich_image_view_replace);
        final EditText editText_imageInputView = imageView.findViewById(R.id.edit_imageView_desc);

        // Target width is the container width minus 40 dp; it is negative before layout, which is
        // one reason loadArticleData defers its rebuild.
        int rowTargetWidth = contentContainer.getWidth() - BitmapUtils.dpToPx(context, 40.0F);

        // High priority with a placeholder while loading; RESOURCE caching keeps the scaled and
        // rounded result on disk.
        GlideProvider.with(context)
                .asBitmap()
                .load(imageUrl)
                .priority(Priority.HIGH)
                .placeholder(R.drawable.content_loading)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transforms(new ScaleTransformation(context, rowTargetWidth), new GlideRoundTransform(context, 4.0F))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        setBitmap(resource, transition);
                    }

                    public void setBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        realImageView.setImageBitmap(resource);
                    }
                });

        ll_rich_image_view_delete.setVisibility(View.VISIBLE);
        ll_rich_image_view_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view below is read before removal. If it is a blank paragraph and a
                // paragraph is now above it, it is offered to mergeWithPrevious, which joins the
                // two, but only when its cursor is at 0.
                int viewIndex = contentContainer.indexOfChild(imageView);
                View nextView = contentContainer.getChildAt(viewIndex + 1);
                contentContainer.removeView(imageView);
                if (nextView instanceof EditText) {
                    EditText nextEdit = (EditText) nextView;
                    String nextText = nextEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(nextText) && contentContainer.getChildAt(viewIndex - 1) instanceof EditText) {
                        mergeWithPrevious(nextEdit);
                    }
                }
                contentContainer.invalidate();
                // Called only when the block was really removed by this button.
                insertImageCount--;
                viewClickListener.onEditContentChanged();
            }
        });

        ll_rich_image_view_replace.setVisibility(View.VISIBLE);
        ll_rich_image_view_replace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the CustomImageView so the caller can set the new bitmap and absolute
                // path on this block directly.
                viewClickListener.onImageReplaceClick(realImageView);
            }
        });

        // Set before the watcher is attached, so a loaded caption longer than 10 characters is not
        // cut here.
        editText_imageInputView.setText(value);

        editText_imageInputView.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStartIndex;
            private int editEndIndex;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStartIndex = editText_imageInputView.getSelectionStart();
                editEndIndex = editText_imageInputView.getSelectionEnd();

                // Same rule as the title, with a limit of 10: an 11th character typed at the end
                // gives delete(10, 11).
                if (temp.length() > 10) {
                    ToastHelper toastHelper = new ToastHelper(context);
                    String format = String.format(context.getString(R.string.flock_rich_limit_input_tips),
                            10);
                    toastHelper.showWithGravity(format, 0, Gravity.BOTTOM);
                    s.delete(editStartIndex - 1, editEndIndex);
                    editText_imageInputView.setText(s);
                    editText_imageInputView.setSelection(editText_imageInputView.getText().length());
                }
            }
        });

        // Counted and reported right away, even though the compressed path arrives later.
        contentContainer.addView(imageView, index);
        insertImageCount++;
        viewClickListener.onEditContentChanged();

        // Compression is handed to AsyncTaskRunner after the block is already shown with the
        // original file.
        Callable<String> backgroundCallable = new Callable<String>() {
            @Override
            public String call() throws Exception {
                return compressPath();
            }

            public String compressPath() throws Exception {
                // 图片压缩
                return RichEditUtils.compressImage(imageUrl, context);
            }
        };

        AsyncTaskRunner.CompleteCallback<String> completeCallback = new AsyncTaskRunner.CompleteCallback<String>() {
            @Override
            public void onCompleteExecute(@Nullable String realPath) {
                applyResult(realPath);
            }

            // The block's absolute path is set only here: the compressed file, or the original
            // when compression returns null or empty. getArticleData exports this path, so what it
            // reports depends on this callback having run.
            public void applyResult(@Nullable String realPath) {
                // 没有压缩结果时使用原文件地址
                if (realPath == null || TextUtils.isEmpty(realPath)) {
                    realImageView.setAbsolutePath(imageUrl);
                } else {
                    realImageView.setAbsolutePath(realPath);
                }
            }
        };

        AsyncTaskRunner<String> runner = new AsyncTaskRunner<>();
        runner.execute(backgroundCallable, completeCallback);
    }

    /**
     * Builds an inline video block tagged "video": the video path goes on videoImageView's tag and
     * the poster path on the frame_wrapper_video tag, which is where getArticleData and
     * getVideoPathString read them.
     */
    private void addVideoView(final int index, final String url, final String poster, final String value) {
        if (TextUtils.isEmpty(url)) return;
        if (!new File(url).exists()) return;

        final LinearLayout videoRootView = (LinearLayout) layoutInflater.inflate(R.layout.flock_rich_video_view, contentContainer, false);
        videoRootView.setTag("video");

        final FrameWrapperView videoWrapperView = videoRootView.findViewById(R.id.frame_wrapper_video);
        View ll_rich_video_view_delete = videoWrapperView.findViewById(R.id.ll_rich_video_view_delete);
        final View ll_rich_video_view_replace = videoWrapperView.findViewById(R.id.ll_rich_video_view_replace);
        final EditText editText_videoInputView = videoRootView.findViewById(R.id.edit_videoView_desc);

        ll_rich_video_view_delete.setVisibility(View.VISIBLE);
        ll_rich_video_view_replace.setVisibility(View.VISIBLE);

        final ImageView videoImageView = videoWrapperView.findViewById(R.id.videoImageView);
        videoImageView.setTag(url);
        videoWrapperView.setTag(poster);
        // Plays the url and poster captured when the block was built, not the current tags, so a
        // replace that only rewrites the tags does not change what this click plays.
        videoWrapperView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(poster)) {
                    PlayVideoModel mPlayVideoModel = new PlayVideoModel.Builder()
                            .setVideoPath(url)
                            .setCoverPath(poster)
                            .build();
                    playVideo(mPlayVideoModel);
                }
            }
        });

        // Same delete logic as the image block: a blank paragraph left below the removed block is
        // offered to mergeWithPrevious when a paragraph now sits above it.
        ll_rich_video_view_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewIndex = contentContainer.indexOfChild(videoRootView);
                View nextView = contentContainer.getChildAt(viewIndex + 1);
                contentContainer.removeView(videoRootView);
                if (nextView instanceof EditText) {
                    EditText nextEdit = (EditText) nextView;
                    String nextText = nextEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(nextText) && contentContainer.getChildAt(viewIndex - 1) instanceof EditText) {
                        mergeWithPrevious(nextEdit);
                    }
                }
                contentContainer.invalidate();
                insertVideoCount--;

                viewClickListener.onEditContentChanged();
            }
        });

        ll_rich_video_view_replace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both views so the caller can rewrite the two tags and the preview bitmap
                // in place.
                viewClickListener.onVideoReplaceClick(videoWrapperView, videoImageView);
            }
        });

        editText_videoInputView.setText(value);
        editText_videoInputView.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStartIndex;
            private int editEndIndex;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStartIndex = editText_videoInputView.getSelectionStart();
                editEndIndex = editText_videoInputView.getSelectionEnd();

                // Caption limit of 10 characters, handled the same way as the image caption.
                if (temp.length() > 10) {
                    ToastHelper toastHelper = new ToastHelper(context);
                    String format = String.format(context.getString(R.string.flock_rich_limit_input_tips),
                            10);
                    toastHelper.showWithGravity(format, 0, Gravity.BOTTOM);
                    s.delete(editStartIndex - 1, editEndIndex);
                    editText_videoInputView.setText(s);
                    editText_videoInputView.setSelection(editText_videoInputView.getText().length());
                }
            }
        });

        // Added and counted before the poster loads, so the block appears at once and the bitmap
        // fills in later.
        contentContainer.addView(videoRootView, index);
        insertVideoCount++;

        // Same target as inline images: container width minus 40 dp, passed to ScaleTransformation
        // together with rounded corners.
        int videoImageHeight = contentContainer.getWidth() - BitmapUtils.dpToPx(context, 40.0F);
        GlideProvider.with(context.getApplicationContext())
                .asBitmap()
                .load(poster)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transforms(new ScaleTransformation(context, videoImageHeight), new GlideRoundTransform(context, 4.0F))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        setBitmap(resource, transition);
                    }

                    public void setBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        videoImageView.setImageBitmap(resource);
                    }
                });

        viewClickListener.onEditContentChanged();
    }

    /**
     * Opens the preview screen through VideoPreviewActivity.start with the prepared model.
     */
    private void playVideo(PlayVideoModel mPlayVideoModel) {
        VideoPreviewActivity.start(context, mPlayVideoModel);
    }

    /**
     * Writes into the first block tagged "article_title"; setText there runs the title's watcher,
     * which updates hints and background and calls the listener.
     */
    private void setTitleText(String title) {
        int childCount = contentContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View childView = contentContainer.getChildAt(i);
            String viewTag = RichEditUtils.getViewTag(childView, String.class);
            if (viewTag != null) {
                if (viewTag.equals("article_title")) {
                    EditText titleEdit = childView.findViewById(R.id.titleEditText);
                    titleEdit.setText(title);
                    break;
                }
            }
        }
    }


    /**
     * Backspace at position 0 of a paragraph removes what is above it. If the block above is an
     * image, the image is deleted; if it is a paragraph, this view is removed and its text
     * appended: "abc" above "def" becomes "abcdef" with the cursor at 6, the end of the joined
     * text, not the join point. A video, the title or the cover above leaves everything unchanged.
     */
    private void mergeWithPrevious(EditText view) {
        int selectionStart = view.getSelectionStart();
        if (selectionStart != 0) {
            return;
        }
        int viewIndex = contentContainer.indexOfChild(view);
        // getChildAt returns null for an index out of range, which covers a view at index 0 and a
        // view no longer in the container.
        View previousView = contentContainer.getChildAt(viewIndex - 1);
        if (previousView == null) {
            return;
        }

        String previousViewType = RichEditUtils.getViewTag(previousView, String.class);
        if (previousViewType != null && previousViewType.equals("image")) {
            contentContainer.removeView(previousView);
            insertImageCount--;
        } else if (previousViewType != null && previousViewType.equals("edit_paragraph")) {
            String currentText = view.getText().toString();

            // Focus moves to the surviving paragraph so focusedEditText does not keep pointing at
            // the removed one.
            EditText previousEdit = (DeletableEditText) previousView;
            String previousText = previousEdit.getText().toString();

            contentContainer.removeView(view);

            // This setText runs the shared watcher and filter on the joined text, so the total is
            // recounted.
            previousEdit.setText(String.format("%s%s", previousText, currentText));
            previousEdit.requestFocus();
            previousEdit.setSelection(previousEdit.getText().length());
            focusedEditText = previousEdit;
        }
    }

    /**
     * Returns the untrimmed text of the first title block, or "" when there is none.
     */
    public String getTitleString() {
        int childCount = contentContainer.getChildCount();
        String content = "";
        for (int i = 0; i < childCount; i++) {
            View childView = contentContainer.getChildAt(i);
            String viewTag = RichEditUtils.getViewTag(childView, String.class);
            if (viewTag != null) {
                if (viewTag.equals("article_title")) {
                    EditText titleEdit = childView.findViewById(R.id.titleEditText);
                    content = titleEdit.getText().toString();
                    break;
                }
            }
        }
        return content;
    }


    /**
     * Reads the first inline video block's path tag; the cover video is not part of the search.
     * Returns "" when no video block exists or its tag is null.
     */
    public String getVideoPathString() {
        int childCount = contentContainer.getChildCount();
        String content = "";
        for (int i = 0; i < childCount; i++) {
            View childView = contentContainer.getChildAt(i);
            String viewTag = RichEditUtils.getViewTag(childView, String.class);
            if (viewTag != null) {
                if (viewTag.equals("video")) {
                    ImageView videoImageView = childView.findViewById(R.id.videoImageView);
                    String viewFilePath = RichEditUtils.getViewTag(videoImageView, String.class);
                    content = viewFilePath == null ? "" : viewFilePath;
                    break;
                }
            }
        }
        return content;
    }

    /**
     * Returns the tag of the first child inside the first inline video block. addVideoView stores
     * the poster path on the frame_wrapper_video view, so the result is the poster only when that
     * view is the block's first child.
     */
    public String getVideoCoverString() {
        int childCount = contentContainer.getChildCount();
        String content = "";
        for (int i = 0; i < childCount; i++) {
            View childView = contentContainer.getChildAt(i);
            if (childView == null) {
                continue;
            }
            String viewTag = RichEditUtils.getViewTag(childView, String.class);
            if (viewTag == null) {
                continue;
            }
            if (viewTag.equals("video")) {
                LinearLayout videoWrapperView = (LinearLayout) childView;
                View childAt = videoWrapperView.getChildAt(0);
                String viewFilePath = RichEditUtils.getViewTag(childAt, String.class);
                content = viewFilePath == null ? "" : viewFilePath;
                break;
            }
        }
        return content;
    }

    /**
     * Sums trimmed lengths of all paragraph blocks and sets the shared limit to what is left of
     * 10000. Paragraphs "  hi " and "hello" give 2 + 5 = 7 and a limit of 9993; spaces at the ends
     * of a paragraph are not counted.
     */
    private void updateTextLimit() {
        textLength = 0;
        int childCount = contentContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = contentContainer.getChildAt(i);
            String viewTag = RichEditUtils.getViewTag(childView, String.class);
            if (viewTag != null) {
                if (viewTag.equals("edit_paragraph")) {
                    EditText editText = (EditText) childView;
                    String value = editText.getText().toString().trim();
                    textLength += value.length();
                }
            }
        }
        lengthFilter.setMaxLength(10000 - textLength);

        // Every paragraph is given the shared filter again after the new limit is set.
        for (int i = 0; i < childCount; i++) {
            View childView = contentContainer.getChildAt(i);
            String viewTag = RichEditUtils.getViewTag(childView, String.class);
            if (viewTag != null) {
                if (viewTag.equals("edit_paragraph")) {
                    EditText editText = (EditText) childView;
                    editText.setFilters(new InputFilter[]{lengthFilter});
                }
            }
        }
    }

    /**
     * Exports the blocks in order. Each paragraph line becomes its own entry, typed by an "h1. "
     * or "h2. " prefix. Cover, title, image and video blocks become one entry each, and a cover is
     * exported only while one is showing. With mergeSecondTitle, runs of second titles and runs of
     * paragraphs are then joined into single entries.
     */
    @NonNull
    public List<RichEditArticleData> getArticleData(boolean mergeSecondTitle) {
        LinkedList<RichEditArticleData> dataList = new LinkedList<>();
        int childCount = contentContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = contentContainer.getChildAt(i);
            String viewTag = RichEditUtils.getViewTag(childView, String.class);
            RichEditArticleData articleData = new RichEditArticleData();
            if (viewTag != null) {
                switch (viewTag) {
                    case "edit_paragraph":

                        DeletableEditText editText = (DeletableEditText) childView;
                        String text = editText.getText().toString();
                        // split drops trailing empty strings, so "a\n\n" yields one line, while an
                        // empty paragraph yields one empty string and so one empty edit_paragraph
                        // entry.
                        String[] splits = text.split("\n");

                        for (String split : splits) {
                            RichEditArticleData data = new RichEditArticleData();
                            // The 4-character prefix is stripped here and added back by
                            // loadArticleData, so titles survive a save and load.
                            if (split.startsWith("h1. ")) {
                                data.setType("edit_one_title");
                                data.setText(split.substring(4));
                                data.setStyle("text-align:left;");
                            } else if (split.startsWith("h2. ")) {
                                data.setType("edit_second_title");
                                data.setText(split.substring(4));
                                data.setStyle("text-align:left;");
                            } else {
                                data.setType("edit_paragraph");
                                data.setText(split);
                                data.setStyle("text-align:left;");
                            }

                            dataList.add(data);
                        }
                        // The lines are already in the list, so the shared add below must not add
                        // this entry again.
                        articleData = null;
                        break;

                    case "image":
                        CustomImageView imgView = childView.findViewById(R.id.edit_imageView);
                        EditText descView = childView.findViewById(R.id.edit_imageView_desc);

                        String filePath = imgView.getAbsolutePath();
                        articleData.setType("image");
                        articleData.setUrl(filePath);
                        articleData.setDescription(descView.getText().toString());
                        // Width and height are the view's current size in px, 0 if it has not been
                        // laid out.
                        articleData.setWidth(String.valueOf(imgView.getWidth()));
                        articleData.setHeight(String.valueOf(imgView.getHeight()));
                        break;

                    case "video":
                        ImageView videoImgView = childView.findViewById(R.id.videoImageView);
                        FrameWrapperView frameWrapperView = childView.findViewById(R.id.frame_wrapper_video);
                        EditText videoDescView = childView.findViewById(R.id.edit_videoView_desc);

                        articleData.setType("video");
                        String paramVideoPath = RichEditUtils.getViewTag(videoImgView, String.class);
                        String paramVideoCoverPath = RichEditUtils.getViewTag(frameWrapperView, String.class);
                        paramVideoPath = paramVideoPath == null ? "" : paramVideoPath;
                        articleData.setUrl(paramVideoPath);
                        paramVideoCoverPath = paramVideoCoverPath == null ? "" : paramVideoCoverPath;
                        articleData.setPoster(paramVideoCoverPath);
                        articleData.setDescription(videoDescView.getText().toString());
                        break;

                    case "article_title":
                        EditText titleEditText = childView.findViewById(R.id.titleEditText);
                        articleData.setType("article_title");
                        articleData.setText(titleEditText.getText().toString());
                        break;

                    case "main_header":
                        // VISIBLE add buttons mean no cover is set, so nothing is exported for
                        // this block.
                        int visibility = addCoverRootView.getVisibility();
                        if (visibility == VISIBLE) {
                            // 没有封面时不添加
                            articleData = null;
                            break;
                        }
                        if (videoCoverView.getVisibility() == VISIBLE) {
                            articleData.setType("main_header");
                            articleData.setMediaType("video");
                            View findViewById = videoCoverView.findViewById(R.id.videoImageView);
                            String viewFilePath = RichEditUtils.getViewTag(findViewById, String.class);
                            viewFilePath = viewFilePath == null ? "" : viewFilePath;
                            articleData.setUrl(viewFilePath);
                            String viewTag1 = RichEditUtils.getViewTag(videoCoverView, String.class);
                            viewTag1 = viewTag1 == null ? "" : viewTag1;
                            articleData.setPoster(viewTag1);
                            break;
                        }
                        if (imageCoverView.getVisibility() == VISIBLE) {
                            articleData.setType("main_header");
                            articleData.setMediaType("image");
                            CustomImageView imageCoverView = this.imageCoverView.findViewById(R.id.edit_imageView);
                            String coverFilePath = imageCoverView.getAbsolutePath();
                            articleData.setUrl(coverFilePath);
                            if (coverFilePath != null) {
                                // articleId is the file name without its last extension:
                                // "/a/b/cover.jpg" gives "cover". When the last dot is before the
                                // name, as in "/a.b/cover", the whole name "cover" is used.
                                int nameStart = coverFilePath.lastIndexOf("/") + 1;
                                int nameEnd = coverFilePath.lastIndexOf(".");
                                articleData.setArticleId(coverFilePath.substring(nameStart, nameEnd > nameStart ? nameEnd : coverFilePath.length()));
                            }
                            articleData.setWidth(String.valueOf(imageCoverView.getWidth()));
                            articleData.setHeight(String.valueOf(imageCoverView.getHeight()));
                        }
                        break;

                    default:
                        articleData = null;
                        break;
                }

                // 封装对象，edit_paragraph不再整体添加，而是分割为添加
                if (articleData != null && !viewTag.equals("edit_paragraph")) {
                    dataList.add(articleData);
                }

            }
        }

        // 删除前面的空 edit_paragraph
        while (!dataList.isEmpty()
                && dataList.peek() != null
                && dataList.peek().getType().equals("edit_paragraph")
                && TextUtils.isEmpty(dataList.peek().getText())) {

            // Stops at the first entry that is not an empty edit_paragraph; empty paragraphs
            // further down are kept.
            dataList.removeFirst();
        }

        // 合并连续的二级标题和连续的段落
        List<RichEditArticleData> articleDataList = new ArrayList<>();
        // With mergeSecondTitle, [p "a", p "", p "b", h2 "x", h2 "y"] becomes [p "a</br></br>b",
        // h2 "x</br>y"]. A block of any other type ends a run, and first-level titles are never
        // joined.
        while (!dataList.isEmpty()) {
            final RichEditArticleData head = dataList.remove();
            if (mergeSecondTitle) {
                if (head.getType().equals("edit_second_title") ||
                        head.getType().equals("edit_paragraph")) {

                    if (head.getType().equals("edit_second_title")) {
                        while (dataList.peek() != null && dataList.peek().getType().equals("edit_second_title")) {
                            final RichEditArticleData peekData = dataList.remove();
                            head.setText(String.format("%s%s%s", head.getText(), "</br>", peekData.getText()));
                        }
                        articleDataList.add(head);
                    } else if (head.getType().equals("edit_paragraph")) {
                        while (dataList.peek() != null && dataList.peek().getType().equals("edit_paragraph")) {
                            final RichEditArticleData peekData = dataList.remove();
                            head.setText(String.format("%s%s%s", head.getText(), "</br>", peekData.getText()));
                        }
                        articleDataList.add(head);
                    }
                } else {
                    articleDataList.add(head);
                }
            } else {
                // Without the flag, the entries pass through in order, one line per entry.
                articleDataList.add(head);
            }
        }

        return articleDataList;
    }

    /**
     * Hides the soft keyboard using the focused paragraph's window token; a null
     * InputMethodManager skips the call.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
        }
    }

    /**
     * Equal to the child count, so passing it to an add method appends at the end.
     */
    public int getLastIndex() {
        return contentContainer.getChildCount();
    }

    /**
     * Removes the cover and title blocks as well; the cover fields keep referring to removed views
     * until addCoverView runs again, and the image and video counters are left as they are.
     */
    public void clearContent() {
        contentContainer.removeAllViews();
    }

    /**
     * Rebuilds the editor from saved entries once, on the next global layout, so the container has
     * a real width when images are scaled. Unlike the constructor, it adds no hinted empty
     * paragraph, so paragraphs come only from the data.
     */
    public void loadArticleData(@NonNull final List<RichEditArticleData> articleDataList) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                clearContent();
                addCoverView(getLastIndex());
                addTitleView(getLastIndex(), "");

                for (final RichEditArticleData data : articleDataList) {

                    // Null entries and entries with an empty type are skipped, as are types not
                    // listed in the switch.
                    if (data == null) {
                        continue;
                    }

                    String articleContentType = data.getType();
                    if (TextUtils.isEmpty(articleContentType)) {
                        continue;
                    }
                    switch (articleContentType) {
                        case "article_title":
                            setTitleText(data.getText());
                            break;

                        case "main_header":
                            // main_header entries need a non-null media type; any value other than
                            // "video" or "image" leaves the cover in the add state.
                            if (data.getMediaType().equals("video")) {
                                setCoverVideo(data.getUrl(), data.getPoster());
                            } else if (data.getMediaType().equals("image")) {
                                setCoverImage(data.getUrl());
                            }

                            break;

                        case "edit_one_title":
                            // Puts back the prefix that getArticleData stripped, so the line is
                            // exported as a title again.
                            addParagraph(getLastIndex(), "h1. " + data.getText());
                            break;

                        case "edit_second_title":
                            addParagraph(getLastIndex(), "h2. " + data.getText());
                            break;

                        case "edit_paragraph":
                            addParagraph(getLastIndex(), data.getText());
                            break;

                        case "image":
                            addImageView(getLastIndex(), data.getUrl(), data.getDescription());
                            break;

                        case "video":
                            addVideoView(getLastIndex(), data.getUrl(), data.getPoster(), data.getDescription());
                            break;
                    }
                }

                // The 500 ms delay gives the added blocks and the layout transitions time to
                // settle before scrolling to the top.
                RichEditContainer.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 加载完成后滚动到顶部
                        RichEditContainer.this.fullScroll(FOCUS_UP);
                    }
                }, 500);

                // addParagraph sets its text before the watcher is attached, so the loaded text is
                // counted only by this call.
                updateTextLimit();
            }   // run 方法
        };

        // The listener removes itself after its first call, so the rebuild runs exactly once per
        // loadArticleData call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (runnable != null) {
                    runnable.run();
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Picks one of the four hint strings at random and formats the two that take arguments with
     * today's values from Calendar.
     */
    private String getRandomHint() {
        Random random = new Random();
        int position = random.nextInt(hintResIds.length);
        Calendar calendar = Calendar.getInstance();

        String hint = getResources().getString(hintResIds[position]);

        if (hintResIds[position] == R.string.flock_rich_edittext_hint_three) {
            // Calendar.MONTH counts from 0, so the + 1 turns month index 0 into 1 for display.
            hint = getResources().getString(hintResIds[position],
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }

        if (hintResIds[position] == R.string.flock_rich_edittext_hint_four) {
            hint = getResources().getString(hintResIds[position],
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }

        return hint;
    }

    /**
     * Callbacks to the hosting screen: add and replace clicks, which hand the views to update
     * where there are any, and onEditContentChanged after most edits.
     */
    public interface OnViewClickListener {
        void onImageAddClick();

        void onImageReplaceClick(CustomImageView imgView);

        void onVideoReplaceClick(FrameWrapperView videoView, ImageView coverImageView);

        void onVideoAddClick();

        void onEditContentChanged();
    }

    /**
     * Must be called before the user can type or tap, and before the layout pass that runs a
     * pending loadArticleData, since those paths call the listener directly.
     */
    public void setOnViewClickListener(OnViewClickListener listener) {
        viewClickListener = listener;
    }
}
