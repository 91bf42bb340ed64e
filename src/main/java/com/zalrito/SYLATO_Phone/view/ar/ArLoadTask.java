/*
 * Runs AR preparation work off the main thread, choosing the job from an integer work type that
 * the static launch methods put into an Intent. Depending on the type, it plays a cached frame
 * animation, fetches an AR result through ArResultFetcher, downloads the tracking xml/dat files
 * and target media into a per-package cache directory, or unpacks and loads the Vuforia native
 * library. Finished steps are announced by posting ArticleResultEvent or IconCount on the default
 * EventBus. The static cache helpers share one naming rule, a hash of the URL plus an extension
 * from getFileExtension, so download and lookup always agree on file names. ArTrackerBase later
 * reads those files back through findCachedFile.
 */
package com.zalrito.SYLATO_Phone.view.ar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalrito.SYLATO_Phone.model.apimodel.ARDatabaseModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.storage.BackgroundTask;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.event.ArticleResultEvent;
import com.zalrito.SYLATO_Phone.event.IconCount;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ZipUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleFileCache;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArLoadTask extends BackgroundTask<Intent, Void> {
    private static final String TAG = "a";

    /**
     * Only the launch methods construct the task, and each run acts on the first Intent it is
     * given.
     */
    private ArLoadTask(@NonNull Context context, @NonNull Intent ... intents) {
        super(context, intents);
    }

    /*
    * 通过类型启动
    * */
    public static void launchWithType(Context context, int intentType) {
        // With a null context or no ARM ABI on the device, no task is created at all.
        if (context == null || !isArmSupported()){
            return;
        }
        // The Intent is only a carrier for the work type and its arguments, which doInBackground
        // reads back by the same extra keys.
        Intent intent = new Intent();
        intent.setClass(context, ArLoadTask.class);
        intent.putExtra("type_key", intentType);
        new ArLoadTask(context, intent).execute();
    }

    /*
    * 通过url参数启动
    * */
    public static void launchWithUrl(Context context, int intentType, String urlParams) {
        if (context == null || !isArmSupported()){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ArLoadTask.class);
        intent.putExtra("url_param_key", urlParams);
        intent.putExtra("type_key", intentType);
        new ArLoadTask(context, intent).execute();
    }


    /*
    * 通过AppGetARResult实例启动
    * */
    public static void launchWithResult(Context context, int intentType, AppGetARResult result) {
        if (context == null || !isArmSupported()){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ArLoadTask.class);
        // The cast makes putExtra store the result as a Parcelable, which the WORK_HANDLE_APP_AR
        // case reads with getParcelableExtra.
        intent.putExtra("result_key", (Parcelable) result);
        intent.putExtra("type_key", intentType);
        new ArLoadTask(context, intent).execute();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] params) {

        if (params.length <= 0) {
            return null;
        }

        Intent intent = params[0];
        // A missing type falls back to WORK_PLAY_LOCAL_AD, and the URL extra is null when the
        // launcher did not set one, so each case must cope with null.
        int workType = intent.getIntExtra("type_key", WORK_PLAY_LOCAL_AD);
        String appearUrl = intent.getStringExtra("url_param_key");

        switch (workType) {
            case WORK_PLAY_LOCAL_AD: {
                playLocalAnimation(appearUrl); // 播放本地AR
                break;
            }
            case WORK_HANDLE_APP_AR: {

                AppGetARResult shortAR = intent.getParcelableExtra("result_key");
                if (AppBasicProResult.isNormal(shortAR)) {

                    String pk = shortAR.getPk();
                    ARDatabaseModel arDatabase = shortAR.getDatabase();
                    if (arDatabase == null) {
                        return null;
                    }

                    // 下载xml和dat
                    String xmlUrl = arDatabase.getXmlUrl();
                    downloadResource(appContext, pk, xmlUrl);
                    // The dat file name is built from the xml URL's hash, not the dat URL's, so
                    // the xml and dat share one base name in one directory; checkResourcesReady
                    // looks the dat up under this same name.
                    String datCacheFile = Md5Utils.md5Half(xmlUrl) + ".dat";
                    String datUrl = arDatabase.getDataUrl();
                    downloadToCache(appContext, pk, datUrl, datCacheFile);

                    String arLibPath = arDatabase.getLibVuforiaUrl();
                    // The return value is ignored; this call only waits on the class lock used by
                    // loadVuforiaLibrary.
                    isReady(appContext, arLibPath);

                    // The false flag tells listeners no download prompt is needed; it is posted
                    // only after the xml and dat downloads above have returned.
                    ArticleResultEvent carEvent = new ArticleResultEvent(shortAR, false);
                    EventBus.getDefault().post(carEvent);

                    // 更新图片缓存
                    List<ARTargetModel> targetModels = shortAR.getTargets();
                    if (targetModels == null || targetModels.isEmpty()) {
                        break;
                    }

                    for (ARTargetModel target : targetModels) {
                        if (target.isGif()) {
                            String gifUrl = target.getMaskResourceUrl();
                            String localPath = AppService.getInstance().getPicPath(gifUrl);
                            // A gif is fetched online only when it has no local path, the network
                            // is up, and either the load-images setting is off or Wi-Fi is
                            // connected.
                            if (TextUtils.isEmpty(localPath) && NetworkUtils.isNetworkConnected(appContext)
                                    && (!PersonalizeSettings.isLoadImages(appContext) || NetworkUtils.isWifiConnected(appContext))) {
                                AppService.getInstance().getPicPath_OL(gifUrl);
                            }
                        } else if (target.isImg()) {
                            ImageLoaderHelper.load(target.getMaskResourceUrl(), null, appContext);
                        }
                        ImageLoaderHelper.load(target.getBtnScanImg(), null, appContext);
                        ImageLoaderHelper.load(target.getBtnRetryImg(), null, appContext);

                        //媒体下载
                        if("common".equals(shortAR.getPk()) && !VideoPlaybackActivity.resumed){
                            String mediaUrl = target.getResourceUrl();
                            String mediaCacheFile = buildCacheFileName(mediaUrl);
                            downloadToCache(appContext, pk, mediaUrl, mediaCacheFile);
                            //统计
                            ArTargetStats statistsis = new ArTargetStats(appContext, target);
                            statistsis.reportLoaded();
                        }
                    }

                }
                break;
            }
            case WORK_HANDLE_ARMediaUrl: {
                isReady(appContext, appearUrl);
                break;
            }
            case WORK_HANDLE_MASK:
            case WORK_AD_COMMON:
            {
                // For the common ad type the URL comes from the cached SNS API result rather than
                // from the Intent extra.
                if (WORK_AD_COMMON == workType) {
                    // 从SnsApiService中取出ar_common_url
                    appearUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getAr_common_url();
                }
                ArResultFetcher cacheManager = new ArResultFetcher(appContext.getApplicationContext());
                AppGetARResult resultModel = cacheManager.fetchArResult(appearUrl);
                if (!AppBasicProResult.isNormal(resultModel)) {
                    break;
                }
                // 如果是wifi或checkHint为空，直接下载
                boolean isDownloadDirectly = true;
                boolean checkHintResult = false;

                HashMap<String, String> checkHint = UrlUtils.parseQueryParams(appearUrl);
                if (null != checkHint && !checkHint.isEmpty()) {
                    // For example, a URL ending in "?showHint=1" sets checkHintResult to true,
                    // while a URL with no query, or with any other value, leaves it false.
                    checkHintResult = "1".equals(checkHint.get("showHint"));
                }

                boolean NOT_CARD_WIFI = !NetworkUtils.isWifiConnected(appContext);
                // Example: with showHint=1 on mobile data and no cached xml, isDownloadDirectly
                // turns false and an event with the prompt flag true is posted instead of
                // downloading; on Wi-Fi the download always starts.
                if (checkHintResult && NOT_CARD_WIFI) {
                    boolean isDownComple = checkResourcesReady(resultModel, appContext);
                    if (!isDownComple) {// AR资源文件未就绪，取消自动下载，向用户提示要不要下载
                        isDownloadDirectly = false;
                    }
                }

                if (!isDownloadDirectly) {
                    ArticleResultEvent carEvent = new ArticleResultEvent(resultModel, !isDownloadDirectly);
                    EventBus.getDefault().post(carEvent);
                } else {
                    // A second task is started with type WORK_HANDLE_APP_AR, which checks the ARM
                    // ABI again and then runs the download branch above.
                    launchWithResult(appContext, WORK_HANDLE_APP_AR, resultModel);
                }
                break;
            }
            default: {
                break;
            }
        }
        return null;
    }


    public static boolean isArmSupported() {
        String[] abiList;
        String abi;

        // From Lollipop on, every ABI the device supports is checked; older builds expose only the
        // primary and secondary ABI fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abiList = Build.SUPPORTED_ABIS;
        } else {
            abiList = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }

        for (int i = 0, length = abiList.length; i < length; i++) {
            abi = abiList[i];
            // A substring match accepts both "armeabi-v7a" and "arm64-v8a".
            if (abi.contains("arm")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports true only when the xml, the dat, the loaded native library and every target's media
     * are all present in the package cache.
     */
    private boolean checkResourcesReady (AppGetARResult resultModel, Context context) {
        if (!AppBasicProResult.isNormal(resultModel)) {
            return false;
        }

        String pk = resultModel.getPk();
        ARDatabaseModel database = resultModel.getDatabase();

        if (database == null) {
            return false;
        }

        // The xml is looked up by URL, so its name comes from buildCacheFileName, matching what
        // downloadResource wrote.
        boolean isXmlCached = findCachedFile(context, pk, database.getXmlUrl()) != null;

        String md5Url = Md5Utils.md5Half(database.getXmlUrl());
        String datFileName = md5Url + ".dat";
        String dataRltUrl = database.getDataUrl();

        boolean isDatCached = findCachedFileByName(context, pk, dataRltUrl, datFileName) != null;
        boolean isResourceReady = isXmlCached && isDatCached;

        // This call also loads the native library as a side effect; it is skipped when the xml or
        // dat is already missing, because && short-circuits.
        isResourceReady = isResourceReady && loadVuforiaLibrary(context); // Load Vuforia library.

        // check if targetModel has media url
        List<ARTargetModel> targetModels = resultModel.getTargets();
        if (targetModels == null || targetModels.isEmpty()) {
            return isResourceReady;
        }

        // Once any target lacks cached media the result stays false for the remaining targets, so
        // the loop computes an AND over all targets.
        for (ARTargetModel target : targetModels) {
            File mediaFile = findCachedFile(context, pk, target.getResourceUrl());

            if (isResourceReady && mediaFile != null) {
                isResourceReady = true;
            } else {
                isResourceReady = false;
            }
        }

        return isResourceReady;
    }


    /**
     * Set to true after a successful System.load; nothing in this class sets it back to false.
     */
    public static boolean vuforiaLoaded = false;

    /**
     *
     * 加载Vuforia库
     */
    public synchronized static boolean loadVuforiaLibrary(Context context) {
        // The library path is the same libVuforia directory that downloadResource unzips into;
        // link or other errors are printed and turn into a false return.
        try {
            FileStorage dataBase = FileStorage.getInstance();
            File vuforiaLibPath = dataBase.getOrCreateFile("libVuforia", "libVuforia.so", context);

            if (vuforiaLibPath != null) {
                System.load(vuforiaLibPath.getAbsolutePath());
                vuforiaLoaded = true;
                return true;
            }
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Always reports not ready.
     */
    public static boolean isReady (Context context, String remoteArPick) {
        // The empty block acquires the same class monitor as the static synchronized
        // loadVuforiaLibrary, so a caller waits for any library load in progress to finish.
        synchronized (ArLoadTask.class) {}
        return false;
    }

    /**
     * Plays the locally cached frame animation, fetching it first if it is
     * missing and the network is connected.
     */
    private void playLocalAnimation(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A non-empty cache directory means the animation frames are already present.
        File nonEmpty = ArticleFileCache.getNonEmptyDir(appContext.getApplicationContext(), url);
        if (nonEmpty == null && NetworkUtils.isNetworkConnected(appContext.getApplicationContext())) {
            String cachePath = ArticleFileCache.buildRefreshPath(appContext.getApplicationContext(), url, false);
            // Only if the refresh path matches by md5 is the directory looked up again; otherwise
            // nonEmpty stays null and nothing plays.
            boolean isMd5Same = ArticleFileCache.isMd5Match(url, cachePath);
            if (isMd5Same) {
                nonEmpty = ArticleFileCache.getNonEmptyDir(appContext.getApplicationContext(), url);
            }
        }
        if (nonEmpty != null) {
            playFrameAnimation(url);
        }
    }

    /**
     * 下载到指定文件名的缓存文件.
     *
     * @param urlString url
     * @param fileName  缓存文件名
     */
    public static boolean downloadToCache(Context context, String packageKey, String urlString, String fileName) {
        if (TextUtils.isEmpty(urlString) || context == null) {
            return false;
        }

        // An existing cached file makes the method return false without downloading; with an empty
        // packageKey this cache check is skipped and the download always runs.
        if (!TextUtils.isEmpty(packageKey) && findCachedFileByName(context, packageKey, urlString, fileName) != null) {
            return false;
        }

        RequestHelper request = new RequestHelper(urlString);
        InputStream inputStream = request.openStreamQuietly();
        if (inputStream == null) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        FileStorage dataBase = FileStorage.getInstance();
        File basePath = dataBase.getOrCreateFile(getArCacheDir(packageKey), fileName, appContext);
        // The data goes first to a sibling named fileName plus "+" and is renamed afterwards, so
        // the final name only appears once the copy has finished.
        File tempPath = dataBase.getOrCreateFile(getArCacheDir(packageKey), fileName + "+", appContext);
        copyStreamToFile(inputStream, basePath, tempPath);
        // True means a stream was opened and a copy attempted; copyStreamToFile reports no failure
        // back.
        return true;
    }

    /**
     * 下载AR内容.
     *
     * @param rltUARUrl   url
     */
    public static boolean downloadResource(Context context, String packageKey, String rltUARUrl) {
        if (TextUtils.isEmpty(rltUARUrl) || context == null) {
            return false;
        }

        boolean isDownloadReady = false;

        // With an empty packageKey the cache check is skipped, so the resource is downloaded again
        // on every call.
        if (!TextUtils.isEmpty(packageKey)) {
            isDownloadReady = findCachedFile(context, packageKey, rltUARUrl) != null;
        }

        if (isDownloadReady) {
            return false;
        }

        RequestHelper request = new RequestHelper(rltUARUrl);
        InputStream inputStream = request.openStreamQuietly();
        if (inputStream != null) {
            Context appContext = context.getApplicationContext();
            FileStorage dataBase = FileStorage.getInstance();
            // A zip stream is taken to be the native library package and is extracted into the
            // libVuforia directory that loadVuforiaLibrary reads; its result is returned directly.
            if (inputStream instanceof ZipInputStream) {
                String vuforiaLibPath = "libVuforia";
                File vuforiaDirectory = new File(dataBase.storagePath(vuforiaLibPath, appContext));
                return unzipToDirectory((ZipInputStream) inputStream, vuforiaDirectory);
            } else {
                // data set url is xml and dat.
                String md5Code = Md5Utils.md5Half(rltUARUrl);// file name.
                String extension = getFileExtension(rltUARUrl);
                if (extension.contains(".xml") || extension.contains(".dat")) {
                    // The final name is the URL hash plus the extension, the same name
                    // findCachedFile builds, so a later call with the same URL finds it and
                    // returns false.
                    File basePath = dataBase.getOrCreateFile(getArCacheDir(packageKey), md5Code + extension, appContext);
                    File tempPath = dataBase.getOrCreateFile(getArCacheDir(packageKey), md5Code + "+", appContext);
                    copyStreamToFile(inputStream, basePath, tempPath);
                } else {
                    File basePath = dataBase.getOrCreateFile(getArCacheDir(packageKey), md5Code + extension, appContext);
                    File tempPath = dataBase.getOrCreateFile(getArCacheDir(packageKey), md5Code + "+", appContext);
                    copyStreamToFile(inputStream, basePath, tempPath);
                }
            }
            return true;
        }
        return false;
    }

    private static boolean unzipToDirectory(ZipInputStream zipIn, File targetDir) {
        if (targetDir == null) {
            return false;
        }
        try {
            // The trailing separator makes the prefix test below match only paths inside
            // targetDir, not a sibling directory whose name merely starts with the same text.
            String basePath = targetDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[1024];
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                File outFile = new File(targetDir, entry.getName());
                // An entry whose canonical path lies outside targetDir stops extraction with
                // false; entries already written stay on disk.
                if (!outFile.getCanonicalPath().startsWith(basePath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                File parent = outFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                FileOutputStream out = new FileOutputStream(outFile);
                try {
                    int len;
                    // Reading the ZipInputStream returns -1 at the end of the current entry, so
                    // each loop copies exactly one entry.
                    while ((len = zipIn.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                // The stream is closed on every exit path, including the early return for an entry
                // outside targetDir.
                zipIn.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private static String getFileExtension (String url) {
        String extension = "";
        if (url.contains(".xml")) {
            extension = ".xml";
        } else if (url.contains(".dat")) {
            extension = ".dat";
        } else if (url.contains("mp4")) {
            extension = ".mp4";
        } else if (url.contains("MP4")) {
            extension = ".MP4";
        }

        return extension;
    }

    public static String getArCacheDir(String packageKey) {
        // Each package key gets its own subdirectory under the AR storage directory.
        return StoragePaths.AR_DIR + File.separator + packageKey;
    }

    /**
     *
     * @param context
     * @param packageKey packageKey
     * @param urlString
     * @return 缓存文件，不存在时为null
     */
    public static File findCachedFile(Context context, String packageKey, String urlString) {
        if (TextUtils.isEmpty(packageKey) || TextUtils.isEmpty(urlString)) {
            return null;
        }

        String basePath = getArCacheDir(packageKey);
        // The name is derived from the URL, so callers never pass it; it must stay in step with
        // how the download methods name files.
        String fileName = buildCacheFileName(urlString); // e82921b670d3380c0ce5520d84c5d4f9.xml
        Context appContext = context.getApplicationContext();
        FileStorage dataBase = FileStorage.getInstance();
        File arCacheFile = dataBase.findFile(basePath, fileName, appContext);

        if (arCacheFile == null) { // 再查找外部文件目录
            // The fallback resolves the same relative directory under the app's external files
            // directory.
            File alternativeAddr = new File(context.getExternalFilesDir(basePath), fileName);
            if (!alternativeAddr.exists()) {
                return null;
            }
            arCacheFile = alternativeAddr;
        }


        return arCacheFile;
    }

    public static String buildCacheFileName(String urlString) {
        String extension = getFileExtension(urlString);
        // For example, an xml URL becomes its hash followed by ".xml"; the same URL always maps to
        // the same name.
        String fileMd5Str = Md5Utils.md5Half(urlString);
        return fileMd5Str + extension;
    }

    /**
     *
     * @param context
     * @param packageKey packageKey
     * @param urlString
     * @param fileName
     * @return 缓存文件，不存在时为null
     */
    public static File findCachedFileByName(Context context, String packageKey, String urlString, String fileName) {
        // The URL is only checked for emptiness; the lookup itself uses fileName alone.
        if (TextUtils.isEmpty(packageKey) || TextUtils.isEmpty(urlString) || TextUtils.isEmpty(fileName)) {
            return null;
        }

        String basePath = getArCacheDir(packageKey);

        Context appContext = context.getApplicationContext();
        FileStorage dataBase = FileStorage.getInstance();
        File arCacheFile = dataBase.findFile(basePath, fileName, appContext);


        if (arCacheFile == null) { // 再查找外部文件目录
            File alternativeAddr = new File(context.getExternalFilesDir(basePath), fileName);
            if (!alternativeAddr.exists()) {
                return null;
            }
            arCacheFile =  alternativeAddr;
        }


        return arCacheFile;
    }

    public static void copyStreamToFile(InputStream sourceIn, File basePath, File tempPath) {
        BufferedOutputStream out = null;
        FileOutputStream os = null;

        try {
            // Writing goes to tempPath, never straight to basePath.
            os = new FileOutputStream(tempPath);
            out = new BufferedOutputStream(os);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = sourceIn.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            os.flush();
            os.close();
            // Renaming after both streams are closed puts the complete file under the name the
            // cache lookups check.
            tempPath.renameTo(basePath);
        } catch (IOException ex) {
            ex.printStackTrace();
            try {
                if (out != null) {
                    out.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ex1) {
                ex1.printStackTrace();
            }
            // On a read or write failure the partial temp file is deleted, so basePath is left as
            // it was.
            tempPath.delete();
        } finally {
            try {
                // The source stream is closed here in every case, so callers must not reuse it.
                sourceIn.close();
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * 播放AR动画.
     *
     * @param path the url of the cached animation images
     * @return true if the animation is started successfully, otherwise
     * false.
     */
    public boolean playFrameAnimation(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean isAnimationStarted = true;
        AnimationDrawable drawable = new AnimationDrawable();
        // Not one-shot, so the animation loops until whoever receives the event stops it.
        drawable.setOneShot(false);
        File dir = ArticleFileCache.getNonEmptyDir(appContext.getApplicationContext(), path);
        if (dir == null) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        // compareFiles returns 0 for every pair and Arrays.sort on objects is stable, so the
        // frames keep the order listFiles returned.
        Arrays.sort(files, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareFiles((File) o, (File) o1);
            }

            public int compareFiles(File o1, File o2) {
                return 0;
            }
        });
        final int time = 1000;
        // Duration starts at 1000 ms and grows by 30 ms for each frame that decodes: 10 decodable
        // images give 1300 ms.
        int duration = time;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // Entries that are not files, or that do not decode as drawables, are skipped
                // without adding time.
                Drawable d = Drawable.createFromPath(dir.getPath() + File.separator + files[i].getName());
                if (d != null) {
                    int interval = 30;
                    duration += interval;
                    drawable.addFrame(d, interval);
                }
            }
        }
        // The animation is handed to EventBus subscribers rather than started here; the method
        // returns true whenever it gets this far, even if no frame decoded.
        IconCount adName = new IconCount(drawable, duration);
        EventBus.getDefault().post(adName);
        return isAnimationStarted;
    }

    /**
     * Work type codes read from the "type_key" extra; any other value falls to the default case
     * and does nothing.
     */
    private static final int WORK_PLAY_LOCAL_AD = 0;
    private static final int WORK_HANDLE_ARMediaUrl = 2;
    private static final int WORK_HANDLE_APP_AR = 4;
    private static final int WORK_HANDLE_MASK = 5;
    private static final int WORK_AD_COMMON = 7;


    public static boolean preloadTargetImage(Context context, ARTargetModel arTargetModel, FileDownloadSampleListener listener) {
        if (context == null || arTargetModel == null) {
            return false;
        }

        String imageUrl = arTargetModel.getResourceUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }

        String fileName = buildCacheFileName(imageUrl);
        // Target images always go to the "common" package directory and use the same URL-hash name
        // as the other cache helpers.
        File targetImageFile = findCachedFileByName(context, "common", imageUrl, fileName);
        if (targetImageFile != null) {
            return false;
        }

        String baseDirPath = getArCacheDir("common");
        String absolutePath = FileStorage.getInstance().storagePath(baseDirPath, context) + File.separator + fileName;
        // The download runs asynchronously; completion and errors reach the caller through the
        // listener, and the tag carries the cache file name.
        FileDownloader.getImpl().create(imageUrl).setPath(absolutePath).setTag((Object) fileName).setListener(listener).start();
        return true;
    }
}
