/*
 * Hosts a WebView that renders one article by calling JavaScript functions in a local HTML
 * template. It fetches the article body, images and comments through tasks on the shared
 * "ArticleQueue". A caller sets the article, channel and bounds, then calls loadTemplate to load
 * the page. loadContent then either renders stored content or queues an ArticleLoadTask, and
 * renderContent shows a comments placeholder, starts the comment load and pushes cached images or
 * queues downloads. Results come back through onImageLoaded and setComments, which ignore anything
 * whose article key does not match the current article. The view exposes itself to page scripts as
 * "js", and release or destroy cancel the three tasks and tear down the WebView.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticleContent;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFullContentResult;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.Helper.QueueManage;
import com.zalrito.SYLATO_Phone.Helper.RandomUtil;
import com.zalrito.SYLATO_Phone.Helper.SettingDataUtils;
import com.zalrito.SYLATO_Phone.Helper.ThreadUtils;
import com.zalrito.SYLATO_Phone.Helper.Utils;
import com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ToolBar.ArticleToolBar;
import com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ToolBar.ToolBarListener;
import com.zalrito.SYLATO_Phone.Views.ContentViews.comment.CommentsResult;
import com.zalrito.SYLATO_Phone.Views.SYLATOView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ArticleContentScrollView extends SYLATOView {
    ArticleModel article = null;
    
    WebView webView = null;
    
    /**
     * Area that layoutContent sizes this view and its WebView to; it must be set before that call.
     */
    private Rect bounds = null;
    
    ChannelModel channel = null;

    ArticleContentListener listener;
    
    ToolBarListener toolBar;
    
    boolean isLoading = false;
    
    private GestureDetector gestureDetector = null;
    
    private boolean scrollEnabled = true;
    
    /**
     * Next-page value recorded by setComments for non-empty or mismatched results; releaseWebView
     * clears it.
     */
    String commentHint = null;
    
    String contentTag;
    
    /**
     * Copy of the current article key taken in setArticle; destroy clears article but leaves this
     * value.
     */
    String articlePk = null;
    
    private ArticleLoadTask articleTask = null;
    
    private ImageLoadTask imageTask = null;
    
    CommentLoadTask commentTask = null;
    
    /**
     * Comment result that loadComments shows directly, instead of queueing a fetch, when its
     * article key matches the current article; refreshComments and loadTemplate reset it to null.
     */
    private CommentsResult pendingComments = null;
    
    public final int typeOne = 1;
    
    public final int typeTwo = 2;
    
    public final int typeThree = 3;
    
    Handler handler = new ArticleContentHandler(this);
    
    public ArticleContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new ArticleGestureListener(this));
        initWebView();
    }

    // Builds the JSON array of date/title entries handed to the topic page.
    static String buildTopicListJson(List list) {
        String json = "[";
        // An empty list yields "[]".
        if (list.isEmpty()) {
            return json + "]";
        }
        // Every entry except the last carries an extra f_title field with fixed text and ends with
        // a comma; the last entry omits f_title and closes the array. With two articles the result
        // is [{f_title,se_title:date1,tir_title:title1},{se_title:date2,tir_title:title2}]. A null
        // date or title is concatenated as the word null inside its quotes.
        for (int index = 0; index < list.size(); index++) {
            ArticleModel item = (ArticleModel) list.get(index);
            if (index < list.size() - 1) {
                json = json + "{\"f_title\":\"\u5168\u65e5\u4e52\u7403\u9526\u6807\u8d5b \u798f\u539f\u7231\u9886\u8854\u4f17\u7f8e\u5973\u4eae\u76f8\",\"se_title\":\""
                        + escapeJson(item.getDate()) + "\",\"tir_title\":\"" + escapeJson(item.getTitle()) + "\"},";
            } else {
                json = json + "{\"se_title\":\"" + escapeJson(item.getDate()) + "\",\"tir_title\":\"" + escapeJson(item.getTitle()) + "\"}]";
            }
        }
        return json;
    }

    // Escapes a value for use inside a double-quoted JSON string.
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
        // quote is not doubled again: a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Calls the page's initTitle with the three texts and a random colour. text must not be null,
     * and its apostrophes become typographic right quotes before escaping. Nothing is sent once
     * the WebView has been released.
     */
    static void initTitle(ArticleContentScrollView view, String title, String subtitle, String text) {
        String initTitleScript = "javascript:initTitle('" + escapeJs(title) + "','" + escapeJs(subtitle) + "','" + escapeJs(text.replaceAll("'", "\u2019")) + "','"
                + RandomUtil.randomColorForWeb() + "')";
        if (view.hasWebView()) {
            view.webView.loadUrl(initTitleScript);
        }
    }

    /**
     * Creates the WebView with caching off and JavaScript on, and attaches it as this view's
     * child. Called from the constructor, and again from loadTemplate after releaseWebView has
     * dropped it.
     */
    private void initWebView() {
	    webView = new WebView(getContext());
	    if (hasWebView()) {
	    	webView.setWebViewClient(new ArticleWebViewClient(this));
	    	WebSettings settings = webView.getSettings();
	    	settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    	settings.setJavaScriptEnabled(true);
	    	webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	    	webView.setScrollbarFadingEnabled(true);
	        webView.setHorizontalScrollBarEnabled(false);
	        // Page scripts reach this view's methods through the global object js.
	        webView.addJavascriptInterface(this, "js");
	    }
	    addView(webView);
    }
    
    final boolean hasWebView() {
    	return webView != null;
    }
    
    /**
     * Points image slot index in the page at the local file; the path goes unescaped into the
     * single-quoted arguments.
     */
    private void loadImage(int index, String filepath) {
    	String loadImgUrl = "javascript:setImageSrc('file://" + filepath + "','" + index + "','" + filepath + "')";
		if (hasWebView()) {
			webView.loadUrl(loadImgUrl);
		}
    }

    /**
     * Updates the comment footer in the page; arguments are inserted unescaped, so a null tag is
     * passed as the text null.
     */
    private void setCommentLoading(String hint, String tag, String type) {
    	String cmdExec = "javascript:CommentLoading('" + hint + "','" + tag + "','" + type + "')";
		if (hasWebView()) {
			webView.loadUrl(cmdExec);
		}
    }

    // Escapes a value for use inside a single-quoted JavaScript string.
    private static String escapeJs(String value) {
    	if (value == null) {
    		return null;
    	}
    	// Same order as escapeJson: doubling backslashes first keeps intact the ones added before
    	// single quotes.
    	return value.replace("\\", "\\\\").replace("'", "\\'");
    }
    
    /**
     * Pushes the article HTML into the page through changDiv, together with the background colour
     * and font size settings. Content that is null or only spaces is replaced by a fixed notice
     * div, and in that case no comments or images are requested.
     */
    final void renderContent(String content) {
        if (content == null || content.replaceAll(" ", "").length() <= 0) {
            String contentDiv = "<div align=center><font color=#828282 size=3>网络异常，请检查网络</font></div>";
            String contentScript = "javascript:changDiv('" + contentDiv + "','" + SettingDataUtils.colorOfBackgroud + "','" + SettingDataUtils.contentFontsize + "')";
            if (hasWebView()) {
            	webView.loadUrl(contentScript);
            }
        } else {
            String singleQuotePattern = "'";
            String doubleQuoteReplacer = "\"";
            String escapedQuoteReplacer = "\\\\\"";
            
            // The content is wrapped in a single-quoted JavaScript literal, so backslashes are
            // doubled first; doing this later would double the backslashes added for quotes.
            String changedStr = content.replace("\\", "\\\\");
            String imageReplacer = "article_html_content_loading.png";
            String loadingReplacer = "content_loading.png";
            // replaceAll treats the file name as a regular expression, so each dot in it matches
            // any character.
            changedStr = changedStr.replaceAll(imageReplacer, loadingReplacer);
            // Single quotes become double quotes, and every double quote then becomes
            // backslash-quote, so <img src='a.png'> is sent as <img src=\"a.png\">.
            changedStr = changedStr.replaceAll(singleQuotePattern, doubleQuoteReplacer).replaceAll(doubleQuoteReplacer, escapedQuoteReplacer);
            
            String newsScript = "javascript:changDiv('" + changedStr + "','" + SettingDataUtils.colorOfBackgroud + "','" + SettingDataUtils.contentFontsize + "')";
            if (hasWebView()) {
            	// The placeholder is shown before loadComments, so a cached result that
            	// loadComments passes straight to setComments overwrites it rather than being
            	// overwritten by it.
            	webView.loadUrl(newsScript);
            	showCommentsLoading();
            	loadComments();
            	queueMediaDownloads();
            }
        }
    }
    
    /**
     * Shows pendingComments when they belong to the current article. Otherwise it cancels any
     * earlier comment task, removes it from the "ImageAndComment" group and queues a fresh
     * CommentLoadTask for the article key.
     */
    private void loadComments() {
    	if (pendingComments != null && pendingComments.getArticlePk().equals(article.getPk())) {
    		setComments(pendingComments);
    	} else if (article != null) {
        	QueueManage queueManage = QueueManage.getInstance();
        	if (commentTask != null) {
        		commentTask.cancel();
        		queueManage.getQueue("ArticleQueue").removeTask("ImageAndComment", commentTask);
        	}
        	commentTask = new CommentLoadTask(this, article.getPk(), false);
        	queueManage.getQueue("ArticleQueue").addTask("ImageAndComment", commentTask);
		}
    }
    
    private void queueMediaDownloads() {
    	List<Map<String, String>> imageTasks = new ArrayList<Map<String, String>>();
    	if (article != null) {
    		List<ArticleMediaModel> mediaList = article.getMedia_list();
        	int mediaCnt = mediaList.size();
        	for (int index = 0; index < mediaCnt; index++) {
				String mediaUrl = mediaList.get(index).getUrl();
				String savePath = AppService.getInstance().getPicPath(mediaUrl);
				// Media already stored locally are pushed to the page at once, and the rest are
				// collected as url and index pairs. With three media where only the second is
				// stored, slot 1 is filled now and downloads are listed for indexes 0 and 2.
				if (savePath != null && savePath.length() > 0) {
					loadImage(index, savePath);
					continue;
				}
				Map<String, String> imageMap = new HashMap<String, String>();
				imageMap.put("url", mediaUrl);
				imageMap.put("index", String.valueOf(index));
				imageTasks.add(imageMap);
			}
		}
        // Downloads are queued only when something is missing and the download-all setting is on.
        // Any previous image task is cancelled and removed first, so this view keeps one queued
        // image task.
        if (imageTasks.size() > 0 && article != null && SettingDataUtils.isDownloadAll) {
        	QueueManage queueManage = QueueManage.getInstance();
        	if (imageTask != null) {
        		 imageTask.cancel();
        		 queueManage.getQueue("ArticleQueue").removeTask("ImageAndComment", imageTask);
			 }
        	 imageTask = new ImageLoadTask(this, article.getPk(), imageTasks);
        	 queueManage.getQueue("ArticleQueue").addTask("ImageAndComment", imageTask);
        }
    }

    /**
     * Left empty: layoutContent places the children instead of the layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
    
    public final ChannelModel getChannel() {
        return channel;
    }

    /**
     * Ignores results without a file and results for any article other than the current one, such
     * as downloads that finish after the view has switched articles.
     */
    public final void onImageLoaded(int index, String filepath, String articlepk) {
    	if (article != null && articlepk.equals(article.getPk()) && filepath != null) {
    		loadImage(index, filepath);
		}
    }

	public final void setBounds(Rect rect) {
        bounds = rect;
    }

    /**
     * newArticle must not be null, because its key is read before it is stored.
     */
    public final void setArticle(ArticleModel newArticle) {
        articlePk = newArticle.getPk();
        article = newArticle;
    }
    
    public final void setChannel(ChannelModel newChannel) {
        channel = newChannel;
    }

    public final void setListener(ArticleContentListener scrollViewListener) {
        listener = scrollViewListener;
    }

    public final void setToolBar(ToolBarListener toolBarAdaptListener) {
        toolBar = toolBarAdaptListener;
    }

    /**
     * Applies one page of comments to the page. Results for another article, or when no article is
     * set, only record their next-page hint and stop. For the current article, a non-empty list is
     * added row by row with addraw. The footer then becomes the "more" link if a next-page hint
     * exists, and is hidden otherwise. An empty or null list shows the no-comments text for a
     * first page and hides the footer for an append, leaving commentHint unchanged.
     */
    public final void setComments(CommentsResult commentsResult) {
        if (commentsResult != null) {
        	List<ArticleWriterModel> comments = commentsResult.getComments();
        	String articlepk = commentsResult.getArticlePk();
			String hint = commentsResult.getNextPage();
        	boolean type = commentsResult.isAppend();
        	if (article == null || (comments != null && comments.size() != 0) || !articlepk.equals(article.getPk()) ) {
        		commentHint = hint;
        		if (article == null || !articlepk.equals(article.getPk()) ) {
        			return;
				}
            	// A non-append result replaces the whole list, so the old rows are cleared first.
            	if (!type && hasWebView()) {
            		webView.loadUrl("javascript:clearCommit();");
				}
            	Iterator<ArticleWriterModel> iterator = comments.iterator();
            	while (iterator.hasNext()) {
            		ArticleWriterModel item = iterator.next();
            		if (article != null && articlepk.equals(article.getPk())) {
            			// Author name, icon and content are escaped for the single-quoted call,
            			// and the date is formatted by Utils.countTime.
            			String loadCommentUrl = "javascript:addraw('" + escapeJs(item.getAuther_name()) + "','"
            					+ escapeJs(item.getAuther_icon()) + "','" + Utils.countTime(item.getDate()) + "','" + escapeJs(item.getContent()) + "')";
            			if (hasWebView()) {
            				webView.loadUrl(loadCommentUrl);
            			}
            		}
            	}
            	if (article==null || !articlepk.equals(article.getPk()) ) {
        			return;
    			}
            	if (hint != null && hint.length() > 0) {
                	setCommentLoading("更多", "more", "");
    			} else {
    				setCommentLoading("", null, "none");
    			}
			} else {
				if (!type) {
	            	setCommentLoading("暂无评论！", null, "");
    			} else {
    				setCommentLoading("", null, "none");
				}
			}
		}
    }

	public final void setContentTag(String tag) {
        contentTag = tag;
    }

	public final ArticleModel getArticle() {
	        return article;
	}

    /**
     * Acts only for the current article. Dropping pendingComments makes loadComments queue a new
     * fetch instead of reusing the cached result.
     */
    public final void refreshComments(String articlepk) {
        if (article != null && article.getPk().equals(articlepk)){
        	pendingComments = null;
        	loadComments();
        }
    }

    /**
     * Requires an article. It rebuilds the WebView if it was released, then picks a template. An
     * article with no special type gets the news template and its cached comments are reset. The
     * type "topic" gets the topic template, and any other special type loads nothing.
     */
    public final void loadTemplate() {
    	if (!hasWebView()) {
			initWebView();
		}
        if (article.getSpecial_type() == null || (article.getSpecial_type().length() <= 0 && hasWebView())) {
            webView.loadUrl("file:///android_asset/html/news_template.html");
            pendingComments = null;
        } else if (article.getSpecial_type().equals("topic") && hasWebView()){
            webView.stopLoading();
        	webView.loadUrl("file:///android_asset/html/smallspecial/smallspecial.html");
        }
    }

	/**
	 * Cancels the three tasks and detaches all children. It then clears the WebView's page, cache,
	 * form data, history and SSL choices before destroying it. Unlike release, it also drops the
	 * article, channel, bounds and tag.
	 */
	public final void destroy() {
		if (articleTask != null) {
			articleTask.cancel();
		}
		if (imageTask != null) {
			imageTask.cancel();
		}
		if (commentTask != null) {
			commentTask.cancel();
		}
		articleTask = null;
		imageTask = null;
		commentTask = null;
		removeAllViews();
		if (hasWebView()) {
			webView.loadUrl(null);
			webView.stopLoading();
			webView.clearCache(true);
			webView.clearFormData();
			webView.clearHistory();
			webView.clearSslPreferences();
		}
		if (hasWebView()) {
			webView.destroy();
		}
		article = null;
		webView = null;
		bounds = null;
		channel = null;
		contentTag = null;
	}

    /**
     * Cancels the three tasks and drops the WebView but keeps the article, channel and bounds, so
     * loadTemplate can rebuild the WebView for the same article.
     */
    public final void release() {
    	if (articleTask != null) {
			articleTask.cancel();
		}
		if (imageTask != null) {
			imageTask.cancel();
		}
		if (commentTask != null) {
			commentTask.cancel();
		}
    	articleTask = null;
    	imageTask = null;
    	commentTask = null;
    	releaseWebView();
    }
    
    /**
     * The WebView is removed from the hierarchy before it is destroyed. Setting the field to null
     * makes hasWebView false, so every later page call is skipped.
     */
    public final void releaseWebView() {
    	commentHint = null;
    	if (hasWebView()) {
    		removeView(webView);
			webView.destroy();
			webView = null;
		}
    }

    /**
     * bounds must be set. The view is laid out from the origin to the bounds' right and bottom
     * edges, and the WebView fills the same area.
     */
    public final void layoutContent() {
        layout(0, 0, bounds.right, bounds.bottom);
        if (hasWebView()) {
        	webView.layout(0, 0, bounds.width(), bounds.bottom);
		}
    }

    /**
     * Articles already marked full, or without a full-content URL, render their stored content at
     * once.
     */
    public final void loadContent() {
    	if (article != null && (article.isFull() || article.getFull_url() == null)) {
    		renderContent(article.getContent());
    		return;
		}
        // Otherwise a stored full-content result for this article and channel is used if it is
        // normal; channel must be set before this call.
        AppGetArticleFullContentResult articleLoadResult = AppService.getInstance().getFullContent(article.getPk(), channel.getPk());
        if (articleLoadResult != null && articleLoadResult.isNormal()) {
            renderContent(articleLoadResult.getmFullContentModel().getContent());
        } else{
            // With nothing usable, the page shows its loading state and a new ArticleLoadTask
            // replaces any earlier one in the "Article" group.
            QueueManage queueManage = QueueManage.getInstance();
            if (hasWebView()) {
            	webView.loadUrl("javascript:showContentLoading()");
			}
            if (articleTask != null) {
            	articleTask.cancel();
            	queueManage.getQueue("ArticleQueue").removeTask("Article", articleTask);
			}
            articleTask = new ArticleLoadTask(this, article.getPk());
            queueManage.getQueue("ArticleQueue").addTask("Article", articleTask);
        }
    }

    public final void showCommentsLoading() {
	    setCommentLoading("评论读取中...", null, "");
    }

    /**
     * Starts TopicLoadRunnable through ThreadUtils only when an article is set and its special
     * type is "topic".
     */
    public final void loadSpecialTopic() {
        if ((article == null || (article.getSpecial_type() != null && article.getSpecial_type().length() > 0))
                && article != null && article.getSpecial_type().equals("topic")) {
			ThreadUtils threadUtils = ThreadUtils.getInstance();
			threadUtils.getThread(new TopicLoadRunnable(this));
		}
    }

    /**
     * With the double-close setting on, closes the article through the toolbar, which must then be
     * an ArticleToolBar.
     */
    public final void handleDoubleClose() {
    	if (SettingDataUtils.isDoubleCloseRead) {
    		((ArticleToolBar)toolBar).closeArticle();
		}
    }

    /**
     * Every touch is fed to the gesture detector, but the superclass still decides interception,
     * so gestures are observed without taking events from the WebView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }
}
