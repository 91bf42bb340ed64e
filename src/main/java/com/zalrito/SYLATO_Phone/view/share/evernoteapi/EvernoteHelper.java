/*
 * Manages notebook data for sharing. It gets the SDK session to check login, to authenticate and
 * to request the account's notebook list. It stores that list as JSON in a shared-preferences
 * store, together with the spinner position the user last chose. cacheNotebooks, readNotebookCache
 * and getCachedNotebooks convert between SDK Notebook objects, the app's EvernoteNoteBook records
 * and the stored JSON. A change in the stored list, or a login, resets the saved position to 0,
 * and buildArticleModel separately builds the article content model for a share.
 */
package com.zalrito.SYLATO_Phone.view.share.evernoteapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evernote.edam.type.Notebook;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.android.EvernoteCallback;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.android.EvernoteLoginException;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.android.EvernoteSession;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EvernoteHelper {
	public static boolean isLoggedIn(Context context) {
		EvernoteSession session = EvernoteSession.getInstance(
				context,
				"YOUR_CONSUMER_KEY",
				"YOUR_CONSUMER_SECRET",
				EvernoteSession.EvernoteService.PRODUCTION
		);
		return session.isLoggedIn();
	}

	public static void openShareActivity(Context context) {
		Intent intent = new Intent(context, EverNoteShare.class);
		context.startActivity(intent);
	}

	public static void login(Context context) {
		EvernoteSession session = EvernoteSession.getInstance(
				context,
				"YOUR_CONSUMER_KEY",
				"YOUR_CONSUMER_SECRET",
				EvernoteSession.EvernoteService.PRODUCTION
		);
		try {
			// Whether authentication succeeds or throws, the notebook cache and the saved
			// selection are cleared afterwards.
			session.authenticate(context);
		} catch (EvernoteLoginException ex) {
			ex.printStackTrace();
		}
		clearCache(context);
	}

	public static void fetchNotebooks(
			Context context,
			EvernoteCallback<List<Notebook>> callback
	) {
		EvernoteSession session = EvernoteSession.getInstance(
				context,
				"YOUR_CONSUMER_KEY",
				"YOUR_CONSUMER_SECRET",
				EvernoteSession.EvernoteService.PRODUCTION
		);

		try {
			// listNotebooks reports through the callback; if creating the note store client throws
			// a transport exception, only the stack trace is printed and the callback gets neither
			// onSuccess nor onException.
			session.getClientFactory().createNoteStoreClient().listNotebooks(callback);
		} catch (com.evernote.thrift.transport.TTransportException e) {
			e.printStackTrace();
		}
	}

	public static void cacheNotebooks(Context context, List<Notebook> list) {
		List<EvernoteNoteBook> cacheList = new ArrayList<EvernoteNoteBook>();
		for(Notebook book: list){
			EvernoteNoteBook en = new EvernoteNoteBook();
			en.setGuid( book.getGuid() );
			en.setName(book.getName());
			// The default flag is stored as the string "1" or "0".
			en.setIsDefault(book.isDefaultNotebook()? "1":"0");
			cacheList.add(en);
		}
		String newCache = GsonUtils.changeObjectArray2Json(cacheList);
		// The comparison must come before saveNotebookCache, or the stored JSON would always equal
		// the new one. For example, if the stored list is [A, B] and the fetch returns [B, C], the
		// JSON differs and the position goes back to 0, so it does not silently point at C at
		// index 1.
		if (isNotebookCacheChanged(context, newCache)) {
			saveSelection(context, 0);
		}
		saveNotebookCache(context, newCache);
	}
	
	static boolean isNotebookCacheChanged(Context context, String newCache){
		String oldCache = readNotebookCache(context);
		// A missing stored list counts as changed, so the first successful fetch also resets the
		// position.
		if(oldCache == null){
			return true;
		}
		return !oldCache.equals(newCache);
	}
	
	final static String EVERNOTE_DATA_STORE = "EvernoteData";
	final static String EVERNOTE_KEY = "EVERNOTE_NOTEBOOKS";
	
	static void saveNotebookCache(Context context,String notebooks){
		SharedPreferences.Editor ed = SharedPrefsCache.getPreferences(context, EVERNOTE_DATA_STORE).edit();
		ed.putString(EVERNOTE_KEY, notebooks);
		// apply updates the in-memory preferences at once and writes to disk later, so
		// readNotebookCache sees the new value immediately.
		ed.apply();
	}
	
	static String readNotebookCache(Context context){
		// Returns null when nothing is stored, which includes after clearCache.
		return SharedPrefsCache.getPreferences(context, EVERNOTE_DATA_STORE).getString(EVERNOTE_KEY, null);
	}
	
	final static String EVERNOTE_SELECTION = "EVERNOTE_SELECTION";
	
	public static void saveSelection(Context context, int id) {
		SharedPreferences.Editor ed = SharedPrefsCache.getPreferences(context, EVERNOTE_DATA_STORE).edit();
		ed.putInt(EVERNOTE_SELECTION, id);
		ed.apply();
	}
	
	public static int getSelection(Context context){
		// Defaults to 0, the first notebook, when no position has been saved.
		return SharedPrefsCache.getPreferences(context, EVERNOTE_DATA_STORE).getInt(EVERNOTE_SELECTION, 0);
	}
	
	static void clearCache(Context context){
		// Putting a null string removes the key from SharedPreferences, so the cache reads as
		// absent afterwards.
		saveNotebookCache(context, null);
		saveSelection(context, 0);
	}

	public static List<EvernoteNoteBook> getCachedNotebooks(Context context) {
		String json = readNotebookCache(context);
		Type type = new TypeToken<ArrayList<EvernoteNoteBook> >() {}.getType();
		return GsonUtils.changeJson2ObjectArray(json,type);
	}

	// 构建分享的文章信息
	public static ArticleFullContentModel buildArticleModel(String content, List<ArticleMediaModel> imageList) {
		// Returns null only when the content is null or whitespace and there are no images.
		if ((content == null || content.trim().equals("")) && (imageList == null || imageList.size() == 0)) {
			return null;
		}
		ArticleFullContentModel articleFullContentModel = new ArticleFullContentModel();
		articleFullContentModel.setMedias(imageList);
		String fullContent = "";
		// One fixed marker is added per image, before the paragraph: two images and content "hi"
		// give two copies of the marker followed by "<p>hi</p>"; with no images the result is just
		// the paragraph.
		for (int i = 0, size = imageList == null ? 0 : imageList.size(); i < size; i++) {
			fullContent += "imageexex";
		}
		fullContent += "<p>" + (content == null ? "" : content) + "</p>";
		articleFullContentModel.setContent(fullContent);
		return articleFullContentModel;
	}
}
