package com.client.DownloadPicUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicUtil
{
    private static String TAG = "PicUtil";

    /**
     * Writes the bitmap as a JPEG under a new name into the "Boohee" folder on external storage;
     * returns null when that fails.
     */
    public static File saveImageToGallery(Bitmap bitmap)
    {
        try {
            File file = File.createTempFile("share", ".jpg",
                    new File(Environment.getExternalStorageDirectory(), "Boohee"));
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery failed", e);
            return null;
        }
    }

    /**
     * Opens the system share sheet with the image file.
     */
    public static void originalShareImage(Activity activity, File file)
    {
        if (file == null)
        {
            Log.e(TAG, "no image to share");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
