/*
 * Shows the full text of one feed entry. newInstance stores the FeedModel as a parcelable
 * argument, onCreateView binds the text view, and onActivityCreated reads the model back, finds
 * URL ranges with findMatches and sets the spanned text with emoticons applied. onDestroy passes
 * the same view to EmoticonUtils.clearText.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 全部文字显示
 */

public class FullContentFragment extends BaseFragment {

    private TextView contentTextView;

    public static Fragment newInstance(FeedModel model) {
        FullContentFragment fragment = new FullContentFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onActivityCreated; the model crosses through
        // FeedModel's parcel code.
        bundle.putParcelable("arg_full_content_key", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_full_content, container, false);
        contentTextView = view.findViewById(R.id.sns_full_content_tv);
        contentTextView.setMovementMethod(EllipsizingTextView.EllipsizeLinkMovementMethod.getInstance());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FeedModel feedModel = getArguments().getParcelable("arg_full_content_key");
        // A missing model or empty content returns early and leaves the text view as the layout
        // inflated it.
        if(null == feedModel) {
            return;
        }
        String feedContentText= feedModel.getContent();
        if(TextUtils.isEmpty(feedContentText)) {
            return;
        }

        String urlMatchPattern = "((https|http)://|www.)"
                + "([a-zA-Z0-9~!@#%&_=\\{\\}:;?,\\$\\^\\*\\+\\-\\|\\[\\]" +
                "\\.\\/\\\\]+)";
        ArrayList<Point> urlPoints = findMatches(urlMatchPattern,feedContentText, null);
        // URLs are the only ranges supplied here; the other span inputs are passed as null.
        SpannableStringBuilder builder = RichTextBuilder.getInstance().buildContentSpans(null,urlPoints,feedContentText,getContext(),false,null);
        contentTextView.setText(CommentBuilder.setEmotionContent(contentTextView,builder));
        // Colour 0 is fully transparent, so tapping a span draws no highlight background.
        contentTextView.setHighlightColor(0);
    }
    /**
     * Adds one Point per match, with x the start index and y the exclusive end, to the given list
     * or to a new one. Empty text gives an empty list. If compiling or matching throws, the error
     * is printed and the points found so far are returned.
     */
    private ArrayList<Point> findMatches(String matchPattern, String text,
                                         ArrayList<Point> points) {
        if (points == null) {
            points = new ArrayList<Point>();
        }
        if (!TextUtils.isEmpty(text)) {
            Pattern pattern;
            try {
                pattern = Pattern.compile(matchPattern);
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    Point point = new Point(matcher.start(), matcher.end());
                    points.add(point);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return points;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on the view bound in onCreateView, after the superclass teardown.
        EmoticonUtils.clearText(contentTextView);
    }
}
