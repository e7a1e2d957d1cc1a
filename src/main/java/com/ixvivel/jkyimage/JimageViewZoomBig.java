/*
 * Big-image view that resolves a string to a Uri for showImage and can save the image it currently
 * holds. Network URIs pass through as parsed, an existing local regular file is rebuilt as a file
 * Uri, and anything else is passed as parsed, while an empty or null string leaves the view
 * unchanged. download copies the current image file to the callback's path and then asks the media
 * scanner to index the copy.
 */
package com.ixvivel.jkyimage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.common.util.UriUtil;
import com.github.piasy.biv.view.BigImageView;
import com.ixvivel.jkyimage.download.DownloadCallback;
import com.ixvivel.jkyimage.download.FileUtil;

import java.io.File;
import java.io.IOException;

public class JimageViewZoomBig extends BigImageView implements DownloadCallback.DownloadTarget {

    /**
     * The shorter constructors chain down with null attributes and a zero default style.
     */
    public JimageViewZoomBig(Context context) {
        this(context, null);
    }

    public JimageViewZoomBig(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JimageViewZoomBig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void display(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (UriUtil.isNetworkUri(uri)) {
                showImage(uri);
            } else {
                // Example: a non-network string naming an existing file becomes a file-scheme Uri;
                // otherwise the parsed string is kept, so content or other schemes still reach
                // showImage.
                File file = new File(url);
                if (file.exists() && file.isFile()) {
                    Uri localUri = new Uri.Builder().scheme("file").path(url).build();
                    showImage(localUri);
                    return;
                }
                showImage(uri);
            }
        }
    }

    @Override
    public void download(DownloadCallback downloadCallback) {
        // A null callback makes download a no-op, since there is nothing to report to.
        if (downloadCallback == null) {
            return;
        }
        File file = getCurrentImageFile();
        // No current image file is reported as an error rather than an exception.
        if (file == null) {
            downloadCallback.onError();
            return;
        }
        try {
            if (file.exists() && file.isFile() && file.canRead()) {
                // success
                String savePath = downloadCallback.getFilePath();
                // The copy finishes before onSuccess, so the callback sees a complete file at
                // savePath.
                FileUtil.copy(file.getAbsolutePath(), savePath);
                downloadCallback.onSuccess(savePath);
                // gallery
                if (getContext() != null) {
                    // The scan runs after the success callback and registers the copy with the
                    // media store so galleries list it.
                    MediaScannerConnection.scanFile(getContext(), new String[]{savePath}, null, null);
                }
            } else {
                // error
                downloadCallback.onError();
            }
        } catch (IOException e) {
            // A failed copy reports onError, and onSuccess has not run at that point.
            e.printStackTrace();
            // error
            downloadCallback.onError();
        }
    }
}
