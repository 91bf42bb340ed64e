/*
 * Keeps outgoing post uploads in a local SQLite table named send_queue, so their progress,
 * failures and server replies can be shown again as list items. saveTask inserts a row from a
 * PostUploadTask or refreshes the existing one. updateTask later patches the state, error text,
 * uploaded file ids and raw server JSON, and failPendingTasks moves unfinished rows to the fail
 * state. The readers getPostByTaskId, getPostsByGroup and getFailedErrors turn the current user's
 * rows back into PostSendItem, GroupPostModel and FlockItemModel objects, rebuilding media from
 * the semicolon-separated file list via parseMedias. Rows are keyed by task_id, and send_state
 * holds a TaskState constant name that readers parse back with valueOf.
 */
package com.zalrito.SYLATO_Phone.view.post.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.zalrito.SYLATO_Phone.flock.PostLinkPrefs;
import com.zalrito.SYLATO_Phone.manager.database.DatabaseHelper;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthorInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemLinkInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostSpecialModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppWritePostResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.capture.BitmapClipper;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.selectvideo.VideoUtils;
import com.zalrito.SYLATO_Phone.utils.FileUtils;
import com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask;
import com.zalrito.SYLATO_Phone.view.post.write.UrlParams;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static and the class has no fields, so the DatabaseHelper singleton is the only
 * shared state. saveTask, updateTask, deleteSentTasks and deleteTask are synchronized on the
 * class, so these four never run at the same time. The readers and failPendingTasks take no lock.
 */
public class SendQueue {
    public static void createTable(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        // The existence check skips the DDL on later calls. Every column besides the autoincrement
        // id is VARCHAR, so times and counters are stored as text. saveTask calls this before each
        // write, while the other methods check tableExists themselves and fall back to a default
        // result.
        if(!databaseHelper.tableExists("send_queue")){
            String creatSql = "CREATE TABLE IF NOT EXISTS send_queue (  id_DB  integer" +
                    "   primary key  AUTOINCREMENT , task_id  VARCHAR not null," +
                    "group_id  VARCHAR," +
                    "user_id VARCHAR,"+
                    "user_name VARCHAR,"+
                    "user_icon VARCHAR,"+
                    "title   VARCHAR,"+

                    "content   VARCHAR,"+

                    "file_id    VARCHAR,"+

                    "upload_file_path    VARCHAR,"+

                    "pre_upload_file_path    VARCHAR,"+

                    "send_state   VARCHAR,"+

                    "create_time   VARCHAR,"+
                    "sended_time   VARCHAR,"+

                    "fail_count  VARCHAR,"+
                    "error_msg  VARCHAR,"+


                    "last_fail_time   VARCHAR,"+

                    "percen_tag   VARCHAR,"+

                    "web_api_result   VARCHAR,"+
                    "ext_1   VARCHAR,"+
                    "ext_2   VARCHAR,"+
                    "ext_3   VARCHAR,"+
                    "ext_4   VARCHAR)";
            databaseHelper.addTable(creatSql, "send_queue");
        }
    }
    /**
     * Inserts a row for the task, or overwrites the existing row with the same task_id, and
     * returns false only when an exception is thrown. A null task, or a null cursor from the
     * lookup, returns true without writing anything. On an overwrite, columns not set here
     * (error_msg, file_id, web_api_result) keep their old values, while send_state, create_time
     * and percen_tag are reset.
     */
    public synchronized static boolean saveTask(PostUploadTask task, Context context){
        if(task==null){
            return  true;
        }
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        Cursor cursor = null;
        try {
            // Makes sure the table exists, since this is the only method that adds rows.
            createTable(context);
            StringBuilder imgStrB = new StringBuilder();
            List<FileItem> fileItems=task. getFileItems();
            if(fileItems!=null) {
                // Builds pre_upload_file_path. Each image is encoded with UrlParams.buildImageUrl,
                // each video with buildVideoUrl plus its compress flag, and every entry is
                // followed by a semicolon, the separator parseMedias splits on. Two images give
                // "url1;url2;".
                for (int i=0;i< fileItems.size();i++) {
                    FileItem fileItem = fileItems.get(i);
                    String bitmapUrl = null;
                    if(fileItem instanceof ImageBean){
                        bitmapUrl = UrlParams.buildImageUrl(fileItem.getFilePath());
                    }else{
                        if(fileItem instanceof SelectVideoModel){
                            bitmapUrl = UrlParams.buildVideoUrl(fileItem.getFilePath(),((SelectVideoModel) fileItem).getmCompress(),null,null,null);
                        }
                    }
                    imgStrB.append(bitmapUrl + ";");
                }
            }
            ContentValues contentValues =  new ContentValues();
            // Null task id, channel id, uid and title become empty strings, while group id and
            // summary are stored as given. ext_1 holds the channel id, which getPostByTaskId later
            // passes to applyDiscussionTitle.
            contentValues.put("task_id", task.getTaskId()==null?"":task.getTaskId());
            contentValues.put("group_id",task.getDiscussionId());
            contentValues.put("ext_1",task.getChannelId()==null?"":task.getChannelId());
            contentValues.put("user_id",task.getUid()==null?"":task.getUid());
            contentValues.put("title",task.getTitle()==null?"":task.getTitle());
            contentValues.put("content", task.getSummary());
            contentValues.put("pre_upload_file_path", imgStrB.toString());
            // name() stores the exact enum constant name, which readers need for TaskState.valueOf
            // to succeed.
            contentValues.put("send_state", task.getState().name());
            // The current epoch milliseconds are stored on the task through setTotalSize and also
            // written as create_time, so resaving a task moves its creation time forward. Readers
            // format this value back with Long.parseLong, and getPostsByGroup sorts on it.
            task.setTotalSize(System.currentTimeMillis());
            contentValues.put("create_time", "" + task.getTotalSize());
            contentValues.put("percen_tag", "0");
            // This lookup decides between update and insert. Because the method is synchronized,
            // two saves of the same task id cannot both find no row and insert twice.
            cursor= databaseHelper.query("select * " +
                            " from  send_queue where " +
                            " task_id=?",
                    new String[]{task.getTaskId()});
            if(cursor==null){
                return  true;
            }
            if(cursor.moveToNext()){
                databaseHelper.update("send_queue",contentValues, "task_id=?",
                        new String[]{task.getTaskId()});
            }else{
                databaseHelper.insert("send_queue", contentValues);
            }
            // The finally block below closes the cursor when an exception skips this line; closing
            // here on success only releases it earlier.
            cursor.close();
            return  true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }finally{
            if(cursor!=null){
                if(!cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }
    /**
     * Marks every running or waiting row as failed, for all users, so no row is left in an
     * in-progress state. Returns false only when the table does not exist, and true otherwise,
     * however many rows changed.
     */
    public static boolean failPendingTasks(Context context){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        boolean isTableExist = databaseHelper.tableExists("send_queue");
        if(isTableExist){
            ContentValues contentValues =  new ContentValues();
            contentValues.put("send_state", PostUploadTask.TaskState.STATE_FAIL.toString());
            databaseHelper.update("send_queue",contentValues, "send_state = ? or send_state = ?",
                    new String[]{PostUploadTask.TaskState.STATE_RUNNING.toString(), PostUploadTask.TaskState.STATE_WAIT.toString()});
            return true;
        }
        return false;
    }
    /**
     * Maps group_id to error_msg for the current user's failed or paused rows. Returns null when
     * the table is missing and an empty map when nothing matches. When several rows share a group,
     * the last row the cursor reads overwrites the earlier ones.
     */
    public static Map<String ,String > getFailedErrors(Context context){
        Cursor cursor= null;
        Map<String ,String > errorMap = null;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        String uid = AppSettings.getInstance(context).getUid();
        boolean isTableExist = databaseHelper.tableExists("send_queue");
        if(isTableExist){
            errorMap = new HashMap<>();
            // The like pattern matches any state whose text starts with the fail constant's text,
            // while paused rows must match the name exactly.
            cursor = databaseHelper.query("select * from  send_queue where user_id=? and (send_state like ? or send_state=?)",new String[]{uid,PostUploadTask.TaskState.STATE_FAIL.toString()+"%",PostUploadTask.TaskState.STATE_PAUSE.name()});
        }else{
            return  errorMap;
        }
        if(cursor==null){
            return  errorMap;
        }
        while(cursor.moveToNext()){
            String discussionId =  cursor.getString(cursor.getColumnIndex("group_id"));
            String errorMsg = cursor.getString(cursor.getColumnIndex("error_msg"));
            errorMap.put(discussionId,errorMsg);
        }
        if(cursor!=null){
            if(!cursor.isClosed()){
                cursor.close();
            }
        }
        return  errorMap;
    }

    /**
     * Rebuilds a single item for the given task, only when the row belongs to the uid in
     * AppSettings. Only the first matching row is read. Returns null when the table is missing or
     * no row matches.
     */
    public static PostSendMenuHelper.PostSendItem getPostByTaskId(Context context,String taskId){
        Cursor cursor= null;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        String uid = AppSettings.getInstance(context).getUid();
        PostSendMenuHelper.PostSendItem postItem = null;
        boolean isTableExist = databaseHelper.tableExists("send_queue");
        if(isTableExist){
            cursor = databaseHelper.query("select * " +
                            " from  send_queue where " +
                            " task_id=? and user_id=? "
                    ,new String[]{taskId, uid});
        }
        if(cursor==null){
            return  null;
        }
        if(cursor.moveToNext()){
            String errorMsg = cursor.getString(cursor.getColumnIndex("error_msg"));
            String curTaskid =  cursor.getString(cursor.getColumnIndex("task_id"));
            String stateStr = cursor.getString(cursor.getColumnIndex("send_state"));
            String jsonData = cursor.getString(cursor.getColumnIndex("web_api_result"));
            GroupPostModel groupPostModel;
            // A row with no stored server reply is rebuilt purely from its local columns; a row
            // with a reply is rebuilt from that JSON.
            if(TextUtils.isEmpty(jsonData)){
                postItem = new PostSendMenuHelper.PostSendItem();
                postItem.setErrorMessage(errorMsg);
                postItem.setKey(curTaskid);
                // valueOf throws if send_state is not exactly a TaskState constant name, so the
                // stored text must come from that enum.
                postItem.setState(PostUploadTask.TaskState.valueOf(stateStr));
                groupPostModel = new GroupPostModel();
                // Thumbnails are decoded from the file list written by saveTask or updateTask, not
                // from server data.
                groupPostModel.setThumbnailMedias(parseMedias(context,cursor.getString(cursor.getColumnIndex("pre_upload_file_path"))));
                groupPostModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
                groupPostModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                groupPostModel.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                String dateStr = cursor.getString(cursor.getColumnIndex("create_time"));

                if(!TextUtils.isEmpty(dateStr)) {
                    Calendar calendar = Calendar.getInstance();
                    // Hour, minute and second are not zero-padded, so 09:05:03 prints as 9:5:3.
                    // Calendar.getInstance uses the device's default time zone.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd H:m:s");
                    calendar.setTimeInMillis(Long.parseLong(dateStr));
                    dateStr = formatter.format(calendar.getTime());
                }
                groupPostModel.setDate(dateStr);
                groupPostModel.setPk(cursor.getString(cursor.getColumnIndex("task_id")));
                postItem.setPost(groupPostModel);
                //构建FlockItemModel 数据供文章详情使用 本地文章：构建一个虚拟的pk 供进入文章详情使用，pk这里使用删除需要使用的唯一标识taskId
                FlockItemModel flockItemModel = buildFlockItem(context,groupPostModel,cursor);
                // When the built item is a share link, the menu item is marked not enabled.
                if(flockItemModel.isShareLink()){
                    postItem.setEnabled(false);
                }
                postItem.setFlockItem(flockItemModel);
            }else{
                postItem = new PostSendMenuHelper.PostSendItem();
                postItem.setErrorMessage(errorMsg);
                postItem.setKey(curTaskid);
                postItem.setState(PostUploadTask.TaskState.valueOf(stateStr));
                // Parses the stored server reply. Both the post model and the flock item come from
                // it, and the reply's isShowRetry decides whether the item is enabled.
                AppWritePostResult appWritePostResult = AppBasicProResult.convertFromJson(new AppWritePostResult(), jsonData);
                groupPostModel = appWritePostResult.getPostInfo();
                postItem.setPost(groupPostModel);
                postItem.setEnabled(appWritePostResult.isShowRetry());
                FlockItemModel flockItemModel = appWritePostResult.getFlockItemModel();
                // Fills in the post model only when the reply's flock item has none; a model
                // already in the reply is kept.
                if(flockItemModel.getPostInfoModel()==null){
                    flockItemModel.setPostInfoModel(groupPostModel);
                }

                boolean isNormal=false;

                // Only a successful send counts as normal. Any other state gives the flock item
                // the task id as pk and link preview data from PostLinkPrefs.
                if( PostUploadTask.TaskState.STATE_SUCCESS == PostUploadTask.TaskState.valueOf(cursor.getString(cursor.getColumnIndex("send_state")))){
                    isNormal = true;
                }
                if(!isNormal){
                    flockItemModel.setPk(cursor.getString(cursor.getColumnIndex("task_id")));
                    if(flockItemModel.isShareLink()){
                        // The PostLinkPrefs getters take no task id, so the link text and preview
                        // are the same for every row read here, not stored per row.
                        flockItemModel.setLinkContent(PostLinkPrefs.getInstance(context).getLinkContent());
                    }
                    FlockItemLinkInfoModel flockItemLinkInfoModel = new FlockItemLinkInfoModel();
                    flockItemLinkInfoModel.setThumbUrl(PostLinkPrefs.getInstance(context).getAnalysisPic());
                    flockItemLinkInfoModel.setTitle(PostLinkPrefs.getInstance(context).getAnalysisTitle());
                    flockItemModel.setLinkInfoModel(flockItemLinkInfoModel);
                }
                flockItemModel.setNormal(isNormal);
                postItem.setFlockItem(flockItemModel);
            }
            // ext_1, filled from the channel id by saveTask, is applied as the discussion title in
            // both branches; an empty value leaves the post unchanged.
            applyDiscussionTitle(groupPostModel,cursor.getString(cursor.getColumnIndex("ext_1")));

        }
        if(cursor!=null){
            if(!cursor.isClosed()){
                cursor.close();
            }
        }
        return  postItem;
    }

    /**
     * 发帖使用：构建模型供跳转使用
     * @param context 上下文
     * @param groupPostModel 发帖使用模型数据
     * @param cursor 存储的数据库查询结果数据
     * @return 构建FlockItemModel
     */
    private static FlockItemModel buildFlockItem(@NonNull Context context, @NonNull GroupPostModel groupPostModel, @NonNull Cursor cursor) {
        FlockItemModel itemModel = new FlockItemModel();
        // Author data comes from the stored SNS user. When none is stored, the author info stays
        // empty but is still attached.
        SnsUserModel snsUserModel = SnsUserStore.getSnsUser(context);
        AuthorInfoModel authorInfo = new AuthorInfoModel();
        if(snsUserModel!=null){
            authorInfo.setName(snsUserModel.getName());
            ArticleMediaModel articleMediaModel = new ArticleMediaModel();
            articleMediaModel.setUrl(snsUserModel.getIcon());
            authorInfo.setLogo(articleMediaModel );
            authorInfo.setUid(snsUserModel.getUid());
        }
        itemModel.setAuthorInfoModel(authorInfo);
        itemModel.setPk(groupPostModel.getPk());
        itemModel.setTitle(groupPostModel.getTitle());
        ArrayList<ArticleMediaModel> images = groupPostModel.getThumbnailMedias();
        itemModel.setMedias(images);
        itemModel.setSummary(groupPostModel.getContent());
        itemModel.setDataType("post");
        String itemType = "f_txt";
        // Whether the item is a share link comes from the post type in PostLinkPrefs, not from the
        // row, so it follows the current preference.
        boolean isShareLink = PostLinkPrefs.getInstance(context).getPostType();
        if(isShareLink){
            String shareLinkContent = PostLinkPrefs.getInstance(context).getLinkContent();
            itemModel.setPk(cursor.getString(cursor.getColumnIndex("task_id")));
            itemModel.setLinkContent(shareLinkContent);
            FlockItemLinkInfoModel flockItemLinkInfoModel = new FlockItemLinkInfoModel();
            flockItemLinkInfoModel.setThumbUrl(PostLinkPrefs.getInstance(context).getAnalysisPic());
            flockItemLinkInfoModel.setTitle(PostLinkPrefs.getInstance(context).getAnalysisTitle());
            itemModel.setLinkInfoModel(flockItemLinkInfoModel);
            itemType = "f_link";
            itemModel.setIsShareLink("Y");
        }else if(images!=null&&!images.isEmpty()){
            // The item type follows the content: a share link gives f_link, more than one
            // thumbnail gives f_9, exactly one gives f_1_m, and none keeps f_txt. For example, two
            // thumbnails yield f_9.
            itemType = images.size()>1?"f_9":"f_1_m";
        }

        itemModel.setItemType(itemType);
        // The item is normal only when the row's state is STATE_SUCCESS; valueOf throws on unknown
        // state text.
        boolean isNormal = PostUploadTask.TaskState.STATE_SUCCESS == PostUploadTask.TaskState.valueOf(cursor.getString(cursor.getColumnIndex("send_state")));
        itemModel.setNormal(isNormal);
        RecommendItemModel openInfo = new RecommendItemModel();
        openInfo.setType("post");
        // The open info holds the same GroupPostModel object, so the special info that
        // applyDiscussionTitle adds later is seen through it too.
        openInfo.setGroupPostModel(groupPostModel);
        itemModel.setItemOpenInfo(openInfo);
        return itemModel;
    }
    private static void applyDiscussionTitle(GroupPostModel post,String discussionName){
        // Attaches the discussion title to the post's special info. Does nothing for an empty name
        // or a null post.
        if(TextUtils.isEmpty(discussionName)||post==null){
            return ;
        }
        ArrayList<ArticleMediaModel> arrayList = post.getThumbnailMedias();
        int mediaCount = 0;
        int itemType = 0;
        if(arrayList!=null) {
            mediaCount = post.getThumbnailMedias().size();
        }
        // The item type is the media count for one to three media and 1 for more than three. Five
        // media give medias_count "5" and item_type "1"; zero media set neither.
        if (mediaCount > 0) {//多媒体个数
            if (mediaCount > 3) {
                itemType = 1;
            } else {
                itemType = mediaCount;
            }
        }
        GroupPostSpecialModel specialInfoModel = post.getSpecialInfoModel();
        // Counts are filled only when a new special model is created. An existing one, for example
        // from a server reply, keeps its own counts and only gets the title.
        if(specialInfoModel==null){
            specialInfoModel = new GroupPostSpecialModel();
            if(mediaCount>0){
                specialInfoModel.setMedias_count(String.valueOf(mediaCount));
            }
            if(itemType>0){
                specialInfoModel.setItem_type(String.valueOf(itemType));
            }
            post.setSpecialInfoModel(specialInfoModel);

        }
        specialInfoModel.setDiscussion_title(discussionName);
    }
    /**
     * Turns the semicolon-separated encoded URLs back into media models. Returns an empty list,
     * never null, for an empty or null string.
     */
    private static ArrayList<ArticleMediaModel> parseMedias(@NonNull Context context, String imagesStr) {
        String[] original_images=null;
        if(!TextUtils.isEmpty(imagesStr)) {
             // String.split drops trailing empty strings, so "a;b;" yields two entries, not three.
             original_images = imagesStr.split(";");
        }
        ArrayList<ArticleMediaModel> medias = new ArrayList<>();
        if(original_images!=null&&original_images.length>0) {
            for (int i = 0; i < original_images.length; i++) {
                ArrayMap<String,String> arrayMap = UrlParams.parseParams(original_images[i]);
                String type = arrayMap.get("filetype");
                // A missing filetype is treated as an image, and through the default label so is
                // any unknown type.
                if(type==null){
                    type = "filetype_image";
                }
                String content_path = arrayMap.get("content_path");
                ArticleMediaModel articleMediaModel = new ArticleMediaModel();
                switch (type) {
                    case "filetype_image":
                    default:
                        articleMediaModel.setImage();
                        articleMediaModel.setUrl(content_path);
                        // Reads the size of the local image; index 0 becomes the width and index 1
                        // the height.
                        int[] wh = BitmapClipper.getImageSize(content_path);
                        articleMediaModel.setW(String.valueOf(wh[0]));
                        articleMediaModel.setH(String.valueOf(wh[1]));
                        break;
                    case "filetype_video":
                        articleMediaModel.setVideo();
                        articleMediaModel.setVideo_url(content_path);
                        String isCompress = arrayMap.get("video_compress_key");
                        // A missing or empty compress flag defaults to "1".
                        if(TextUtils.isEmpty(isCompress)){
                            isCompress="1";
                        }
                        articleMediaModel.setIsCompress(isCompress);
                        // The thumbnail is produced from the local video, passing its
                        // last-modified time in seconds.
                        String image_thumbnail = VideoUtils.getVideoThumbnail(context, content_path, FileUtils.getLastModifiedSeconds(content_path));
                        articleMediaModel.setUrl(image_thumbnail);
                        // The compressed path, MD5 and media id are copied from the URL
                        // parameters; ArrayMap.get gives null for any that are absent.
                        String mCompressPath = arrayMap.get("video_compresspath_key");
                        String mFileMd5= arrayMap.get("video_uploadfilemd5_key");
                        String mediaId= arrayMap.get("video_mediaid_key");
                        articleMediaModel.setmCompressPath(mCompressPath);
                        articleMediaModel.setmFileMd5(mFileMd5);
                        articleMediaModel.setmMediaId(mediaId);

                        break;
                }
                medias.add(articleMediaModel);
            }
        }
        return medias;
    }


    /**
     * Lists the current user's rows for one group that have not succeeded, newest first. Returns
     * null, not an empty list, when the table is missing or nothing matches. Unlike
     * getPostByTaskId, items carry no flock item or discussion title, and the group id comes from
     * the argument rather than the row.
     */
    public static ArrayList<PostSendMenuHelper.PostSendItem> getPostsByGroup(Context context, String groupId){
        Cursor cursor= null;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        String uid = AppSettings.getInstance(context).getUid();
        boolean isTableExist = databaseHelper.tableExists("send_queue");
      ArrayList<PostSendMenuHelper.PostSendItem> posts = null;
        if(isTableExist){
            // create_time is text, so the sort is textual; millisecond timestamps with the same
            // number of digits order the same as their numeric values.
            cursor = databaseHelper.query("select * " +
                            " from  send_queue where " +
                            " group_id=? and user_id=? and +send_state!= ? order by create_time DESC"
                    ,new String[]{groupId, uid, PostUploadTask.TaskState.STATE_SUCCESS.toString()});
        }
        if(cursor==null){
            return  null;
        }
        // The list is created only when rows exist, so zero rows return null.
        if(cursor!=null&&cursor.getCount()>0){
            posts = new ArrayList<>();
        }
        GroupPostModel groupPostModel = null;
        while(cursor.moveToNext()){

            PostSendMenuHelper.PostSendItem  postItem = new PostSendMenuHelper.PostSendItem();
            String errorMsg = cursor.getString(cursor.getColumnIndex("error_msg"));
            String curTaskid =  cursor.getString(cursor.getColumnIndex("task_id"));
            String stateStr = cursor.getString(cursor.getColumnIndex("send_state"));
            postItem.setErrorMessage(errorMsg);
            postItem.setKey(curTaskid);
            // valueOf throws if a row's send_state text is not a TaskState constant name.
            postItem.setState(PostUploadTask.TaskState.valueOf(stateStr));
            groupPostModel = new GroupPostModel();
            groupPostModel.setGroupId(groupId);
            groupPostModel.setThumbnailMedias(parseMedias(context,cursor.getString(cursor.getColumnIndex("pre_upload_file_path"))));
            groupPostModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
            groupPostModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            String dateStr = cursor.getString(cursor.getColumnIndex("create_time"));
            if(!TextUtils.isEmpty(dateStr)) {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd H:m:s");
                calendar.setTimeInMillis(Long.parseLong(dateStr));
                dateStr = formatter.format(calendar.getTime());
            }
            groupPostModel.setDate(dateStr);
            groupPostModel.setPk(cursor.getString(cursor.getColumnIndex("task_id")));
            postItem.setPost(groupPostModel);
            posts.add(postItem);
        }
        if(cursor!=null){
            cursor.close();
        }
        return  posts;
    }


    /**
     * Patches the row with task_id, writing only the non-null arguments, and webApiResult only
     * when it is non-empty. Returns DatabaseHelper.update's result, or true when the table is
     * missing.
     */
    public synchronized static boolean updateTask(Context context, String task_id, String stateStr,String sendedTime,String errorMsg,LinkedHashMap<String,String> fileMap,String webApiResult){

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        ContentValues contentValues =  new ContentValues();
        if(stateStr!=null){
            contentValues.put("send_state", stateStr);
        }
        if(sendedTime!=null){
            contentValues.put("sended_time", sendedTime);
        }
        if(errorMsg!=null){
            contentValues.put("error_msg", errorMsg);
        }
        // Keys and values are joined in the LinkedHashMap's insertion order, so entries line up by
        // position. {a=1, b=2} stores "a;b;" in pre_upload_file_path and "1;2;" in file_id,
        // replacing the list saveTask wrote.
        if(fileMap!=null&&fileMap.size()>0){
            StringBuilder fileId = new StringBuilder();
            StringBuilder origialImageUrls = new StringBuilder();
            Set<Map.Entry<String,String>> entrys = fileMap.entrySet();
            for (Map.Entry<String,String> entry:entrys){
                fileId.append(entry.getValue()+";");
                origialImageUrls.append(entry.getKey()+";");
            }
            contentValues.put("file_id",fileId.length()>0?fileId.toString():"");
            contentValues.put("pre_upload_file_path",origialImageUrls.length()>0?origialImageUrls.toString():"");
        }
        if(!TextUtils.isEmpty(webApiResult)){
            contentValues.put("web_api_result", webApiResult);
        }
        boolean isTableExist = databaseHelper.tableExists("send_queue");
        if(isTableExist){
            return  databaseHelper.update("send_queue",contentValues, "task_id =? ",new String[]{task_id});
        }else{
            return  true;
        }
    }
    /**
     * Removes the successful rows of every user, since there is no user filter. Returns true when
     * the table is missing.
     */
    public synchronized static boolean deleteSentTasks(Context context){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        boolean isTableExist = databaseHelper.tableExists("send_queue");
        if(isTableExist) {
            return databaseHelper.delete("send_queue", "send_state=?", new String[]{PostUploadTask.TaskState.STATE_SUCCESS.toString()});
        }else{
            return  true;
        }
    }
    /**
     * Deletes the row for task_id whatever its state or user. Returns true when the table is
     * missing.
     */
    public synchronized static boolean deleteTask(Context context,String task_id){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        boolean isTableExist = databaseHelper.tableExists("send_queue");
        if(isTableExist) {
            return databaseHelper.delete("send_queue", "task_id=?", new String[]{task_id});
        }
        return  true;
    }
}
