package com.zalrito.SYLATO_Phone.flock;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.GroupPostActivity;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.post.richeditor.RichEditorActivity;
import com.zalrito.SYLATO_Phone.view.post.richeditor.RichPreviewActivity;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.server.AppServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The flock page's send-post menu with its words (and a send from it that fails), and an article written in the rich editor (a picture put in it replaced, or taken out again) posted to the flock, straight or from its preview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class FlockPostingTest {

    /** The editor the flock page's post menu opens for the given item. */
    public static Intent openFromMenu(Activity page, int item) {
        page.findViewById(R.id.flock_post_btn).performClick();
        page.findViewById(item).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    static List<EditText> edits(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            edits(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** The view draws light letters on a darker colour of its own (its start, 8 px in, is the colour). */
    static boolean lightOnDark(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int letters = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                letters += Color.green(drawn.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        return letters > 20 && Color.green(drawn.getPixel(8, drawn.getHeight() / 2)) <= 200;
    }

    /** The menu's items show their white words on their own colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePostMenuOpensTheEditorsForTheFlock() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity page = FlockPageTest.openFlock("d1");
        page.findViewById(R.id.flock_post_btn).performClick();
        assertNotNull(waitFor(page, "链接"));
        BoxTests.frames(page.getWindow().getDecorView(), 10);
        assertTrue(lightOnDark(page.findViewById(R.id.flock_post_short_article_area)));
        page.findViewById(R.id.flock_post_btn).performClick();
        Intent text = openFromMenu(page, R.id.flock_post_short_article_area);
        assertEquals(WritePostActivity.class.getName(), text.getComponent().getClassName());
        Intent rich = openFromMenu(page, R.id.flock_post_image_area);
        assertEquals(RichEditorActivity.class.getName(), rich.getComponent().getClassName());
        assertEquals("d1", ((com.zalrito.SYLATO_Phone.view.post.TopicModel) rich.getParcelableExtra("KEY_BLOCK_INFO")).getPk());
    }

    /** A short post from the menu that fails to send (no network) is reported on the flock page, beside 取消 and a readable 重试, and the page still opens. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFailedSendIsReportedOnTheFlockPage() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity page = FlockPageTest.openFlock("d1");
        Activity write = Robolectric.buildActivity(WritePostActivity.class, openFromMenu(page, R.id.flock_post_short_article_area)).setup().get();
        ((EditText) write.findViewById(R.id.edit_content)).setText("断网时写的一条");
        ConnectivityManager connectivity = write.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        write.findViewById(R.id.send_btn).performClick();
        settleUntilFinished(write);
        View tip = waitFor(page, "网络不可用");
        View cancel = waitFor(page, "取消");
        TextView retry = page.findViewById(R.id.flock_post_err_retry_v);
        assertTrue(tip.getRight() <= cancel.getLeft() && cancel.getRight() <= retry.getLeft() && "重试".equals(retry.getText().toString()));
        assertTrue(lightOnDark(retry));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertNotNull(waitFor(FlockPageTest.openFlock("d1"), "加入"));
    }

    /** The rich editor opened by finger from the flock d1's post menu. */
    static Activity openEditor() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        return openEditor(FlockPageTest.openFlock("d1"));
    }

    static Activity openEditor(Activity page) throws Exception {
        BoxTests.tap(page.findViewById(R.id.flock_post_btn));
        BoxTests.tap(page.findViewById(R.id.flock_post_image_area));
        return Robolectric.buildActivity(RichEditorActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** The rich editor opened from the flock d1's post menu, with the title and a paragraph written. */
    static Activity writeArticle(String title) throws Exception {
        return writeArticle(openEditor(), title);
    }

    static Activity writeArticle(Activity editor, String title) {
        List<EditText> fields = edits(editor.findViewById(R.id.edit_richtext), new ArrayList<>());
        fields.get(0).setText(title);
        fields.get(fields.size() - 1).setText("从西山脚下出发，沿着防火道一路向北，全程十二公里。");
        return editor;
    }

    public static void settleUntilFinished(Activity activity) throws InterruptedException {
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The article, with a cover picked for it and a picture in it, is listed on the flock page it came from with its title and both pictures as soon as it is sent, and a tap on it opens its page with its words and pictures. */
    @Test
    public void anArticleFromTheRichEditorIsListedInTheFlock() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity page = FlockPageTest.openFlock("d1");
        Activity editor = writeArticle(openEditor(page), "春季越野跑路线");
        BoxTests.tap(editor.findViewById(R.id.tv_rich_add_cover_image));
        File cover = File.createTempFile("cover", ".jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", cover);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, 1100, new Intent().putExtra("cover", cover.getPath()));
        ImageView shownCover = editor.findViewById(R.id.rich_cover_image_root_view).findViewById(R.id.edit_imageView);
        for (long end = System.currentTimeMillis() + 30000; shownCover.getDrawable() == null && System.currentTimeMillis() < end; ) {
            BoxTests.settle();
        }
        editor.findViewById(R.id.edit_insert_image).performClick();
        pick(editor, 64, 48);
        // The editor's bar (back, save, preview, 发布) is over the article, which has the room.
        TextView submit = editor.findViewById(R.id.tv_rich_editor_submit_btn);
        assertEquals("发布", submit.getText().toString());
        assertTrue(editor.findViewById(R.id.edit_richtext).getHeight() > editor.findViewById(R.id.tv_rich_editor_toolbar_back).getHeight());
        submit.performClick();
        settleUntilFinished(editor);
        View title = waitFor(page, "春季越野跑路线");
        View row = title;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The card's picture cells show their pictures, once loaded.
        int pictures = 0;
        for (int id : new int[]{R.id.flock_item_nine_pic_1, R.id.flock_item_nine_pic_2, R.id.flock_item_nine_pic_3}) {
            ImageView cell = ((FlockItemImageView) row.findViewById(id)).getImageView();
            for (long end = System.currentTimeMillis() + 30000; cell.isShown() && cell.getDrawable() == null && System.currentTimeMillis() < end; ) {
                BoxTests.settle();
            }
            pictures += cell.isShown() && cell.getDrawable() != null ? 1 : 0;
        }
        assertEquals(2, pictures);
        // A finger on the card opens the post.
        BoxTests.tap(title);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupPostActivity.class.getName(), opened.getComponent().getClassName());
        String shown = PostDetailTest.page(PostDetailTest.openPost(opened));
        GroupPostModel post = opened.getParcelableExtra("group_post_arg_key");
        assertTrue(shown, shown.contains("防火道") && shown.contains(post.getMedias().get(0).getUrl()) && shown.contains(post.getMedias().get(1).getUrl()));
    }

    /** A picture put in the article shows with its 替换 and 删除 under it; 删除 takes it out again. */
    @Test
    public void aPictureInTheArticleIsTakenOutAgain() throws Exception {
        Activity editor = writeArticle("春季越野跑路线");
        editor.findViewById(R.id.edit_insert_image).performClick();
        pick(editor, 64, 48);
        View delete = editor.findViewById(R.id.ll_rich_image_view_delete);
        assertTrue(delete.isShown() && delete.getHeight() > 0 && editor.findViewById(R.id.ll_rich_image_view_replace).getHeight() > 0);
        delete.performClick();
        assertNull(editor.findViewById(R.id.ll_rich_image_view_delete));
    }

    /** A picture put in a paragraph that starts with spaces splits it at the cursor, with no words written twice. */
    @Test
    public void aPictureSplitsTheParagraphAtTheCursor() throws Exception {
        Activity editor = openEditor();
        List<EditText> fields = edits(editor.findViewById(R.id.edit_richtext), new ArrayList<>());
        EditText paragraph = fields.get(fields.size() - 1);
        paragraph.setText("  从西山出发，沿防火道向北。");
        paragraph.setSelection(8);
        editor.findViewById(R.id.edit_insert_image).performClick();
        pick(editor, 64, 48);
        fields = edits(editor.findViewById(R.id.edit_richtext), new ArrayList<>());
        assertEquals("从西山出发，", paragraph.getText().toString());
        assertEquals("沿防火道向北。", fields.get(fields.size() - 1).getText().toString());
    }

    /** A picture of the given size, handed back (in SelectedFiles) by the picker that the editor opened last. */
    static File pick(Activity editor, int width, int height) throws Exception {
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("picked", ".jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ImageBean picked = new ImageBean();
        picked.setFilePath(picture.getPath());
        SelectedFiles.clearSelected();
        SelectedFiles.addSelected(picked);
        shadowOf(editor).receiveResult(picker, 1000, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return picture;
    }

    /** The preview screen that the editor's preview button opens, once the stand-in has rendered the article. */
    static Intent openPreview(Activity editor) throws Exception {
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // The pickers the editor opened before.
        }
        editor.findViewById(R.id.tv_rich_editor_preview_btn).performClick();
        Intent opened = null;
        for (int i = 0; i < 600 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            opened = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(RichPreviewActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** The empty title shows its hint and its limit, which go as it gets words; a finger on 替换 under a picture puts the newly picked one in its place, and the preview shows that one. */
    @Test
    public void aReplacedPictureIsTheOneThePreviewShows() throws Exception {
        Activity editor = openEditor();
        // The empty title shows its hint and its limit in words, side by side in the window; both go once the title has words.
        TextView hint = editor.findViewById(R.id.tv_rich_title_left_hint);
        TextView limit = editor.findViewById(R.id.tv_rich_title_hint);
        Rect hintShown = new Rect();
        Rect limitShown = new Rect();
        assertTrue(hint.getGlobalVisibleRect(hintShown) && limit.getGlobalVisibleRect(limitShown) && !Rect.intersects(hintShown, limitShown));
        assertEquals("请输入标题（最多30个字）", hint.getText() + "" + limit.getText());
        assertEquals(hint.getWidth(), hintShown.width());
        assertEquals(limit.getWidth(), limitShown.width());
        BoxTests.tap(hint);
        assertTrue(editor.findViewById(R.id.titleEditText).hasFocus());
        writeArticle(editor, "夏季越野跑路线");
        assertTrue(!hint.isShown() && !limit.isShown());
        editor.findViewById(R.id.edit_insert_image).performClick();
        pick(editor, 64, 48);
        // The article scrolls, as the screen draws it, to the paragraph under the picture; 替换 there opens the picker again.
        View window = editor.getWindow().getDecorView();
        for (int i = 0; i < 20; i++) {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        BoxTests.tap(editor.findViewById(R.id.ll_rich_image_view_replace));
        File replaced = pick(editor, 48, 64);
        // The row shows the new, upright picture once it is loaded.
        ImageView row = editor.getWindow().getDecorView().findViewWithTag("image").findViewById(R.id.edit_imageView);
        for (long end = System.currentTimeMillis() + 30000; (row.getDrawable() == null || row.getDrawable().getIntrinsicHeight() <= row.getDrawable().getIntrinsicWidth()) && System.currentTimeMillis() < end; ) {
            BoxTests.settle();
        }
        String page = new String(Files.readAllBytes(Paths.get(openPreview(editor).getStringExtra("previewFilePath"))), StandardCharsets.UTF_8);
        assertTrue(page, page.contains(replaced.getPath()));
    }

    /** The lowest contrast of the empty article's prompts: 请输入标题 with its （最多30个字）, and the first paragraph's. */
    private static double prompts(Activity editor) {
        List<EditText> fields = edits(editor.findViewById(R.id.edit_richtext), new ArrayList<>());
        double title = Math.min(BoxTests.contrast((TextView) editor.findViewById(R.id.tv_rich_title_left_hint)), BoxTests.contrast((TextView) editor.findViewById(R.id.tv_rich_title_hint)));
        return Math.min(title, BoxTests.contrast(fields.get(fields.size() - 1)));
    }

    /** The empty article's prompts (请输入标题, the first paragraph's) read by day and at night; 预览, live once the article has words, reads by day and at night, as do the article's title and text at night; the preview shows the article and 发布 posts it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePreviewShowsTheArticleAndPostsIt() throws Exception {
        Activity editor = openEditor();
        double prompts = prompts(editor);
        writeArticle(editor, "秋季越野跑路线");
        assertTrue(BoxTests.contrast((TextView) editor.findViewById(R.id.tv_rich_editor_preview_btn)) >= 3);
        ThemeManager.toggleBlackTheme(editor);
        Activity atNight = Robolectric.buildActivity(RichEditorActivity.class, editor.getIntent()).setup().visible().get();
        double nightPrompts = prompts(atNight);
        writeArticle(atNight, "夜跑");
        double night = BoxTests.contrast((TextView) atNight.findViewById(R.id.tv_rich_editor_preview_btn));
        List<EditText> written = edits(atNight.findViewById(R.id.edit_richtext), new ArrayList<>());
        double words = Math.min(BoxTests.contrast(written.get(0)), BoxTests.contrast(written.get(written.size() - 1)));
        ThemeManager.toggleBlackTheme(editor);
        assertTrue("prompts by day and at night: " + prompts + " " + nightPrompts, prompts >= 3 && nightPrompts >= 3);
        assertTrue(night >= 3);
        assertTrue("title and text at night: " + words, words >= 3);
        Intent opened = openPreview(editor);
        String page = new String(Files.readAllBytes(Paths.get(opened.getStringExtra("previewFilePath"))), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("秋季越野跑路线") && page.contains("防火道"));
        Activity preview = Robolectric.buildActivity(RichPreviewActivity.class, opened).setup().get();
        // The article's web view has the room from its top to 发布, which shows (a web view measures nothing here).
        View submit = TopicPostListTest.find(preview.getWindow().getDecorView(), "发布");
        Rect shown = new Rect();
        assertTrue(submit.getGlobalVisibleRect(shown) && shown.height() == submit.getHeight() && shown.height() > 0);
        assertTrue(submit.getTop() - preview.findViewById(R.id.web_view_rich_preview).getTop() > submit.getHeight());
        submit.performClick();
        settleUntilFinished(preview);
        Activity again = FlockPageTest.openFlock("d1");
        ((RecyclerView) again.findViewById(R.id.flock_content_rv)).scrollToPosition(1);
        assertNotNull(waitFor(again, "秋季越野跑路线"));
    }
}
