/*
 * Supplies default channel lists, either from the bundled Box_Templates assets or from the
 * network, plus the bundled block colour table as a JSONObject. One shared instance, built by
 * getInstance, holds the ApiClient, FileStorage and AppService singletons the methods use. The
 * asset methods copy or parse AllAddedBlock.txt and block_colors.zk. The online methods fetch with
 * ApiParamsUtils parameters and parse the reply into result models, and getDefaultBoxChannel_OL
 * also saves its list through FileStorage. getDefaultBoxChannel and getDefaultBoxChannel_OL clear
 * the AppSettings reload-sync flag only after the asset copy or the request succeeds.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.content.Context;
import android.content.res.AssetManager;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAllChannelResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetDefaultBlcokResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认频道管理类。用于本地读取默认频道数据及从互联网读取我们的默认频道数据
 */

public class DefaultBoxManager {
    /**
     * Created lazily on the first getInstance call and then returned to every later caller.
     */
    private static DefaultBoxManager wsInstanceService = null;
    private ApiClient wsInstance;
    private FileStorage mFileManager;
    private AppService appInstance;
    final String DEFAULT_CUSTOMIZATIONS = "Box_Templates" + File.separator + "customizations.txt";//数据名
    public static final String DEFAULT_BOX_CHANNEL = "Box_Templates" + File.separator + "AllAddedBlock.txt";  //Asset/Box_Templates/AllAddedBlock.txt 默认频道名
    public static final String DEFAULT_BLOCK_COLOR = "Box_Templates" + File.separator + "block_colors.zk"; //默认频道色调名

    private DefaultBoxManager(){
        this.wsInstance = ApiClient.getInstance();
        this.mFileManager = FileStorage.getInstance();
        this.appInstance = AppService.getInstance();
    }

    /**
     * Being synchronized, the null check and the construction run as one step, so concurrent first
     * calls still produce a single instance.
     */
    public static synchronized DefaultBoxManager getInstance() {
        if (DefaultBoxManager.wsInstanceService == null) {
            DefaultBoxManager.wsInstanceService = new DefaultBoxManager();
        }
        return DefaultBoxManager.wsInstanceService;
    }

    /**
     * 获取默认频道列表
     * @param context
     * @return
     */
    public List<AppGetBlockResult> getDefaultBoxChannel(Context context) {
        // Returned empty when opening or copying the asset throws IOException.
        List<AppGetBlockResult> allAddedBlockInfo = new ArrayList<AppGetBlockResult>();
        AssetManager manager = context.getAssets();
        try {
            InputStream in = manager.open(DEFAULT_BOX_CHANNEL);
            String path = this.mFileManager.filesPath(StoragePaths.DATA_STR_DIR, context);
            // Writes the bundled list into the data directory as AllAddedBlock.txt; the asset
            // stream is closed only after writeStream returns normally.
            this.mFileManager.writeStream(in, path, "AllAddedBlock.txt");
            in.close();

            allAddedBlockInfo = appInstance.getAllAddedBlockInfo();

            // Reached only when the copy did not throw, so a failed copy leaves the flag
            // unchanged.
            AppSettings.getInstance(context).saveNeedSyncFromReloadFlag(false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return allAddedBlockInfo;
    }

    /**
     * 获取默认频道目录列表
     *
     * @param context
     * @return
     */
    public List<AppGetBlockResult> getDefaultSystemChannel(Context context) {
        List<AppGetBlockResult> blockList = new ArrayList<AppGetBlockResult>();
        AssetManager manager = context.getAssets();
        InputStream in = null;
        try {
            in = manager.open(DEFAULT_BOX_CHANNEL);
            BufferedInputStream bis = new BufferedInputStream(in);

            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            // Reads 1024-byte chunks until read returns -1, so the whole asset is held in memory
            // before parsing.
            for (int len; (len = bis.read(b)) != -1; ) {
                bao.write(b, 0, len);
            }
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            String jsonStr = bao.toString();
            // A blank asset gives an empty list rather than a JSONException.
            if(jsonStr !=null && !jsonStr.trim().equals("")){
                JSONArray channelsJSR = new JSONArray(jsonStr);
                for(int i=0; i<channelsJSR.length(); i++){
                    AppGetBlockResult resultObj = new AppGetBlockResult();
                    resultObj.fillWithJSONObject(channelsJSR.getJSONObject(i));
                    // Keeps only channels that are not deletable; for three entries where one
                    // reports isDeletable() true, two are returned. getmChannel must be non-null
                    // here, since only IOException and JSONException are caught.
                    if( !resultObj.getmChannel().isDeletable()){ //是否是定制频道（可修改频道）
                        blockList.add(resultObj);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // A bad entry stops the loop, but entries added before it stay in the returned list.
            e.printStackTrace();
        } finally {
            // Runs on every path; closeStream skips a null stream, as when opening the asset
            // failed.
            GsonUtils.closeStream(in);
        }
        return blockList;
    }

    /**
     * 接口读取默认频道列表并保存
     *
     * @param context
     * @return
     */
    public List<AppGetBlockResult> getDefaultBoxChannel_OL(Context context) {
        HashMap<String,String> params=ApiParamsUtils.getDefaultParams(context);
        // Null is returned below when there is no result or the result is not a success.
        ApiResult wsResultApi = wsInstance.fetchWithParams("http://news.example/app/rootblock.php", params);
        if (wsResultApi != null && wsResultApi.isSuccess()) {
            // The flag is cleared as soon as the request succeeds, before the reply is parsed or
            // saved.
            AppSettings.getInstance(context).saveNeedSyncFromReloadFlag(false);

            AppGetDefaultBlcokResult defaultBlcokResult =new AppGetDefaultBlcokResult();
            defaultBlcokResult.fillWithWebServiceResult(wsResultApi);
            // Status comes from the response and the channel data from its data JSON;
            // getBlocksData is read only after both fills.
            defaultBlcokResult.fillWithJSONObject(wsResultApi.getDataJson());
            List<ChannelModel> channelList = defaultBlcokResult.getBlocksData();
            List<AppGetBlockResult> blockList = new ArrayList<AppGetBlockResult>();
            for(int i=0; i<channelList.size();i++){
                // Null entries are skipped, so blockList can be shorter than channelList.
                if(channelList.get(i)!=null){
                    AppGetBlockResult blcokResult = new AppGetBlockResult(channelList.get(i));
                    blockList.add(blcokResult);
                }
            }

            //保存频道列表
            String data = appInstance.toJsonArrayStr(blockList);
            // The list is serialised by AppService and written through FileStorage; the same
            // in-memory list is returned.
            mFileManager.saveAllAddedBlock(data, context);
            return blockList;
        }
        return null;
    }


    /**
     * 获取本地色调
     *
     * @param context
     * @return
     */
    public JSONObject getInternalBlockColor(Context context) {
        AssetManager manager = context.getAssets();
        InputStream in = null;
        try {
            in = manager.open(DEFAULT_BLOCK_COLOR);
            BufferedInputStream bis = new BufferedInputStream(in);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            for (int len; (len = bis.read(b)) != -1; ) {
                bao.write(b, 0, len);
            }
            String jsonStr = bao.toString();
            // The asset must hold a single JSON object; read or parse errors are printed and null
            // is returned.
            return new JSONObject(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            GsonUtils.closeStream(in);
        }
        return null;
    }

    /**
     * 获取使用原始图标的频道
     * @param context
     * @return
     */
    public List<ChannelModel> getAllOriginalIconChannel_OL(Context context) {
        SnsApiService mSnsApiService=SnsApiService.getInstance();
        AppCommonApiResult mAppCommonApiResult=mSnsApiService.getCommonApiResult();
        // The URL comes from the common API result held by SnsApiService; that result and its info
        // must be non-null here.
        String paramUrl=mAppCommonApiResult.getInfo().getFind_content_repository_url();
        // Uses the adaptive parameter set, unlike the default parameters of
        // getDefaultBoxChannel_OL.
        HashMap<String,String> params=ApiParamsUtils.getAdaptiveParams(context);
        ApiResult wsResultApi = wsInstance.fetchWithParams(paramUrl, params);
        if (wsResultApi != null && wsResultApi.isSuccess()) {
            AppGetAllChannelResult defaultBlcokResult = new AppGetAllChannelResult();
            defaultBlcokResult.fillWithWebServiceResult(wsResultApi);
            defaultBlcokResult.fillWithJSONObject( wsResultApi.getDataJson());
            List<ChannelModel> channelList = defaultBlcokResult.getAllChannelResult();
            List<ChannelModel> newChannelList = new ArrayList<ChannelModel>();
            for(int i=0; i<channelList.size();i++){
                // Keeps non-null channels flagged to use their original icon; of four entries with
                // one null and two flagged, two are kept.
                if(channelList.get(i)!=null&&channelList.get(i).isUse_original_icon()){
                    newChannelList.add(channelList.get(i));
                }
            }
            return newChannelList;
        }
        return null;
    }

}
