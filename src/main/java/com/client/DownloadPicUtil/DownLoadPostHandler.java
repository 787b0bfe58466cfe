package com.client.DownloadPicUtil;

import android.graphics.Bitmap;

/**
 * Receives a downloaded image on the thread that made the NetServiceTask.
 */
public interface DownLoadPostHandler
{
    void PostHandler(Bitmap bitmap);
}
