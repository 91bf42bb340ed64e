/*
 * Fetches skin details for a pk from the server in the background and then passes the result to a
 * DownloadSkinTask of the same skin type. Only types 2 and 3 with a non-empty pk are fetched. Any
 * other input, or a server result that AppBasicProResult.isNormal rejects, yields null and stops
 * the chain there. A successful fetch also stores the current time in ThemeManager as the last
 * update time.
 */
package com.zalrito.SYLATO_Phone.skin;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.ThemeSkinManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinDetailResult;

public class FetchSkinTask extends BaseAsyncTask {
    private int skinType = 0;
    private String pk;
    private Context context;

    public FetchSkinTask(Context context,String pk, int skinType){
        this.context = context;
        this.pk = pk;
        this.skinType = skinType;
    }

    @Override
    protected void onPostExecute(Object skinModel) {
        onSkinFetched((SkinModel) skinModel);
    }

    @Override
    protected Object doInBackground(Object[] os) {
        return fetchSkin(new Void[0]);
    }

    protected SkinModel fetchSkin(Void... voids){
        if(TextUtils.isEmpty(pk) || (skinType!= 2 && skinType!=3)){
            return null;
        }
        SkinModel skinModel = new SkinModel();
        // This pk is set before the request but is replaced below by the pk returned from the
        // server.
        skinModel.setPk(pk);

        ThemeSkinManager skinManager = new ThemeSkinManager(context);
        SkinDetailResult skinDetailResult = skinManager.loadSkinDetail(pk);
        if(!AppBasicProResult.isNormal(skinDetailResult)){
            return null;
        }

        // Every field of the model, including the download URL, comes from the server's detail
        // result, not from the caller.
        skinModel.setPk(skinDetailResult.getPk());
        skinModel.setTitle(skinDetailResult.getTitle());
        skinModel.setFileMd5(skinDetailResult.getFlieMD5());
        skinModel.setSkey(skinDetailResult.getSkey());
        skinModel.setUrl(skinDetailResult.getExChangeUrl());

        return skinModel;
    }

    protected void onSkinFetched(SkinModel skinModel){
        super.onPostExecute(skinModel);
        if(skinModel == null){
            return;
        }
        //记录最后一次从服务器拉取皮肤信息的时间
        ThemeManager.getInstance(context).saveLastUpdateTime(System.currentTimeMillis());
        // Runs with source 0 and no listener, so completion reaches only ThemeManager.applySkin.
        DownloadSkinTask downloadSkinTask = new DownloadSkinTask(context,skinModel,skinType,0);
        downloadSkinTask.execute(new Void[0]);
    }

}
