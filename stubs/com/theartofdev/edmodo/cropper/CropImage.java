// Stand-in for com.theartofdev.edmodo:android-image-cropper (not served by any registry): starts CropImageActivity with the options and reads back its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage
{
    static final int REQUEST_CODE = 203;
    static final int RESULT_ERROR_CODE = 204;

    static final String EXTRA_GUIDELINES = "guidelines";
    static final String EXTRA_ASPECT_X = "aspectX";
    static final String EXTRA_ASPECT_Y = "aspectY";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_AUTO_ZOOM = "autoZoom";
    static final String EXTRA_FIX_ASPECT_RATIO = "fixAspectRatio";
    static final String EXTRA_REQUESTED_WIDTH = "requestedWidth";
    static final String EXTRA_REQUESTED_HEIGHT = "requestedHeight";
    static final String EXTRA_QUALITY = "quality";
    static final String EXTRA_ERROR = "error";

    private CropImage()
    {
    }

    public static ActivityBuilder activity(Uri uri)
    {
        return new ActivityBuilder(uri);
    }

    /** The result CropImageActivity returned, or null when it returned no data (cancelled). */
    public static CropImageView.CropResult getActivityResult(Intent data)
    {
        return data == null ? null : new CropImageView.CropResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    /** Collects the options in the Intent that starts CropImageActivity. Guidelines, auto zoom and fix aspect ratio are kept but not used: the stand-in always crops the centred area of the aspect ratio, without a crop window. */
    public static final class ActivityBuilder
    {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri uri)
        {
            intent.setData(uri);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines)
        {
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY)
        {
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title)
        {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        public ActivityBuilder setAutoZoomEnabled(boolean autoZoom)
        {
            intent.putExtra(EXTRA_AUTO_ZOOM, autoZoom);
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio)
        {
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height)
        {
            intent.putExtra(EXTRA_REQUESTED_WIDTH, width);
            intent.putExtra(EXTRA_REQUESTED_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality)
        {
            intent.putExtra(EXTRA_QUALITY, quality);
            return this;
        }

        public void start(Activity activity)
        {
            activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), REQUEST_CODE);
        }
    }
}
