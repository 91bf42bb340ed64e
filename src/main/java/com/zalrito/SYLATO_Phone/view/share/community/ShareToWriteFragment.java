/*
 * Editing screen where the user writes the text that goes with an article shared to a community
 * topic. onCreateView reads the article, its full content and the topic from the arguments and
 * fills the header; after that, a TextWatcher follows the typing: a typed '#' opens the label
 * picker, a typed '@' opens the friend picker, and each change recolours every #...# run. Picker
 * results come back in onActivityResult through the shared PostSelection store and are inserted at
 * the cursor. Send goes straight to ShareToCommunityTask or first through phone binding, resuming
 * on a matching NameEvent, and getContent rewrites the picked @names into uid tokens.
 */
package com.zalrito.SYLATO_Phone.view.share.community;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.CheckedEvent;
import com.zalrito.SYLATO_Phone.event.NameEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.write.PostSelection;
import com.zalrito.SYLATO_Phone.view.post.write.WriteAddFriendActivity;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostLabelActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

public class ShareToWriteFragment extends BaseFragment implements View.OnClickListener {
    private EditText editText;
    private ArticleFullContentModel fullContentModel;
    private ArticleModel articleModel;
    private PhoneBindingController shareGuide;
    private ImageView backButton;
    private TextView sendButton;
    private ImageView topicIcon;
    private TextView topicTitleView;
    private TextView topicTitle;
    private TextView topicLabel;
    private View rootView;
    private TopicModel topicModel;
    /**
     * Set when a typed '@' opened the friend picker; insertPickedFriends then deletes that '@'
     * once and clears the flag.
     */
    private boolean mentionTriggered;
    /**
     * Set when a typed '#' opened the label picker; insertPickedLabels then deletes that '#' once
     * and clears the flag.
     */
    private boolean labelTriggered;
    final int addFriendRequestCode = 4628;
    final int labelRequestCode = 4629;
    private ArrayList<SnsUserModel> selectedFriends = new ArrayList<>();
    private ArrayList<TopicModel> selectedLabels = new ArrayList<>();
    private ArrayList<TopicModel> addedLabels = new ArrayList<>();
    private ArrayList<ForegroundColorSpan> topicSpans = new ArrayList<>();

    public static ShareToWriteFragment newInstance(Bundle bundle) {
        ShareToWriteFragment fragment = new ShareToWriteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.shareto_community_write_fragment_layout, null);
        // initViews must run first, because initData writes into the views it looks up, and the
        // watcher it attaches is already active when initData sets any saved text.
        initViews();
        initData();
        this.shareGuide = new PhoneBindingController();
        return this.rootView;
    }

    private void initViews() {
        this.backButton = (ImageView) this.rootView.findViewById(R.id.shareto_write_back);
        this.backButton.setOnClickListener(this);
        this.topicTitleView = (TextView) this.rootView.findViewById(R.id.shareto_write_topic_title);
        this.sendButton = (TextView) this.rootView.findViewById(R.id.shareto_write_send);
        boolean isNightMode = PersonalizeSettings.isNightMode(getContext());
        int colorId = isNightMode ? R.color.share_to_write_send_black_color : R.color.share_to_write_send_red_color;
        this.sendButton.setTextColor(getResources().getColor(colorId));
        this.sendButton.setOnClickListener(this);
        this.editText = (EditText) this.rootView.findViewById(R.id.shareto_write_edit);
        this.editText.addTextChangedListener(this.textWatcher);
        this.topicIcon = (ImageView) this.rootView.findViewById(R.id.shareto_topic_icon);
        this.topicTitle = (TextView) this.rootView.findViewById(R.id.shareto_topic_title);
        this.topicLabel = (TextView) this.rootView.findViewById(R.id.shareto_topic_lable);
    }

    private void initData() {
        // articleModel and topicModel are dereferenced below without a null check, so both
        // arguments are required.
        this.articleModel = (ArticleModel) getArguments().getParcelable("articleModel");
        this.fullContentModel = (ArticleFullContentModel) getArguments().getSerializable("articlefullmodel");
        this.topicModel = (TopicModel) getArguments().getParcelable("topicModel");
        this.topicTitleView.setText(this.topicModel.getTitle());
        // The icon prefers the first media of the full content and falls back to the article
        // thumbnail; with neither, the view keeps its layout image.
        if (this.fullContentModel != null && this.fullContentModel.getMedias() != null && !this.fullContentModel.getMedias().isEmpty()) {
            ImageLoaderHelper.displayImage(this.fullContentModel.getMedias().get(0).getUrl(), this.topicIcon, null, getActivity().getApplicationContext());
        } else if (!TextUtils.isEmpty(this.articleModel.getThumbnail_mpic())) {
            ImageLoaderHelper.displayImage(this.articleModel.getThumbnail_mpic(), this.topicIcon, null, getActivity().getApplicationContext());
        }
        // An empty title falls back to the title_line_break field.
        if (TextUtils.isEmpty(this.articleModel.getTitle())) {
            this.topicTitle.setText(this.articleModel.getTitle_line_break());
        } else {
            this.topicTitle.setText(this.articleModel.getTitle());
        }
        if (!TextUtils.isEmpty(this.articleModel.getAuther_name())) {
            this.topicLabel.setVisibility(View.VISIBLE);
            this.topicLabel.setText(this.articleModel.getAuther_name());
        } else {
            this.topicLabel.setVisibility(View.GONE);
        }
        // Text saved under content is restored with the cursor at its end.
        String oldContent = getArguments().getString("content");
        if (!TextUtils.isEmpty(oldContent)) {
            this.editText.setText(oldContent);
            this.editText.setSelection(oldContent.length());
            this.editText.requestFocus();
        }
        // The keyboard is requested after a 100 ms delay and skipped if the fragment has no
        // activity by then; flag 1 is SHOW_IMPLICIT.
        this.editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ShareToWriteFragment.this.editText == null || ShareToWriteFragment.this.getActivity() == null) {
                    return;
                }
                InputMethodManager input = (InputMethodManager) ShareToWriteFragment.this.getActivity().getSystemService("input_method");
                input.showSoftInput(ShareToWriteFragment.this.editText, 1);
            }
        }, 100L);
    }

    private void highlightTopics(Editable editable) {
        // The watcher is removed while spans change and added back at the end, so this pass does
        // not feed back into afterTextChanged.
        this.editText.removeTextChangedListener(this.textWatcher);
        // Matches a '#', then at least one character that is neither a newline nor '#', then the
        // next '#', lazily. In "hi #cats# and #dogs#" it yields (3,9) and (14,20); "##" gives
        // nothing.
        ArrayList<Point> topicPoints = findMatches("(#[^\\n#]+?#)", editable.toString(), null);
        // Every span from the previous pass is removed first, so deleted or edited topics lose
        // their colour.
        for (ForegroundColorSpan oldSpan : this.topicSpans) {
            editable.removeSpan(oldSpan);
        }
        this.topicSpans.clear();
        if (topicPoints != null && topicPoints.size() > 0) {
            Iterator<Point> it = topicPoints.iterator();
            while (it.hasNext()) {
                Point point = it.next();
                int color = this.context.getResources().getColor(R.color.post_comment_name_color);
                ForegroundColorSpan spanColor = new ForegroundColorSpan(color);
                String subTxt = editable.toString().substring(point.x, point.y);
                if (!TextUtils.isEmpty(subTxt)) {
                    // Exclusive at both ends, so text typed right at either edge does not take the
                    // colour.
                    editable.setSpan(spanColor, point.x, point.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.topicSpans.add(spanColor);
                }
            }
        }
        this.editText.addTextChangedListener(this.textWatcher);
    }

    /**
     * Appends each match of matchPattern in text as Point(start, exclusive end). It creates the
     * list when it is null, so it never returns null.
     */
    private ArrayList<Point> findMatches(String matchPattern, String text, ArrayList<Point> points) {
        if (points == null) {
            points = new ArrayList<>();
        }
        Matcher m = Pattern.compile(matchPattern).matcher(text);
        while (m.find()) {
            points.add(new Point(m.start(), m.end()));
        }
        return points;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Runs only when the cursor sits past the start of the change, which means text was
            // inserted there, and it looks at the first inserted character. Typing '#' at the end
            // of "abc" gives start 3 and cursor 4, so the label picker opens. Text inserted by the
            // picker helpers starts with a space, so this check sees a space and opens no picker.
            if (ShareToWriteFragment.this.editText.getSelectionStart() > start) {
                char charAt = charSequence.toString().charAt(start);
                String mChar = String.valueOf(charAt);
                if ("#".equals(mChar)) {
                    ShareToWriteFragment.this.startLabelPicker();
                    ShareToWriteFragment.this.labelTriggered = true;
                }
                if ("@".equals(mChar)) {
                    ShareToWriteFragment.this.startAddFriend();
                    ShareToWriteFragment.this.mentionTriggered = true;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit re-runs highlighting over the whole text.
            ShareToWriteFragment.this.highlightTopics(editable);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shareto_write_back) {
            getActivity().finish();
        } else if (id == R.id.shareto_write_send) {
            sendPost();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // PostSelection is cleared together with the local lists, so picks from this screen are
        // not left in the shared store.
        this.selectedLabels.clear();
        this.addedLabels.clear();
        this.selectedFriends.clear();
        PostSelection.clearAll();
    }

    private void sendPost() {
        // When phone binding is needed, the binding flow starts with this class name as its tag,
        // and sending resumes in onEventMainThread once a NameEvent with that tag arrives.
        if (PhoneBindingController.needsPhoneBinding(getActivity())) {
            this.shareGuide.startPhoneBinding(getContext(), null, null, "ShareToWriteFragment");
        } else {
            submitShare();
        }
    }

    public void onEventMainThread(NameEvent event) {
        if (event == null) {
            return;
        }
        // Only the tag given to startPhoneBinding resumes the send; other names are ignored.
        if ("ShareToWriteFragment".equals(event.name)) {
            submitShare();
        }
    }

    private void submitShare() {
        // Without an article or a topic, nothing is sent and no event is posted.
        if (this.articleModel == null || this.topicModel == null) {
            return;
        }
        // The topic pk is used as the discussion id; a CheckedEvent(true) is then posted on the
        // default EventBus.
        ShareToCommunityTask.startShare(getActivity(), this.articleModel, this.topicModel.getPk(), getContent());
        EventBus mEventBus = EventBus.getDefault();
        mEventBus.post(new CheckedEvent(true));
    }

    public String getContent() {
        // The text is trimmed first, so the leading and trailing spaces left by inserted mentions
        // are dropped.
        String content = this.editText.getText().toString().trim();
        if (this.selectedFriends != null && this.selectedFriends.size() > 0) {
            ArrayList<SnsUserModel> friends = new ArrayList<>(this.selectedFriends);
            // The longest names are replaced first, so a shorter name that is a prefix of a longer
            // one cannot split it. With "Al" (uid 1) and "Alan" (uid 2), "@Alan" becomes " @[2] ",
            // whereas replacing "@Al" first would leave " @[1] an". A null name counts as the text
            // "null".
            Collections.sort(friends, new Comparator<SnsUserModel>() {
                @Override
                public int compare(SnsUserModel a, SnsUserModel b) {
                    return String.valueOf(b.getName()).length() - String.valueOf(a.getName()).length();
                }
            });
            for (int i = 0; i < friends.size(); i++) {
                String name = "@" + friends.get(i).getName();
                String rep_name = " @[" + friends.get(i).getUid() + "] ";
                // replace swaps every occurrence, so a name typed twice is converted both times.
                content = content.replace(name, rep_name);
            }
        }
        return content;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // When the fragment detaches, the image views drop their bitmaps and the binding
        // controller is released.
        if (this.topicIcon != null) {
            this.topicIcon.setImageBitmap(null);
        }
        if (this.backButton != null) {
            this.backButton.setImageBitmap(null);
        }
        if (this.shareGuide != null) {
            this.shareGuide.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches run whatever the result code is, so a cancelled picker still shows the
        // keyboard again, inserts whatever PostSelection holds and clears the trigger flag.
        if (requestCode == 4628) {
            showKeyboard();
            insertPickedFriends();
            this.mentionTriggered = false;
        }
        if (requestCode == 4629) {
            showKeyboard();
            insertPickedLabels();
            this.labelTriggered = false;
        }
    }

    private void showKeyboard() {
        this.editText.setFocusable(true);
        this.editText.setFocusableInTouchMode(true);
        this.editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService("input_method");
        inputMethodManager.toggleSoftInput(0, 2);
    }

    private void startAddFriend() {
        Intent intent = new Intent(getActivity(), WriteAddFriendActivity.class);
        // 4628 is the value of addFriendRequestCode and is the code onActivityResult checks for
        // friends.
        startActivityForResult(intent, 4628);
    }

    private void startLabelPicker() {
        Intent intent = new Intent(getActivity(), WritePostLabelActivity.class);
        // 4629 is the value of labelRequestCode and is the code onActivityResult checks for
        // labels.
        startActivityForResult(intent, 4629);
    }

    private void insertPickedLabels() {
        this.selectedLabels = PostSelection.getTopics();
        for (int i = 0; i < this.selectedLabels.size(); i++) {
            TopicModel topic = this.selectedLabels.get(i);
            this.addedLabels.add(topic);
            String topicStr = " #" + topic.getPost_label() + "# ";
            // The cursor is read again on each round; each insertion leaves it after the inserted
            // text, so several labels are placed in order.
            int cusor = this.editText.getSelectionStart();
            Editable editable = this.editText.getEditableText();
            // A cursor at or past the end, or a negative one, appends instead.
            if (cusor >= 0 && cusor < editable.length()) {
                editable.insert(cusor, topicStr);
            } else {
                editable.append(topicStr);
            }
            // A space just before the cursor is removed, so back-to-back labels, whose strings
            // start and end with a space, end up one space apart.
            if (cusor > 0) {
                char c1 = editable.charAt(cusor - 1);
                if (" ".equals(String.valueOf(c1))) {
                    editable.delete(cusor - 1, cusor);
                }
            }
            // Removes, once, the '#' the user typed to open the picker. From "hi #" with the
            // cursor at 4 and the label "cats", the append gives "hi # #cats# "; the character at
            // 3 is '#', not a space, so only this delete runs and the text becomes "hi  #cats# ".
            if (this.labelTriggered) {
                editable.delete(cusor - 1, cusor);
                this.labelTriggered = false;
            }
        }
        // Topics are cleared from the shared store so they are not inserted again on the next
        // pick.
        PostSelection.clearTopics();
    }

    private void insertPickedFriends() {
        ArrayList<SnsUserModel> tempSelected = new ArrayList<>(PostSelection.getAtUsers());
        if (this.selectedFriends == null) {
            this.selectedFriends = new ArrayList<>();
        }
        for (int i = 0; i < tempSelected.size(); i++) {
            SnsUserModel user = tempSelected.get(i);
            this.selectedFriends.add(user);
            String userStr = " @" + user.getName() + " ";
            SpannableStringBuilder atSpStrBuilder = RichTextBuilder.getInstance().buildColoredName(userStr, this.context);
            int cusor1 = this.editText.getSelectionStart();
            Editable editable = this.editText.getEditableText();
            if (cusor1 >= 0 && cusor1 < editable.length()) {
                editable.insert(cusor1, atSpStrBuilder);
            } else {
                editable.append(atSpStrBuilder);
            }
            if (cusor1 > 0) {
                char c = editable.charAt(cusor1 - 1);
                if (" ".equals(String.valueOf(c))) {
                    editable.delete(cusor1 - 1, cusor1);
                }
            }
            if (this.mentionTriggered) {
                editable.delete(cusor1 - 1, cusor1);
                this.mentionTriggered = false;
            }
        }
    }
}
