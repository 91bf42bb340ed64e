/*
 * Renders a two-choice vote card. bindVote fills the title, the join count, the subtitles, the
 * button labels and the percentages from the first two options of a VoteModel. It wires each
 * button to play a floating animation, start a VoteTask and then lock both buttons. Binding a
 * model equal to the current one is skipped, so the card keeps its present button state. After
 * layout, a posted runnable gives both subtitle boxes the same height. applyTheme switches between
 * night and day colors, and setShowMoreView shows a link that passes sourceId to the listener.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteOptionModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.content.comment.WindowAnimatorBuilder;

import java.util.List;

/**
 * 品专投票item
 */

public class FeatureVoteItemView extends LinearLayout {

    private TextView titleView, leftSubtitleView, rightSubtitleView, leftButton, authorView;
    private TextView rightButton, leftScaleView, rightScaleView, moreView;
    private ProgressBar progressBar;
    /**
     * The currently bound model. bindVote compares it to skip rebinding, and the click handlers
     * read it when a tap happens.
     */
    private VoteModel voteModel;
    private View dividerView;
    /**
     * Replaced only when bindVote accepts a different model; the more view hands it to the
     * listener.
     */
    private String sourceId;
    private FeatureProClickListener listener;

    public FeatureVoteItemView(Context context) {
        super(context);
        initViews();
    }

    public FeatureVoteItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeatureVoteItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // Passing this as root attaches the layout's children to this LinearLayout, which lets the
        // findViewById calls below resolve.
        this.inflate(getContext(), R.layout.feature_vote_item, this);

        titleView = (TextView) findViewById(R.id.feature_vote_title);
        leftSubtitleView = (TextView) findViewById(R.id.feature_vote_left_subtitle);
        rightSubtitleView = (TextView) findViewById(R.id.feature_vote_right_subtitle);
        leftButton = (TextView) findViewById(R.id.feature_vote_btn_left);
        rightButton = (TextView) findViewById(R.id.feature_vote_btn_right);
        authorView = (TextView) findViewById(R.id.feature_vote_author);
        leftScaleView = (TextView) findViewById(R.id.feature_vote_left_scale_tv);
        rightScaleView = (TextView) findViewById(R.id.feature_vote_right_scale_tv);
        dividerView = findViewById(R.id.item_divider);
        moreView = (TextView) findViewById(R.id.feature_vote_more_view);

        progressBar = (ProgressBar) findViewById(R.id.feature_progress);
        // A maximum of 100 lets a rank be used directly as a percentage, so rank "35" fills 35% of
        // the bar.
        progressBar.setMax(100);
    }

    public void setListener(FeatureProClickListener listener){
        this.listener = listener;
    }

    public void bindVote(final VoteModel voteModel, String sourceId){
        // A null argument on a bound card still passes this check: it clears the model and sets
        // sourceId, but the views keep their old text.
        if (this.voteModel == null || !this.voteModel.equals(voteModel)){
            this.sourceId = sourceId;
            this.voteModel = voteModel;
            if (this.voteModel != null){
                titleView.setText(this.voteModel.getTitle());
                showJoinCount(this.voteModel.getTotal());

                List<VoteOptionModel> options = this.voteModel.getOptions();
                // With fewer than two options, only the title and count are refreshed, and the
                // other views keep what they showed before. Any options beyond the second are
                // ignored.
                if (options == null || options.size() <= 1){
                    return;
                }
                String leftSubTitle = "", rightSubTitle = "";
                // lastOption is index 1, the second option, not the last element of the list.
                final VoteOptionModel firstOption = options.get(0), lastOption = options.get(1);
                if (firstOption != null){
                    leftSubTitle = firstOption.getSubtitle();
                    leftSubtitleView.setText(leftSubTitle);
                    leftButton.setText(firstOption.getTitle());
                    String scaleStr = firstOption.getRank() + "%";
                    leftScaleView.setText(scaleStr);
                    try {
                        // The bar shows only the left option's rank. A rank such as "33.3" fails
                        // to parse and is caught, which leaves the previous progress in place.
                        progressBar.setProgress(Integer.parseInt(firstOption.getRank()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    setButtonStyle(leftButton, true);
                    // Re-enabled because disableVoting from an earlier vote turned both buttons
                    // off.
                    leftButton.setEnabled(true);
                    leftButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The field is read at click time, while firstOption is the one
                            // captured during this bind.
                            playVoteAnimation(v, R.drawable.add_like, FeatureVoteItemView.this.voteModel.getActionVoteUrl(),
                                    FeatureVoteItemView.this.voteModel.getSelectionId(), firstOption);
                            // This runs even when playVoteAnimation returned early on an empty URL
                            // or selection id, so both buttons lock anyway.
                            disableVoting(v, leftButton);
                        }
                    });
                }
                if (lastOption != null){
                    rightSubTitle = lastOption.getSubtitle();
                    rightSubtitleView.setText(rightSubTitle);
                    rightButton.setText(lastOption.getTitle());
                    String scaleStr = lastOption.getRank() + "%";
                    rightScaleView.setText(scaleStr);
                    setButtonStyle(rightButton, false);
                    rightButton.setEnabled(true);
                    rightButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playVoteAnimation(v, R.drawable.ic_feature_vote, FeatureVoteItemView.this.voteModel.getActionVoteUrl(),
                                    FeatureVoteItemView.this.voteModel.getSelectionId(), lastOption);
                            disableVoting(v, rightButton);
                        }
                    });
                }
                // A null subtitle from either option is passed through as is, and
                // alignSubtitleHeights counts it as length 0.
                alignSubtitleHeights(leftSubTitle, rightSubTitle);
            }
        }
    }

    /**
     * An empty or null total leaves authorView unchanged. Otherwise total must parse as a long.
     */
    private void showJoinCount(String total){
        if (!TextUtils.isEmpty(total)) {
            String joins = getResources().getString(R.string.feature_vote_joins);
            long count = Long.parseLong(total);
            // For example, "25000" becomes 2.5 plus the joins suffix, inserted into the
            // feature_vote_joins format. Exactly "10000" is not above the threshold and is shown
            // raw.
            if (count > 10000) {
                String joinCount = String.format(joins, String.format("%.1f", count / 10000.0f) +
                        getResources().getString(R.string.feature_live_joins_format));
                authorView.setText(joinCount);
            } else {
                joins = String.format(joins, total);
                authorView.setText(joins);
            }
        }
    }

    private void alignSubtitleHeights(String leftSubTitle, final String rightSubTitle){
        // The longer subtitle by character count is treated as the taller one, and ties go to the
        // left. For example, left "abc" against right "abcdef" gives false, so the left box is
        // pinned to the right box's height.
        final boolean left = (leftSubTitle == null ? 0 : leftSubTitle.length()) >= (rightSubTitle == null ? 0 : rightSubTitle.length());
        // Measure from a wrapped height, not one pinned by an earlier bind.
        final TextView measured = left ? leftSubtitleView : rightSubtitleView;
        LayoutParams wrapParam = (LayoutParams) measured.getLayoutParams();
        wrapParam.height = LayoutParams.WRAP_CONTENT;
        measured.setLayoutParams(wrapParam);
        // Posted so that getHeight is read after the layout requested by setLayoutParams rather
        // than before it.
        post(new Runnable() {
            @Override
            public void run() {
                if (left){
                    LayoutParams param = (LayoutParams) rightSubtitleView.getLayoutParams();
                    param.height = leftSubtitleView.getHeight();
                    rightSubtitleView.setLayoutParams(param);
                }else{
                    LayoutParams param = (LayoutParams) leftSubtitleView.getLayoutParams();
                    param.height = rightSubtitleView.getHeight();
                    leftSubtitleView.setLayoutParams(param);
                }
            }
        });
        // Both branches of the runnable only copy the measured view's height onto the other view;
        // the measured view itself stays WRAP_CONTENT.
        invalidate();
    }

    private void setButtonStyle(View v, boolean left){
        // The button background must be a GradientDrawable from the layout, or this cast throws.
        GradientDrawable gradientDrawable = (GradientDrawable) v.getBackground();
        gradientDrawable.setColor(left ? getResources().getColor(R.color.feature_timeline_red_color) :
                getResources().getColor(R.color.feature_vote_button_right_color));
    }

    /**
     * v and textView are the same tapped button: only that one turns grey and gets the voted
     * label, but both buttons are disabled.
     */
    private void disableVoting(View v, TextView textView){
        GradientDrawable gradientDrawable = (GradientDrawable) v.getBackground();
        gradientDrawable.setColor(getResources().getColor(R.color.feature_pro_desc_color));
        textView.setText(getResources().getString(R.string.feature_vote_text));
        leftButton.setEnabled(false);
        rightButton.setEnabled(false);
    }

    private void playVoteAnimation(View v, int resource, String voteUrl,
                                   String selection_id, VoteOptionModel voteOptionModel){
        if (TextUtils.isEmpty(voteUrl) || TextUtils.isEmpty(selection_id) || voteOptionModel == null) {
            return;
        }

        WindowAnimatorBuilder windowAnimatorBuilder = new WindowAnimatorBuilder(getContext());
        // The offsets scale with the button height, so a 40px button gives yTranslate -20 and
        // tmpTranslate -60.
        int yTranslate = (int) (-v.getHeight() / 2.0F);
        int tmpTranslate = (int) (-v.getHeight() * 1.5F);
        int windowHeight = getResources().getDimensionPixelSize(R.dimen.article_content_anim_iv_height);
        int windowWidth = getResources().getDimensionPixelSize(R.dimen.article_content_anim_iv_width);

        windowAnimatorBuilder.setAnimatorResouce(resource)
                .setAnimatorViewHeight(windowHeight)
                .setAnimatorViewWidth(windowWidth)
                .startAnimator(v, yTranslate, tmpTranslate);
        // The task is only started here; its result is not read by this view.
        new VoteTask(getContext(), voteUrl, selection_id, voteOptionModel).execute();
        // This is display only: getTotal is not updated, so the card shows total + 1 until it is
        // bound again. A non-numeric total is caught and the count stays as it was.
        if (voteModel != null){
            String count = voteModel.getTotal();
            try {
                long joins = Long.parseLong(count);
                joins += 1;
                showJoinCount(String.valueOf(joins));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * This colors only text, backgrounds and the divider. The button fills are set by
     * setButtonStyle and disableVoting.
     */
    public void applyTheme(){
        if (PersonalizeSettings.isNightMode(getContext())){
            titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            leftSubtitleView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            rightSubtitleView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            leftSubtitleView.setBackgroundColor(0xff1b1e1e);
            rightSubtitleView.setBackgroundColor(0xff1b1e1e);
            dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
            moreView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
        }else {
            titleView.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
            leftSubtitleView.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
            rightSubtitleView.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
            leftSubtitleView.setBackgroundColor(getResources().getColor(R.color.feature_timeline_content_color));
            rightSubtitleView.setBackgroundColor(getResources().getColor(R.color.feature_timeline_content_color));
            dividerView.setBackgroundColor(getResources().getColor(R.color.feature_pro_divider_color));
            moreView.setTextColor(getResources().getColor(R.color.feature_sponsor_desc_text_color));
        }
    }

    public void setShowMoreView(boolean isShow){
        if (moreView == null){
            return;
        }
        // The click handler reads listener and sourceId when tapped, so setListener and bindVote
        // may come after this call.
        if (isShow){
            moreView.setVisibility(VISIBLE);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !TextUtils.isEmpty(sourceId)){
                        listener.onLinkClick(v, sourceId);
                    }
                }
            });
        }else{
            moreView.setVisibility(GONE);
        }
    }

}
