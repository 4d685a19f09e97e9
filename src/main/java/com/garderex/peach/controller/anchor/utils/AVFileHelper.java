/*
 * Uploads a list of file references to the AVFile store and reports the resulting URLs to a
 * Callback on the UI thread. uploadLocalFiles must be called on the main thread: it shows a
 * progress dialog whose back button sets the shared cancelled flag, then starts a worker thread.
 * The worker runs preHandlerTask to swap local paths for the outputs of the supplied AsyncTasks,
 * then uploadAll, then dismisses the dialog. collectUploadedUrls uploads one file at a time and
 * blocks on a latch for each, and uploadAll then checks the result list to choose between error
 * and success. The context must be an Activity, since every result is posted through
 * runOnUiThread.
 */
package com.garderex.peach.controller.anchor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.ProgressCallback;
import com.avos.avoscloud.SaveCallback;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.orhanobut.logger.Logger;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/**
 * 上传file帮助类
 */
public class AVFileHelper {

    public static final String PHOTO = "图片", AUDIO = " 录音";
    /**
     * ERROR_NORMAL is the code reported for open and upload failures; cancellation reports the
     * literal 999 instead.
     */
    public static final int ERROR_NORMAL = 0, ERROR_EMPTY = 99;
    private final Context context;
    final String label;
    /**
     * Set by the dialog's negative button on the UI thread and read by the worker before each
     * file, so a cancel only takes effect before the next file starts, not during an upload in
     * progress.
     */
    boolean cancelled;
    MaterialDialog progressDialog;
    Callback callback;
    /**
     * The caller's own list, which preHandlerTask clears and refills in place.
     */
    private List<String> urls;
    private List<AsyncTask<String, Void, String>> tasks;
    private int remaining;

    public AVFileHelper(Context context, String label) {
        this.context = context;
        this.label = label;
    }

    /**
     * Each task's get() must yield a List<String>; the raw List is cast only when the results are
     * read.
     */
    public AVFileHelper(Context context, String label, List tasks) {
        this(context, label);
        this.tasks = tasks;
    }

    /**
     * 传入本地文件列表，上传
     */
    public void uploadLocalFiles(final List<String> urls, Callback callback) {
        this.urls = urls;
        this.remaining = urls.size();
        this.callback = callback;
        // An empty list succeeds at once with an empty result, on the calling thread, with no
        // dialog and no worker.
        if (remaining > 0) {
            // The progress dialog is built here, so this must run on the main looper's thread.
            if (Thread.currentThread() != context.getMainLooper().getThread()) {
                throw new RuntimeException("must in main thread");
            }
            progressDialog = showProgressDialog();
            // All blocking waits (task results and upload latches) happen on this worker, not on
            // the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    preHandlerTask();
                    uploadAll();
                    progressDialog.dismiss();
                }
            }).start();
        } else {
            // Unlike every other outcome, this callback runs synchronously on the caller's thread.
            callback.success(new ArrayList<String>());
        }
    }

    /*
    * @param 异步任务链得到的URL list
    * The URLs already uploaded stay; the local paths are replaced by the tasks' outputs.
    * */
    public void preHandlerTask() {
        if (tasks != null && tasks.size() > 0) {
            List<String> uploaded = new ArrayList<>();
            for (String url : urls) {
                if (isRemoteUrl(url)) uploaded.add(url);
            }
            urls.clear();
            urls.addAll(uploaded);
            try {
                for (AsyncTask task : tasks) {
                    // get() blocks the worker until the task finishes; on interruption or task
                    // failure the loop stops and urls keeps only what was added so far.
                    List<String> list = (List<String>) task.get();
                    urls.addAll(list);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exactly one success or error is posted from here: success only when every entry in the
     * collected list is remote.
     */
    final void uploadAll() throws NullPointerException {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setContent(CompatibilityHelper.format("正在上传%s", label));
                }
            });
            final List<String> list = collectUploadedUrls();
            // A local path left in the list is a file that was not uploaded: one error, no success.
            for (String url : list) {
                if (!isRemoteUrl(url)) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.error(ERROR_NORMAL, CompatibilityHelper.format("部分%1$s上传异常，请重试", label));
                        }
                    });
                    return;
                }
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.success(list);
                }
            });
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    callback.error(999, "取消上传");
                }
            });
        }
    }

    /**
     * The result keeps the order of urls: each entry is the remote URL as given, the store URL
     * after a successful save, or the original local path when the save failed.
     */
    private List<String> collectUploadedUrls() throws IllegalThreadStateException {
        final List<String> list = new ArrayList<>();
        final int size = urls.size();
        for (int i = 0; i < size; i++) {
            // Checked only between files, so a cancel pressed during the last upload is ignored.
            if (cancelled) {
                throw new IllegalThreadStateException();
            }

            final String path = urls.get(i);
            if (isRemoteUrl(path)) {
                list.add(path);
            } else {
                try {
                    // The latch turns the asynchronous save into a sequential step; countDown
                    // happens-before await returns, so the list addition in the callback is
                    // visible to this thread.
                    final CountDownLatch latch = new CountDownLatch(1);
                    // Every file is saved under the same name, whatever type the path holds.
                    final AVFile file = AVFile.withAbsoluteLocalPath("feed_pho.png", path);
                    final int index = i;
                    file.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                list.add(file.getUrl());
                            } else {
                                // A failed save keeps the local path, which uploadAll later treats
                                // as an error.
                                list.add(path);
                            }
                            latch.countDown();
                        }
                    }, new ProgressCallback() {
                        @Override
                        public void done(Integer percentDone) {
                            Logger.t("AVFileHelper").i("upload picture" + index + " progress" + percentDone);
                        }
                    });
                    latch.await();
                } catch (FileNotFoundException | InterruptedException e) {
                    e.printStackTrace();
                    // The remaining entries from i onward are appended unchanged so the list still
                    // covers every input. Example: four entries failing at i = 1 give entry 0's
                    // result followed by entries 1, 2 and 3 as given.
                    list.addAll(urls.subList(i, urls.size()));
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.error(ERROR_NORMAL, CompatibilityHelper.format("%s打开异常，请重试", label));
                        }
                    });
                    break;
                }
            }
        }
        return list;
    }
    /**
     * A URL the file store handed out (http, or file:// for the in-process store) needs no upload;
     * a plain local path does.
     */
    private static boolean isRemoteUrl(String url) {
        // Matches by prefix only, so any string beginning with http counts as remote.
        return url.startsWith("http") || url.startsWith("file://");
    }

    /**
     * Because the dialog is neither auto-dismissed nor cancelable, the back key and outside taps
     * do nothing; the negative button only sets the flag and changes the text, and the dialog
     * stays until the worker dismisses it.
     */
    private MaterialDialog showProgressDialog() {
        return new MaterialDialog.Builder(context)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .autoDismiss(false)
                .cancelable(false)
                .negativeText(R.string.component_selector_gallery_back)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.setContent("正在取消...");
                        cancelled = true;
                    }
                })
                .show();
    }

    /**
     * Apart from the empty-list case, both methods are always called on the UI thread.
     */
    public interface Callback {
        /**
         * Called when the upload succeeded.
         *
         * @param urls A list of uploaded files' URLs.
         */
        void success(List<String> urls);

        void error(int code, String reason);
    }
}
