/*
 * Downloads and unpacks a skin archive in the background and reports the outcome as integer
 * progress codes, which handleProgress turns into listener calls. runDownload first settles type
 * and model, then clears any forced skin pk unless the type is 3. It then either records the
 * default skin or continues in dispatchSkin. dispatchSkin saves the skin model and skips the work
 * if the same skin is already active. Otherwise it reuses an existing theme.zip whose MD5 matches,
 * or downloads one with FileDownloader and then checks and unzips it. On code 100, a night skin's
 * pk is saved and ThemeManager applies the skin.
 */
package com.zalrito.SYLATO_Phone.skin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalrito.SYLATO_Phone.manager.ThemeSkinManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.image.ThemePaths;
import com.zalrito.SYLATO_Phone.image.ThemeSettings;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ZipUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.File;

/**
 * <p>
 * 更换皮肤下载线程<br/>
 * </p>
 */
public class DownloadSkinTask extends BaseAsyncTask {
    private final String logTag = getClass().getSimpleName();
    private Context context;
    private SkinModel model;
    private String skey;
    private String pk;
    private int source = 0;
    private int type = 0;
    private SkinDownloadListener listener;
    private final int kind = 1;

    @Override
    protected Object doInBackground(Object[] os) {
        // The execute arguments are ignored; every input comes from the constructor.
        return runDownload(new Void[0]);
    }

    @Override
    protected void onProgressUpdate(Object[] os) {
        // The base class passes progress as Object[], so the values are copied into an Integer[]
        // for handleProgress.
        handleProgress(java.util.Arrays.copyOf(os, os.length, Integer[].class));
    }

    /**
     * type 2 is the current skin, 3 the night skin, and anything else the default skin. source is
     * only forwarded to the listener and ThemeManager.applySkin. Results come back as progress codes: 0–99
     * percent, 100 done, -1 error, -2 unzip failed, -3 no URL.
     */
    public DownloadSkinTask(Context context, SkinModel skinModel, int type, int source) {
        this.context = context;
        this.model = skinModel;
        this.source = source;
        this.type = type;
    }

    public void setListener(SkinDownloadListener listener) {
        this.listener = listener;
    }

    private void prepare() {
        restoreModel();
        clearPreviousSkin();
    }

    /**
     * Always returns null; results are reported only through publishProgress.
     */
    protected String runDownload(Void... voids) {
        if (context == null) {
            return null;
        }
        prepare();
        // This check runs after prepare, because restoreModel may have changed type 3 into 2 or 0.
        if (type != 3 && type != 2) {
            applyDefaultSkin();
        } else {
            dispatchSkin();
        }
        return null;

    }

    private void dispatchSkin() {
        //若当前的皮肤和将要下载的是同一个类型的皮肤（为日间皮肤或夜间皮肤），并且皮肤标识pk相同，则不必处理。
        if (model != null && isSkinKeyCurrent(model.getPk())) {
            return;
        }

        //若将要下载夜间皮肤，则将其设置为服务器最新的夜间皮肤，否则将其设置为当前使用的皮肤。
        if (type == 3) {
            // The model is saved before the null check below, so a null model is also passed on to
            // the settings.
            setPendingSkin(model);
        } else if (type == 2) {
            setCurrentSkin(model);
        }

        if (model == null) {
            return;
        }

        pk = model.getPk();
        skey = model.getSkey();

        // A missing pk or skey is reported as -1, the same code as a download error.
        if (TextUtils.isEmpty(pk) || TextUtils.isEmpty(skey)) {
            publishProgress(new Integer[]{-1});
            return;
        }

        //当前皮肤pk和skey和将要下载的皮肤相同，并且对应的主题文件存在，则不需要再重新下载。
        if (isSameSkinAsStored(pk, skey)) {
            publishProgress(new Integer[]{100});
            return;
        }

        // Example: pk "p1" and skey "k1" give filesDir + themeDir + "p1" + separator + "k1", with
        // the archive at that folder plus separator + "theme.zip".
        String skinPath = ThemePaths.themeDir + pk + File.separator + skey;
        String absoluteDir = context.getFilesDir().getAbsolutePath() + skinPath;
        String skinFilePath = absoluteDir + File.separator + "theme.zip";
        // Returns null when offline or when the model has no URL; downloadFile then reports -3.
        String downLoadUrl = fetchDownloadUrl(model.getUrl());

        // A local archive is reused only when both a path and an MD5 are present and the file's
        // hash matches. Otherwise any existing file is deleted and downloaded again. A reused
        // archive that yields no unzipped entries gives -2.
        if (isDownloadValid(skinFilePath, model.getFileMd5())) {
            boolean res = copyFile(skinFilePath, absoluteDir);
            publishProgress(new Integer[]{res ? 100 : -2});
        } else {
            deleteFile(skinFilePath);
            downloadFile(downLoadUrl, absoluteDir, skinFilePath, model.getFileMd5());
        }
    }

    /**
     * Expects getActiveThemeKeys to return at least two non-null entries: pk, then skey.
     */
    private boolean isSameSkinAsStored(@NonNull String downloadSkeyPk, @NonNull String downloadSkeyKey) {
        ThemeManager themeManager = ThemeManager.getInstance(context);
        String[] skeys = themeManager.getActiveThemeKeys();
        return skeys[0].equals(downloadSkeyPk) && skeys[1].equals(downloadSkeyKey);
    }

    /**
     * Only a type-3 request without a model is rewritten. It becomes a type-2 request for the last
     * custom skin if one is saved; otherwise it becomes type 0, which runDownload treats as the
     * default skin.
     */
    private void restoreModel() {
        if (type != 3) {
            return;
        }
        if (model != null) {
            return;
        }
        ThemeManager themeManager = ThemeManager.getInstance(context);
        SkinModel skin = themeManager.getLastCustomSkinModel();
        if (skin != null) {
            model = skin;
            type = 2;
        } else {
            type = 0;
        }
    }

    /**
     * Runs after restoreModel, so it sees the adjusted type. For anything but a night-skin
     * request, it moves the current forced pk into the cancelled slot and blanks the current one.
     */
    private void clearPreviousSkin() {
        if (type == 3) {
            return;
        }

        ThemeManager themeManager = ThemeManager.getInstance(context);
        String pk = themeManager.getCurrentForcePk();
        if (!TextUtils.isEmpty(pk)) {
            ThemeSettings themeSettings = new ThemeSettings(context);
            themeSettings.setCurrentForcePk("");
            themeSettings.setCancelledForcePk(pk);
        }
    }

    private boolean isSkinKeyCurrent(String pk) {
        if (context == null) {
            return false;
        }
        new ThemeSettings(context);
        return type == 3 && ThemeManager.getInstance(context).getCurrentForcePk().equals(pk);
    }

    private void setCurrentSkin(@Nullable SkinModel skinModel) {
        ThemeSettings themeSettings = new ThemeSettings(context);
        themeSettings.saveLastCustomSkin(skinModel);
    }

    private void setPendingSkin(@Nullable SkinModel skinModel) {
        ThemeSettings themeSettings = new ThemeSettings(context);
        themeSettings.saveForceCustomSkin(skinModel);
    }

    /**
     * Only night-skin downloads store their pk as the forced pk, which isSkinKeyCurrent later
     * compares against.
     */
    private void persistKey(String pk) {
        if (type != 3) {
            return;
        }
        ThemeSettings themeSettings = new ThemeSettings(context);
        themeSettings.setCurrentForcePk(pk);
    }

    /**
     * pk and skey are still unset on this path, so code 100 makes handleProgress apply the skin
     * with null keys after the saved custom skin is cleared.
     */
    private void applyDefaultSkin() {
        setCurrentSkin(null);
        publishProgress(new Integer[]{100});
    }

    protected void handleProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        if (progress == null || progress.length < 1) {
            return;
        }
        // Only the first value is read. The codes 0 to 99, and any unlisted value, fall through to
        // default and are reported as progress.
        int p = progress[0];
        switch (p) {
            case -1:
                if (listener != null) {
                    listener.onDownloadError(pk, skey, type);
                }
                break;
            case -2:
                if (listener != null) {
                    listener.onVerifyFailed(pk, skey, type);
                }
                break;
            case 100:
                if (listener != null) {
                    // The listener hears of completion first; after that the night-skin pk is
                    // saved and ThemeManager applies the skin, even when no listener is set.
                    listener.onDownloadComplete(pk, skey, type, source);
                }
                //下载成功时，记录当前使用的皮肤标识pk。
                persistKey(pk);
                ThemeManager.getInstance(context).applySkin(context, pk, skey, type, source);
                break;
            case -3:
                if (listener != null) {
                    listener.onUrlMissing(pk, skey, type);
                }
                break;
            default:
                if (listener != null) {
                    listener.onDownloadProgress(pk, skey, type, p);
                }
        }
    }

    private boolean isDownloadValid(String path, String md5) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
            return false;
        }
        return fileExists(path) && verifyMd5(path, md5);
    }

    private boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.delete();
    }

    private boolean verifyMd5(@NonNull String path, String md5) {
        File file = new File(path);
        return file.exists()
                && file.isFile()
                && md5.equals(Md5Utils.fileMd5(file));
    }

    private boolean fileExists(@NonNull String path) {
        File file = new File(path);
        return file.isFile() && file.exists();
    }

    private String fetchDownloadUrl(String originUrl) {
        if (context == null) {
            return null;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            return null;
        }
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }

        ThemeSkinManager skinManager = new ThemeSkinManager(context);
        return skinManager.loadThemeZip(originUrl).getUrl();
    }

    private void downloadFile(String downloadUrl, String dir, final String path, final String md5) {
        if (TextUtils.isEmpty(downloadUrl)) {
            publishProgress(new Integer[]{-3});
            return;
        }

        // The target path doubles as the task tag, and FileDownloader gets one automatic retry
        // before it reports an error.
        FileDownloader.getImpl().create(downloadUrl)
                .setPath(path)
                .setAutoRetryTimes(1)
                .setListener(new FileDownloadListener() {

                    @Override protected void error(BaseDownloadTask task, Throwable e) {
                        publishProgress(new Integer[]{-1});
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override protected void blockComplete(BaseDownloadTask task) {
                        // Verification and unzipping happen in blockComplete; the completed
                        // callback is left empty, so it adds no second result.
                        verifyDownloaded(path, dir, md5);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        double soFar = (double) soFarBytes;
                        double total = (double) totalBytes;
                        double soFarP = soFar / total;
                        // Example: 50 of 200 bytes gives 0.25, then 25, minus 1, so 24. A full 200
                        // of 200 gives 99, which keeps progress below 100, the value reserved for
                        // "done".
                        int percent = ((int) (soFarP * 100)) - 1;
                        if (percent < 0) {
                            percent = 0;
                        }
                        publishProgress(new Integer[]{percent});
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // A paused download is reported the same way as a failure (-1).
                        publishProgress(new Integer[]{-1});
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).setTag((Object) path).start();
    }

    private void verifyDownloaded(String file, String dir, String md5) {
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(dir)) {
            publishProgress(new Integer[]{-1});
            return;
        }

        boolean valid;
        // With no MD5 to compare against, the downloaded file is accepted as it is.
        if (!TextUtils.isEmpty(md5)) {
            valid = verifyMd5(file, md5);
        } else {
            valid = true;
        }
        if (!valid) {
            publishProgress(new Integer[]{-1});
            return;
        }

        boolean res = copyFile(file, dir);
        publishProgress(new Integer[]{res ? 100 : -2});
    }

    private boolean copyFile(String src, String dstDir) {
        long count = ZipUtils.unzipFile(src, dstDir, false);
        // A count of 0 or less from unzipFile counts as failure, which callers report as -2.
        return count > 0L;
    }

}
