/*
 * Runs the post-writing screen, where the user types text with typed "#" topics and "@" mentions,
 * attaches either pictures or one video (never both), and sends the post. The fragment arguments
 * give the topic, an optional re-edit task id and the opening source, and onCreateView uses them
 * to build the views and, when re-editing, to restore a queued post. Picker activities return
 * through onActivityResult. It reads the choices back from the shared static stores SelectedFiles
 * and PostSelection, inserts topics and mentions at the cursor, and onDestroy clears both stores.
 * Sending goes trySend, then phone binding or publishPost, then PostUploadTask and
 * SendPostController; NameEvent and KeyHolder events resume or finish that flow.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.KeyHolder;
import com.zalrito.SYLATO_Phone.event.NameEvent;
import com.zalrito.SYLATO_Phone.flock.FlockFragment;
import com.zalrito.SYLATO_Phone.flock.PostLinkPrefs;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.ShareFileStore;
import com.zalrito.SYLATO_Phone.selectedimage.PreviewActivity;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.selectvideo.ShowVideoActivity;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.PicsShowView;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.db.SendQueue;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;
import com.nineoldandroids.animation.Animator;

import com.sylato.support.util.KeyboardUtils;

import in.srain.cube.image.ImageProvider;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 写动态(主界面)
 */
public class WritePostFragment extends BaseFragment implements View.OnClickListener {



    PicsShowView picsShowView;
    TextView sendButton;
    View rootView;
    EditText contentEdit;
    View choosePicButton;
    View chooseVideoButton;
    TextView selectPicText;
    View picTriangle;
    View videoTriangle;
    TextView picNumText;
    TextView videoNumText;
    /**
     * The four request codes only need to be distinct so onActivityResult can tell which picker
     * returned; the video picker and video preview use the literal 122 instead.
     */
    final int pickImageRequest = 0x1212;

    final int previewRequest = 0x1213;

    final int addFriendRequest = 0x1214;

    final int labelRequest = 0x1215;

    /**
     * Local copy of the attachments shown in picsShowView; it is refilled from the static
     * SelectedFiles store after pickers return, and publishPost sends exactly this list.
     */
    ArrayList<FileItem> selectedFiles = new ArrayList<FileItem>();

    /**
     * Picture limit; openImagePicker passes maxPicNum minus the current count, so with 3 pictures
     * chosen the picker allows 6 more.
     */
    final int maxPicNum = 9;
    private final  int typePic = 1;
    /**
     * 1 (typePic) means pictures and the literal 2 means video throughout this class; publishPost
     * sends the same values as the upload type.
     */
    private int mediaType = typePic;
    ImageButton addFriendButton;
    ImageButton topicButton;
    private String requestTag;
    LoadingDialog loadingDialog;

    /**
     * True while a delete animation runs; add and delete clicks are ignored until it ends so
     * deleteIndex is not overwritten mid-animation.
     */
    boolean isAnimating = false;
    SelectedImageAdapter picAdapter;
    /**
     * Position being removed; set by the delete click, consumed when the animation ends, then
     * reset to -1 so a later end without a click removes nothing.
     */
    int deleteIndex = 0;
    private PhoneBindingController snsGuide;
    private ArrayList<TopicModel> topicLabels = new ArrayList<>();
    /**
     * Topics already written into the text; only cleared in onDestroy.
     */
    private ArrayList<TopicModel> insertedLabels = new ArrayList<>();
    private boolean isFromLabel;
    private boolean labelPending;
    private boolean friendPending;
    /**
     * Last time the length tip was shown; with toastInterval the tip appears at most once per
     * 10000 ms.
     */
    private long lastToastTime = 0L;
    private long toastInterval = 10000;
    TopicModel topic;
    private AlertDialog alertDialog;
    /**
     * Non-null only when re-editing a queued post; it is looked up in SendQueue on create and
     * passed to SendPostController.submit.
     */
    String reeditTiesId;
    /**
     * False when opened from the Flock list, which hides the mention and topic buttons and turns
     * off the "#"/"@" trigger and highlighting in the watcher.
     */
    private boolean allowMentions = true;
    private ArrayList<SnsUserModel> mentionedUsers;
    private ArrayList<SnsUserModel> pendingFriends;
    PostUploadTask postRequest;

    /**
     *
     * @param topicModel : 话题信息
     * @param reeditTiesId : 再编辑动态 TiesId，表示该编辑为再编辑
     * @param fromLabel : 添加的来源，如果是话题，直接插入
     * @param openFormKey : 打开写贴来源
     */
    public static WritePostFragment newInstance(TopicModel topicModel,String reeditTiesId,boolean fromLabel,String openFormKey) {
        // The re-edit id is stored only when non-empty, so onCreateView reads null and treats the
        // screen as a new post.
        WritePostFragment localFragment = new WritePostFragment();
        Bundle localBundle = new Bundle();
        localBundle.putSerializable("KEY_BLOCK_INFO",topicModel);

        if(!TextUtils.isEmpty(reeditTiesId)){
            localBundle.putString("REEDIT_TIES_ID",reeditTiesId);
        }
        localBundle.putBoolean("key_isfromlabel",fromLabel);
        localBundle.putString("open_form_key",openFormKey);
        localFragment.setArguments(localBundle);
        return localFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_write_post, null);
        rootView = root;
        // The topic is required later: publishPost reads its pk, title and add-post URL without a
        // null check.
        topic = getArguments().getParcelable("KEY_BLOCK_INFO");
        reeditTiesId = getArguments().getString("REEDIT_TIES_ID");


        if (rootView instanceof  ResizeLayout){
            ((ResizeLayout) rootView).setOnResizeChangeListener(new ResizeLayout.OnResizeChangeListener() {
                @Override
                public void onResize(boolean isKeyboardShow) {
                    //当键盘弹出时，将底部附件栏区域隐藏。
                    rootView.findViewById(R.id.bottom_area).setVisibility(isKeyboardShow?View.GONE:View.VISIBLE);
                    // Refreshes the triangle markers: both are hidden while the keyboard is up and
                    // the active type's marker shows again when it closes.
                    updateMediaTypeViews(mediaType,isKeyboardShow);
                }
            });
        }

        titleEdit = (EditText)root.findViewById(R.id.edit_title);
        picNumText = (TextView) root.findViewById(R.id.choose_pic_num);//选图个数
        videoNumText = (TextView) root.findViewById(R.id.choose_video_num);//选取视频个数

        contentEdit = (EditText) root.findViewById(R.id.edit_content);
        contentEdit.addTextChangedListener(contentWatcher);

        selectPicText = (TextView) root.findViewById(R.id.select_pic_str);
        picTriangle = root.findViewById(R.id.choose_pic_triangle);
        videoTriangle =  root.findViewById(R.id.choose_video_btn_triangle);
        updateSelectPicText(mediaType,IMAGE_NOT_SELECT);//文本显示“选图”或者“选视频”，不同的类型，文本不同。

        choosePicButton = root.findViewById(R.id.choose_pic_btn);//选取图片
        choosePicButton.setOnClickListener(this);

        chooseVideoButton = root.findViewById(R.id.choose_video_btn);//选取视频
        // The video button is shown only on API 18 (JELLY_BEAN_MR2) and above; below that video
        // cannot be chosen at all.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
            chooseVideoButton.setVisibility(View.GONE);
        }else{
            chooseVideoButton.setVisibility(View.VISIBLE);
            chooseVideoButton.setOnClickListener(this);
        }

        //当键盘不显示时，显示默认的导航区域。
        updateMediaTypeViews(mediaType,false);

        addFriendButton = (ImageButton) root.findViewById(R.id.add_friend_btn);//添加好友
        addFriendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                openAddFriend();

            }
        });

        topicButton = (ImageButton) root.findViewById(R.id.get_topic_btn);
        topicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLabelPicker();
                String eventTitle = getResources().getString(R.string.label_btn_click);
                String eventName = "";

                AnalyticsManager.getInstance().trackEvent(context, eventName, eventTitle);

            }
        });

        // Must run after addFriendButton and topicButton are assigned above, since it may hide
        // both.
        checkOpenFromFlock();

        picsShowView = (PicsShowView) root.findViewById(R.id.select_pic);
        picsShowView.setAddClickListener(addClickListener);
        picsShowView.setDeleteClickListener(deleteClickListener);
        picsShowView.setItemClickListener(itemClickListener);
        picsShowView.setAnimatorListener(deleteAnimatorListener);

        sendButton = (TextView) root.findViewById(R.id.send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                trySend();
            }
        });
        updateSendState();//按钮
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Re-edit path: refills the text, mentions and attachments from the queued post before the
        // adapter is created below, so the adapter starts with the restored files.
        if (reeditTiesId != null) {
            PostSendMenuHelper.PostSendItem postSendItem = SendQueue.getPostByTaskId(context, reeditTiesId);
            if (postSendItem != null && postSendItem.getPost() != null) {
                GroupPostModel postModel = postSendItem.getPost();
                contentEdit.setText(postModel.getContent());
                // The mentions of the restored post are taken from PostSelection's selected users,
                // then that list is cleared so it does not leak into the next selection.
                mentionedUsers = new ArrayList<>(PostSelection.getSelectedUsers());
                PostSelection.clearSelectedUsers();
                Editable etext = contentEdit.getText();
                if (etext instanceof Spannable) {
                  // Moves the cursor to the end of the restored text so topics or mentions
                  // inserted later are appended rather than placed at position 0.
                  Selection.setSelection((Spannable) etext, etext.length());
                }
                ArrayList<ArticleMediaModel> medias = postModel.getThumbnailMedias();
                if (medias != null) {
                    ArrayList<FileItem> temp = PostMediaUtils.convertToFileItems(medias, true);
                    if (temp != null) {
                        // Restored media go into both the shared SelectedFiles store and the local
                        // list, because pickers and reloadSelectedFiles read the store.
                        SelectedFiles.getSelectedItems().addAll(temp);
                        selectedFiles.addAll(temp);
                    }
                    if (!selectedFiles.isEmpty()) {
                        // The type is inferred from the first item only: an ImageBean means
                        // pictures, anything else means video.
                        if (selectedFiles.get(0) instanceof ImageBean) {
                            mediaType = typePic;
                        } else {
                            mediaType = 2;
                        }
                        updatePicCount();
                    }
                    updateSelectPicText(mediaType, IMAGE_SELECTED);
                }
            }
        }

        // Runs after the re-edit block so the limit matches the restored media type (9 for
        // pictures, 1 for video).
        updateMaxPicNum();//设定不同媒体类型的图片或者视频数量上限。

        //设置动态的适配器
        picAdapter = new SelectedImageAdapter(getActivity(), selectedFiles);
        picsShowView.setAdapter(picAdapter);//设置适配器

        switchAppSkin();//设置主题的颜色

        isFromLabel = getArguments().getBoolean("key_isfromlabel");
        // Topics chosen before opening the screen are inserted at once when the screen was opened
        // from a topic label.
        topicLabels = PostSelection.getTopics();
        if(isFromLabel){
            insertTopicLabels();//话题标签的插入
        }

        snsGuide = new PhoneBindingController();

        return root;
    }

    private void checkOpenFromFlock() {
        String openFrom = getArguments().getString("open_form_key");
        // Compares against FlockFragment.flockListKey with equals called on the constant, so a
        // null open source simply leaves mentions allowed.
        allowMentions = !FlockFragment.flockListKey.equals(openFrom);//从 Flock 界面打开时不显示@和话题相关的按钮
        if (!allowMentions) {
            addFriendButton.setVisibility(View.GONE);
            topicButton.setVisibility(View.GONE);
        }
    }

    private void trySend() {
        // Spaces and newlines are stripped before the emptiness test, so a text of only blanks
        // with no attachments counts as empty and nothing is sent.
        if(TextUtils.isEmpty(contentEdit.getText().toString().replace(" ","").replace("\n","")) && selectedFiles.isEmpty()){
            ToastHelper toastHelper = new ToastHelper(getActivity());
            toastHelper.showWithGravity(getActivity().getString(R.string.send_post_empty_content), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            return;
        }

        // When a phone must be bound first, the binding flow is started with TAG; publishing then
        // resumes only when a NameEvent carrying TAG arrives.
        if (PhoneBindingController.needsPhoneBinding(getContext())) {//绑定手机号，
            snsGuide.startPhoneBinding(getContext(), null, null, TAG);
        } else {
            publishPost();
        }
    }

    /**
     * Event-bus callback that continues the send after phone binding; events with another name are
     * ignored.
     */
    public void onEventMainThread(NameEvent event) {
        if (event == null||!TAG.equals(event.name)) return;

        publishPost();
    }

    private static final String TAG = "WritePostFragment";
    /**
     * Builds the upload task, submits it, and then either shows the dialog from PostMediaUtils or
     * starts the upload and closes the screen.
     */
    private void publishPost() {

        PostLinkPrefs.getInstance(getContext()).setPostType(false);

        // The current uid comes from ShareFileStore first and falls back to AppSettings when that
        // key is absent.
        String uid = ShareFileStore.getString(getContext(), "dlosedid_current_uid_key", null);
        if (uid == null) uid = AppSettings.getInstance(getContext()).getUid();
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        String blockId = topic.getPk();
        String blockName = topic.getTitle();

        // Keeps the text as typed; only the copy in content gets the mention rewrite below, and
        // both are passed to the upload task.
        String sourceMessage = content;

        // Repeats the emptiness check because the NameEvent path reaches this method without going
        // through trySend.
        if(TextUtils.isEmpty(content.replace(" ","").replace("\n","")) && selectedFiles.isEmpty()){
            ToastHelper toastHelper = new ToastHelper(getActivity());
            toastHelper.showWithGravity(getActivity().getString(R.string.send_post_empty_content), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            return;
        }

        //将@中的关注类型名称，转换为ID格式的插入。方便服务器解析出该@用户的id
        if(mentionedUsers!=null&&mentionedUsers.size()>0){
            ArrayList<SnsUserModel>tempFans = mentionedUsers;
            for(int index =0;index<tempFans.size();index++){
                PostSelection.clearSelectedUsers();
                PostSelection.addSelectedUser(tempFans.get(index));
                // Replaces every "@name" with "@[uid]" so the server can resolve the user, e.g.
                // "@name hi" becomes "@[uid] hi"; after the loop PostSelection holds only the last
                // mentioned user.
                content = content.replace("@"+tempFans.get(index).getName(),"@["+tempFans.get(index).getUid()+"]");
            }
        }

        // -1 means a text-only post; with attachments it is 1 for pictures and 2 for video.
        int type = -1;
        //只要选择了资源,则设定type为图片，或者视频。
        if(!selectedFiles.isEmpty()){
            type = mediaType==typePic?1:2;
        }

        //构建动态发布请求
        postRequest = PostUploadTask.create(getActivity(), blockId,
                uid, title, content, selectedFiles, type, topic.getAdd_post_url(), sourceMessage,blockName,"");

        SendPostController.getInstance(getActivity().getApplicationContext()).submit(postRequest, reeditTiesId);


        // Only when the task waits for the network and a connection exists is the dialog shown;
        // otherwise the task is executed now and the screen closes.
        if (postRequest.isWaitingForNetwork() && NetworkUtils.isNetworkConnected(context)) {
            showDialog(postRequest.getTaskId(), topic.getAdd_post_url());
        } else {//开启发布请求
            SendPostController.getInstance(getActivity().getApplicationContext()).execute(postRequest, true);
            showSendingAndFinish();
        }
    }

    private void showSendingAndFinish() {
        // Closes the screen 500 ms after showing the loading dialog; the send button is made
        // unclickable first so no second post is submitted during that delay.
        if (sendButton == null) return;
        if (loadingDialog == null) {//显示发布动画页面。
            loadingDialog = new LoadingDialog(getActivity());
        }
        sendButton.setClickable(false);
        if (!loadingDialog.isShowing()) loadingDialog.show();
        sendButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        }, 500);
    }

    /**
     * Finishes the screen when a KeyHolder event carries the tag created by showDialog; with no
     * dialog shown requestTag is empty and every event is ignored.
     */
    public void onEventMainThread(KeyHolder keyHolder) {
            if (TextUtils.isEmpty(requestTag)) {
                return;
            }
            if (requestTag.equals(keyHolder.key)) {
                showSendingAndFinish();
        }
    }





    private void showDialog(String reeditTieId, String shareUrl) {

        // A new tag per dialog, from the current time in milliseconds, so a KeyHolder event from
        // an older dialog does not match.
        requestTag = "" + System.currentTimeMillis();
        AlertDialog.Builder builder = PostMediaUtils.createNoWifiDialog(reeditTieId, getActivity(), shareUrl, requestTag);
        if (builder == null) return;
        alertDialog = builder.create();
        alertDialog.show();


    }


    @Override
    public void onStart() {

        super.onStart();
    }


    protected void openImagePicker() {
        // The stored brightness becomes the alpha of a black bar color handed to the picker for
        // night mode.
        int dimAmount = AppSettings2.getInstance(getActivity()).getBrightness();
        int mBarAlpha = Color.argb(dimAmount, 0, 0, 0);

        Intent intent = new Intent(getActivity(),ShowImageActivity.class);
        intent.putExtra("KEY_MAX_IMAGE_SELECT",maxPicNum - selectedFiles.size());
        intent.putExtra("KEY_ISNIGHTMODE", PersonalizeSettings.isNightMode(getContext()));
        intent.putExtra("KEY_NIGHTMODE_ALPHA",mBarAlpha);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", getResources().getColor(ThemeManager.themeColor));

        startActivityForResult(intent, pickImageRequest);
        getActivity().overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }



    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onDestroy() {

        super.onDestroy();
        // The shared stores are cleared here because they outlive this fragment and the next
        // writing screen would otherwise start with these selections.
        SelectedFiles.clearAllButSelected();
        PostSelection.clearTopics();
        picAdapter.destroy();

        if(topicLabels!=null){//清空选择的，但是还未插入编辑中的话题名称
            topicLabels.clear();
        }

        if(insertedLabels!=null){//清空插入到编辑框的话题名称。
            insertedLabels.clear();
        }
        if (mentionedUsers != null) {//@的用户列表
            mentionedUsers.clear();
        }
        if (pendingFriends != null) {
            pendingFriends.clear();
        }


        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Both image caches of the default provider are cleared; any failure is only printed so
        // the teardown below still runs.
        try {
            in.srain.cube.image.ImageLoaderFactory.getDefaultImageProvider(context).clearMemoryCache();
            in.srain.cube.image.ImageLoaderFactory.getDefaultImageProvider(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SelectedFiles.clearAll();
        PostSelection.clearAll();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }



    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refills the existing list in place rather than replacing it, so the list object given to
     * picAdapter's constructor is the one updated, then re-sets the adapter to redraw.
     */
    protected void reloadSelectedFiles(){
        selectedFiles.clear();
        selectedFiles.addAll(SelectedFiles.getSelectedItems());

        if(picAdapter==null){
            picAdapter = new SelectedImageAdapter(getActivity(),selectedFiles);
            picsShowView.setAdapter(picAdapter);

        }else{
            picsShowView.setAdapter(picAdapter);
        }

        //添加或者删除资源，都需要根据类型来制定不同的文本提示，
        updateSelectPicText(mediaType,IMAGE_SELECTED);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pauses the adapter before the lists are changed below.
        picAdapter.pause();
        if(requestCode==pickImageRequest&&resultCode== 1000){
            reloadSelectedFiles();
        }else if(requestCode == previewRequest ){
            // After preview the list object is replaced and a new adapter is built for it, unlike
            // reloadSelectedFiles which keeps the same list.
            selectedFiles = new ArrayList<FileItem>(SelectedFiles.getSelectedItems());
            picAdapter = new SelectedImageAdapter(getActivity(),selectedFiles);
            picsShowView.setAdapter(picAdapter);
        }else if(requestCode==122){
            reloadSelectedFiles();
        }

        // Shows the full text when pictures reach 9 or a video is chosen, e.g. 9 of 9 pictures
        // gives IMAGE_SELECTED_FULL, 8 gives IMAGE_SELECTED.
        if((mediaType==typePic&&selectedFiles.size() == maxPicNum)||(mediaType==2&&selectedFiles.size()==1)){
            updateSelectPicText(mediaType,IMAGE_SELECTED_FULL);
        }else{
            updateSelectPicText(mediaType,IMAGE_SELECTED);
        }

        // The keyboard is opened before inserting so the mentions land at the current cursor of
        // contentEdit; the pending flag is reset whether or not a user was picked.
        if(requestCode==addFriendRequest){

            focusContentEdit();

            insertMentions();

            friendPending = false;
        }

        if(requestCode==labelRequest){
            focusContentEdit();
            insertTopicLabels();//插入话题标签到编辑区
            labelPending = false;

        }

        //根据中选的选项，判断是否发布按钮提示状态。
        updateSendState();
        updatePicCount();
    }

    /**
     * Writes each chosen topic as "#label# " at the cursor, or appends it when the cursor is at
     * the end or unset.
     */
    private void insertTopicLabels() {
        for(int index =0;index<topicLabels.size();index++){
            TopicModel topic = topicLabels.get(index);
            insertedLabels.add(topic);
            String labelName = "#"+topic.getPost_label()+"# ";//话题格式包括“#”标签
            int selectionIndex = contentEdit.getSelectionStart();
            Editable editable = contentEdit.getEditableText();

            //插入标签
            if(selectionIndex>=0&&selectionIndex<editable.length()){
                //话题内容插入到指定的光标位置
                editable.insert(selectionIndex,labelName);
            }else{
                //追加的话题内容
                editable.append(labelName);
            }

            //处理好话题插入编辑框后，对于空格功能的优化
            if(selectionIndex>0){
                int selectionIndexLast = selectionIndex-1;
                if(" ".equals(String.valueOf(editable.charAt(selectionIndexLast)))){
                    editable.delete(selectionIndexLast,selectionIndex);
                }
            }

            // When a typed "#" opened the picker, the character before the insertion point is that
            // "#" and is deleted; the flag is cleared after the first topic so only one mark is
            // removed.
            if(labelPending){
                editable.delete(selectionIndex-1,selectionIndex);
                labelPending = false;
            }
        }

        //话题插入到contentEdit后，则可以直接清除已经选择的话题列表了
        PostSelection.clearTopics();
    }


    /**
     * 输入框获取焦点
     */
    private void focusContentEdit() {
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        // Toggles rather than forces the soft keyboard, so it is opened or closed depending on its
        // current state.
        KeyboardUtils.toggleSoftInput(getContext());
    }

    private void insertMentions(){
        pendingFriends =  new ArrayList<SnsUserModel>(PostSelection.getAtUsers());
        if (mentionedUsers == null) {//新选择的人员加入@列表中
            mentionedUsers = new ArrayList<>();
        }
        for(int index =0;index<pendingFriends.size();index++){
            SnsUserModel friendModel = pendingFriends.get(index);//获取好友对象
            mentionedUsers.add(friendModel);
            String labelName = "@" + friendModel.getName() + "\t";
            int selectionIndex = contentEdit.getSelectionStart();
            Editable editable = contentEdit.getEditableText();
            if(selectionIndex>=0&&selectionIndex<editable.length()){
                editable.insert(selectionIndex,labelName);
            }else{
                editable.append(labelName);
            }
            //删除@前面的空格
            if(selectionIndex>0){
                int selectionIndexLast = selectionIndex-1;
                String lastStr = String.valueOf(editable.charAt(selectionIndexLast));
                if("\t".equals(lastStr)||" ".equals(lastStr)){
                    editable.delete(selectionIndexLast,selectionIndex);
                }
            }
            // When a typed "@" opened the picker, the character before the cursor is that "@" and
            // is removed, so "@" plus "@name" does not become "@@name".
            if(friendPending){
                editable.delete(selectionIndex-1,selectionIndex);
                friendPending = false;
            }
        }
    }



    /**
     * Returns true and shows the button at full opacity when at least one file is selected or the
     * content is non-empty; otherwise the button is dimmed to 0.5.
     */
    public boolean updateSendState(){
        if((selectedFiles!=null&&(selectedFiles==null||selectedFiles.size()>0))||!TextUtils.isEmpty(contentEdit.getText().toString())){
            ViewCompat.setAlpha(sendButton, 1);
            return true;
        }else{
            ViewCompat.setAlpha(sendButton, 0.5f);
            return false;
        }

    }

    public TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // pos > start and count == 1 mean one character was just inserted and the cursor sits
            // after it, so pasting or a multi-character change does not open a picker.
            int pos = contentEdit.getSelectionStart();

            // Only a typed "#" or "@" opens a picker: the "#label# " and "@name" the pickers insert
            // begin with the same marks.
            if (allowMentions && pos > start && count == 1) {
                String oldStr = String.valueOf(charSequence.toString().charAt(start));
                if("#".equals(oldStr)){
                    openLabelPicker();
                    // Set after the picker starts; insertTopicLabels uses it to remove the typed
                    // "#" when the result comes back.
                    labelPending = true;


                }
                if("@".equals(oldStr)){
                    openAddFriend();
                    friendPending = true;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //发布按钮的设置

            updateSendState();
            // Runs on every change, before highlighting, so spans are applied to the already
            // truncated text.
            limitTextLength(editable);

            if(allowMentions){
                highlightNonLinkText(editable);
                highlightNames(editable);
            }
        }
    };

    /**
     * 为匹配到的文本设置高亮颜色
     * @param editable
     */
    private void highlightNames(Editable editable) {

        String padding = "";
        // The watcher is removed while spans are set and added back at the end, so this edit does
        // not call the watcher again.
        contentEdit.removeTextChangedListener(contentWatcher);
        String string = editable.toString();
        ArrayList<Point> points = findMatches(padding, string, null);

        //设置高亮颜色显示
        for (Point point : points) {
            ForegroundColorSpan colorSpan = createNameColorSpan();
            editable.setSpan(colorSpan, point.x, point.y,
                    Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentEdit.addTextChangedListener(contentWatcher);
    }

    /**
     * Collects URL ranges with the link pattern, then gives the name color to candidate ranges
     * that are non-empty, do not hold a URL starting after their start, and do not contain a
     * mentioned user's name.
     */
    private void highlightNonLinkText(Editable editable) {
        String padding = "";
        contentEdit.removeTextChangedListener(contentWatcher);
        String string = editable.toString();
        padding = "((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)";
        ArrayList<Point> linkPoints = findMatches(padding, string, null);//查找输入框中的链接地址

        padding = "";
        ArrayList<Point> points = findMatches(padding, string, null);



        if (points != null && points.size() > 0) {
            for (Point point : points) {
                //检测是否为网址
                boolean isUrl = false;
                if (linkPoints != null && linkPoints.size() > 0) {
                    for (Point linkPoint : linkPoints) {
                        int start = linkPoint.x;
                        int end = linkPoint.y;
                        // A link range outside the text makes the method return at once without
                        // coloring anything.
                        if (linkPoint.x < 0 || linkPoint.y > string.length()
                                || end < 0) {
                            return;
                        }

                        if(start>point.x&&end<=point.y){
                            isUrl = true;

                        }

                    }


                }
                if (mentionedUsers != null && mentionedUsers.size() > 0) {
                    for (SnsUserModel friend : mentionedUsers) {
                        if (editable.toString().substring(point.x, point.y).contains(friend.getName())) {
                            isUrl = true;
                        }
                    }
                }

                String hittedStr = string.substring(point.x, point.y);
                if (TextUtils.isEmpty(hittedStr) || isUrl) continue;
                ForegroundColorSpan colorSpan = createNameColorSpan();
                editable.setSpan(colorSpan, point.x, point.y,
                        Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        contentEdit.addTextChangedListener(contentWatcher);
    }

    private ForegroundColorSpan createNameColorSpan() {

        // Both highlight routines use this single color resource for their spans.
        int colorId = context.getResources().getColor(R.color.post_comment_name_color);
        return new ForegroundColorSpan(colorId);
    }

    /**
     * Appends the start and end of every match as Point x and y to the given list, creating it
     * when null, so results can be gathered across several patterns.
     */
    private ArrayList<Point> findMatches(String padding, String string, ArrayList<Point> points) {
        if (points == null) {
            points = new ArrayList<>();
        }
        Pattern pattern = Pattern.compile(padding);
        Matcher match = pattern.matcher(string);
        while (match.find()) {
            int s = match.start();
            int e = match.end();
            points.add(new Point(s, e));
        }
        return points;
    }

    /**
     * Cuts the text at the position returned by countCharsWithinLimit and puts the cursor back at
     * its old end, or at the cut point when text was removed.
     */
    private void limitTextLength(Editable editable){


        // Detached so the deletion and setSelection below do not call the watcher again.
        contentEdit.removeTextChangedListener(contentWatcher);
        int index = contentEdit.getSelectionStart();
        int selectionEnd = contentEdit.getSelectionEnd();
        String string = editable.toString();

        //总的字数规定在3000
        double content_count = 3000.0;

        int length = string.length();
        boolean overFlow = false;
        //超过最大字数的部分直接删除
        int count = countCharsWithinLimit(string, content_count);
        if (length > 0) {
            if (length > count) {

                editable.delete(count, length);
                overFlow = true;
                selectionEnd = count;
            }
        }

        if(overFlow){
            showTextLimitTip();
        }

        // If nothing was cut the cursor returns to where it was; after a cut it goes to the new
        // end.
        contentEdit.setSelection(selectionEnd);//编辑光标的一致性
        contentEdit.addTextChangedListener(contentWatcher);

    }

    private void showTextLimitTip() {

        //防止频繁弹出提示
        if(System.currentTimeMillis() - lastToastTime>toastInterval){
            lastToastTime = System.currentTimeMillis();
            showToastTip(R.string.send_post_text_length_limit);
        }

    }
    /**
     * Counts characters 1 to 126 as half a unit and everything else as one unit, and returns how
     * many characters fit before the total passes the limit.
     */
    private int countCharsWithinLimit(CharSequence text, double limit) {

        double count = 0;
        int valueCount = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            if (c > 0x00 && c < 0x7F) {
                count += 0.5;
            }else{
                count++;
            }

            // Example with limit 3000: 5999 ASCII characters reach 2999.5, the next non-ASCII one
            // brings it to 3000.5, so 5999 is returned and the rest is cut.
            if(count>limit){
                return valueCount;
            }else{
                valueCount++;
            }

        }

        return valueCount;

    }

    /**
     * Status values for updateSelectPicText: something chosen, nothing chosen, limit reached.
     */
    final int IMAGE_SELECTED = 1;
    final int IMAGE_NOT_SELECT = 2;
    final int IMAGE_SELECTED_FULL = 3;
    EditText titleEdit;


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.choose_pic_btn) {
            KeyboardUtils.hideSoftInput(getActivity(), contentEdit);
            // A type switch is refused while files of the other type are selected; with nothing
            // selected the user may switch freely.
            if(mediaType!=typePic&&!selectedFiles.isEmpty()){
                //已经选择了视频，则不允许选择图片
                DialogUtils.showToastResId(R.string.write_post_select_type_error_text,Gravity.BOTTOM,getContext());
                return;
            }
            mediaType = typePic;

            //根据图片按钮点击，更新透明度设置。
            updateMediaTypeViews(mediaType,false);

            //最多只能选择9张图片
            updateMaxPicNum();

            updateSelectPicText(typePic, IMAGE_NOT_SELECT);

        } else if (view.getId() == R.id.choose_video_btn) {
            //隐藏键盘的功能
            KeyboardUtils.hideSoftInput(getActivity(), contentEdit);

            //有选择过图片，那么就去除选择视频的功能
            if(mediaType!=2&&!selectedFiles.isEmpty()){
                //已经选择了图片，则不允许选择视频
                DialogUtils.showToastResId(R.string.write_post_select_type_error_text,Gravity.BOTTOM,getContext());
                return;
            }
            mediaType = 2;

            //根据视频按钮点击，更新透明度设置。
            updateMediaTypeViews(mediaType,false);

            //视频最多只能选择1个视频
            updateMaxPicNum();

            updateSelectPicText(2, IMAGE_NOT_SELECT);

        }
    }

    /**
     * 根据选取的按钮，更新按钮的透明度
     * @param mediaType :选取的媒体类型
     */
    private void updateMediaTypeViews(int mediaType, boolean hide) {
        //处理图片或者视频
        if (hide){
            videoTriangle.setVisibility(View.GONE);
            picTriangle.setVisibility(View.GONE);
        }else{
            switch (mediaType){
                case typePic:
                    videoTriangle.setVisibility(View.GONE);
                    picTriangle.setVisibility(View.VISIBLE);
                    if(selectedFiles.isEmpty()){
                        ViewCompat.setAlpha(chooseVideoButton,1);//表示可导航点击
                    }else{
                        ViewCompat.setAlpha(chooseVideoButton,0.5f);//半透明态表示视频不可选
                    }
                    ViewCompat.setAlpha(choosePicButton,1);
                    break;
                case 2:
                    videoTriangle.setVisibility(View.VISIBLE);
                    picTriangle.setVisibility(View.GONE);
                    if(selectedFiles.isEmpty()){
                        ViewCompat.setAlpha(choosePicButton,1);//表示可导航点击
                    }else{
                        ViewCompat.setAlpha(choosePicButton,0.5f);//半透明态表示图片不可选
                    }
                    ViewCompat.setAlpha(chooseVideoButton,1);
                    break;
            }
        }
    }

    private void updateMaxPicNum() {
        if(mediaType== typePic){
            // Pictures allow 9 items and video 1; the add button is re-added after the limit
            // changes.
            picsShowView.setMaxPicNum(9);
        }else{
            picsShowView.setMaxPicNum(1);
        }
        picsShowView.addAddButton();
    }

    /**
     * Builds the label for the given type and status; for type 2 only the not-selected text is
     * prepared and the other two stay null.
     */
    private void updateSelectPicText(int type, int status) {
        //重新设置“添加图片”
        String notSelectText = null;
        String selectedText = null;
        String selectedFullText = null;
        if(type == typePic) {
            notSelectText = getString(R.string.pic_not_selected, maxPicNum);//未选取图片
            selectedText = getString(R.string.pic_selected_num, selectedFiles.size());//已选取1/9
            selectedFullText = getString(R.string.pic_selected_full, maxPicNum);//已选取9/9
        }else if(type == 2){
            notSelectText = getString(R.string.post_video_not_selected, 1);//未选取视频
        }
        switch (status){
            case IMAGE_NOT_SELECT:selectPicText.setText(notSelectText);break;
            case IMAGE_SELECTED: selectPicText.setText(selectedText);break;
            case IMAGE_SELECTED_FULL:selectPicText.setText(selectedFullText);break;
        }
    }

    View.OnClickListener addClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Ignored during a delete animation; pictures open the image picker, video opens the
            // video picker with a limit of 1 and the current count.
            if(!isAnimating){

                if(mediaType==typePic){
                    openImagePicker();
                }else{
                    startActivityForResult(ShowVideoActivity.createIntent(getActivity(),1,selectedFiles.size()), 122);
                }


            }
        }
    };
    View.OnClickListener itemClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            // Video opens the video activity with the current selection; a picture opens the
            // preview at the index taken from the tapped view's tag.
            if(mediaType==2){
                //video预览
                Intent intent = ShowVideoActivity.createIntentWithSelection(getActivity(), selectedFiles,1,selectedFiles.size());
                startActivityForResult(intent,122);
            }else{
                if(v.getTag() instanceof Integer){
                    int index = (int) v.getTag();
                    Intent intent = new Intent(getActivity(), PreviewActivity.class);
                    intent.putExtra("KEY_ISNIGHTMODE", PersonalizeSettings.isNightMode(v.getContext()));
                    intent.putExtra("KEY_PIC_INDEX",index);
                    intent.putExtra("HAS_SELECT_NUM",SelectedFiles.getSelectedItems().size());
                    intent.putExtra("CAN_SELECT_NUM",SelectedFiles.getSelectedItems().size());
                    startActivityForResult(intent, previewRequest);
                }
            }




        }
    };


    /**
     * The item leaves the shared SelectedFiles store at once, but the local list only when the
     * animation ends, so the adapter still has the item while it animates.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(!isAnimating){
                if(v.getTag() instanceof  Integer){
                    deleteIndex = (int) v.getTag();

                    //根据删除的位置，进行动画处理
                    picsShowView.animateRemoveItem(deleteIndex);
                    SelectedFiles.removeSelectedAt(deleteIndex);

                }
            }

        }
    };

    //动画监听事件
    Animator.AnimatorListener deleteAnimatorListener = new Animator.AnimatorListener(){

        @Override
        public void onAnimationStart(Animator animation) {
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimating = false;
            //移除选择的文件
            if(deleteIndex!=-1){
                selectedFiles.remove(deleteIndex);
                picsShowView.setAdapter(picAdapter);
            }
            if(selectedFiles!=null&&selectedFiles.size()>0){
                //有选择过资源,则表示已选取
                updateSelectPicText(mediaType,IMAGE_SELECTED);
            }else{
                //表示重置为还未选取内容
                updateSelectPicText(mediaType,IMAGE_NOT_SELECT);
            }

            updateSendState();
            updatePicCount();
            deleteIndex = -1;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    //设置图片个数的数目，当无图片资源，需要隐藏图片个数显示，否则显示相应图片个数
    void updatePicCount(){
        // The picture count is shown only for pictures; when nothing is selected both count texts
        // are hidden.
        if(selectedFiles!=null&&selectedFiles.size()>0){
            if(mediaType==typePic){
                picNumText.setText(String.valueOf(selectedFiles.size()));//有选择图片个数
                picNumText.setVisibility(View.VISIBLE);
            }

        }else{
            videoNumText.setVisibility(View.GONE);//无选择图片个数、或者摄像个数
            picNumText.setVisibility(View.GONE);

        }

    }
    @Override
    public void onDetach() {

        super.onDetach();
        if(selectedFiles!=null){
            selectedFiles.clear();
        }

        if(picAdapter!=null){
            picAdapter.clear();
        }

        if(picsShowView!=null){
            picsShowView.removeAllViews();
        }

        // Listener fields are nulled after views and lists are cleared on detach.
        deleteClickListener = null;
        itemClickListener = null;
        addClickListener = null;
        deleteAnimatorListener = null;
    }

    /**
     * The chosen friends come back through onActivityResult under addFriendRequest and are read
     * from PostSelection there.
     */
    private void openAddFriend() {
        startActivityForResult(new Intent(getActivity(), WriteAddFriendActivity.class), addFriendRequest);
    }

    /**
     * The chosen topics come back through onActivityResult under labelRequest and are inserted by
     * insertTopicLabels.
     */
    private void openLabelPicker(){
        startActivityForResult(new Intent(getActivity(), WritePostLabelActivity.class),labelRequest);
    }


}
