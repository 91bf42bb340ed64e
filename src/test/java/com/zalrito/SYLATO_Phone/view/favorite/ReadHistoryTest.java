package com.zalrito.SYLATO_Phone.view.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.share.collect.CollectShareController;
import com.zalrito.SYLATO_Phone.view.share.collect.CollectShareParams;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.net.URLDecoder;

/**
 * The favourites tab lists what the reader collected, newest first, from the server,
 * and deletes the ticked ones; the history tab deletes all it lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadHistoryTest {

    @Test
    public void favouritesTabListsCollectedArticles() throws Exception {
        collectAsLin("a003", "a005");

        ActivityController<ReadHistoryActivity> screen = Robolectric.buildActivity(ReadHistoryActivity.class).setup();
        waitFor(() -> !shown(screen.get()).isEmpty());
        assertEquals("[a005, a003]", shown(screen.get()).toString());
        // The tab 历史 reads on its strip by day and at night.
        double byDay = BoxTests.contrast((TextView) TopicPostListTest.find(screen.get().getWindow().getDecorView(), "历史")), atNight;
        ThemeManager.toggleBlackTheme(screen.get());
        try {
            ActivityController<ReadHistoryActivity> night = Robolectric.buildActivity(ReadHistoryActivity.class).setup();
            BoxTests.settle();
            atNight = BoxTests.contrast((TextView) TopicPostListTest.find(night.get().getWindow().getDecorView(), "历史"));
            night.destroy();
        } finally {
            ThemeManager.toggleBlackTheme(screen.get());
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
        // Closed, so that its lists take no part in another test's deletion.
        screen.destroy();
    }

    /** The 编辑 button ticks rows; a ticked favourite goes once its deletion is confirmed. */
    @Test
    public void aTickedFavouriteIsDeletedOnConfirm() throws Exception {
        collectAsLin("a003", "a005");
        ReadHistoryActivity activity = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        waitFor(() -> shown(activity).size() == 2);
        PostDetailTest.click(TopicPostListTest.find(activity.getWindow().getDecorView(), "编辑"));
        assertTrue(activity.findViewById(R.id.text_delete_select).isShown());
        ListView list = activity.findViewById(R.id.prohotdaily_content_lv);
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        activity.findViewById(R.id.text_delete_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((YesNoDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.YES_NO_DIALOG_TAG))
                .getView().findViewById(R.id.dialog_yes_button).performClick();
        waitFor(() -> shown(activity).size() == 1);
        assertEquals("[a003]", shown(activity).toString());
    }

    /** A screen closed in edit mode opens out of it, so 编辑 shows the delete bar again. */
    @Test
    public void aScreenClosedInEditModeOpensOutOfIt() throws Exception {
        collectAsLin("a003");
        for (int i = 0; i < 2; i++) {
            ActivityController<ReadHistoryActivity> screen = Robolectric.buildActivity(ReadHistoryActivity.class).setup();
            waitFor(() -> shown(screen.get()).size() == 1);
            PostDetailTest.click(TopicPostListTest.find(screen.get().getWindow().getDecorView(), "编辑"));
            assertTrue(screen.get().findViewById(R.id.text_delete_select).isShown());
            screen.destroy();
        }
    }

    /** 全部删除 on the history tab asks whether to delete all reading history; once confirmed, it empties the tab and leaves edit mode. */
    @Test
    public void deletingAllHistoryLeavesEditMode() throws Exception {
        collectAsLin();
        for (String pk : new String[]{"a003", "a005"}) {
            AppService.getInstance().getFullContent_OL("http://iphone.zalrito.com/sylato/article.php?pk=" + pk, pk, "1001", "_uid,_udid");
        }
        ReadHistoryActivity activity = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        PostDetailTest.click(TopicPostListTest.waitFor(activity, "历史"));
        View history = activity.getPagerAdapter().getFragmentAt(1).getView();
        waitFor(() -> shown(history).size() == 2);
        PostDetailTest.click(TopicPostListTest.find(activity.getWindow().getDecorView(), "编辑"));
        BoxTests.settle();
        BoxTests.tap(activity.findViewById(R.id.text_delete_all));
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.YES_NO_DIALOG_TAG).getView();
        assertEquals("确定删除全部阅读历史吗？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_yes_button).performClick();
        waitFor(() -> shown(history).isEmpty());
        assertEquals("编辑", ((TextView) activity.findViewById(R.id.edit_bar)).getText().toString());
        assertFalse(activity.findViewById(R.id.faorite_bottom_layout).isShown());
    }

    /** With 1000 favourites held, a newly collected article stays marked and the oldest one goes. */
    @Test
    public void collectingPastTheCapKeepsTheNewFavourite() throws Exception {
        Set<String> held = new LinkedHashSet<>();
        for (int i = 1000; i < 2000; i++) {
            held.add("b" + i);
        }
        CollectionPkUtil.clearCollection();
        CollectionPkUtil.setCollectionPKSet(held);
        try {
            collectAsLin("a003");
            assertTrue(ShareUtils.isCollectionPk("a003"));
            assertFalse(ShareUtils.isCollectionPk("b1000"));
        } finally {
            CollectionPkUtil.clearCollection();
        }
    }

    private static List<String> shown(ReadHistoryActivity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    /** The pks of the articles the first favourites or history list in screen shows, in order. */
    private static List<String> shown(View screen) {
        List<String> shown = new ArrayList<>();
        ListView list = screen.findViewById(R.id.prohotdaily_content_lv);
        ListAdapter rows = list == null ? null : list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof ArticleModel) {
                shown.add(((ArticleModel) rows.getItem(i)).getPk());
            }
        }
        return shown;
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

    /** The favourites list's search box opens the search bar, which sends the typed keyword to the favourite search page. */
    @Test
    public void favouriteSearchOpensTheKeywordsResults() throws Exception {
        collectAsLin("a005");
        ActivityController<ReadHistoryActivity> screen = Robolectric.buildActivity(ReadHistoryActivity.class).setup();
        ReadHistoryActivity activity = screen.get();
        // Over the list, the box's 搜索 reads on its grey.
        TopicPostListTest.waitFor(activity, "一季度社会消费品零售总额");
        BoxTests.frames(activity.getWindow().getDecorView(), 20);
        TextView box = (TextView) TopicPostListTest.waitFor(activity, "搜索");
        assertTrue(BoxTests.contrast(box) >= 3);
        PostDetailTest.click(box);
        TextView field = activity.findViewById(R.id.search_field);
        field.setText("自驾");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WebView page = activity.findViewById(R.id.search_web_view);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/favorite/") && URLDecoder.decode(url, "UTF-8").contains("keyword=自驾"));
        screen.destroy();
    }
}
