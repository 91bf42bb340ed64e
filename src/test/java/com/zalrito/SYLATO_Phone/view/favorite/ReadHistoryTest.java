package com.zalrito.SYLATO_Phone.view.favorite;

import static org.junit.Assert.assertEquals;
import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.share.collect.CollectShareController;
import com.zalrito.SYLATO_Phone.view.share.collect.CollectShareParams;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.net.URLDecoder;

/**
 * Jobs 170, 169: the favourites tab lists what the reader collected, newest first, from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryTest {

    @Test
    public void favouritesTabListsCollectedArticles() throws Exception {
        collectAsLin("a003", "a005");

        ReadHistoryActivity activity = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            ListView list = activity.findViewById(R.id.prohotdaily_content_lv);
            ListAdapter rows = list == null ? null : list.getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                if (rows.getItem(i) instanceof ArticleModel) {
                    shown.add(((ArticleModel) rows.getItem(i)).getPk());
                }
            }
            return !shown.isEmpty();
        });
        assertEquals("[a005, a003]", shown.toString());
    }

    /** Signs lin in and collects the articles in that order, as an article's collect button does; answers the host page. */
    public static Activity collectAsLin(String... pks) throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.getInstance(host).saveLoginInfo("20001", "", "", "lin@example.com");
        for (String pk : pks) {
            new CollectShareController(host).collect(new CollectShareParams().setShareType(1).setArticlePk(pk)
                    .setShareUrl("http://api.zalrito.com/sylato/fav_act.php?act=add"), pk, host);
            waitFor(() -> CollectionPkUtil.getCollectionPKSet().contains(pk));
        }
        return host;
    }

    /** Job 169: the favourites search sends the typed keyword to the favourite search page. */
    @Test
    public void favouriteSearchOpensTheKeywordsResults() throws Exception {
        AppServer.start();
        ReadHistoryActivity activity = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        activity.onSearchBarClick(null);
        ((MyFavoriteHeadBar) activity.findViewById(R.id.favorite_headbar)).setSearchEditText("自驾");
        activity.onSearchButtonClick(null);
        WebView page = activity.findViewById(R.id.search_web_view);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/favorite/") && URLDecoder.decode(url, "UTF-8").contains("keyword=自驾"));
    }
}
