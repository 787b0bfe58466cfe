package com.client.DownloadPicUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image at url when run; the bitmap goes to the handler on the thread that made
 * the task. A failed download or decoding is logged and nothing is handed on.
 */
public class NetServiceTask implements Runnable
{
    private static String TAG = "NetServiceTask";
    private String url;
    private DownLoadPostHandler postHandler;
    private Handler handler = new Handler();

    public NetServiceTask(String url, DownLoadPostHandler postHandler)
    {
        this.url = url;
        this.postHandler = postHandler;
    }

    @Override
    public void run()
    {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                final Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                if (bitmap == null)
                {
                    Log.e(TAG, "not an image: " + url);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        postHandler.PostHandler(bitmap);
                    }
                });
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
        }
    }
}
