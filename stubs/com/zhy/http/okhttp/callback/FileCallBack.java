// Stand-in for okhttputils (com.zhy.http.okhttp.callback.FileCallBack): saves the response body (or
// the file of a file:// URL) to destFileDir/destFileName, reporting inProgress (0..1, ending at 1)
// on the main thread, then onResponse with the saved File. Subclasses override either onResponse(File) or onResponse(Object)
// (which receives the same File).
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallBack extends Callback<Object> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        ResponseBody body = response.body();
        return save(body.byteStream(), body.contentLength());
    }

    /** Saves the stream (of total bytes, or -1 when unknown) as the file, reporting progress. */
    public File save(InputStream source, long total) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = source; OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    // Progress is posted only when the whole percent changes and is below 100,
                    // then 1 at the end; okhttputils reports after every buffer read.
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        postProgress(done / (float) total);
                    }
                }
            }
            out.flush();
        }
        postProgress(1f);
        return file;
    }

    private void postProgress(final float progress) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                inProgress(progress);
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        onResponse((File) response);
    }

    /**
     * Empty here, so a subclass that overrides neither onResponse gets no notice; in okhttputils
     * this is the abstract method.
     */
    public void onResponse(File response) {
    }
}
