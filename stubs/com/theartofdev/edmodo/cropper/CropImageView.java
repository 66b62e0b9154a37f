// Stand-in for com.theartofdev.edmodo:android-image-cropper (not served by any registry): the guidelines option and the crop result type (no view: CropImageActivity crops without one).
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView
{
    public enum Guidelines
    {
        ON
    }

    public static class CropResult
    {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error)
        {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped image file, when the crop succeeded. */
        public Uri getUri()
        {
            return uri;
        }

        /** Why the crop failed, with result code 204. */
        public Exception getError()
        {
            return error;
        }
    }
}
