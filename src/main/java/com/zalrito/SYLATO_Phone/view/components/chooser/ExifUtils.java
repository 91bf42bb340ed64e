/*
 * Reads an image's EXIF orientation tag through the content resolver and turns it into a clockwise
 * rotation in degrees. The result is 0, 90, 180 or 270, or -1 when the stream cannot be opened,
 * parsing fails, or the tag holds another value.
 */
package com.zalrito.SYLATO_Phone.view.components.chooser;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;

public class ExifUtils {

    public static int getExifOrientation(@NonNull Uri image, @NonNull Context context) {
        // Determine Orientation
        InputStream inputStream = null;
        // -1 is the "unknown" result and stays unless one of the four rotation cases below
        // matches.
        int orientation = -1;
        try {
            final ContentResolver resolver = context.getContentResolver();
            inputStream = resolver.openInputStream(image);
            // openInputStream can return null, so this exits early with -1.
            if (inputStream == null) {
                return orientation;
            }

            final ExifInterface exif = new ExifInterface(inputStream);
            // With no orientation tag, the default of ORIENTATION_NORMAL makes the result 0, not
            // -1.
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Mirrored, transposed and undefined values match no case, so they leave -1; for
            // example, ORIENTATION_ROTATE_90 gives 90.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }

        } catch (IOException e) {
            orientation = -1;
        } finally {
            if (inputStream != null) {
                // The close happens quietly, so a failure here cannot replace the result already
                // computed.
                IoUtils.closeSilently(inputStream);
            }
        }
        return orientation;
    }
}
