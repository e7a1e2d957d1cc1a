// Stands in for okgo's FileCallback (okgo is not served): a download saved as destFileDir/destFileName.
package com.lzy.okgo.callback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallback {

    public final String destFileDir;
    public final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** The saved file, on the main thread. */
    public abstract void onSuccess(File file, Call call, Response response);

    /** The download failed: response is null without a server reply. */
    public void onError(Call call, Response response, Exception e) {
    }
}
