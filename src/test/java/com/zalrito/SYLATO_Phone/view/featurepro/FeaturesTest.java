package com.zalrito.SYLATO_Phone.view.featurepro;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.AppStyleTask;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.featurechannel.FeatureChannelActivity;
import com.zalrito.SYLATO_Phone.view.local.AppStyleHelper;
import com.zalrito.server.AppServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.clickable;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.frames;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.swipe;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.tap;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feature channel, the feature page with its share menu, and the feature square. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFeatureChannelListsTheFeaturesAndOpensOne() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1010");
        channel.setTitle("专题");
        channel.setApi_url("http://iphone.zalrito.com/sylato/feature_channel.php?app_id=1010");
        ChannelRouter.openFeatureChannel(host, channel);
        FeatureChannelActivity list = Robolectric.buildActivity(FeatureChannelActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View entry = waitFor(list, "周末出行指南");
        assertNotNull(entry);
        // The channel's header shows its logo beside its name, not over it.
        int[] logo = new int[2];
        int[] name = new int[2];
        list.findViewById(R.id.feature_channel_logo).getLocationInWindow(logo);
        list.findViewById(R.id.feature_channel_name).getLocationInWindow(name);
        assertTrue(name[0] >= logo[0] + list.findViewById(R.id.feature_channel_logo).getWidth());
        // The row into the feature shows its title alone, without empty banner and article lines.
        View way = (View) list.findViewById(R.id.feature_channel_feature_tv).getParent();
        assertEquals(View.GONE, way.findViewById(R.id.feature_channel_item_banner_rl).getVisibility());
        assertEquals(View.GONE, way.findViewById(R.id.feature_channel_article1_tv).getVisibility());
        // The banner's white title reads, as the window draws it by day and at night, over a picture that fails
        // to load (a broken address: the ground left in its place) and over a light pink one.
        RecyclerView inner = list.findViewById(R.id.feature_channel_list_item_v);
        BaseQuickAdapter<?, ?> bound = (BaseQuickAdapter<?, ?>) inner.getAdapter();
        File light = new File(list.getCacheDir(), "light.png");
        Bitmap pink = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        pink.eraseColor(0xFFF8D8E0);
        try (FileOutputStream out = new FileOutputStream(light)) {
            pink.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View window = list.getWindow().getDecorView();
        for (String picture : new String[]{"http://res.example/feature_f1", "file://" + light.getPath()}) {
            ((RecommendItemModel) bound.getData().get(0)).setPromotion_img(picture);
            bound.notifyItemChanged(0);
            for (long end = System.currentTimeMillis() + 30000; (((ImageView) inner.getChildAt(0).findViewById(R.id.feature_channel_banner_image)).getDrawable() == null)
                    == picture.startsWith("file:") && System.currentTimeMillis() < end; ) {
                frames(window, 2);
            }
            frames(window, 10);
            for (boolean night : new boolean[]{false, true}) {
                if (night) {
                    ThemeManager.toggleBlackTheme(list);
                }
                try {
                    frames(window, 2);
                    Bitmap seen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                    window.draw(new Canvas(seen));
                    int[] place = new int[2];
                    View words = inner.getChildAt(0).findViewById(R.id.feature_channel_banner_title);
                    words.getLocationInWindow(place);
                    int ground = seen.getPixel(place[0] + 2, place[1] + 2);
                    double most = 1;
                    for (int x = place[0] + words.getPaddingLeft(); x < place[0] + words.getWidth() - words.getPaddingRight(); x++) {
                        for (int y = place[1] + words.getPaddingTop(); y < place[1] + words.getHeight() - words.getPaddingBottom(); y++) {
                            most = Math.max(most, ColorUtils.calculateContrast(seen.getPixel(x, y), ground));
                        }
                    }
                    assertTrue(String.format("%s %s%.2f", picture, night ? "at night " : "", most), most >= 3);
                } finally {
                    if (night) {
                        ThemeManager.toggleBlackTheme(list);
                    }
                }
            }
        }
        tap(waitFor(list, "周末出行指南"));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FeatureProActivity.class.getName(), open.getComponent().getClassName());

        // The feature page: its abstract, its groups with their articles; an article opens, the bar shares.
        FeatureProActivity feature = Robolectric.buildActivity(FeatureProActivity.class, open).setup().get();
        View root = feature.getWindow().getDecorView();
        assertNotNull(waitFor(feature, "目的地"));
        // The top bar's title, back and share read on the bar by day and at night.
        double[] byDay = bar(feature), atNight;
        ThemeManager.toggleBlackTheme(feature);
        try {
            atNight = bar(Robolectric.buildActivity(FeatureProActivity.class, open).setup().get());
        } finally {
            ThemeManager.toggleBlackTheme(feature);
        }
        assertTrue(java.util.Arrays.toString(byDay) + " " + java.util.Arrays.toString(atNight),
                java.util.stream.DoubleStream.concat(java.util.Arrays.stream(byDay), java.util.Arrays.stream(atNight)).min().getAsDouble() >= 3);
        View article = find(root, "五条小众古镇线路推荐");
        assertNotNull(article);
        // The article's row shows its title and its author apart, both whole in the window.
        View author = find((View) article.getParent().getParent(), "旅行家");
        Rect title = new Rect();
        Rect by = new Rect();
        assertTrue(article.getGlobalVisibleRect(title) && title.height() == article.getHeight());
        assertTrue(author.getGlobalVisibleRect(by) && by.height() == author.getHeight() && by.width() == author.getWidth());
        assertFalse(Rect.intersects(title, by));
        clickable(article).performClick();
        assertEquals(SnsArticleContentActivity.class.getName(), shadowOf(feature).getNextStartedActivity().getComponent().getClassName());
        // The group 目的地 shows its first two articles over the link to the rest, which a tap opens.
        // The link tapped is the one in that group's second row, once whole in the window.
        ListView groups = feature.findViewById(R.id.featurepro_contentv);
        java.util.function.Predicate<View> whole = view -> {
            Rect at = new Rect();
            return view != null && view.getGlobalVisibleRect(at) && at.height() == view.getHeight() && at.width() == view.getWidth();
        };
        View link = null;
        for (int i = 0; i < 16 && !whole.test(link); i++) {
            groups.scrollListBy(groups.getHeight() / 8);
            settle();
            View second = find(groups, "高铁新线开通，周末游更方便");
            while (second != null && !(second instanceof FeatureProItemView)) {
                second = (View) second.getParent();
            }
            link = second == null ? null : second.findViewById(R.id.footer);
        }
        tap(link);
        Intent rest = shadowOf(feature).getNextStartedActivity();
        assertTrue(rest.getBooleanExtra("is_more_topic", false));
        FeatureProActivity more = Robolectric.buildActivity(FeatureProActivity.class, rest).setup().get();
        assertNotNull(waitFor(more, "目的地"));
        ((ListView) more.findViewById(R.id.featurepro_contentv)).scrollListBy(groups.getHeight() / 2);
        assertNotNull(waitFor(more, "博物馆夜场开放时间延长"));

        // Further down, a flash row shows its title once, in its flash card; on the way each
        // group's title heads its articles.
        java.util.Set<String> heads = new java.util.HashSet<>();
        heads(root, heads);
        for (int i = 0; i < 8 && find(root, "多地景区试行夜间开放") == null; i++) {
            swipe(groups, 0, -groups.getHeight() / 3f);
            heads(root, heads);
        }
        assertTrue(heads.toString(), heads.containsAll(java.util.Arrays.asList("目的地", "出行", "看点")));
        assertEquals(1, shown(groups, "多地景区试行夜间开放"));
        // Above it, a row of the three-picture kind shows its three pictures side by side, whole in the window.
        View camp = find(root, "湖畔露营地开放预约");
        while (!(camp instanceof FeatureProItemView)) {
            camp = (View) camp.getParent();
        }
        ViewGroup pictures = camp.findViewById(R.id.images);
        assertEquals(3, pictures.getChildCount());
        Rect left = new Rect();
        for (int i = 0; i < 3; i++) {
            Rect at = new Rect();
            View picture = pictures.getChildAt(i);
            assertTrue(picture.getGlobalVisibleRect(at) && at.height() == picture.getHeight() && at.width() == picture.getWidth());
            assertTrue(at.height() > 0 && at.left >= left.right && (i == 0 || at.top == left.top) && ((ImageView) picture).getDrawable() != null);
            left = at;
        }
        // Scrolled on, the flash row's card shows its author whole in the window.
        TextView flasher = ((View) find(root, "多地景区试行夜间开放").getParent()).findViewById(R.id.auther_name_tv);
        for (int i = 0; i < 4 && !(flasher.getGlobalVisibleRect(by) && by.height() == flasher.getHeight()); i++) {
            swipe(groups, 0, -30f);
        }
        assertTrue(flasher.getGlobalVisibleRect(by) && by.width() == flasher.getWidth() && by.height() == flasher.getHeight());
        // The group's link opens it whole, where a row of the big-picture kind shows its title, its picture
        // and its words one under another, each whole in the window.
        for (int i = 0; i < 8; i++) {
            View flash = find(groups, "多地景区试行夜间开放");
            while (flash != null && !(flash instanceof FeatureProItemView)) {
                flash = (View) flash.getParent();
            }
            link = flash == null ? null : find(flash, "查看更多");
            if (link != null && whole.test(link)) {
                break;
            }
            swipe(groups, 0, -groups.getHeight() / 4f);
        }
        tap(link);
        FeatureProActivity page = Robolectric.buildActivity(FeatureProActivity.class, shadowOf(feature).getNextStartedActivity()).setup().get();
        assertNotNull(waitFor(page, "湖畔露营地开放预约"));
        ListView rows = page.findViewById(R.id.featurepro_contentv);
        // Further on, so do a row of the video kind and a row of the timeline kind.
        String[] titles = {"古城墙灯光秀今晚首演", "古镇水上夜游实拍", "灯光秀彩排完成"};
        int[][] parts = {{R.id.feature_big_pic_title, R.id.feature_image, R.id.author, R.id.special},
                {R.id.feature_title, R.id.feature_video_author, R.id.feature_video_preview_layout},
                {R.id.feature_timeline_desc, R.id.feature_timeline_time, R.id.feature_timeline_title}};
        for (int k = 0; k < titles.length; k++) {
            View big = null;
            int[] listAt = new int[2], rowAt = new int[2];
            for (int i = 0; i < 16 && (big == null || !whole.test(big)); i++) {
                rows.getLocationInWindow(listAt);
                if (big != null) {
                    big.getLocationInWindow(rowAt);
                }
                swipe(rows, 0, big == null ? -rows.getHeight() / 3f : rowAt[1] < listAt[1] ? 30f : -30f);
                big = find(rows, titles[k]);
                big = big == null ? null : (View) big.getParent();
            }
            Rect above = new Rect();
            for (int id : parts[k]) {
                Rect at = new Rect();
                View part = big.findViewById(id);
                assertTrue(titles[k], whole.test(part) && part.getGlobalVisibleRect(at) && at.height() > 0 && at.top >= above.bottom);
                above = at;
            }
            assertTrue(k > 0 || ((ImageView) big.findViewById(R.id.feature_image)).getDrawable() != null);
        }

        // Below the groups, the feature's comment section lists its comments, each as wide as the page.
        View comment = null;
        for (long end = System.currentTimeMillis() + 30000, row = 0; comment == null && System.currentTimeMillis() < end; settle()) {
            groups.setSelection((int) Math.min(row++, groups.getCount() - 1));
            comment = find(groups, "古镇那条线上周刚去过，值得一走。");
        }
        assertNotNull(comment);
        assertTrue(comment.getWidth() > 0);

        // The bar's share menu copies the feature's link.
        LaunchPreferences.getInstance(feature).setUserAgreed();
        feature.findViewById(R.id.feature_share_image_view).performClick();
        settle();
        FeatureShareFragment share = (FeatureShareFragment) feature.getSupportFragmentManager().findFragmentByTag("FeatureShareFragment");
        share.getDialog().getWindow().getDecorView().findViewById(ShareItem.isCopyUrl.viewId).performClick();
        settle();
        ClipboardManager clipboard = (ClipboardManager) feature.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://iphone.zalrito.com/sylato/feature.html?pk=f1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The contrast of the feature page's bar title, and of its back and share icons, each read with a strip of the bar
     * beside it on the title's side (the icon fills its box), once the page shows its groups.
     */
    private static double[] bar(FeatureProActivity feature) throws Exception {
        waitFor(feature, "目的地");
        frames(feature.getWindow().getDecorView(), 6);
        TextView title = feature.findViewById(R.id.feature_text_title);
        assertTrue(title.getText().length() > 0 && title.isShown());
        View back = feature.findViewById(R.id.feature_back_image_view), share = feature.findViewById(R.id.feature_share_image_view);
        return new double[]{BoxTests.contrast(title), BoxTests.contrast(back, 0, 0, back.getWidth() * 5 / 4, back.getHeight()),
                BoxTests.contrast(share, -share.getWidth() / 4, 0, share.getWidth(), share.getHeight())};
    }

    /** The group titles shown in the window under the given view. */
    private static void heads(View view, java.util.Set<String> titles) {
        if (view.getId() == R.id.feature_sponsor_title_text && view.getGlobalVisibleRect(new Rect())) {
            titles.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            heads(((ViewGroup) view).getChildAt(i), titles);
        }
    }

    /** How many views under the given one show the text within the window. */
    private static int shown(View view, String text) {
        int count = view instanceof TextView && find(view, text) != null && view.getGlobalVisibleRect(new Rect()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shown(((ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }

    @Test
    public void theFeatureCommentSectionShowsTheBarAndPagesOn() throws Exception {
        AppServer.start();
        FeatureSquareActivity square = Robolectric.buildActivity(FeatureSquareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeatureSquareActivity.class)).setup().get();
        clickable(waitFor(square, "周末出行指南")).performClick();
        FeatureProActivity feature = Robolectric.buildActivity(FeatureProActivity.class, shadowOf(square).getNextStartedActivity()).setup().get();
        assertNotNull(waitFor(feature, "目的地"));
        ListView list = feature.findViewById(R.id.featurepro_contentv);
        View bar = feature.findViewById(R.id.feature_comment_reply_bar);

        // Scrolled down to the comment section, the bar for writing a new comment shows.
        int row = 0;
        View comment = null;
        for (long end = System.currentTimeMillis() + 30000; comment == null && System.currentTimeMillis() < end; settle()) {
            list.setSelection(Math.min(row++, list.getCount() - 1));
            comment = find(list, "古镇那条线上周刚去过，值得一走。");
        }
        assertNotNull(comment);
        settle();
        assertTrue(bar.isShown());

        // Scrolled on to the end of the first page of comments, the next page is asked for and shown.
        View older = null;
        for (long end = System.currentTimeMillis() + 30000; older == null && System.currentTimeMillis() < end; settle()) {
            list.setSelection(Math.min(row++, list.getCount() - 1));
            older = find(list, "周末去了趟近郊古镇，人比想象中少。");
        }
        assertNotNull(older);

        // Back above the comments, the bar goes.
        list.setSelection(0);
        settle();
        settle();
        assertFalse(bar.isShown());
    }

    @Test
    public void aTurnedFeaturePageStillShares() throws Exception {
        AppServer.start();
        FeatureSquareActivity square = Robolectric.buildActivity(FeatureSquareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeatureSquareActivity.class)).setup().get();
        clickable(waitFor(square, "周末出行指南")).performClick();
        ActivityController<FeatureProActivity> turned = Robolectric.buildActivity(FeatureProActivity.class, shadowOf(square).getNextStartedActivity()).setup();
        assertNotNull(waitFor(turned.get(), "目的地"));
        // After a turn of the screen the page keeps its fragment, so the bar still shares.
        FeatureProActivity feature = turned.recreate().get();
        assertNotNull(waitFor(feature, "目的地"));
        LaunchPreferences.getInstance(feature).setUserAgreed();
        tap(feature.findViewById(R.id.feature_share_image_view));
        settle();
        assertNotNull(feature.getSupportFragmentManager().findFragmentByTag("FeatureShareFragment"));
    }

    @Test
    public void aNewFeatureLaysOutItsCommentRow() {
        // A new feature has no comment builder, so its comment rows are laid out blank, not as null.
        FeatureProAdapter adapter = new FeatureProAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setFeatureType(FeatureType.isNewFeature);
        FeatureProModel comment = new FeatureProModel();
        comment.setComment(true);
        adapter.setModels(java.util.Collections.singletonList(comment));
        assertNotNull(adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void theFeatureSquareShowsTheFeatures() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        new AppStyleTask(app).execute();
        for (int i = 0; i < 100 && AppStyleHelper.getChannel(app).getPk() == null; i++) {
            settle();
        }
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class, new Intent(app, BoxViewActivity.class)).setup().get();
        tap(waitFor(box, "热点"));
        frames(box.getWindow().getDecorView(), 20);
        // In 热点, the rolling-topic row rolls the features; its square's sign opens the square.
        assertNotNull(waitFor(box, "#周末出行指南#"));
        tap(box.findViewById(R.id.topic_square_iv));
        assertEquals(FeatureSquareActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
        // Further down, the hot-topic row shows the features, and its 全部 opens the square.
        ListView hot = box.findViewById(R.id.prohotdaily_content_lv);
        View all = null;
        Rect at = new Rect();
        for (int i = 0; i < 10 && (all == null || !all.getGlobalVisibleRect(at) || at.height() < all.getHeight()); i++, all = find(hot, "全部")) {
            swipe(hot, 0, -hot.getHeight() / 4f);
        }
        standsBelowItsPicture(find((View) all.getParent(), "周末出行指南"));
        tap(all);
        Intent opened = shadowOf(box).getNextStartedActivity();
        assertEquals(FeatureSquareActivity.class.getName(), opened.getComponent().getClassName());
        FeatureSquareActivity square = Robolectric.buildActivity(FeatureSquareActivity.class, opened).setup().get();
        View entry = waitFor(square, "周末出行指南");
        assertNotNull(entry);
        clickable(entry).performClick();
        Intent open = shadowOf(square).getNextStartedActivity();
        assertEquals(FeatureProActivity.class.getName(), open.getComponent().getClassName());
        // A feature channel picked in the grid opens the channel's page with its features.
        settle();
        standsBelowItsPicture(find(square.findViewById(R.id.feature_square_recycle_view), "专题"));
        tap(find(square.findViewById(R.id.feature_square_recycle_view), "专题"));
        Intent channel = shadowOf(square).getNextStartedActivity();
        assertEquals(FeatureChannelActivity.class.getName(), channel.getComponent().getClassName());
        assertNotNull(waitFor(Robolectric.buildActivity(FeatureChannelActivity.class, channel).setup().get(), "周末出行指南"));
    }

    /** A feature's name in its cell (FeatureColumnItemView): below the cell's picture, whole, in the cell. */
    private static void standsBelowItsPicture(View name) {
        View cell = name;
        while (!(cell instanceof FeatureColumnItemView)) {
            cell = (View) cell.getParent();
        }
        View picture = cell.findViewById(R.id.feature_square_item_image);
        int[] pictureAt = new int[2], nameAt = new int[2], cellAt = new int[2];
        picture.getLocationOnScreen(pictureAt);
        name.getLocationOnScreen(nameAt);
        cell.getLocationOnScreen(cellAt);
        assertTrue(picture.getHeight() > 0 && nameAt[1] >= pictureAt[1] + picture.getHeight());
        TextView text = (TextView) name;
        assertTrue(text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        assertTrue(nameAt[1] + name.getHeight() <= cellAt[1] + cell.getHeight());
    }
}
