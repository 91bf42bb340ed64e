/*
 * Builds Android spannable text for the social and comment screens: user names with colour,
 * typeface and badge spans, comment headers and floor lines, post content with URL, mention and
 * topic link spans, privacy-dialog links, and small helpers for TextViews and Editables. A single
 * lazily created instance keeps no per-call state, so each call works on the builder, Editable or
 * view it is given and on global theme or elder-mode settings. The name builders all funnel into
 * appendStyledName, which appends the name and one-character placeholders and then attaches spans
 * to them. Remote flag images are fetched with Glide in loadImageSpan, which later sets the span
 * on the same builder and pushes it back into the TextView. buildContentSpans applies URL spans,
 * then mention spans, then topic spans, and may hand the tail of the text to
 * replaceWithLinkedText, which parses it again with regexes and calls back into buildContentSpans.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.news.ElderCommentViews;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostContentTipInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostDiscussionAtModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.image.NoOpTarget;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.support.content.res.SkinCompatResources;

/**
 * 富文本（span）构建工具。
 */
public class RichTextBuilder {

    /**
     * Volatile, so a thread that sees a non-null reference also sees a fully constructed instance
     * under double-checked locking.
     */
    private static volatile RichTextBuilder instance;

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private RichTextBuilder() {
    }

    public static RichTextBuilder getInstance() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (RichTextBuilder.class) {
                if (instance == null) {
                    instance = new RichTextBuilder();
                }
            }
        }

        return instance;
    }

    /**
     * 带有颜色的名称
     */
    public SpannableStringBuilder buildColoredName(String content, Context context) {
        // Wraps the content in a fresh builder that carries one foreground colour span over the
        // whole text.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendColoredText(content, context, sb);
        return sb;
    }

    /**
     * 作者名称（含官方标志和用户旗标）
     *
     * @param writer    作者模型
     * @param context   Context
     * @param hasMask   为 true 时名字置灰
     * @param nameView  用于图片旗标加载后刷新的 TextView
     * @return 作者名称 SpannableStringBuilder
     */
    public SpannableStringBuilder buildAuthorName(ArticleWriterProModel writer, Context context,
                                                  boolean hasMask, TextView nameView) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // A null writer yields an empty builder rather than null, so callers can pass the result
        // straight to setText.
        if (writer == null) return sb;
        // No display tag is passed, so only the name, the official badge and the image flags are
        // produced.
        appendNameWithFlags(writer.getAutherName(), null,
                writer.isOfficialUser(), hasMask,
                context, writer.getUserFlag(), sb, nameView);
        return sb;
    }

    /**
     * 评论列表用户名称（评论作者/回复目标），追加到 SpannableStringBuilder 末尾。
     *
     * <p>非长者模式下，点击名称跳转到用户主页。
     *
     * @param sb            目标 SpannableStringBuilder，名称会被 append 到其末尾
     * @param user          用户模型
     * @param context       Activity Context
     * @param isElderMode   为 true 时名字置灰
     * @param nameView      用于图片旗标加载后刷新的 TextView
     * @param isPostDetail  为 true 且为夜间模式时使用夜间名字颜色
     * @return 追加后的 sb（便于链式调用）
     */
    public SpannableStringBuilder appendUserName(SpannableStringBuilder sb,
                                                 SnsUserModel user, Context context,
                                                 boolean isElderMode, TextView nameView,
                                                 boolean isPostDetail) {
        // A null user or an empty name leaves sb unchanged, so calls can be chained safely.
        if (user == null) return sb;
        String name = user.getName();
        if (TextUtils.isEmpty(name)) return sb;

        // Recorded before anything is appended so that the later click span covers the name
        // together with its badges and flags.
        int itemStartIndex = sb.length();

        boolean isOfficial = user.isOfficialUser();

        int nameColor;
        // The night colour applies only when both night mode is on and the caller is a post detail
        // page; any other combination uses the normal name colour.
        boolean isNightMode = PersonalizeSettings.isNightMode(context);
        if (isNightMode && isPostDetail) {
            nameColor = ContextCompat.getColor(context, R.color.post_comment_name_color_night);
        } else {
            nameColor = ContextCompat.getColor(context, R.color.post_comment_name_color);
        }

        // The isElderMode argument is passed as the gray flag, while the click span below checks
        // the global elder-mode setting instead.
        appendStyledName(name, null, isOfficial, isElderMode, context,
                user.getUserFlag(), sb, nameView, nameColor,
                ResourcesCompat.getColor(context.getResources(), R.color.invaild_color, context.getTheme()),
                0.0F);

        // Clicks are attached only outside elder mode; in elder mode the name stays plain text.
        if (!ElderCommentViews.isElderMode()) {
            int itemEndIndex = sb.length();
            // The span runs from the recorded start to the current end, so with an empty sb and a
            // 4-character name followed by an official placeholder it covers 0 to 5.
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String cardFlag = context.getString(R.string.comment_user_click_name);
                    AnalyticsManager.getInstance().trackEvent(context, "CommentUserClick", cardFlag);
                    // The cast requires the context passed in to be an Activity; any other Context
                    // fails with a ClassCastException when the name is tapped.
                    SnsNavigator.openHomepage((Activity) context, user);
                }

                // The super call is left out, so the link colour and underline that ClickableSpan
                // normally applies are not drawn and the name keeps the colour from
                // appendStyledName.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // 不改变颜色
                }
            }, itemStartIndex, itemEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb;
    }

    /**
     * 用户名称：添加名字、官方认证标志和用户旗标
     */
    public SpannableStringBuilder buildUserName(SnsUserModel user, Context context, TextView nameView) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // An empty name returns an empty builder, so no badges or flags are shown without a name.
        if (user == null || TextUtils.isEmpty(user.getName())) {
            return sb;
        }
        // The name is never grayed here and no display tag is appended.
        appendNameWithFlags(user.getName(), null,
                user.isOfficialUser(), false,
                context, user.getUserFlag(), sb, nameView);
        return sb;
    }

    /**
     * 前后带空格的用户旗标（不含名字）
     *
     * @param user         当前用户
     * @param context      Context
     * @param richTextView 用于图片旗标加载后刷新的 TextView
     * @return ssb
     */
    public SpannableStringBuilder buildPaddedUserName(SnsUserModel user, Context context, TextView richTextView) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Only a null user is rejected; a user without flags still yields the two surrounding
        // spaces.
        if (user == null) {
            return sb;
        }
        // The spaces separate the flags from any text the caller puts before or after this
        // builder.
        sb.append(" ");
        // No name is appended; only the image flags are added, and the official status decides
        // only whether the first flag gets left padding.
        appendOfficialFlags(user.isOfficialUser(), context, user.getUserFlag(), sb, richTextView);
        sb.append(" ");
        return sb;
    }

    /**
     * 用户名称（含显示标签）
     *
     * @param hasMask      为 true 时名字置灰
     * @param richTextView 用于图片旗标加载后刷新的 TextView
     */
    public SpannableStringBuilder buildUserNameWithTag(SnsUserModel user, boolean hasMask, Context context, TextView richTextView) {
        // Unlike buildUserName, an empty name is not rejected here, so the badges, flags and tag
        // marker can appear on their own.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (user == null) {
            return sb;
        }
        // Passing the display tag makes appendStyledName add the tag marker after the flags.
        appendNameWithFlags(user.getName(), user.getDisplayTag(),
                user.isOfficialUser(), hasMask,
                context, user.getUserFlag(), sb, richTextView);
        return sb;
    }

    /**
     * 由 en space（\u2002）组成的空白
     *
     * @param count 数量
     * @return 字符串
     */
    public String buildIdeographicSpaces(int count) {
        // For count 3 the loop appends three U+2002 characters; a count of zero or less returns an
        // empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("\u2002");
        }
        return sb.toString();
    }

    /**
     * 评论头部：作者、回复目标及评论内容
     *
     * @param comment      评论
     * @param context      Context
     * @param hasMask      为 true 时名字置灰
     * @param richTextView 用于图片旗标加载后刷新的 TextView
     * @return 带有回复的头部
     */
    public SpannableStringBuilder buildCommentHeader(GroupPostCommentModel comment, Context context, boolean hasMask, TextView richTextView) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (comment == null) {
            return sb;
        }

        // The author is required, and the reply target is optional.
        SnsUserModel autherInfo = comment.getAutherInfoObj();
        SnsUserModel replyAutherInfo = comment.getReplyAutherInfoObj();
        // Without an author the header is left empty, even if a reply target exists.
        if (autherInfo == null) {
            return sb;
        }

        appendNameWithFlags(autherInfo.getName(), autherInfo.getDisplayTag(),
                autherInfo.isOfficialUser(), hasMask,
                context, autherInfo.getUserFlag(), sb, richTextView);

        // The reply action text sits between the two names and gets its own colour, so the header
        // reads as author, action, target.
        if (replyAutherInfo != null) {
            String replyCommentKey = context.getString(R.string.post_reply_action);
            int dividerStart = sb.length();
            // The end offset is computed before the append, so the span covers exactly the action
            // text that follows the author's name and flags.
            int dividerEnd = dividerStart + replyCommentKey.length();
            sb.append(replyCommentKey);
            // This lookup does not take a theme, unlike the name colours, which are resolved
            // against the context theme.
            int replyActionColor = context.getResources().getColor(R.color.post_comment_divider_text_color);
            ForegroundColorSpan replyActionSpan = new ForegroundColorSpan(replyActionColor);
            sb.setSpan(replyActionSpan, dividerStart, dividerEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            appendNameWithFlags(replyAutherInfo.getName(), replyAutherInfo.getDisplayTag(),
                    replyAutherInfo.isOfficialUser(), hasMask,
                    context, replyAutherInfo.getUserFlag(), sb, richTextView);
        }

        // 换行替换为空格
        String content = comment.getContent().replaceAll("\n", " ");
        sb.append(":").append(buildIdeographicSpaces(1)).append(content);
        return sb;
    }

    /**
     * @param item    评论
     * @param context Context
     * @return 楼层 + 发布时间
     */
    public SpannableStringBuilder buildFloorInfo(GroupPostCommentModel item, Context context) {
        // A null comment yields an empty builder.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (item == null) {
            return sb;
        }
        String floorPostfix = context.getString(R.string.post_comment_floor_postfix);
        // A missing floor leaves only the postfix, so the line still ends with the publish time
        // after three en spaces.
        sb.append((item.getFloor() != null ? item.getFloor() : ""))
                .append(floorPostfix)
                .append(buildIdeographicSpaces(3))
                .append(item.getPublishTimeDscri());
        int mPostDefaultFontSize = context.getResources().getDimensionPixelSize(R.dimen.sylato_minimal_text_size);
        AbsoluteSizeSpan bestSizeSpan = new AbsoluteSizeSpan(mPostDefaultFontSize, false);
        // EXCLUSIVE_INCLUSIVE makes text that a caller appends at the end inherit the small size,
        // while text inserted at the start does not.
        sb.setSpan(bestSizeSpan, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * 默认颜色入口：使用 post_comment_name_color 作为名字颜色，invaild_color 作为置灰颜色。
     *
     * @param text       名称文本
     * @param tag        显示标签，可为 null
     * @param isOfficial 是否显示官方标志
     * @param needGray   是否需要置灰
     * @param context    context
     * @param flags      用户标志
     * @param sb         目标 SpannableStringBuilder
     * @param nameView   用于图片旗标加载后刷新的 TextView
     */
    private void appendNameWithFlags(String text, String tag, boolean isOfficial, boolean needGray,
                                     Context context, ArrayList<UserFlagModel> flags,
                                     SpannableStringBuilder sb, TextView nameView) {
        // greyColorNum is fixed at zero and passed on; appendStyledName does not read it.
        int greyColorNum = 0;
        // Both colours are resolved against the context theme, so they follow theme-specific
        // colour resources.
        int defaultNameColor = ResourcesCompat.getColor(context.getResources(), R.color.post_comment_name_color, context.getTheme());
        int greyColor = ResourcesCompat.getColor(context.getResources(), R.color.invaild_color, context.getTheme());
        appendStyledName(text, tag, isOfficial, needGray, context, flags, sb, nameView,
                defaultNameColor, greyColor, greyColorNum);
    }

    /**
     * 追加用户名称及其官方标志、用户旗标和显示标签。
     *
     * @param text         名称文本
     * @param tag          显示标签，可为 null
     * @param isOfficial   是否显示官方标志
     * @param needGray     是否需要置灰
     * @param context      context
     * @param flags        用户标志列表
     * @param sb           目标 SpannableStringBuilder
     * @param nameView     用于图片旗标加载后刷新的 TextView
     * @param defaultColor 默认名字颜色
     * @param greyColor    灰色（置灰态）
     * @param greyColorNum 未使用
     */
    public void appendStyledName(String text, String tag, boolean isOfficial, boolean needGray,
                                 Context context, ArrayList<UserFlagModel> flags,
                                 SpannableStringBuilder sb, TextView nameView,
                                 int defaultColor, int greyColor, float greyColorNum) {
        // One padding value is used on both sides of the official badge and as the left and right
        // padding for the flags and the tag marker.
        int leftFlagPadding = context.getResources().getDimensionPixelSize(R.dimen.sylato_official_flag_padding);
        // needGray swaps the whole name colour and also switches the official badge to its
        // deleting variant further down.
        int nameColor = needGray ? greyColor : defaultColor;
        ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(nameColor);
        int nameStartIndex = sb.length();
        // text must not be null; its length gives the span end before the append, so the span
        // covers exactly the new characters.
        int nameEndIndex = nameStartIndex + text.length();
        sb.append(text);
        // Outside elder mode the name gets a colour span; in elder mode it gets only a typeface
        // span, so the gray setting has no effect on the name itself.
        if (!ElderCommentViews.isElderMode()) {
            sb.setSpan(nameColorSpan, nameStartIndex, nameEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sb.setSpan(new CustomTypefaceSpan(FontManager.getInstance(context).getTraditionalTypeface()), nameStartIndex, nameEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isOfficial) {
            // A one-character placeholder that the DrawableSpan draws over, so each badge takes
            // exactly one character in the builder.
            String officialFlag = "　";
            int officialFlagId = PersonalizeSettings.isNightMode(context) ? R.drawable.ic_official_user_flag_night : R.drawable.ic_official_user_flag;
            // Gray takes priority over the night-mode choice, so a grayed official user always
            // shows the deleting badge.
            if (needGray) {
                officialFlagId = R.drawable.ic_official_user_deteling_flag;
            }
            DrawableSpan ds = new DrawableSpan(context, officialFlagId);
            ds.setLeftPadding(leftFlagPadding);
            ds.setRightPadding(leftFlagPadding);
            int oldIndex = sb.length();
            sb.append(officialFlag);
            sb.setSpan(ds, oldIndex, oldIndex + officialFlag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (flags != null) {
            // Each flag with a non-empty picture URL gets its own placeholder; flags without a
            // picture add nothing.
            for (int userFlagIndex = 0; userFlagIndex < flags.size(); ++userFlagIndex) {
                UserFlagModel userFlagModel = flags.get(userFlagIndex);
                if (!TextUtils.isEmpty(userFlagModel.getPic())) {
                    String dFlag = "　";
                    int oldIndex = sb.length();
                    sb.append(dFlag);
                    // Only the flag at list index 0 of a non-official user gets left padding,
                    // because otherwise the official badge already supplies the gap. Alignment 0
                    // makes loadImageSpan use the default DrawableSpan constructor, and a null
                    // nameView leaves the placeholder without an image.
                    loadImageSpan(userFlagModel.getPic(), oldIndex, oldIndex + dFlag.length(),
                            userFlagIndex < 1 && !isOfficial ? leftFlagPadding : 0, leftFlagPadding,
                            sb, context, nameView, 0);
                }
            }
        }
        // Only a marker is appended for a non-empty tag; the tag text itself never appears in the
        // builder.
        if (!TextUtils.isEmpty(tag)) {
            String mask = "-";
            DrawableSpan maskSpan = new DrawableSpan(context, R.drawable.ic_landlord_user_flag);
            // Left padding is skipped for official users.
            if (!isOfficial) {
                maskSpan.setLeftPadding(leftFlagPadding);
            }
            maskSpan.setRightPadding(leftFlagPadding);
            int oldIndex = sb.length();
            sb.append(mask);
            sb.setSpan(maskSpan, oldIndex, oldIndex + mask.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 仅追加用户旗标（不含名字）：已有图片直接设置 span，否则异步加载。
     */
    private void appendOfficialFlags(boolean officialUser, Context context,
                                     ArrayList<UserFlagModel> flags, SpannableStringBuilder sb,
                                     TextView nameView) {
        // Unlike appendStyledName, this draws no official badge; officialUser only decides whether
        // the first flag gets left padding.
        int leftFlagPadding = context.getResources().getDimensionPixelSize(R.dimen.sylato_official_flag_padding);

        if (flags != null) {
            for (int i = 0; i < flags.size(); ++i) {
                UserFlagModel userFlagModel = flags.get(i);
                if (!TextUtils.isEmpty(userFlagModel.getPic())) {
                    String dFlag = "　";

                    int oldIndex = sb.length();
                    sb.append(dFlag);
                    // A bitmap already held by ImageLoaderHelper is used at once, so the flag
                    // appears on the first setText without waiting for a reload.
                    Bitmap bitmap = ImageLoaderHelper.getBitmap(userFlagModel.getPic(), context);
                    if (bitmap == null) {
                        // The value 17 is passed unchanged to DrawableSpan on both the cached and
                        // the loaded path, so both kinds of flag are aligned the same way.
                        int alignment = 17;
                        // As in appendStyledName, only list index 0 of a non-official user gets
                        // left padding.
                        if (i < 1 && !officialUser) {
                            loadImageSpan(userFlagModel.getPic(), oldIndex, oldIndex + dFlag.length(), leftFlagPadding, leftFlagPadding, sb, context, nameView, alignment);
                        } else {
                            loadImageSpan(userFlagModel.getPic(), oldIndex, oldIndex + dFlag.length(), 0, leftFlagPadding, sb, context, nameView, alignment);
                        }
                    } else {
                        Drawable dDrawable = new BitmapDrawable(context.getResources(), bitmap);
                        // The bounds use the bitmap's intrinsic size, so the flag is drawn at the
                        // size the resources give it.
                        dDrawable.setBounds(0, 0, dDrawable.getIntrinsicWidth(), dDrawable.getIntrinsicHeight());
                        DrawableSpan dUserSpan = new DrawableSpan(context, dDrawable, 17);
                        dUserSpan.setCenterVertically(false);
                        if (i < 1 && !officialUser) {
                            dUserSpan.setLeftPadding(leftFlagPadding);
                        }

                        dUserSpan.setRightPadding(leftFlagPadding);
                        sb.setSpan(dUserSpan, oldIndex, oldIndex + dFlag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

    }

    /**
     * 使用 post_comment_name_color 着色的文本
     *
     * @param text     文本
     * @param context  context
     * @param sb       ssb
     */
    private void appendColoredText(String text, Context context, SpannableStringBuilder sb) {
        // Uses the untheme-aware getColor, so the colour comes from the resource set that matches
        // the current configuration and not from the theme.
        int defaultNameColor = context.getResources().getColor(R.color.post_comment_name_color);
        ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(defaultNameColor);
        int nameStartIndex = sb.length();
        // text must be non-null; the span covers only the newly appended range, leaving any
        // earlier contents of sb unstyled.
        int nameEndIndex = nameStartIndex + text.length();
        sb.append(text);
        sb.setSpan(nameColorSpan, nameStartIndex, nameEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 组装《隐私政策及用户协议》链接文本
     *
     * @param context Activity context
     * @return SpannableStringBuilder
     */
    public SpannableStringBuilder buildPrivacyAgreement(@NonNull Context context) {
        // The dialog text is searched for three phrases in turn, and each phrase found gets a
        // clickable URL span in the line colour.
        String text = context.getResources().getString(R.string.private_info_dialog_info_tips);
        SpannableStringBuilder mInfoSsb = new SpannableStringBuilder(text);

        String serviceContent = context.getResources().getString(R.string.private_info_dialog_info_sylato_service_content);
        // indexOf gives the first occurrence only, so a phrase that appears twice is linked once.
        int indexOfServiceAgreement = text.indexOf(serviceContent);
        int endIndexOfServiceAgreement = indexOfServiceAgreement + serviceContent.length();
        // Processing stops at the first phrase whose computed end does not pass its start, and
        // spans already set are kept.
        if (endIndexOfServiceAgreement <= indexOfServiceAgreement) {
            return mInfoSsb;
        }
        UrlClickSpan privacyAgreementSpan = new UrlClickSpan(context, "https://wl.newsapp.example/user_agreement.html", R.color.private_info_line_color, false);
        mInfoSsb.setSpan(privacyAgreementSpan, indexOfServiceAgreement, endIndexOfServiceAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second phrase is looked up only after the first span has been set.
        String highLight = context.getResources().getString(R.string.private_info_dialog_info_highlight_content);
        int indexOfHighLight = text.indexOf(highLight);
        int endIndexOfHighLight = indexOfHighLight + highLight.length();
        if (endIndexOfHighLight <= indexOfHighLight) {
            return mInfoSsb;
        }
        UrlClickSpan pigPicSpan = new UrlClickSpan(context, "http://iphone.newsapp.example/app/personal_info_protect.html", R.color.private_info_line_color, false);
        mInfoSsb.setSpan(pigPicSpan, indexOfHighLight, endIndexOfHighLight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The third phrase comes from a different string resource and is linked last.
        String highLightNote = context.getResources().getString(R.string.privacy_permission_info_highlight);
        int indexOfHighLightNote = text.indexOf(highLightNote);
        int endIndexOfHighLightNote = indexOfHighLightNote + highLightNote.length();
        if (endIndexOfHighLightNote <= indexOfHighLightNote) {
            return mInfoSsb;
        }
        UrlClickSpan protocolSpan = new UrlClickSpan(context, "https://iphone.newsapp.example/app/protocol_android.html", R.color.private_info_line_color, false);
        mInfoSsb.setSpan(protocolSpan, indexOfHighLightNote, endIndexOfHighLightNote, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mInfoSsb;
    }

    /**
     * 在每个 \n 后插入一个透明占位图，用于调整段落间距
     *
     * @param view  textview，用于计算行高
     * @param sb    ssb
     * @param addPx 额外增加的高度
     */
    public SpannableStringBuilder appendLineBreakSpacers(TextView view, SpannableStringBuilder sb, int addPx) {
        //计算字高
        float lineHeight = view.getLineHeight();
        // A single carriage return is inserted after each newline to carry the spacer image.
        String subString = "\r";
        //高度占位
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        // The spacer is 1 px wide. With a line height of 60, a spacing extra of 6 and addPx 10,
        // the height is (60 - 6) / 1.2 + 10 - 6 = 49 px.
        drawable.setBounds(0, 0, 1, (int) ((lineHeight - view.getLineSpacingExtra()) / 1.2 + addPx - view.getLineSpacingExtra()));
        //查找\n位置，并插入占位Span
        for (int i = 0; i < sb.length(); i++) {
            // The loop re-reads sb.length() on each pass, so inserted characters are included; the
            // inserted "\r" is not a newline, so each original newline is handled once and the
            // loop ends.
            if (sb.charAt(i) == '\n') {
                sb.insert(i + 1, subString);
                // All spacer spans share one drawable, so every break gets the same height.
                sb.setSpan(new ImageSpan(drawable), i + 1, i + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    /**
     * 为内容添加话题、url 及 @ 提示的 span
     *
     * @param tplist      话题列表
     * @param urllist     url列表
     * @param mContent    内容
     * @param context     context
     * @param isRunning   传给话题 span
     * @param tipinfolist 提示信息列表
     * @return s
     */
    @NonNull
    public SpannableStringBuilder buildContentSpans(ArrayList<Point> tplist, ArrayList<Point> urllist, @NonNull String mContent, Context context, boolean isRunning, ArrayList<GroupPostContentTipInfoModel> tipinfolist) {
        // Delegates with a text size of 0; the longer overload does not read that value.
        return buildContentSpans(tplist, urllist, mContent, context, isRunning, tipinfolist, 0.0F);
    }

    /**
     * 为内容添加话题、url 及 @ 提示的 span
     *
     * @param tplist      话题列表
     * @param urllist     url列表
     * @param mContent    内容
     * @param context     context
     * @param isRunning   传给话题 span
     * @param tipinfolist 提示信息列表
     * @param textsize    未使用
     * @return s
     */
    @NonNull
    public SpannableStringBuilder buildContentSpans(ArrayList<Point> tplist, ArrayList<Point> urllist, @NonNull String mContent,
                                             Context context, boolean isRunning,
                                             ArrayList<GroupPostContentTipInfoModel> tipinfolist, float textsize) {
        // All spans are set on a copy of mContent, and any range passed in must lie within it or
        // setSpan throws.
        SpannableStringBuilder ssb = new SpannableStringBuilder(mContent);
        int itemStartIndex;
        int itemEndIndex;

        // URL ranges are applied first, so the mention and topic checks below can compare against
        // them.
        if (urllist != null && urllist.size() > 0) {
            for (Point urlPoint : urllist) {
                String text = mContent.substring(urlPoint.x, urlPoint.y);
                if (!TextUtils.isEmpty(text)) {
                    UrlClickSpan urlClickSpan = new UrlClickSpan(context, text, -1, false);
                    ssb.setSpan(urlClickSpan, urlPoint.x, urlPoint.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The URL icon span is set over the same range even when the substring is empty,
                // and no click span is set in that case.
                ssb.setSpan(createUrlFlag(context, false), urlPoint.x, urlPoint.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // When a URL spans the whole content, one en space is appended so there is text
                // after the link.
                if (urlPoint.y - urlPoint.x == mContent.length()) {
                    ssb.append(this.buildIdeographicSpaces(1));
                }
            }
        }

        //添加提示信息的clickspan
        if (tipinfolist != null && tipinfolist.size() > 0) {
            // Only mentions of type "discussion_at" are linked; other tip types are ignored.
            for (GroupPostContentTipInfoModel infoModel : tipinfolist) {
                String infoModelType = infoModel.getType();
                if ("discussion_at".equals(infoModelType)) {
                    // A missing start stops all remaining work, including topic linking, and
                    // returns the builder as built so far.
                    if (TextUtils.isEmpty(infoModel.getStart())) {
                        return ssb;
                    }
                    // The start must be a decimal string or Integer.parseInt throws a
                    // NumberFormatException. The end is derived from the mention text, so a
                    // mention starting at 5 with text "@Li" covers 5 to 8.
                    itemStartIndex = Integer.parseInt(infoModel.getStart());
                    itemEndIndex = itemStartIndex + infoModel.getText().length();
                    // A mention that runs past the content also ends the whole build early.
                    if (itemEndIndex > mContent.length()) {
                        return ssb;
                    }
                    GroupPostDiscussionAtModel discussion_at = infoModel.getDiscussion_at();
                    // A null uid is still passed to UserLinkSpan when the mention has no
                    // discussion_at details.
                    String uid = null;
                    if (discussion_at != null) {
                        uid = discussion_at.getUid();
                    }
                    ssb.setSpan(new UserLinkSpan(context, uid), itemStartIndex, itemEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Topics are handled last; several branches below return at once, so later topics in the
        // list are left without spans.
        if (tplist != null && tplist.size() > 0) {
            for (Point tagPoint : tplist) {
                // A topic range outside the content ends the loop and returns the builder as
                // built.
                if (tagPoint.x >= 0 && tagPoint.y <= mContent.length()) {
                    if (tagPoint.x >= tagPoint.y) {
                        return ssb;
                    }

                    if (urllist != null) {
                        // Each URL is compared with the current topic to find URLs nested in it or
                        // touching its ends.
                        for (Point urlPoint : urllist) {
                            int urlPointEnd = urlPoint.y;
                            int urlPointStart = urlPoint.x;
                            // Any URL range outside the content returns at once.
                            if (urlPoint.x >= 0 && urlPoint.y <= mContent.length()) {
                                if (urlPointEnd < 0) {
                                    return ssb;
                                }

                                // A URL strictly after the topic start and ending within it means
                                // the topic text contains the URL. For a 20-character text with
                                // topic 0 to 8 and URL 2 to 8, the URL end equals the topic end,
                                // so the tail from 8 is parsed again.
                                if (urlPointStart > tagPoint.x && urlPointEnd <= tagPoint.y) {
                                    // When the topic does not end one character before the content
                                    // end and the URL ends before the topic, the tail is taken
                                    // from one character before the topic end.
                                    if (tagPoint.y + 1 != mContent.length() && urlPointEnd != tagPoint.y) {
                                        if (tagPoint.y - 1 >= mContent.length()) {
                                            return ssb;
                                        }

                                        // The re-parsed tail replaces the builder from tagPoint.y
                                        // - 1 to the end, and the method returns without linking
                                        // this topic.
                                        return this.replaceWithLinkedText(mContent.substring(tagPoint.y - 1, mContent.length()), context, isRunning, ssb, tagPoint, mContent);
                                    }

                                    if (urlPointEnd >= mContent.length()) {
                                        return ssb;
                                    }

                                    return this.replaceWithLinkedText(mContent.substring(urlPointEnd, mContent.length()), context, isRunning, ssb, tagPoint, mContent);
                                }

                                // Handles a URL whose last character sits on the topic start or
                                // end. For URL 0 to 5 and topic 4 to 9, urlEnd - 1 is 4, equal to
                                // the topic start, so the text from 5 on is parsed again.
                                int subUrlPointEnd = urlPointEnd - 1;
                                if (subUrlPointEnd == tagPoint.x || subUrlPointEnd == tagPoint.y) {
                                    // If the URL reaches the end of the content there is no tail
                                    // to re-parse.
                                    if (urlPointEnd >= mContent.length()) {
                                        return ssb;
                                    }

                                    return this.replaceWithLinkedText(mContent.substring(urlPointEnd, mContent.length()), context, isRunning, ssb, tagPoint, mContent);
                                }
                            } else {
                                return ssb;
                            }
                        }
                    }

                    // The mentions are checked again to find one lying inside the current topic
                    // range.
                    if (tipinfolist != null && tipinfolist.size() > 0) {
                        for (GroupPostContentTipInfoModel infoModel : tipinfolist) {
                            String infoModelType = infoModel.getType();
                            if ("discussion_at".equals(infoModelType)) {
                                String tipInfo = infoModel.getText();
                                if (TextUtils.isEmpty(infoModel.getStart())) {
                                    return ssb;
                                }
                                itemStartIndex = Integer.parseInt(infoModel.getStart());
                                // tipInfo must be non-null here; its length gives the mention end,
                                // as in the first mention pass.
                                itemEndIndex = itemStartIndex + tipInfo.length();
                                if (itemEndIndex > mContent.length()) {
                                    return ssb;
                                }
                                // A mention strictly after the topic start and ending within it
                                // makes the tail from the later of the mention end and tagPoint.y
                                // - 1 be parsed again.
                                if (itemStartIndex > tagPoint.x && itemEndIndex <= tagPoint.y) {
                                    // A mention that ends exactly at the content end leaves
                                    // nothing to re-parse, so the builder is returned as is.
                                    if (itemEndIndex == mContent.length()) {
                                        return ssb;
                                    }
                                    return this.replaceWithLinkedText(mContent.substring(Math.max(itemEndIndex, tagPoint.y - 1), mContent.length()), context, isRunning, ssb, tagPoint, mContent);
                                }
                            }
                        }
                    }

                    // The topic name passed to TagLinkSpan has every '#' removed, so "#news#"
                    // becomes "news".
                    String tag = mContent.substring(tagPoint.x, tagPoint.y).replace("#", "");
                    // A topic made only of '#' characters stops the build.
                    if (TextUtils.isEmpty(tag)) {
                        return ssb;
                    }
                    // The click span still covers the full range including the '#' marks;
                    // isRunning is passed through unchanged.
                    TagLinkSpan urlClickSpan = new TagLinkSpan(context, tag, isRunning);
                    ssb.setSpan(urlClickSpan, tagPoint.x, tagPoint.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Only this path moves on to the next topic; every other outcome in the loop
                    // body returns.
                    continue;
                }
                return ssb;
            }
        }

        return ssb;
    }

    /**
     * Static, so it can be used without the singleton. The live icon is chosen when isLive is true
     * and the post icon otherwise.
     */
    public static DrawableSpan createUrlFlag(Context context, boolean isLive) {
        int urlFlagResId;
        if (isLive) {
            urlFlagResId = R.drawable.live_url_icon;
        } else {
            urlFlagResId = R.drawable.post_url_icon;
        }
        DrawableSpan urlFlagSpan = new DrawableSpan(context, urlFlagResId);
        urlFlagSpan.setCenterVertically(false);
        // Both sides use the same dimension, so the icon has equal padding on left and right.
        int leftFlagPadding = context.getResources().getDimensionPixelSize(R.dimen.sylato_official_url_flag_padding);
        int rightFlagPadding = context.getResources().getDimensionPixelSize(R.dimen.sylato_official_url_flag_padding);
        urlFlagSpan.setLeftPadding(leftFlagPadding);
        urlFlagSpan.setRightPadding(rightFlagPadding);
        return urlFlagSpan;
    }

    /**
     * 构建带可点击图标 span 的文本
     */
    public SpannableStringBuilder createDrawableSpan(@NonNull Context context, int vailableTextWidth,
                                               @Nullable DrawableClickSpan.ClickListener clickListener, int reportIcon) {
        // With a one-character seed, startIndex is 1 and endIndex is 2. Appending the builder to
        // itself leaves two spaces, and the icon span covers the second one.
        SpannableStringBuilder builder = new SpannableStringBuilder(" ");
        int startIndex = builder.length();
        int endIndex = builder.length() + startIndex;
        builder.append(builder);
        DrawableClickSpan drawableClickSpan = new DrawableClickSpan(context, reportIcon);
        drawableClickSpan.setListener(clickListener);
        // The available text width is passed as the icon size; the top offset is fixed at 5.
        drawableClickSpan.setIconSize(vailableTextWidth);
        drawableClickSpan.setCenterVertically(false);
        int rightFlagPadding = context.getResources().getDimensionPixelSize(R.dimen.sylato_official_url_flag_padding);
        drawableClickSpan.setTopOffset(5);
        drawableClickSpan.setRightPadding(rightFlagPadding);
        builder.setSpan(drawableClickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * An empty tail leaves the builder unchanged.
     */
    private SpannableStringBuilder replaceWithLinkedText(String marged, Context context, boolean isRunning, SpannableStringBuilder builder, Point tagPoint, String mContent) {
        if (TextUtils.isEmpty(marged)) {
            return builder;
        } else {
            String urlRegex = "((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)";
            ArrayList<Point> urlPointList = this.findMatches(urlRegex, marged, null, 2);
            String tpRegex = "(#[^\\n#]+?#)";
            ArrayList<Point> tagPointList = this.findMatches(tpRegex, marged, null);
            // The tail is parsed with no mention list, so mentions after the replaced point lose
            // their spans.
            SpannableStringBuilder newSS = this.buildContentSpans(tagPointList, urlPointList, marged, context, isRunning, null);
            // Replacement always starts at tagPoint.y - 1 and runs to the original content length,
            // whatever offset the tail string was cut from.
            return builder.replace(tagPoint.y - 1, mContent.length(), newSS);
        }
    }

    /**
     * Convenience overload that compiles the regex with no flags.
     */
    private ArrayList<Point> findMatches(String regex, String strText, ArrayList<Point> matchesList) {
        return this.findMatches(regex, strText, matchesList, 0);
    }

    private ArrayList<Point> findMatches(String regex, String strText, ArrayList<Point> matchesList, int flags) {
        // A null list is replaced by a new one, so callers can pass null and still receive a list
        // to use.
        if (matchesList == null) {
            matchesList = new ArrayList<Point>();
        }

        // Empty text returns the list with no matches added.
        if (!TextUtils.isEmpty(strText)) {
            try {
                Pattern pattern = Pattern.compile(regex, flags);
                Matcher matcher = pattern.matcher(strText);

                while (matcher.find()) {
                    // Each Point holds the match start in x and its exclusive end in y, the form
                    // buildContentSpans expects.
                    Point tp = new Point(matcher.start(), matcher.end());
                    matchesList.add(tp);
                }
            } catch (Exception ex) {
                // A bad pattern or a matcher failure is printed and swallowed, and matches found
                // before the error are still returned.
                ex.printStackTrace();
            }
        }

        return matchesList;
    }

    /**
     * 评论行
     * 由昵称：评论 组成
     *
     * @param writeArticle 作者
     * @param context      context
     * @return s
     */
    public SpannableStringBuilder buildAuthorLine(ArticleWriterProModel writeArticle, Context context, TextView authorView) {
        // Returns null rather than an empty builder when the writer, name or content is missing,
        // so callers must check for null.
        if (writeArticle == null) {
            return null;
        }
        String name = writeArticle.getAutherName();
        String contents = writeArticle.getContent();
        boolean isOfficial = writeArticle.isOfficialUser();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(contents)) {
            return null;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The name is grayed when the writer is marked as deleting, and no display tag is used.
        appendNameWithFlags(name, null, isOfficial, writeArticle.hasDeleting(),
                context,
                writeArticle.getUserFlag(), sb, authorView);
        // A full-width colon separates the name and flags from the content.
        sb.append("：");
        sb.append(contents);
        return sb;
    }

    /**
     * Missing url, context or view skips loading, so the placeholder character stays in the text
     * with no image over it.
     */
    private void loadImageSpan(String url, int start, int end, int leftFlagPadding, int rightFlagPadding,
                               SpannableStringBuilder mInfoSsb, Context context,
                               TextView view, int alignment) {
        if (url == null || context == null || view == null) {
            return;
        }
        //异步加载图片，完成后设置 span 并刷新 TextView
        GlideProvider.with(context)
                .asBitmap()
                .load(url)
                .into(new NoOpTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        // The resource is cast to Bitmap, which holds because the request was made
                        // with asBitmap.
                        showBitmap((Bitmap) resource, transition);
                    }

                    public void showBitmap(@NonNull Bitmap bitmap,
                                           @Nullable Transition<? super Bitmap> transition) {
                        Drawable dDrawable = new BitmapDrawable(context.getResources(), bitmap);
                        // The drawable is sized to the bitmap's intrinsic dimensions before it is
                        // wrapped in the span.
                        dDrawable.setBounds(0, 0, dDrawable.getIntrinsicWidth(), dDrawable.getIntrinsicHeight());
                        DrawableSpan dUserSpan;
                        // A positive alignment selects the three-argument DrawableSpan; 0 falls
                        // back to the default constructor.
                        if (alignment > 0) {
                            dUserSpan = new DrawableSpan(context, dDrawable, alignment);
                        } else {
                            dUserSpan = new DrawableSpan(context, dDrawable);
                        }
                        dUserSpan.setCenterVertically(false);
                        dUserSpan.setLeftPadding(leftFlagPadding);
                        dUserSpan.setRightPadding(rightFlagPadding);
                        // The span is set on the builder captured when the load started. The start
                        // and end offsets stay valid only if no text before them has been removed
                        // since.
                        mInfoSsb.setSpan(dUserSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // setText is needed because the TextView may hold its own copy of the
                        // builder's contents from the first setText, so later span changes would
                        // not show otherwise.
                        view.setText(mInfoSsb);
                        view.postInvalidate();
                    }
                });
    }

    /**
     * 构建两段式文本（textview），第二段的文字颜色可自定义
     *
     * @param msgId    文本1
     * @param secMsg   文本2
     * @param colorId  颜色 ID
     * @param textView view
     * @param context  Activity context
     */
    public void setTwoPartText(int msgId, int secMsg, int colorId, TextView textView, Context context) {
        // Both strings come from resource ids, and only the second is coloured.
        String mInfo = context.getResources().getString(msgId);
        String secondContent = context.getResources().getString(secMsg);

        SpannableStringBuilder mInfoSsb = new SpannableStringBuilder();
        mInfoSsb.append(mInfo);
        // The coloured range starts right after the first string; for a 10-character first string
        // and a 4-character second string it covers 10 to 14.
        int indexOfEmergency = mInfo.length();
        int endIndexOfEmergency = indexOfEmergency + secondContent.length();

        // The colour is read through SkinCompatResources, so it follows the current skin.
        int emergencyColor = SkinCompatResources.getColor(context, colorId);
        ForegroundColorSpan emergencyColorSpan = new ForegroundColorSpan(emergencyColor);
        mInfoSsb.append(secondContent);
        mInfoSsb.setSpan(emergencyColorSpan, indexOfEmergency, endIndexOfEmergency, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is set directly, so callers get no builder back.
        textView.setText(mInfoSsb);
        textView.invalidate();
    }

    /**
     * 为指定区间的输入文字变色
     *
     * @param mContext  Activity
     * @param s         str
     * @param start     cur start
     * @param maxlength max
     */
    public void applyLimitColor(Context mContext, @NonNull Editable s, int start, int maxlength) {
        // The night variant is chosen from ThemeManager's night-mode flag rather than from the
        // Context.
        int colorId = R.color.article_reply_limit_text_color;
        if (ThemeManager.NightModeHelper.isNightMode()) {
            colorId = R.color.article_reply_limit_text_color_night;
        }
        int color = ContextCompat.getColor(mContext, colorId);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // The span runs from start to maxlength, which must satisfy 0 <= start <= maxlength <=
        // s.length() or setSpan throws. Its exclusive ends mean characters typed at either edge
        // are not coloured.
        s.setSpan(colorSpan, start, maxlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 草稿前置修饰文字样式
     *
     * @param mContext activity
     * @param mRecord  草稿内容
     * @return sb
     */
    public SpannableStringBuilder buildDraftPrefix(@NonNull Context mContext, @NonNull String mRecord) {
        // The prefix gets its own colour, and the draft text that follows keeps no span.
        Resources res = mContext.getResources();
        String msgPrefix = res.getString(R.string.article_content_draft_comment_prefix);
        int msgPrefixColor = ContextCompat.getColor(mContext, R.color.article_content_draft_comment_prefix_color);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(msgPrefix);
        ForegroundColorSpan msgPrefixColorSpan = new ForegroundColorSpan(msgPrefixColor);
        // Because the builder is new, the prefix span starts at 0 and ends at the prefix length.
        sb.setSpan(msgPrefixColorSpan, 0, msgPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.append(mRecord);
        return sb;
    }
}
