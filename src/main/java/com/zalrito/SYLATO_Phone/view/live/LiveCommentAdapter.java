/*
 * Feeds an AdapterView with live comments, keeping displayedComments equal to the pinned comments
 * followed by the recent ones. replaceComments sets both lists, appendComments adds to the end of
 * the recent list, and updateComments puts new recent items at the front and can rebuild the
 * pinned list; each ends by calling notifyDataSetChanged. getView picks one of two row forms per
 * item: system rows show a plain text view whose margins depend on the rows beside it, and other
 * rows bind a LiveCommentItemView with a click handler that drops repeated taps. bubbleStyle,
 * currentUser and the click listener are read at bind time, so they apply to rows bound after they
 * are set.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.StringUtils2;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

import java.util.ArrayList;

/**
 * 直播评论数据适配器
 */
public class LiveCommentAdapter extends BaseAdapter{
    private Context context;
    /**
     * The rows actually shown, pinned first and then recent; getCount, getCommentAt and getView
     * read only this list.
     */
    private ArrayList<LiveCommentModel> displayedComments;

    /**
     * Rows get a touch listener only if this is non-null when they are bound.
     */
    private LiveWriteCommentFragment.CommentCallback commentClickListener;
    /**
     * In bubble style every divider is hidden.
     */
    private boolean bubbleStyle = false;
    //上次点击时间，用于过滤连续点击
    private long lastClickTime;
    //数据
    private ArrayList<LiveCommentModel> recentComments;//用于显示的最新口播数据
    private ArrayList<LiveCommentModel> pinnedComments;//用于显示的固定口播数据

    /**
     * Above a system row, messageMargin is used when the row before is also a system row or there
     * is none, and messageMarginTop when it follows a normal row; messageMarginBottom goes below a
     * system row only when a normal row follows.
     */
    private int messageMargin, messageMarginTop, messageMarginBottom;//口播上下margin边距
    /**
     * Compared in buildCommentText with StringUtils2.displayWidth of the name plus the comment
     * text without its placeholder.
     */
    private int userNameLimit;//用户名展示字符数长度，中英文分别计算
    /**
     * When positive, it caps system rows at three fifths of its value.
     */
    private int screenWidth;//屏幕宽度
    private SnsUserModel currentUser;

    public LiveCommentAdapter(Context context){
        super();
        this.context = context;
        displayedComments = new ArrayList<>();
        pinnedComments = new ArrayList<>();
        recentComments = new ArrayList<>();
        //系统info上下边距
        messageMargin = context.getResources().getDimensionPixelOffset(R.dimen.live_broadcast_message_margin);
        messageMarginTop = context.getResources().getDimensionPixelOffset(R.dimen.live_broadcast_message_margin_top);
        messageMarginBottom = context.getResources().getDimensionPixelOffset(R.dimen.live_broadcast_message_margin_bottom);
        //用户名展示长度
        userNameLimit = context.getResources().getInteger(R.integer.userNameLimitLength);
        //系统info宽度
        loadScreenWidth(context);
    }

    /**
     * Uses the first entry of the array from SystemUtils2.getScreenInfo as the width.
     */
    private void loadScreenWidth(@NonNull Context context) {
        screenWidth = SystemUtils2.getScreenInfo(context)[0];
    }

    @Override
    public int getCount() {
        return displayedComments != null ? displayedComments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getCommentAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for any index outside 0 to count - 1, which getView uses to treat the first and
     * last rows as having no neighbour.
     */
    public LiveCommentModel getCommentAt(int index){
        return (getCount() > index && index > -1) ? displayedComments.get(index) : null;
    }

    /**
     * Non-empty lists are kept by reference, so later appends and updates also change the caller's
     * lists. A null or empty argument replaces the pinned or recent list in its field with a new
     * empty one.
     */
    public void replaceComments(ArrayList<LiveCommentModel> liveCommentModels,
                                ArrayList<LiveCommentModel> pinnedCommentModels) {
        displayedComments.clear();
        // Pinned items go in before recent ones, the same order updateComments builds.
        if (pinnedCommentModels != null && pinnedCommentModels.size() > 0){
            pinnedComments = pinnedCommentModels;
            displayedComments.addAll(pinnedCommentModels);
        } else {
            pinnedComments = new ArrayList<>();
        }
        if (liveCommentModels != null && liveCommentModels.size() > 0){
            recentComments = liveCommentModels;
            displayedComments.addAll(liveCommentModels);
        } else {
            recentComments = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Adds to the end of both the recent and displayed lists, so displayed stays pinned plus
     * recent; a null or empty list changes nothing and skips the refresh.
     */
    public void appendComments(ArrayList<LiveCommentModel> liveCommentModels) {
        if (liveCommentModels == null || liveCommentModels.size() == 0){
            return;
        }
        recentComments.addAll(liveCommentModels);
        displayedComments.addAll(liveCommentModels);
        notifyDataSetChanged();
    }

    /**
     * 在最前面插入最新数据，并按需刷新固定数据
     * @param liveCommentModels 口播数据
     */
    public void updateComments(ArrayList<LiveCommentModel> liveCommentModels,
                               ArrayList<LiveCommentModel> pinnedCommentModels,
                               boolean hasPinned) {
        if (liveCommentModels != null && liveCommentModels.size() > 0){
            int liveSize = liveCommentModels.size();
            //逆向遍历。
            //覆写更新时数据添加在最前面
            for (int i = liveSize - 1; i >= 0; i--){
                LiveCommentModel commentModel = liveCommentModels.get(i);
                if (commentModel != null){
                    recentComments.add(0, commentModel);
                }
            }
        }
        // When hasPinned is false the pinned list stays as it is and pinnedCommentModels is
        // ignored; when true, a null or empty argument leaves no pinned comments.
        if (hasPinned){
            //固定评论更新时，需要更新整个固定评论的数据
            pinnedComments.clear();
            if (pinnedCommentModels != null && pinnedCommentModels.size() > 0) {
                pinnedComments.addAll(pinnedCommentModels);
            }
        }
        //固定置顶的评论显示在之前最新评论的前面
        displayedComments.clear();
        displayedComments.addAll(pinnedComments);
        displayedComments.addAll(recentComments);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are recycled; a holder is built only when the view has none in its tag, so later
        // binds skip the findViewById calls.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_comment_item_content, parent, false);
        }
        viewHolder = (ViewHolder)convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.itemView = (LiveCommentItemView)convertView.findViewById(R.id.live_comment_list_item_view);

            viewHolder.broadcastView = (TextView) convertView.findViewById(R.id.live_comment_list_broadcast_view);
            viewHolder.dividerView = convertView.findViewById(R.id.live_list_item_divider);
            if (screenWidth > 0){
                // Integer arithmetic, e.g. a width of 1080 gives 1080 * 3 / 5 = 648 px.
                viewHolder.broadcastView.setMaxWidth(screenWidth * 3 / 5);
            }
            convertView.setTag(viewHolder);
        }

        final LiveCommentModel commentModel = getCommentAt(position);
        // The divider shows only outside bubble style and not on the last row; a system row hides
        // it again below.
        if (bubbleStyle) {
            viewHolder.dividerView.setVisibility(View.GONE);
        }else {
            //分割线与两个口播样式都相关
            if (position == displayedComments.size()-1){
                viewHolder.dividerView.setVisibility(View.GONE);
            }else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        if (commentModel.isSystemInfo()){
            viewHolder.dividerView.setVisibility(View.GONE);
            viewHolder.itemView.setVisibility(View.GONE);
            viewHolder.broadcastView.setVisibility(View.VISIBLE);
            String commentText = commentModel.getComment();
            viewHolder.broadcastView.setText(buildCommentText(commentText, commentModel.getAuthor()));
            //根据上下一条是否为系统消息，设置上下margin
            LiveCommentModel priorModel = getCommentAt(position - 1);
            LiveCommentModel nextModel = getCommentAt(position + 1);
            boolean priorSystem = priorModel == null || priorModel.isSystemInfo();
            boolean nextSystem = nextModel == null || nextModel.isSystemInfo();
            updateMargins(viewHolder.broadcastView, priorSystem, nextSystem);
            // Runs after the margins on every bind; an empty colour string leaves that colour of
            // the view as it was.
            applySystemInfoStyle(viewHolder.broadcastView, commentModel.getCommentTextColor(), commentModel.getCommentBgColor());
        }else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.broadcastView.setVisibility(View.GONE);
            // The touch listener is set before binding so the row responds to taps with the model
            // it now shows.
            setClickHandler(viewHolder.itemView, commentModel);
            viewHolder.itemView.setBubble(bubbleStyle);
            viewHolder.itemView.bind(commentModel, currentUser);
        }

        return convertView;
    }

    /**
     * Fills the {$author} placeholder with the author's name, shortened when the name plus the
     * rest of the text is wider than userNameLimit. Empty text gives an empty string, and with no
     * author the text is returned unchanged, placeholder included.
     */
    private String buildCommentText(String commentText, SnsUserModel authorModel) {
        if (TextUtils.isEmpty(commentText)){
            return "";
        }
        if (authorModel == null){
            return commentText;
        }
        // The regex escapes the braces and dollar sign, and removes every placeholder so only the
        // remaining text is measured.
        String strippedText = commentText.replaceAll("\\{\\$author\\}", "");
        String userName = authorModel.getName();
        int userNameLength = StringUtils2.displayWidth(userName+strippedText);
        int ellipsesLength = StringUtils2.displayWidth("...");
        if (userNameLength > userNameLimit) {
            // The name's budget is the limit minus the text width minus the width of "...". With a
            // limit of 20, a text width of 10 and an ellipsis width of e, the budget is 10 - e.
            int cutOutUserNameLength = userNameLimit - StringUtils2.displayWidth(strippedText) - ellipsesLength;
            // The budget never drops below the width of "...", so a long comment still leaves a
            // few characters of the name.
            if (cutOutUserNameLength < ellipsesLength){
                cutOutUserNameLength = ellipsesLength;
            }
            // The budget is halved to get a character count for substring, and "..." is appended.
            userName = userName.substring(0, cutOutUserNameLength / 2) + "...";
        }
        // Literal replace, not regex, so every {$author} in the original text receives the same
        // name.
        return commentText.replace("{$author}", userName);
    }

    private void updateMargins(TextView broadcastView, boolean priorSystem, boolean nextSystem) {
        // The cast needs the text view to sit in a LinearLayout; the params object is changed in
        // place rather than set again.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) broadcastView.getLayoutParams();
        layoutParams.setMargins(0, priorSystem ? messageMargin : messageMarginTop,
                0, nextSystem ? 0 : messageMarginBottom);
    }

    private void applySystemInfoStyle(TextView broadcastView, String textColor, String backgroundColor) {
        if (broadcastView == null) {
            return;
        }
        // The background must be a GradientDrawable for the cast, and Color.parseColor throws
        // IllegalArgumentException on text it cannot parse.
        if (!TextUtils.isEmpty(backgroundColor)) {
            ((GradientDrawable) broadcastView.getBackground()).setColor(Color.parseColor(backgroundColor));
        }
        if (!TextUtils.isEmpty(textColor)) {
            broadcastView.setTextColor(Color.parseColor(textColor));
        }
    }

    /**
     * 口播条目点击
     */
    private void setClickHandler(LiveCommentItemView itemView, final LiveCommentModel commentModel) {

        if (commentClickListener != null && commentModel != null && itemView != null) {
            // The listener returns true for every event, so the row takes the whole gesture and
            // only ACTION_UP can fire the callback.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        case MotionEvent.ACTION_UP:
                            long currentColdTime = System.currentTimeMillis();
                            // lastClickTime is shared by all rows, so any tap within 1000 ms of
                            // the last accepted one is dropped: ups at 0, 600 and 1200 ms give
                            // callbacks at 0 and 1200 ms only.
                            if (currentColdTime - lastClickTime < 1000) {
                                return true;
                            }
                            lastClickTime = currentColdTime;
                            commentClickListener.onCommentClick(commentModel);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 口播点击回调
     * @param commentListener 回调接口
     */
    public void setCommentClickListener(LiveWriteCommentFragment.CommentCallback commentListener){
        // Rows bound before this call keep whatever listener they had.
        commentClickListener = commentListener;
    }

    public void setBubbleStyle(boolean bubbleStyle) {
        // Does not refresh the list; the new style shows as rows are next bound.
        this.bubbleStyle = bubbleStyle;
    }

    public void setCurrentUser(SnsUserModel user) {
        // Passed to each normal row in bind; like the other setters, it does not refresh the list.
        currentUser = user;
    }

    /**
     * Holds a row's three child views and is kept as the row's tag.
     */
    public static class ViewHolder{
        private LiveCommentItemView itemView;

        private TextView broadcastView;//无头像、用户组样式
        private View dividerView;
    }
}
