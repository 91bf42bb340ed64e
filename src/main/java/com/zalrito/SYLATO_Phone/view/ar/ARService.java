/*
 * Runs AR preparation jobs one at a time on an IntentService worker thread: the static starters
 * pack a type code, plus an optional URL or parcelled AppGetARResult, into an intent, and they do
 * so only on ARM devices. onHandleIntent picks the job by type. The info path fetches an AR result
 * and either posts it for a hint dialog or queues a TYPE_PARSE_AR_INFO job for it. That job
 * downloads the tracking database files, loads the Vuforia native library, posts the result and
 * preloads each target's images or videos. Cached files live under AR_DIR plus the pk, named by
 * Md5Utils.md5Half of a URL plus an extension taken from that URL. Lookups try FileStorage first
 * and the external files directory second, and downloads go to a temporary file that is then
 * renamed into place.
 */
package com.zalrito.SYLATO_Phone.view.ar;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ARDatabaseModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.Helper.SettingDataUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ZipUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleFileCache;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.update.DownloadListeners;
import com.zalrito.SYLATO_Phone.event.IconCount;
import com.zalrito.SYLATO_Phone.event.ArticleResultEvent;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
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
import java.util.zip.ZipInputStream;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.ZipUtils;

/**
 * IntentService handles queued intents one after another on a single worker thread, so a job
 * queued with startWithResult from inside onHandleIntent runs only after the current job returns.
 */
public class ARService extends IntentService {

    private static final String TAG = ARService.class.getSimpleName();

    /**
     * Intent extra keys. URL_PARAM_KEY carries a URL for most types, but for TYPE_LOAD_FRAMES its
     * value is passed to ensureLocalResources as a pk.
     */
    private static final String URL_PARAM_KEY = "url_param_key";
    private static final String TYPE_KEY = "type_key";
    private static final String RESULT_KEY = "result_key";

    /**
     * Job codes read in onHandleIntent. An intent without TYPE_KEY reads as 0, which is
     * TYPE_LOAD_FRAMES, and any code not listed here falls into the default case and does nothing.
     */
    public static final int TYPE_LOAD_FRAMES = 0;
    public static final int TYPE_LOAD_VUFORIA_SO_WITH_URL = 2;
    public static final int TYPE_PARSE_AR_INFO = 4;
    public static final int TYPE_GET_COMMON_INFO_WITH_URL = 5;
    public static final int TYPE_LOAD_COMMON_INFO = 7;

    /**
     * Set to true only when loadVuforiaLibrary succeeds, and never set back to false in this
     * class.
     */
    public static boolean libLoaded = false;

    public ARService() {
        super("ARService");
    }

    /**
     * With no URL extra, TYPE_LOAD_FRAMES gets a null pk and does nothing, while
     * TYPE_LOAD_COMMON_INFO finds its URL by itself. The intent is dropped silently when context
     * is null or the device has no ARM ABI.
     */
    public static void startWithType(Context context,int type){
        if (context!=null && isArmSupported()){
            Intent intent=new Intent();
            intent.setClass(context,ARService.class);
            intent.putExtra(TYPE_KEY,type);
            context.startService(intent);
        }
    }

    public static void startWithUrl(Context context,int type,String url){
        if (context!=null && isArmSupported()){
            Intent intent = new Intent();
            intent.setClass(context,ARService.class);
            intent.putExtra(URL_PARAM_KEY,url);
            intent.putExtra(TYPE_KEY,type);
            context.startService(intent);
        }
    }

    /**
     * The cast requires the result to be Parcelable at runtime. The TYPE_PARSE_AR_INFO case reads
     * it back with getParcelableExtra.
     */
    public static void startWithResult(Context context, int type, AppGetARResult result){
        if (context!=null && isArmSupported()){
            Intent intent = new Intent();
            intent.setClass(context, ARService.class);
            intent.putExtra(RESULT_KEY, (Parcelable) result);
            intent.putExtra(TYPE_KEY,type);
            context.startService(intent);
        }
    }

    /**
     * Any ABI whose name contains "arm", such as "armeabi-v7a" or "arm64-v8a", counts, so a device
     * listing only "x86" returns false. Before Lollipop only the two legacy ABI fields are
     * checked.
     */
    public static boolean isArmSupported(){
        String[] abis;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            abis = Build.SUPPORTED_ABIS;
        }else{
            abis = new String[]{Build.CPU_ABI,Build.CPU_ABI2};
        }
        int length=abis.length;
        for (int i=0;i<length;i++){
            String abi=abis[i];
            if (abi.contains("arm")){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent !=null){
            Context context = getApplicationContext();
            // A missing type extra becomes 0, which runs the frame-loading job.
            int type = intent.getIntExtra(TYPE_KEY, 0);
            String urlKey = intent.getStringExtra(URL_PARAM_KEY);
            String url =urlKey;
            switch(type) {
                case TYPE_LOAD_FRAMES:
                    ensureLocalResources(url);
                    break;
                case TYPE_LOAD_VUFORIA_SO_WITH_URL:
                    loadVuforiaWithDownload(context, url);
                    break;
                case TYPE_LOAD_COMMON_INFO:
                    // There is no break here on purpose: the common AR URL replaces the intent's
                    // URL and control falls into the fetch case below.
                    url = SnsApiService.getInstance().getCommonApiResult().getInfo().getAr_common_url();
                case TYPE_GET_COMMON_INFO_WITH_URL:
                    ArResultFetcher arInfoLoader = new ArResultFetcher(getApplicationContext());
                    AppGetARResult appGetARResult = arInfoLoader.fetchArResult(url);
                    if(AppBasicProResult.isNormal(appGetARResult)){
                        // The URL's query decides whether the hint applies. For example, a URL
                        // ending in "?showHint=1" fetched while off Wi-Fi, with its data not fully
                        // cached, posts the result with the hint flag true and downloads nothing.
                        // The same URL on Wi-Fi, or with all data cached, queues the parse job
                        // instead.
                        HashMap<String,String> fileProperties = UrlUtils.parseQueryParams(url);
                        boolean isCommonAr = fileProperties != null && !fileProperties.isEmpty() && "1".equals(fileProperties.get("showHint"));
                        // Despite the variable name, this is true only on Wi-Fi, so mobile data
                        // counts as not connected for the hint.
                        boolean isNetworkConnected = NetworkUtils.isWifiConnected(this);
                        boolean needHintDialog = isCommonAr && !isNetworkConnected;
                        //如果公共缓存信息已经准备好，重新解析一次。
                        if (needHintDialog && isArDataReady(appGetARResult,context)) {
                            needHintDialog = false;
                        }
                        if(needHintDialog){
                            ArticleResultEvent arResultEvent = new ArticleResultEvent(appGetARResult,needHintDialog);
                            EventBus.getDefault().post(arResultEvent);
                        }else{
                            //解析AR拿到result后，下载各种资源
                            startWithResult(this, TYPE_PARSE_AR_INFO, appGetARResult);
                        }
                    }
                    break;
                case TYPE_PARSE_AR_INFO:
                    AppGetARResult result = intent.getParcelableExtra(RESULT_KEY);
                    if(AppBasicProResult.isNormal(result)){
                        String pk = result.getPk();
                        ARDatabaseModel database = result.getDatabase();
                        if (database != null) {
                            String xmlUrl = database.getXmlUrl();
                            // With the pk set, downloadResource skips the download when a file
                            // named md5Half(xmlUrl) plus the URL's extension is already cached.
                            downloadResource(context, pk, xmlUrl);

                            // The .dat name comes from the hash of the XML URL, not the data URL,
                            // so the pair shares one base name. isArDataReady rebuilds the same
                            // name and must stay in step with this line.
                            String datFileName = Md5Utils.md5Half(xmlUrl) + ".dat";
                            String datUrl = database.getDataUrl();
                            downloadToFile(context, pk, datUrl, datFileName);

                            String libVuforiaUrl = database.getLibVuforiaUrl();
                            // The load result is not checked: the result event below is posted
                            // whether or not the library loaded.
                            loadVuforiaWithDownload(context, libVuforiaUrl);
                            // The hint flag is false here, and the event is posted only after the
                            // XML, the .dat file and the library step have finished.
                            ArticleResultEvent arResultEvent = new ArticleResultEvent(result,false);
                            EventBus.getDefault().post(arResultEvent);

                            List<ARTargetModel> targetList = result.getTargets();
                            if(targetList!=null && !targetList.isEmpty()){
                                for (ARTargetModel target:targetList){
                                    //预加载gif
                                    if(target.isGif()){
                                        String gifUrl=target.getMaskResourceUrl();
                                        // A GIF is fetched only when AppService has no cached path
                                        // for it, some network is up, and either the download-all
                                        // setting is on or the device is on Wi-Fi.
                                        if(TextUtils.isEmpty(AppService.getInstance().getPicPath(gifUrl)) && NetworkUtils.isNetworkConnected(SYLATOApplication.getInstance())
                                                && (SettingDataUtils.isDownloadAll || NetworkUtils.isWifiConnected(SYLATOApplication.getInstance()))){
                                            AppService.getInstance().getPicPath_OL(gifUrl);
                                        }
                                    } else if(target.isImg()){
                                        String resourceUrl=target.getMaskResourceUrl();
                                        ImageLoaderHelper.preloadImage(resourceUrl,null,context);
                                    }
                                    // The scan and retry button images are preloaded for every
                                    // target, whatever its mask type.
                                    ImageLoaderHelper.preloadImage(target.getBtnScanImg(), null, context);
                                    ImageLoaderHelper.preloadImage(target.getBtnRetryImg(), null, context);
                                    //如果是视频AR,缓存视频
                                    if("common".equals(result.getPk()) && !VideoPlaybackActivity.resumed){
                                        String videoUrl=target.getResourceUrl();
                                        downloadToFile(context,pk,videoUrl,getResourceFileName(videoUrl));
                                        new ArTargetStats(context, target).reportLoaded();
                                    }
                                }
                            }

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true only if the XML and .dat files are cached, the Vuforia library loads, and every
     * target's resource file is cached. With no targets, the first three checks alone decide.
     * Calling this has a side effect: it can load the native library.
     */
    private boolean isArDataReady(AppGetARResult appGetARResult, Context context) {
        boolean isReady = false;
        if(AppBasicProResult.isNormal(appGetARResult)){
            String pk = appGetARResult.getPk();
            ARDatabaseModel database = appGetARResult.getDatabase();
            if (database != null) {
                File xmlFile=findCachedFile(context,pk,database.getXmlUrl());
                boolean isDatawXmlCached = xmlFile!=null;
                String datFileName = Md5Utils.md5Half(database.getXmlUrl()) + ".dat";
                File datFile = findCachedFileByName(context, pk, database.getDataUrl(),datFileName);
                boolean isDatReady = isDatawXmlCached && datFile!=null;
                // Because && short-circuits, the library load is tried only when both database
                // files were found.
                isReady=isDatReady && loadVuforiaLibrary(context);

                List<ARTargetModel> targetList = appGetARResult.getTargets();
                if(targetList!=null && !targetList.isEmpty()){
                    for (ARTargetModel target:targetList){
                        // The loop keeps running after a miss, but once isReady is false it stays
                        // false.
                        File zipFile=findCachedFile(context,pk,target.getResourceUrl());
                        isReady=isReady && zipFile!=null;
                    }
                }
            }
        }
        return isReady;
    }

    /**
     * Static synchronized, so it shares the class monitor with loadVuforiaWithDownload, which
     * calls it while holding that monitor. It looks for libVuforia.so in the "libVuforia" storage
     * directory and loads it by absolute path. A missing file, an UnsatisfiedLinkError or any
     * other exception ends in false.
     */
    public static synchronized boolean loadVuforiaLibrary(Context context){
        try {
            FileStorage storageManager=FileStorage.getInstance();
            File libdir = storageManager.findFile("libVuforia","libVuforia.so",context);
            if (libdir!=null) {
                System.load(libdir.getAbsolutePath());
                libLoaded = true;
                return libLoaded;
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }catch (Exception e1){
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Tries a local load first. On failure it downloads with a null pk, which skips the cache
     * lookup, so a zip stream is unpacked into the libVuforia directory, and then it tries the
     * load again. An empty or null URL makes the download return false at once, but the second
     * load is still attempted.
     */
    public static synchronized boolean loadVuforiaWithDownload(Context context,String url){
        boolean hasLoadVuforiaSo=loadVuforiaLibrary(context);
        if (!hasLoadVuforiaSo){
            downloadResource(context,null, url);
            hasLoadVuforiaSo=loadVuforiaLibrary(context);
        }
        return hasLoadVuforiaSo;
    }

    /**
     * The argument is a pk, not a URL. When no non-empty frame directory exists and a network is
     * up, it runs the MD5 check on the refresh path and looks for the directory again only if that
     * check returns true. Frames load only once a directory is found.
     */
    private void ensureLocalResources(String pk) {
        if(!TextUtils.isEmpty(pk)) {
            File arFolder = ArticleFileCache.getNonEmptyDir(getApplicationContext(), pk);
            // 如果没有数据文件  但是网络条件允许，就去下载
            if(arFolder == null && NetworkUtils.isNetworkConnected(getApplicationContext())){
                boolean result = ArticleFileCache.isMd5Match(pk, ArticleFileCache.buildRefreshPath(getApplicationContext(), pk, false));
                if (result){
                    arFolder = ArticleFileCache.getNonEmptyDir(getApplicationContext(), pk);
                }
            }
            if (arFolder != null) {
                loadFrames(pk);
            }
        }
    }

    /**
     * Skips the download when a non-empty pk already has a file with this name cached. Returns
     * true once a stream was opened and handed to writeStreamToFile, which reports nothing back.
     * Returns false for an empty URL, a null context, a cached file or a stream that could not be
     * opened.
     */
    public static boolean downloadToFile(Context context,String targetPk, String url,String fileName){
        if (!TextUtils.isEmpty(url) && context!=null) {
            File xmlResult= null;
            if (!TextUtils.isEmpty(targetPk)) {
                xmlResult = findCachedFileByName(context, targetPk, url, fileName);
            }
            if (xmlResult==null) {
                RequestHelper urlStreamLoader = new RequestHelper(url);
                InputStream result = urlStreamLoader.openStreamQuietly();
                if (result != null) {
                    context=context.getApplicationContext();
                    FileStorage storageManager = FileStorage.getInstance();
                    File file = storageManager.getOrCreateFile(getArDirectory(targetPk),fileName, context);
                    // The temporary file is the final name with "+" appended, for example
                    // "name.dat+", in the same directory, so the real name appears only after the
                    // rename.
                    File tmpFile= storageManager.getOrCreateFile(getArDirectory(targetPk),fileName+"+", context);
                    writeStreamToFile(result,file,tmpFile);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The branch is chosen by the stream's runtime type. A ZipInputStream is unpacked into the
     * libVuforia storage directory whatever the pk, and the unzip result is returned. Any other
     * stream is saved as md5Half(url) plus the URL's extension under the pk's AR directory.
     */
    public static boolean downloadResource(Context context,String targetPk, String url) {
        if(!TextUtils.isEmpty(url) && context!=null){
            File xmlResult= null;
            if (!TextUtils.isEmpty(targetPk)) {
                xmlResult = findCachedFile(context, targetPk, url);
            }
            if (xmlResult==null) {
                RequestHelper urlStreamLoader = new RequestHelper(url);
                InputStream result = urlStreamLoader.openStreamQuietly();
                if (result == null) {
                    return false;
                }
                context=context.getApplicationContext();
                FileStorage storageManager = FileStorage.getInstance();
                if (result instanceof ZipInputStream) {
                    return ZipUtils.unzipStream(result, storageManager.storagePath("libVuforia", context));
                } else {
                    String fileName = Md5Utils.md5Half(url);
                    String resourceExtension = getResourceExtension(url);
                    if (resourceExtension.contains(".xml") || resourceExtension.contains(".dat")) {
                        File file = storageManager.getOrCreateFile(getArDirectory(targetPk), fileName + resourceExtension, context);
                        // Here the temporary name is the bare hash plus "+", with no extension.
                        File tmpFile = storageManager.getOrCreateFile(getArDirectory(targetPk), fileName + "+", context);
                        writeStreamToFile(result, file, tmpFile);
                    } else {
                        File file = storageManager.getOrCreateFile(getArDirectory(targetPk), fileName + resourceExtension, context);
                        File tmpFile = storageManager.getOrCreateFile(getArDirectory(targetPk), fileName + "+", context);
                        writeStreamToFile(result, file, tmpFile);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The first match wins, checked anywhere in the URL, query included. "a.dat?f=.xml" gives
     * ".xml", "/mp4/clip" gives ".mp4" because that check has no dot, and a URL matching none of
     * the four gives "", leaving the file name as the bare hash.
     */
    private static String getResourceExtension(String url) {
        String ext="";
        if(url.contains(".xml")){
            ext=".xml";
        } else if(url.contains(".dat")){
            ext=".dat";
        } else if(url.contains("mp4")){
            ext=".mp4";
        } else if(url.contains("MP4")){
            ext=".MP4";
        }
        return ext;
    }

    /**
     * Relative path made of AR_DIR, the separator and the pk. FileStorage and getExternalFilesDir
     * resolve it against their own roots.
     */
    public static String getArDirectory(String targetPk) {
        return StoragePaths.AR_DIR+File.separator+targetPk;
    }

    /**
     * Returns null when the pk or URL is empty or no file is found. The name is built with
     * getResourceFileName, so it finds only files saved under that same convention. Context must
     * be non-null whenever both strings are non-empty.
     */
    public static File findCachedFile(Context context,String targetPk,String url){
        File file=null;
        if (!TextUtils.isEmpty(targetPk) && !TextUtils.isEmpty(url)) {
            String arDirectory=getArDirectory(targetPk);
            String xmlFileName=getResourceFileName(url);
            context=context.getApplicationContext();
            file = FileStorage.getInstance().findFile(arDirectory,xmlFileName,context);
            if(file == null){
                //找不到时再查外部文件目录
                file = new File(context.getExternalFilesDir(arDirectory),xmlFileName);
                if(!file.exists()){
                    file=null;
                }
            }
        }
        return file;
    }

    /**
     * For example, a URL containing ".mp4" maps to md5Half(url) followed by ".mp4", and one with
     * no known extension maps to the hash alone.
     */
    public static String getResourceFileName(String url) {
        String ext=getResourceExtension(url);
        return Md5Utils.md5Half(url)+ext;
    }

    /**
     * Same two-step lookup as findCachedFile, but the caller supplies the name, which lets the
     * .dat file named after the XML URL be found. The URL only has to be non-empty and is not
     * otherwise used.
     */
    public static File findCachedFileByName(Context context,String targetPk,String url,String fileName){
        File file=null;
        if (!TextUtils.isEmpty(targetPk) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)) {
            String arDirectory=getArDirectory(targetPk);
            context=context.getApplicationContext();
            file = FileStorage.getInstance().findFile(arDirectory,fileName,context);
            if(file == null){
                //找不到时再查外部文件目录
                file = new File(context.getExternalFilesDir(arDirectory),fileName);
                if(!file.exists()){
                    file=null;
                }
            }
        }
        return file;
    }

    /**
     * Copies the stream into tmpFile in 1024-byte chunks, closes it, then renames tmpFile onto
     * file. On an IOException the temporary file is deleted and the error is only printed. The
     * input stream is closed in every case.
     */
    public static void writeStreamToFile(InputStream result,File file,File tmpFile) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(tmpFile);
            bos = new BufferedOutputStream(fos);
            byte[] buffer = new byte[1024];
            int number = 0;
            while ((number = result.read(buffer)) != -1) {
                bos.write(buffer, 0, number);
            }
            bos.flush();
            bos.close();
            // Nulling each stream after closing it keeps the finally block from closing it a
            // second time.
            bos = null;
            fos.flush();
            fos.close();
            fos = null;
            tmpFile.renameTo(file);
        } catch (IOException e1) {
            e1.printStackTrace();
            tmpFile.delete();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                if (result != null) {
                    result.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }

    }

    /**
     * Builds a looping AnimationDrawable from every regular file in the pk's frame directory, each
     * decoded image a 30 ms frame. Duration starts at 1000 and adds 30 per decoded frame, so 10
     * images give 1300. The IconCount event is posted and true returned whenever the directory has
     * entries, even if no image decoded.
     */
    public boolean loadFrames(final String targetPk){
        boolean isLoaded = false;
        if (!TextUtils.isEmpty(targetPk)) {
            AnimationDrawable anim =  new AnimationDrawable();
            anim.setOneShot(false);
            File dir = ArticleFileCache.getNonEmptyDir(getApplicationContext(), targetPk);
            if (dir!=null) {
                File[] files = dir.listFiles();
                if (files!=null && files.length!=0){
                    Arrays.sort(files, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareFiles((File) o1, (File) o2);
                        }

                        public int compareFiles(File ff1,File ff2) {
                            return 0;
                        }
                    });

                    int duration=1000;
                    for (int i=0;i<files.length;i++){
                        File file=files[i];
                        if(file.isFile()) {
                            Drawable d = Drawable.createFromPath(dir.getPath() + File.separator + file.getName());
                            if(d != null) {
                                anim.addFrame(d, 30);
                                duration = duration + 30;
                            }
                        }
                    }
                    IconCount arFramesEvent=new IconCount(anim,duration);
                    EventBus.getDefault().post(arFramesEvent);
                    isLoaded = true;
                }
            }
        }
        return isLoaded;
    }

    /**
     * Always uses the "common" pk and the getResourceFileName name, so it shares cached files with
     * the video caching in the parse job. When the file is missing it starts an asynchronous
     * DownloadListeners task into that directory and returns true at once, with completion
     * reported through the listener. It returns false when the file is already cached, the URL is
     * empty, or the context or target is null.
     */
    public static boolean downloadTargetResource(Context context,final ARTargetModel target,DownloadListeners.DownloadListener downloadListener){
        if (context!=null && target!=null) {
            String url = target.getResourceUrl();
            if(!TextUtils.isEmpty(url)){
                String fileName = getResourceFileName(url);
                File arFile = findCachedFileByName(context,"common",url,fileName);
                if(arFile==null){
                    FileStorage storageManager=FileStorage.getInstance();
                    File cacheDic=new File(storageManager.storagePath(getArDirectory("common"), context));
                    String targetUrl = url;
                    DownloadListeners downloadListeners = new DownloadListeners(cacheDic,targetUrl,fileName);
                    downloadListeners.setListener(downloadListener);
                    downloadListeners.execute();
                    return true;
                }
            }
        }
        return false;
    }
}
