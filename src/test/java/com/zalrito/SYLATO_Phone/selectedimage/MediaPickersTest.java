/*
 * Drives the image and video pickers under Robolectric against a fake MediaStore. Media serves
 * rows from two static lists that the tests fill: IMAGES through photo(), and VIDEOS directly.
 * openPicker registers that provider, grants storage permissions, starts the picker and polls the
 * main looper until the grid has a cell for every row. Both lists and SelectedFiles' selection are
 * static and shared between tests. Each test therefore clears the list it uses before adding rows,
 * and clears the selection wherever it later counts it. Assertions read laid-out views, result
 * codes, result extras and the next started activity.
 */
package com.zalrito.SYLATO_Phone.selectedimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.selectvideo.PreviewVideoActivity;
import com.zalrito.SYLATO_Phone.selectvideo.ShowVideoActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The image picker lists the device's pictures from the MediaStore, each cell and
 * album cover showing its picture, and the pictures ticked in its grid become the selection handed
 * back to the page that asked; the video picker lists the device's videos and a tapped one opens
 * its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickersTest {

    /** The device's MediaStore: the photos and videos a test puts in, no thumbnails. */
    public static class Media extends ContentProvider {
        /**
         * Static, so every Media instance reads the same rows. setupContentProvider builds a fresh
         * provider each time, yet the rows stay until a test clears them.
         */
        public static final java.util.List<Map<String, Object>> IMAGES = new java.util.ArrayList<>();
        static final java.util.List<Map<String, Object>> VIDEOS = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            // Reporting true tells the framework the provider loaded; there is nothing to open.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, so every requested column exists; a key
            // missing from a row's map comes out as a null cell.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the two external content URIs return rows. Any other URI gets an empty cursor,
            // which is why no thumbnails are ever found.
            java.util.List<Map<String, Object>> rows = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? IMAGES
                    : uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? VIDEOS : new java.util.ArrayList<Map<String, Object>>();
            for (Map<String, Object> image : rows) {
                // Only a selection starting with "bucket_id=?" filters rows, by its first
                // argument; any other selection text is ignored and every row passes. With args
                // {"b1"}, every row from photo() is kept, since photo() always sets bucket "b1".
                // Video rows pass through the same loop.
                if (selection != null && selection.startsWith("bucket_id=?") && !args[0].equals(image.get(MediaStore.Images.Media.BUCKET_ID))) {
                    continue;
                }
                // Each cell takes the row's value for the projected column name, in projection
                // order.
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = image.get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The provider only answers reads; the write methods change nothing and report zero rows
         * or no URI.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture of the device's camera album, in its MediaStore. */
    public static File photo(File dir, int id, String name) throws Exception {
        File file = new File(dir, name);
        // A real JPEG is written so that decoding it gives the 64x48 bitmap that showsPicture
        // checks.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Map<String, Object> image = new HashMap<>();
        image.put(MediaStore.Images.Media._ID, id);
        image.put(MediaStore.Images.Media.DATA, file.getPath());
        image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // Every photo lands in bucket "b1", named "Camera", whatever folder it is written to. The
        // album list therefore shows one album after its all-pictures row.
        image.put(MediaStore.Images.Media.BUCKET_ID, "b1");
        image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        // The provider reads this list at query time, so a row must be added before the picker
        // opens.
        Media.IMAGES.add(image);
        return file;
    }

    /** The image picker opened with the given intent, once its grid holds the device's pictures. */
    public static <T extends ShowImageActivity> T openPicker(Class<T> type, Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering here points the authority at Media for whichever picker opens next.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Granted before the activity is built, so the picker scans at once instead of showing its
        // permission card.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        T picker = Robolectric.buildActivity(type, intent).setup().get();
        GridView grid = picker.findViewById(R.id.show_image_grid);
        ListView albums = picker.findViewById(R.id.show_image_folder_list);
        // The scans fill the grid's list on their worker threads: its cells are read once the albums
        // are listed (the first scan is over) and the grid has laid out every picture.
        for (int i = 0; i < 1500 && (albums.getCount() == 0 || grid.getAdapter().getCount() < Media.IMAGES.size()
                || grid.getChildCount() < Media.IMAGES.size()); i++) {
            // The sleep lets the scan threads run, and idling then runs what they posted to the
            // main looper. 1500 rounds of 20 ms give roughly 30 seconds.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the wait ran out before every picture got a laid-out cell.
        assertEquals(Media.IMAGES.size(), grid.getChildCount());
        return picker;
    }

    /**
     * Native graphics are used so the decoded bitmaps have real sizes and text colours can be
     * measured.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tickedPicturesAreHandedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File camera = new File(app.getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
        Media.IMAGES.clear();
        photo(camera, 1, "p1.jpg");
        photo(camera, 2, "p2.jpg");
        // The selection is shared static state; clearing it makes the final size of 1 count only
        // this test's tick.
        SelectedFiles.getSelectedItems().clear();
        // On a first visit the picker asks for storage under the card 权限使用说明, which goes once storage is allowed.
        ShowImageActivity asking = Robolectric.buildActivity(ShowImageActivity.class, new Intent(app, ShowImageActivity.class)).setup().get();
        assertNotNull(TopicPostListTest.waitFor(asking, "权限使用说明"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        // The answer is sent under the request code the picker itself used, as the system would
        // send it.
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        BoxTests.settle();
        // find gives null once the card is no longer in the window.
        assertNull(TopicPostListTest.find(asking.getWindow().getDecorView(), "权限使用说明"));

        // Its header's words read on the caller's theme colour (as WritePostFragment gives it), at night and by day.
        List<Double> read = new ArrayList<>();
        ShowImageActivity picker = null;
        // Each turn toggles the theme, so the two turns cover one dark and one light theme,
        // whichever comes first. Three header views per turn give six readings.
        for (int turn = 0; turn < 2; turn++) {
            ThemeManager.toggleBlackTheme(app);
            picker = openPicker(ShowImageActivity.class, new Intent(app, ShowImageActivity.class)
                    .putExtra("KEY_MAX_IMAGE_SELECT", 9).putExtra("KEY_HEADERBAR_BG_COLOR", app.getColor(ThemeManager.themeColor)));
            for (int id : new int[]{R.id.header_finish, R.id.header_gallery, R.id.show_count_images}) {
                read.add(BoxTests.contrast((TextView) picker.findViewById(id)));
            }
        }
        // The smallest of the six contrast ratios must reach 3; the message lists them all.
        assertTrue(read.toString(), Collections.min(read) >= 3);
        GridView grid = picker.findViewById(R.id.show_image_grid);
        // This grid belongs to the picker from the second turn.
        assertEquals(2, grid.getChildCount());
        showsPicture((ImageView) grid.getChildAt(0).findViewById(R.id.child_image));
        showsPicture((ImageView) grid.getChildAt(1).findViewById(R.id.child_image));
        // Tapping the gallery header opens the album list that the next lines read.
        BoxTests.tap(picker.findViewById(R.id.header_gallery));
        ListView albums = picker.findViewById(R.id.show_image_folder_list);
        // Row 0 is the all-pictures entry, counting both photos as "2张"; row 1 is the single album
        // from photo().
        assertEquals("所有图片", ((TextView) albums.getChildAt(0).findViewById(R.id.group_title)).getText().toString());
        assertEquals("2张", ((TextView) albums.getChildAt(0).findViewById(R.id.group_count)).getText().toString());
        assertEquals("Camera", ((TextView) albums.getChildAt(1).findViewById(R.id.group_title)).getText().toString());
        showsPicture((ImageView) albums.getChildAt(1).findViewById(R.id.group_image));
        // Position 1 is the second picture; it is read before the tap so its path can be compared
        // afterwards.
        FileItem ticked = (FileItem) grid.getAdapter().getItem(1);
        // This simulates a tap on the cell at position 1, with a freshly built view for that
        // position.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        picker.findViewById(R.id.show_count_images).performClick();
        // Confirming sets result code 1000.
        assertEquals(1000, shadowOf(picker).getResultCode());
        assertEquals(1, SelectedFiles.getSelectedItems().size());
        // The handed-back item is the one ticked, matched by file path.
        assertEquals(ticked.getFilePath(), SelectedFiles.getSelectedItems().get(0).getFilePath());
    }

    /** Pictures named in capitals (P4.JPG) are listed, under their album. */
    @Test
    public void capitalisedPicturesAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File camera = new File(app.getCacheDir(), "DCIM/Capitals");
        camera.mkdirs();
        Media.IMAGES.clear();
        photo(camera, 4, "P4.JPG");
        // No header colour extra is given here, unlike the first test.
        ShowImageActivity picker = openPicker(ShowImageActivity.class, new Intent(app, ShowImageActivity.class).putExtra("KEY_MAX_IMAGE_SELECT", 9));
        BoxTests.tap(picker.findViewById(R.id.header_gallery));
        ListView albums = picker.findViewById(R.id.show_image_folder_list);
        // The folder is named Capitals, yet the album reads "Camera", because photo() fixes the
        // bucket name.
        assertEquals("Camera", ((TextView) albums.getChildAt(1).findViewById(R.id.group_title)).getText().toString());
    }

    /** The view shows its 64x48 picture, in the window. */
    private static void showsPicture(ImageView view) {
        // getGlobalVisibleRect returns true only if some part of the view lies within the window.
        assertTrue(view.getGlobalVisibleRect(new Rect()));
        // The cast throws, and so fails the test, if the drawable is not a BitmapDrawable.
        Bitmap picture = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // 64x48 is the size photo() writes, so a bitmap of any other size fails here.
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());
    }

    /**
     * A picture picked for a reply (as ReplyWithImageFragment opens the picker) comes back in the
     * result alone: the shared selection, which the next post and the rich editor read, stays as it was.
     */
    @Test
    public void aPicturePickedForAReplyStaysOutOfTheSelection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File camera = new File(app.getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
        Media.IMAGES.clear();
        File picked = photo(camera, 3, "p3.jpg");
        SelectedFiles.getSelectedItems().clear();
        ShowImageActivity picker = openPicker(ShowImageActivity.class, new Intent(app, ShowImageActivity.class)
                .putExtra("KEY_MAX_IMAGE_SELECT", 1).putExtra("is_from_comment", true));
        // One tap on the only cell ends the pick, with no confirm button needed.
        BoxTests.tap(((GridView) picker.findViewById(R.id.show_image_grid)).getChildAt(0));
        assertEquals(1000, shadowOf(picker).getResultCode());
        // The path comes back in the "show_image_url" extra of the result intent.
        assertEquals(picked.getPath(), shadowOf(picker).getResultIntent().getStringExtra("show_image_url"));
        // The selection was cleared above, and it must still be empty.
        assertTrue(SelectedFiles.getSelectedItems().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappedVideoOpensItsPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File camera = new File(app.getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
        File clip = new File(camera, "v1.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Sixteen zero bytes are not a playable video, so the cover shows its placeholder.
            out.write(new byte[16]);
        }
        Map<String, Object> video = new HashMap<>();
        video.put(MediaStore.Video.Media._ID, 7);
        video.put(MediaStore.Video.Media.DATA, clip.getPath());
        // The duration is 10000 ms; this is the value whose text is measured on the cover.
        video.put(MediaStore.Video.Media.DURATION, 10000L);
        video.put(MediaStore.Video.Media.SIZE, 16L);
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "v1.mp4");
        video.put(MediaStore.Video.Media.DATE_MODIFIED, "1700000000");
        Media.VIDEOS.clear();
        Media.VIDEOS.add(video);
        // The rows are added before registration, and the provider reads them at query time.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_VIDEO);

        // A video's duration reads on its cover (here the placeholder), at night and by day.
        List<Double> read = new ArrayList<>();
        ShowVideoActivity picker = null;
        RecyclerView grid = null;
        for (int turn = 0; turn < 2; turn++) {
            ThemeManager.toggleBlackTheme(app);
            picker = Robolectric.buildActivity(ShowVideoActivity.class, ShowVideoActivity.createIntent(app, 1, 0)).setup().get();
            grid = picker.findViewById(R.id.recyclerview);
            // A RecyclerView binds holders only during layout, so each round measures and lays it
            // out at 1080x1920. The loop stops once position 0 has a holder, or after about 30
            // seconds.
            for (int i = 0; i < 1500 && grid.findViewHolderForAdapterPosition(0) == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                grid.measure(0, 0);
                grid.layout(0, 0, 1080, 1920);
            }
            BoxTests.settle();
            // Holder 0 is the one video; its duration text is measured.
            read.add(BoxTests.contrast((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_durtion)));
        }
        assertTrue(read.toString(), Collections.min(read) >= 3);
        // The page draws its ground under its translucent folder bar; the footer's tip reads on the grid's white.
        LoginHubTest.groundDrawn(picker);
        // Holder 1 follows the single video and holds the limit tip.
        assertTrue(BoxTests.contrast(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.show_video_limite_tip)) >= 3);
        // Tapping a video's content opens the preview.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_item_content).performClick();
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from position 0.
        assertEquals(0, preview.getIntExtra("position", -1));
    }

    /** Storage allowed in the system's prompt, the video picker asks no camera tip: no capture was asked for. */
    @Test
    public void allowingStorageBringsNoCameraTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The list is emptied, so no video rows come back.
        Media.VIDEOS.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The picker is built before permissions are granted, so it requests them and the test can
        // answer.
        ShowVideoActivity picker = Robolectric.buildActivity(ShowVideoActivity.class, ShowVideoActivity.createIntent(app, 1, 0)).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_VIDEO);
        picker.onRequestPermissionsResult(shadowOf(picker).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        BoxTests.settle();
        // Every dialog shown so far is searched for the tip text; the check also passes when no
        // dialog was shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(TopicPostListTest.find(dialog.getWindow().getDecorView(), app.getString(R.string.show_video_limite_tip)));
        }
    }
}
