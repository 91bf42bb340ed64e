/*
 * Keeps the channel objects held by BlockManager's block results in step with the channel list
 * from ChannelService, and offers helpers to copy or merge channel fields. refreshChannels guards
 * syncSubscribedChannels with a static AtomicBoolean, so at most one sync runs at a time. The sync
 * fetches the channel list, falling back to the cached copy when the fetch returns null. It
 * matches each block's channel by pk against every top-level channel and its direct children, and
 * copies matching values into the block channel through toBlockInfo and updateFromJson. Once the
 * walk finishes, it posts a BoxViewMarker on the default EventBus and asks BlockManager to persist
 * the blocks. mergeChannel separately builds a new ChannelModel from two inputs, with a flag
 * choosing which side wins for most fields.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.manager.ChannelService;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewMarker;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtils {
    /**
     * Shared by every caller in the process; true while a sync is in progress, reset by
     * refreshChannels' finally block.
     */
    private static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Builds the path DATA_STR_DIR + separator + "NewAllChannel", resolves it through FileStorage
     * against the application instance, and reports only whether that path exists; the contents
     * are never read or validated.
     */
    public static boolean hasAllChannelCache() {
        String channelcacheDir = com.zalrito.SYLATO_Phone.storage.StoragePaths.DATA_STR_DIR + File.separator + "NewAllChannel" ;
        channelcacheDir = FileStorage.getInstance().storagePath(channelcacheDir, SYLATOApplication.getInstance());
        final File file = new File(channelcacheDir);
        return file.exists();

    }

    /**
     * Copies values into target by reflection, using each field name as the JSON key. Only fields
     * declared directly on target's runtime class are visited, so inherited fields are never
     * touched. The copy can set or overwrite a field but never clear one, because empty or missing
     * values are skipped. Example: target title "A", JSON {"title":"B","pk":""} gives title "B",
     * leaves pk as it was, and returns true. Malformed JSON returns false; fields set before an
     * exception stay set.
     */
    public static boolean updateFromJson(String srcData, ChannelModel target) {
        boolean hasChanged = false;
        try {
            JSONObject jsonObject = new JSONObject(srcData);

            Field[] fields = target.getClass().getDeclaredFields();
            for (Field field : fields) {
                String name = field.getName();
                // Read before the type check, but the value is only used for String fields; a
                // missing key yields "", which the emptiness test below then skips.
                String newValue = jsonObject.optString(name, "");
                if (field.getType() != String.class) {
                    continue;
                }
                // Needed so private fields can be read and written; without it get/set throw
                // IllegalAccessException.
                field.setAccessible(true);
                final Object oldValue = field.get(target);
                // An old value of null never equals a non-empty string, so null fields are always
                // filled when the JSON has a value.
                if (!TextUtils.isEmpty(newValue) && !newValue.equals(oldValue)) {
                    field.set(target, newValue);
                    hasChanged = true;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return hasChanged;
    }

    @WorkerThread
    public static void refreshChannels(@NonNull Context context) {
        // getAndSet returns the previous value, so a call made while another sync runs returns at
        // once. That call is dropped, not queued or waited on.
        if (running.getAndSet(true)) {
            return;
        }
        try {
            syncSubscribedChannels(context);
        } finally {
            running.set(false);
        }
    }

    @WorkerThread
    private static void syncSubscribedChannels(@NonNull final Context context) {

        final ChannelService channelService = new ChannelService(context);
        // A null result is treated as a failed fetch and replaced by the cached list. If both are
        // null, or the list is empty, nothing is updated and no event is posted.
        AppGetChannelListResult channelListResult = channelService.fetchChannelList(context, "");
        if (channelListResult == null) {
            // 如果获取失败，去缓存
            channelListResult = channelService.getCachedAllChannels();
        }

        if (channelListResult == null) {
            return;
        }
        List<ChannelListModel> channelListModels = channelListResult.getChannelListModels();
        if (channelListModels == null || channelListModels.isEmpty()) {
            return;
        }

        // Without block results there are no channels to update, so the method also skips the
        // event and the persist.
        if (BlockManager.getInstance().getBlockResults() == null) {
            return;
        }
        List<AppGetBlockResult> blockResults = (List<AppGetBlockResult>) BlockManager.getInstance().getBlockResults();
        if (blockResults.isEmpty()) {
            return;
        }

        // Each block channel is compared with every top-level channel and with the direct children
        // of each one; deeper descendants are not searched. If several entries share the pk, each
        // match is applied in turn and later ones overwrite earlier ones.
        for (AppGetBlockResult blockResult : blockResults) {
            ChannelModel blockChannel = blockResult.getmChannel();
            if (blockChannel == null) {
                continue;
            }
            for (int i = 0; i < channelListModels.size(); i++) {
                ChannelListModel channelListModel = channelListModels.get(i);
                ChannelModel channelModel = channelListModel.getChannelModel();
                // Matching is by pk only. A parent match does not stop the child scan below.
                if (channelModel != null && channelModel.getPk().equals(blockChannel.getPk())) {
                    // The round trip through BlockInfoModel's JSON limits the copy to the fields
                    // toBlockInfo sets, and only those whose JSON key matches a String field of
                    // ChannelModel. It also brings in updateFromJson's rule that blank values
                    // never erase what the block already holds.
                    updateFromJson(toBlockInfo(channelModel).toJson(), blockChannel);
                }
                List<ChannelListModel> childList = channelListModel.getSons();
                if (childList == null) {
                    continue;
                }

                for (int j = 0; j < childList.size(); j++) {
                    ChannelListModel childModel = childList.get(j);
                    ChannelModel childChannel = childModel.getChannelModel();
                    if (childChannel != null && childChannel.getPk().equals(blockChannel.getPk())) {
                        updateFromJson(toBlockInfo(childChannel).toJson(), blockChannel);
                    }
                }

            }

        }

        // Posted whenever the early returns were passed, whether or not any field actually
        // changed.
        de.greenrobot.event.EventBus.getDefault().post(new BoxViewMarker());

        // 更新cache
        BlockManager.getInstance().persistBlocks();
    }

    /**
     * Copies a fixed set of 17 fields into a new BlockInfoModel; every other ChannelModel field,
     * such as web_url or token, is left out. A null input returns null.
     */
    public static BlockInfoModel toBlockInfo(ChannelModel db){
        if (db == null) return null;
        BlockInfoModel result = new BlockInfoModel();
        result.setApi_url(db.getApi_url());
        result.setCan_addtodesk(db.getCan_addtodesk());
        result.setData_type(db.getData_type());
        result.setTitle(db.getTitle());
        result.setNeed_userinfo(db.getNeed_userinfo());
        result.setPk(db.getPk());
        result.setDisable_like(db.getDisable_like());
        result.setHide_original_text_btn(db.getHide_original_text_btn());
        result.setDesktop_color_number(db.getDesktop_color_number());
        result.setUse_original_icon(db.isUse_original_icon());
        result.setBlock_title(db.getBlock_title());
        result.setBlock_color(db.getBlock_color());
        result.setPic(db.getPic());
        result.setStitle(db.getStitle());
        result.setTemplate_group(db.getTemplate_group());
        result.setLayout_style(db.getLayout_style());
        result.setArticle_list_type(db.getArticle_list_type());
        return result;
    }



    /**
     * 融合数据
     */
    public static ChannelModel mergeChannel(final ChannelModel primaryChannelmodel, ChannelModel slaveChannelModel, boolean useServerValue) {
        // When one side is null the other is returned as the same instance, not a copy; if both
        // are null the result is null.
        if (primaryChannelmodel == null) {
            return slaveChannelModel;
        }

        if (slaveChannelModel == null) {
            return primaryChannelmodel;
        }

        // If primary has no web_show_arg, slave's is used even when useServerValue is false, and
        // it may itself be null. Otherwise the flag picks a side. The chosen object is shared by
        // reference with its source.
        WebShowInfoModelModel webShowInfoModelModel = null;
        if (primaryChannelmodel.getWeb_show_arg() == null) {
            webShowInfoModelModel = slaveChannelModel.getWeb_show_arg();
        } else {
            if (useServerValue) {
                webShowInfoModelModel = slaveChannelModel.getWeb_show_arg();
            } else {
                webShowInfoModelModel = primaryChannelmodel.getWeb_show_arg();
            }
        }

        // Same rule as web_show_arg: fall back to slave when primary is null, otherwise follow the
        // flag.
        RecommendItemModel recommendItemModel = null;
        if (primaryChannelmodel.getInOpenInfo() == null) {
            recommendItemModel = slaveChannelModel.getInOpenInfo();
        } else {
            if (useServerValue) {
                recommendItemModel = slaveChannelModel.getInOpenInfo();
            } else {
                recommendItemModel = primaryChannelmodel.getInOpenInfo();
            }
        }

        // A new ChannelModel is built, so any field not set below keeps ChannelModel's default.
        // String fields go through StringUtils.chooseString with the caller's flag.
        ChannelModel resultChannelModel = new ChannelModel();
        resultChannelModel.setApi_type(StringUtils.chooseString(primaryChannelmodel.getApi_type(), slaveChannelModel.getApi_type(), useServerValue));
        resultChannelModel.setApi_url(StringUtils.chooseString(primaryChannelmodel.getApi_url(), slaveChannelModel.getApi_url(), useServerValue));
        resultChannelModel.setArticle_list_type(StringUtils.chooseString(primaryChannelmodel.getArticle_list_type(), slaveChannelModel.getArticle_list_type(), useServerValue));
        resultChannelModel.setBlock_bg_key(StringUtils.chooseString(primaryChannelmodel.getBlock_bg_key(), slaveChannelModel.getBlock_bg_key(), useServerValue));
        resultChannelModel.setBlock_color(StringUtils.chooseString(primaryChannelmodel.getBlock_color(), slaveChannelModel.getBlock_color(), useServerValue));
        resultChannelModel.setBlock_title(StringUtils.chooseString(primaryChannelmodel.getBlock_title(), slaveChannelModel.getBlock_title(), useServerValue));
        resultChannelModel.setCan_addtodesk(StringUtils.chooseString(primaryChannelmodel.getCan_addtodesk(), slaveChannelModel.getCan_addtodesk(), useServerValue));
        resultChannelModel.setData_type(StringUtils.chooseString(primaryChannelmodel.getData_type(), slaveChannelModel.getData_type(), useServerValue));
        resultChannelModel.setDesktop_color_number(StringUtils.chooseString(primaryChannelmodel.getDesktop_color_number(), slaveChannelModel.getDesktop_color_number(), useServerValue));
        resultChannelModel.setDisable_like(StringUtils.chooseString(primaryChannelmodel.getDisable_like(), slaveChannelModel.getDisable_like(), useServerValue));
        resultChannelModel.setGif_pic(StringUtils.chooseString(primaryChannelmodel.getGif_pic(), slaveChannelModel.getGif_pic(), useServerValue));
        resultChannelModel.setHide_original_text_btn(StringUtils.chooseString(primaryChannelmodel.getHide_original_text_btn(), slaveChannelModel.getHide_original_text_btn(), useServerValue));
        resultChannelModel.setIs_end(StringUtils.chooseString(primaryChannelmodel.getIs_end(), slaveChannelModel.getIs_end(), useServerValue));
        resultChannelModel.setIs_sns(StringUtils.chooseString(primaryChannelmodel.getIs_sns(), slaveChannelModel.getIs_sns(), useServerValue));
        resultChannelModel.setLarge_list_icon(StringUtils.chooseString(primaryChannelmodel.getLarge_list_icon(), slaveChannelModel.getLarge_list_icon(), useServerValue));
        resultChannelModel.setLarge_pic(StringUtils.chooseString(primaryChannelmodel.getLarge_pic(), slaveChannelModel.getLarge_pic(), useServerValue));
        resultChannelModel.setLayout_style(StringUtils.chooseString(primaryChannelmodel.getLayout_style(), slaveChannelModel.getLayout_style(), useServerValue));
        resultChannelModel.setList_icon(StringUtils.chooseString(primaryChannelmodel.getList_icon(), slaveChannelModel.getList_icon(), useServerValue));
        resultChannelModel.setList_stitle(StringUtils.chooseString(primaryChannelmodel.getList_stitle(), slaveChannelModel.getList_stitle(), useServerValue));
        resultChannelModel.setNeed_userinfo(StringUtils.chooseString(primaryChannelmodel.getNeed_userinfo(), slaveChannelModel.getNeed_userinfo(), useServerValue));
        // Booleans have no null fallback: slave's value when useServerValue is true, otherwise
        // primary's.
        resultChannelModel.setNews(useServerValue ? slaveChannelModel.isNews() : primaryChannelmodel.isNews());
        resultChannelModel.setNo_offline_down(StringUtils.chooseString(primaryChannelmodel.getNo_offline_down(), slaveChannelModel.getNo_offline_down(), useServerValue));
        // p_pk, pk and sns_pk always pass false instead of the flag, so these identifiers are
        // chosen the same way whatever the caller asks for.
        resultChannelModel.setP_pk(StringUtils.chooseString(primaryChannelmodel.getP_pk(), slaveChannelModel.getP_pk(), false));
        resultChannelModel.setPic(StringUtils.chooseString(primaryChannelmodel.getPic(), slaveChannelModel.getPic(), useServerValue));
        resultChannelModel.setPics(StringUtils.chooseString(primaryChannelmodel.getPics(), slaveChannelModel.getPics(), useServerValue));
        resultChannelModel.setPk(StringUtils.chooseString(primaryChannelmodel.getPk(), slaveChannelModel.getPk(), false));
        resultChannelModel.setPromotion_img(StringUtils.chooseString(primaryChannelmodel.getPromotion_img(), slaveChannelModel.getPromotion_img(), useServerValue));
        resultChannelModel.setRequestLogin(StringUtils.chooseString(primaryChannelmodel.getRequestLogin(), slaveChannelModel.getRequestLogin(), useServerValue));
        resultChannelModel.setRequire_web(StringUtils.chooseString(primaryChannelmodel.getRequire_web(), slaveChannelModel.getRequire_web(), useServerValue));
        resultChannelModel.setShow_type(StringUtils.chooseString(primaryChannelmodel.getShow_type(), slaveChannelModel.getShow_type(), useServerValue));
        resultChannelModel.setSkey(StringUtils.chooseString(primaryChannelmodel.getSkey(), slaveChannelModel.getSkey(), useServerValue));
        resultChannelModel.setSns_pk(StringUtils.chooseString(primaryChannelmodel.getSns_pk(), slaveChannelModel.getSns_pk(), false));
        resultChannelModel.setStitle(StringUtils.chooseString(primaryChannelmodel.getStitle(), slaveChannelModel.getStitle(), useServerValue));
        resultChannelModel.setTabinfo_url(StringUtils.chooseString(primaryChannelmodel.getTabinfo_url(), slaveChannelModel.getTabinfo_url(), useServerValue));
        resultChannelModel.setTemplate_group(StringUtils.chooseString(primaryChannelmodel.getTemplate_group(), slaveChannelModel.getTemplate_group(), useServerValue));
        resultChannelModel.setTitle(StringUtils.chooseString(primaryChannelmodel.getTitle(), slaveChannelModel.getTitle(), useServerValue));
        resultChannelModel.setToken(StringUtils.chooseString(primaryChannelmodel.getToken(), slaveChannelModel.getToken(), useServerValue));
        resultChannelModel.setType(StringUtils.chooseString(primaryChannelmodel.getType(), slaveChannelModel.getType(), useServerValue));
        // Same direct pick as isNews, with no fallback.
        resultChannelModel.setUse_original_icon(useServerValue ? slaveChannelModel.isUse_original_icon() : primaryChannelmodel.isUse_original_icon());
        resultChannelModel.setWeb_show_arg(webShowInfoModelModel);
        resultChannelModel.setWeb_url(StringUtils.chooseString(primaryChannelmodel.getWeb_url(), slaveChannelModel.getWeb_url(), useServerValue));
        resultChannelModel.setInOpenInfo(recommendItemModel);

        // Decided apart from useServerValue: slave's flag wins only when it is exactly "Y" or "N".
        // Null, lowercase or any other value falls back to primary's. Example: slave "y" and
        // primary "N" give "N".
        String primaryFlockFlag = primaryChannelmodel.getFlockSubscribeBtnVisibilityFlag();
        String slaveFlockFlag = slaveChannelModel.getFlockSubscribeBtnVisibilityFlag();
        if (slaveFlockFlag != null) {
            if ("Y".equals(slaveFlockFlag) || "N".equals(slaveFlockFlag)) {
                resultChannelModel.setFlockSubscribeBtnVisibilityFlag(slaveFlockFlag);
            } else {
                resultChannelModel.setFlockSubscribeBtnVisibilityFlag(primaryFlockFlag);
            }
        } else {
            resultChannelModel.setFlockSubscribeBtnVisibilityFlag(primaryFlockFlag);
        }

        return resultChannelModel;
    }
}
