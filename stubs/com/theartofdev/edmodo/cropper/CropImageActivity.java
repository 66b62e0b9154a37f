// Stand-in for com.theartofdev.edmodo:android-image-cropper (not served by any registry): crops the centred area of the aspect ratio, scales it to the requested size and returns the compressed cache file's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes the input image, crops its largest centred area of the aspect ratio, scales it and
 * returns a cached JPEG's Uri at once; unlike the library, this stub shows no crop window to
 * adjust.
 */
public class CropImageActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getCharSequenceExtra(CropImage.EXTRA_TITLE));
        try (InputStream in = getContentResolver().openInputStream(intent.getData()))
        {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null)
                throw new IOException("Not an image: " + intent.getData());

            // The largest area of the aspect ratio that fits, centred.
            int aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
            int aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
            int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(cropped,
                    intent.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, width), intent.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, height), true);

            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file))
            {
                scaled.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(CropImage.EXTRA_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        catch (Exception e)
        {
            setResult(CropImage.RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
