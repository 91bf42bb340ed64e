/*
 * Holds Gson conversions: a per-user like store and to-and-from JSON helpers for many result
 * models. The like store is one JSON list of LikeParams in the likerecoder file under
 * StoragePaths.DATA_STR_DIR. Each change reads the whole list through readLikeParams, edits it in
 * memory and writes the whole list back. Entries are matched by uid, and saving a uid that is
 * already stored merges through mergeLikeParams and mergeLikeActions; cutLikeParams and
 * allConvertSync are built on remove, read and save, while copyLikeParams only reads. The model
 * helpers build a fresh default Gson per call and differ mainly in how they treat null and
 * malformed input.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.model.apimodel.PushModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFeatureResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppMessageBubbleResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindListResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindPromotionResult;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.EvernoteNoteBook;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonUtils {
    /**
     * 全部转换成同步
     * @param context
     */
    public static void allConvertSync(Context context,String uid){
        // A null uid returns before any file is touched.
        if (uid==null){
            return;
        }
        // Null when the file is missing or unreadable or holds no entry for uid; nothing is
        // written then.
        LikeParams mLikeParams=readLikeParams(context,uid);
        if (mLikeParams!=null){
            List<LikeAction> mActions=mLikeParams.getActions();
            // getActions must return a non-null list here or the loop throws.
            for (LikeAction mLikeAction:mActions){
                // Every action of this user is set to sync state "1", then written back through
                // saveLikeParams, which merges it into the user's stored entry.
                mLikeAction.setSync_state("1");
            }
            // The stored actions carry the same times as these copies, so the >= rule in
            // mergeLikeActions keeps the updated ones: stored "1000" against updated "1000" keeps
            // the copy with state "1", and a null stored time also keeps it.
            saveLikeParams(mLikeParams,context);
        }
    }
    /**
     * Writes nothing for a null likeParams or a null uid; only JsonIOException is caught, so merge
     * errors such as NumberFormatException reach the caller.
     */
    public static void saveLikeParams(LikeParams likeParams,@NonNull Context context){
        try {
            if (likeParams == null) {
                return;
            }
            // A missing, empty or unparsable file reads as null; the else branch then starts a
            // fresh list, so the list written holds only this entry.
            List<LikeParams> likeParamsList = readLikeParams(context);
            String uid = likeParams.getUid();
            if(uid != null){
                int temp = -1;
                if(likeParamsList != null){
                    for(LikeParams paramsCache : likeParamsList){
                        // Takes the first entry with the same uid; stored entries with a null uid
                        // never match.
                        if(uid.equals(paramsCache.getUid())){
                            temp = likeParamsList.indexOf(paramsCache);
                            break;
                        }
                    }
                    if(temp != -1){
                        // Removing and re-adding at the same index keeps the entry's position;
                        // mergeLikeParams receives the new params first, so new data wins ties.
                        likeParamsList.add(temp, mergeLikeParams(likeParams, likeParamsList.remove(temp)));
                    }else{
                        likeParamsList.add(likeParams);
                    }
                }else{
                    likeParamsList = new ArrayList<LikeParams>();
                    likeParamsList.add(likeParams);
                }
                FileStorage mfileStorage = FileStorage.getInstance();
                Gson  LikeParamsGson = new GsonBuilder().create();
                Type typeLikeParams = new TypeToken<List<LikeParams>>(){}.getType();
                String LikeParamsJson = LikeParamsGson.toJson(likeParamsList, typeLikeParams);
                // The whole list, not just the changed entry, is written by each save.
                mfileStorage.writeToFile(StoragePaths.DATA_STR_DIR,"likerecoder", LikeParamsJson,false, context);
            }
        }catch (JsonIOException e){
            e.printStackTrace();
        }
    }

    /**
     * 合并收藏项内容
     * @param newLikeParams
     * @param oldLikeParams
     * @return
     */
    static LikeParams mergeLikeParams(LikeParams newLikeParams,LikeParams oldLikeParams){
        // newLikeParams needs a non-null uid or equals throws NullPointerException; differing uids
        // throw IllegalArgumentException.
        if(!newLikeParams.getUid().equals(oldLikeParams.getUid())){
            throw new IllegalArgumentException("the both like params can't merge");
        }
        // The result is a new LikeParams; no setter is called on either input.
        LikeParams likeParams = new LikeParams();
        List<LikeAction> newActions = newLikeParams.getActions();
        // Version and uid are taken from the new params; only the actions combine both sides.
        likeParams.setVersion(newLikeParams.getVersion());
        likeParams.setUid(newLikeParams.getUid());
        likeParams.setActions(mergeLikeActions(newActions, oldLikeParams.getActions()));
        return likeParams;
    }

    /**
     * 合并收藏文章列表
     * @param newActions
     * @param oldActions
     * @return
     */
    static List<LikeAction> mergeLikeActions(List<LikeAction> newActions,List<LikeAction> oldActions){
        // Actions are keyed by generateId(), and the result order follows the HashMap, not the
        // inputs. A new action replaces the old one when the old time is null or the new time is
        // numerically not smaller. For example, old "1000" and new "1500" or "1000" keeps the new
        // action, while new "900" or null keeps the old. Action times must parse as long, or
        // NumberFormatException is thrown.
        Map<String,LikeAction> likeActionMap = new HashMap<String,LikeAction>();
        for(LikeAction action : oldActions){
            likeActionMap.put(action.generateId(), action);
        }
        for(LikeAction action : newActions){
            if(likeActionMap.containsKey(action.generateId())){
                String oldActionTime = likeActionMap.get(action.generateId()).getAction_time();
                String newActionTime = action.getAction_time();
                if(oldActionTime == null){
                    likeActionMap.put(action.generateId(), action);
                    continue;
                }
                if(newActionTime != null && Long.valueOf(newActionTime) >= Long.valueOf(oldActionTime)){
                    likeActionMap.put(action.generateId(), action);
                }
            }else{
                likeActionMap.put(action.generateId(), action);
            }
        }
        return new ArrayList<LikeAction>( likeActionMap.values());
    }
    /**
     * 读取收藏参数
     */
    public static LikeParams readLikeParams(Context context, String uid) {
        // Returns the first entry for uid, or null for a null uid, an unreadable file or no match.
        List<LikeParams> paramsList = readLikeParams(context);
        if(uid!=null&&paramsList != null){
            for(LikeParams cacheParams : paramsList){
                if(uid.equals(cacheParams.getUid())){
                    return cacheParams;
                }
            }
        }
        return null;
    }
    /**
     * 删除收藏数据
     * @param context
     * @param uid
     * @return
     */
    public static LikeParams removeLikeParams(@NonNull Context  context, String uid){
        LikeParams	result = null;
        try {
            // A missing or unparsable file returns null without writing.
            List<LikeParams> cacheLikeParams = readLikeParams(context);
            if(cacheLikeParams == null){
                return null;
            }
            int temp = -1;
            for(LikeParams paramsCache : cacheLikeParams){
                // uid must be non-null: otherwise equals throws on the first entry, the catch
                // prints it and null is returned.
                if(uid.equals(paramsCache.getUid())){
                    temp = cacheLikeParams.indexOf(paramsCache);
                    break;
                }
            }
            if(temp != -1){
                // The entry is removed before the write, so if writing throws, the catch still
                // lets the removed entry be returned.
                result = cacheLikeParams.remove(temp);
                //删除后保存剩余数据到文件
                FileStorage mfileStorage = FileStorage.getInstance();
                Gson  LikeParamsGson = new GsonBuilder().create();
                Type typeLikeParams = new TypeToken<List<LikeParams>>(){}.getType();
                String LikeParamsJson = LikeParamsGson.toJson(cacheLikeParams, typeLikeParams);
                mfileStorage.writeToFile(StoragePaths.DATA_STR_DIR,"likerecoder", LikeParamsJson,false, context);
                return result;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached with null when no entry matched, or with the removed entry after a caught
        // exception.
        return  result;
    }

    /**
     * 将收藏内容转移到新用户
     * @param context
     * @param uid
     * @param extendUid
     * @return
     */
    public static LikeParams  cutLikeParams(Context context,String uid,String extendUid){
        // The entry is first removed under extendUid, then saved under uid. If uid already has an
        // entry, the moved actions are merged into that entry's actions.
        LikeParams result = removeLikeParams(context, extendUid);
        // When extendUid has no stored entry nothing is saved and null is returned.
        if(result != null){
            // Renaming before saving makes saveLikeParams file the entry under uid instead of
            // extendUid.
            result.setUid(uid);
            saveLikeParams(result, context);
        }
        return result;
    }

    /**
     * Builds a LikeParams for uid from extendUid's stored actions and version without writing
     * anything; the caller persists it with saveLikeParams if needed. Returns null when extendUid
     * has no entry.
     */
    public static LikeParams  copyLikeParams(Context context, String uid, String extendUid){
        LikeParams result = null;
        LikeParams oldLikeParams = readLikeParams(context , extendUid);
        if(oldLikeParams != null){
            result = new LikeParams();
            result.setActions(oldLikeParams.getActions());
            result.setUid(uid);
            result.setVersion(oldLikeParams.getVersion());
        }
        return result;
    }
    /**
     * 读取收藏参数
     */
    public static List<LikeParams> readLikeParams(Context context) {
        // Starts null so that every failure path returns null.
        List<LikeParams> likeParamsList = null;
        InputStream is = null;
        Gson gson;
        try {
            is =  FileStorage.getInstance().openInputStream("likerecoder", StoragePaths.DATA_STR_DIR, context);
            // A null stream, when openInputStream finds nothing, leaves the result null.
            if(is != null){
                gson = new GsonBuilder().create();
                Type type = new TypeToken<List<LikeParams>>(){}.getType();
                // InputStreamReader without a charset decodes with the platform default.
                JsonReader reader = new JsonReader(new InputStreamReader(is));
                // Gson returns null for an empty file, the same as for a missing one.
                likeParamsList = gson.fromJson(reader, type);
            }
        }catch (JsonIOException e){
            // Syntax and I/O errors from Gson are printed and give null; the finally block still
            // closes the stream.
            e.printStackTrace();
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }finally {
            closeStream(is);
        }
        return likeParamsList;
    }

    /**
     * Closes a non-null stream and prints an IOException instead of throwing, so finally blocks
     * need no try of their own.
     */
    static void closeStream(Closeable stream){
        if(stream != null){
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将AppGetFeatureResult转成JSON字符串
     * @param featureResult
     * @return
     */
    public static String change2Json(AppGetFeatureResult featureResult){
        // Every helper here builds a new default Gson per call; a null argument serialises to the
        // text null.
        Gson mGson = new GsonBuilder().create();
        Type featureResultTp = new TypeToken<AppGetFeatureResult>(){}.getType();
        return mGson.toJson(featureResult,featureResultTp);

    }
    /**
     * 将JSON字符串转成AppGetFeatureResult
     * @param jsonStr
     * @return
     */
    public static AppGetFeatureResult change2FeatureResult(String jsonStr){
        try {
            Gson mGson = new GsonBuilder().create();
            Type featureResultTp = new TypeToken<AppGetFeatureResult>(){}.getType();
            // Gson returns null for a null string; malformed text is caught and also gives null.
            return mGson.fromJson(jsonStr,featureResultTp);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }


    }
    /**
     * 将SnsMessageResult转换成Json字符串
     * @param messageResult
     * @return
     */
    public static String change2Json(SnsMessageResult messageResult){
        Gson mGson = new GsonBuilder().create();
        Type mMessageResultTp = new TypeToken<SnsMessageResult>(){}.getType();
        return mGson.toJson(messageResult,mMessageResultTp);
    }
    /**
     * 将ZakerInfoModel转换成Json字符串
     * @param sylatoInfoModel
     * @return
     */
    public static String change2Json(SylatoInfoModel sylatoInfoModel){
        Gson mGson = new GsonBuilder().create();
        Type mMessageResultTp = new TypeToken<SylatoInfoModel>(){}.getType();
        return mGson.toJson(sylatoInfoModel,mMessageResultTp);
    }
    /**
     * 将SnsHomeTimelineResult转换成Json字符串
     * @param sylatoInfoModel
     * @return
     */
    public static String change2Json(SnsHomeTimelineResult sylatoInfoModel){
        Gson mGson = new GsonBuilder().create();
        Type mMessageResultTp = new TypeToken<SnsHomeTimelineResult>(){}.getType();
        return mGson.toJson(sylatoInfoModel,mMessageResultTp);
    }
    /**
     * 将SnsMessageTimelineResult转换成Json字符串
     * @param sylatoInfoModel
     * @return
     */
    public static String change2Json(SnsMessageTimelineResult sylatoInfoModel){
        Gson mGson = new GsonBuilder().create();
        Type mMessageResultTp = new TypeToken<SnsMessageTimelineResult>(){}.getType();
        return mGson.toJson(sylatoInfoModel,mMessageResultTp);
    }
    /**
     * 将SnsUserTimelineResult转换成Json字符串
     * @param sylatoInfoModel
     * @return
     */
    public static String change2Json(SnsUserTimelineResult sylatoInfoModel){
        Gson mGson = new GsonBuilder().create();
        Type mUserTimelineResult = new TypeToken<SnsUserTimelineResult>(){}.getType();
        return mGson.toJson(sylatoInfoModel,mUserTimelineResult);
    }
    /**
     * 将AppCommonApiResult转换成Json字符串
     * @param sylatoInfoModel
     * @return
     */
    public static String change2Json(AppCommonApiResult sylatoInfoModel){
        Gson mGson = new GsonBuilder().create();
        Type mMessageResultTp = new TypeToken<AppCommonApiResult>(){}.getType();
        return mGson.toJson(sylatoInfoModel,mMessageResultTp);
    }
    /**
     * 将AppGetCacheArticlesResult转换成Json字符串
     * @param result
     * @return
     */
    public static String change2Json(AppGetCacheArticlesResult result){
        Gson mGson = new GsonBuilder().create();
        Type mMessageResultTp = new TypeToken<AppGetCacheArticlesResult>(){}.getType();
        return mGson.toJson(result,mMessageResultTp);
    }
    /**
     * 将JSON字符串转换成AppGetCacheArticlesResult
     * @param jsonStr
     * @return
     */
    public static AppGetCacheArticlesResult change2Object(String jsonStr){
        // Null input returns null before Gson is built; malformed text is caught below and also
        // gives null.
        if (jsonStr==null) {
            return null;
        }
        try {
            Gson mGson = new GsonBuilder().create();
            Type mMessageResultTp = new TypeToken<AppGetCacheArticlesResult>(){}.getType();
            return mGson.fromJson(jsonStr, mMessageResultTp);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }

    }
    /**
     * 将NewsIndexModel转换成Json字符串
     * @param result
     * @return
     */
    public static String change2Json(NewsIndexModel result){
        Gson mGson = new GsonBuilder().create();
        Type mMessageResultTp = new TypeToken<NewsIndexModel>(){}.getType();
        return mGson.toJson(result,mMessageResultTp);
    }
    /**
     * 将JSON字符串转换成NewsIndexModel
     * @param jsonStr
     * @return
     */
    public static NewsIndexModel change2Obj(String jsonStr){
        if (jsonStr==null) {
            return null;
        }
        Gson mGson = new GsonBuilder().create();
        Type mMessageResultTp = new TypeToken<NewsIndexModel>(){}.getType();
        // No catch here: malformed text throws JsonSyntaxException to the caller, unlike
        // change2Object.
        NewsIndexModel  mNewsIndexModel=mGson.fromJson(jsonStr, mMessageResultTp);
        return mNewsIndexModel;
    }

    /**
     * 将列表转换成JSON字符串
     * @param array
     */
    public static String changeObjectArray2Json(List<? extends Object> array){
        // Without a type token, Gson works from the runtime classes of the list and its elements.
        Gson gson = new Gson();
        return gson.toJson(array);
    }

    /**
     * 将JSON字符串转换成对象列表
     * @param jsonStr
     * @param type 注意内部要放置你转换的强类型
     * @return
     */
    public static List<EvernoteNoteBook> changeJson2ObjectArray(String jsonStr,Type type){
        Gson gson = new Gson();
        // type must describe a list of EvernoteNoteBook: the result is returned under that type
        // unchecked, so other element types fail only when elements are read.
        return gson.fromJson(jsonStr,type);
    }

    /**
     * 将JSON字符串转换成SortActionModel对象列表
     * @param jsonStr
     * @return
     */
    public static List<SortActionModel> changeJson2SortModelArray(String jsonStr){
        Gson gson = new Gson();
        // Malformed text throws to the caller; a null string gives null.
        return gson.fromJson(jsonStr,new TypeToken<ArrayList<SortActionModel>>(){}.getType());
    }

    /**
     * 将PushModel转换成Json字符串
     */
    public static String change2Json(PushModel pushModel){
        Gson mGson = new GsonBuilder().create();
        Type mResultTp = new TypeToken<PushModel>(){}.getType();
        return mGson.toJson(pushModel,mResultTp);
    }
    /**
     * 将WeatherListCityResult转换成Json字符串
     * @param result
     * @return
     */
    public static String change2Json(WeatherListCityResult result){
        Gson mGson = new GsonBuilder().create();
        Type mResultTp = new TypeToken<WeatherListCityResult>(){}.getType();
        return mGson.toJson(result,mResultTp);
    }
    /**
     * 将JSON字符串转换成WeatherListCityResult
     * @param jsonStr
     * @return
     */
    public static WeatherListCityResult change2WeatherObject(String jsonStr){
        if (jsonStr==null) {
            return null;
        }
        Gson mGson = new GsonBuilder().create();
        Type mResultTp = new TypeToken<WeatherListCityResult>(){}.getType();
        // Malformed text throws JsonSyntaxException to the caller.
        return mGson.fromJson(jsonStr, mResultTp);
    }
    /**
     * 将ChannelFindPromotionResult转换成Json字符串
     * @param result
     * @return
     */
    public static String change2Json(ChannelFindPromotionResult result){
        Gson mGson = new GsonBuilder().create();
        Type mResultTp = new TypeToken<ChannelFindPromotionResult>(){}.getType();
        return mGson.toJson(result,mResultTp);
    }
    /**
     * 将JSON字符串转换成ChannelFindPromotionResult
     * @param jsonStr
     * @return
     */
    public static ChannelFindPromotionResult change2FindPromotionObject(String jsonStr){
        if (jsonStr==null) {
            return null;
        }
        Gson mGson = new GsonBuilder().create();
        Type mResultTp = new TypeToken<ChannelFindPromotionResult>(){}.getType();
        try{
            return mGson.fromJson(jsonStr, mResultTp);
        }catch (Exception e){
            // Any failure gives an empty ChannelFindPromotionResult instead of null, so callers
            // get null for null input but an object for bad input.
            return new ChannelFindPromotionResult();
        }

    }


    /**
     * 将ChannelFindListResult转换成Json字符串
     * @param result
     * @return
     */
    public static String change2Json(ChannelFindListResult result){
        Gson mGson = new GsonBuilder().create();
        Type mResultTp = new TypeToken<ChannelFindListResult>(){}.getType();
        return mGson.toJson(result,mResultTp);
    }
    /**
     * 将JSON字符串转换成ChannelFindListResult
     * @param jsonStr
     * @return
     */
    public static ChannelFindListResult change2FindListObject(String jsonStr){
        if (jsonStr==null) {
            return null;
        }
        Gson mGson = new GsonBuilder().create();
        Type mResultTp = new TypeToken<ChannelFindListResult>(){}.getType();
        // Malformed text throws to the caller.
        return mGson.fromJson(jsonStr, mResultTp);
    }
    /**
     * 将AppMessageBubbleResult转成JSON字符串
     * @param result
     * @return
     */
    public static String chage2Json(AppMessageBubbleResult result){
        Gson mGson = new GsonBuilder().create();
        Type typeBubbleResult = new TypeToken<AppMessageBubbleResult>(){}.getType();
        return mGson.toJson(result, typeBubbleResult);
    }

    /**
     * 将JSON字符串转换成AppMessageBubbleResult
     * @param jsonStr
     * @return
     */
    public static AppMessageBubbleResult change2MessageBubbleResult(String jsonStr){
        if (jsonStr==null) {
            return null;
        }
        try{
            Gson mGson = new GsonBuilder().create();
            Type typdBubbleResult = new TypeToken<AppMessageBubbleResult>(){}.getType();
            // Only JsonSyntaxException is caught; it gives null.
            return mGson.fromJson(jsonStr, typdBubbleResult);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 将MessageRecorder转成JSON字符串
     * @param recorder
     * @return
     */
    public static String change2Json(MessageRecorder recorder){
        Gson mGson = new GsonBuilder().create();
        Type type = new TypeToken<MessageRecorder>(){}.getType();
        return mGson.toJson(recorder, type);
    }

    /**
     * 将JSON字符串转成MessageRecorder
     * @param jsonStr
     * @return
     */
    public static MessageRecorder change2MessageRecorder(String jsonStr){
        if (jsonStr==null) {
            return null;
        }
        try{
            Gson mGson = new GsonBuilder().create();
            Type typdBubbleResult = new TypeToken<MessageRecorder>(){}.getType();
            return mGson.fromJson(jsonStr, typdBubbleResult);
        }catch (Exception e){
            // Any exception gives null here, and nothing is printed.
            return null;
        }
    }
}
