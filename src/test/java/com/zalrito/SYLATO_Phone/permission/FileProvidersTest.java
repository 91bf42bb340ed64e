/*
 * Writes a small file under files/share and asks FileUriHelper for its uri with a send intent. It
 * checks that the result is a content uri of the app's provider authority, that the intent gained
 * the read grant flag, and that the content resolver reads the file back. It also checks that an
 * empty path gives Uri.EMPTY.
 */
package com.zalrito.SYLATO_Phone.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Files handed to other apps go out as content uris of the app's own FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class FileProvidersTest {

    @Test
    public void aSharedFileIsReadableThroughTheProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "share/temp.txt");
        // The share directory may not exist in a fresh app data dir, so it is created first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("shared".getBytes("UTF-8"));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Besides returning the uri, getUriForFile sets the read grant flag on the intent it is
        // given.
        Uri uri = FileUriHelper.getUriForFile(context, intent, file);

        assertEquals("content", uri.getScheme());
        assertEquals("com.zalrito.SYLATO_Phone.provider", uri.getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Scanner reads only the first token, which is the whole written word.
            assertEquals("shared", new Scanner(in, "UTF-8").next());
        }
        assertEquals(Uri.EMPTY, FileUriHelper.getUriForPath(context, ""));
    }
}
