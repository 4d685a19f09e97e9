/*
 * Downloads a game's apk into the app's package directory, shows progress in a dialog, and hands
 * the finished file to the installer. start checks whether the file already exists, then either
 * asks whether to download again or goes straight to startDownload. startDownload builds the
 * request and shows the dialog, and a worker thread then runs the file download.
 * GameFileDownloadCallback sends progress to the UI thread and deletes the file on error. On
 * success it reports the download count, installs the apk and notifies the OnGameDownload
 * listener. cancelled and lastProgress are shared by the dialog and download callbacks and are
 * reset on every start.
 */
package com.garderex.peach.controller.game.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelix.common.utils.ApkHelper;
import com.dallelix.common.utils.AppPathUtils;
import com.dallelix.common.utils.FileUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Game;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import junit.framework.Assert;

public class GameDownloader {
    static final String TAG = GameDownloader.class.getSimpleName();

    /**
     * Progress is a whole percentage from 0 to 100; reaching 100 closes the dialog instead of
     * setting the bar.
     */
    public static final int MAX_PROGRESS = 100;

    // dependency
    final Activity activity;

    private final Game game;
    private MaterialDialog.Builder dialogBuilder;
    /**
     * Optional; every call on it is guarded by a null check, so a page can detach it while a
     * download is running.
     */
    OnGameDownload listener;

    // mutable
    RequestCall request;
    /**
     * Set when the user presses the dialog's negative button, so the error from the cancelled
     * request does not show an error toast.
     */
    boolean cancelled;
    /**
     * Highest percentage sent to the dialog so far; only larger values are posted, so repeated
     * fractions do not flood the UI thread.
     */
    int lastProgress;

    public GameDownloader(Activity activity, Game game) {
        this.activity = activity;
        this.game = game;
    }

    public void start() {
        Logger.t(TAG).i("game downloader start");

        // The builder and flags are rebuilt on every start, including when the redownload prompt
        // comes first, so startDownload, whether reached from here or from the prompt, has a
        // builder and fresh state.
        prepareDialog();

        // With no activity nothing happens, not even a listener callback.
        if (activity != null) {
            if (isGameFileExit(activity, game)) {
                showRedownloadDialog();
            } else {
                startDownload();
            }
        }
    }

    private void prepareDialog() {
        // create download progress dialog,
        // cancel download task when press cancel.
        dialogBuilder = new MaterialDialog.Builder(activity)
                .title(R.string.game_detail_fragment_game_is_downloading_title)
                .content(R.string.game_detail_fragment_please_wait)
                .negativeText(R.string.component_selector_gallery_back)
                .onNegative(new DownloadCancelCallback(this))
                .cancelable(false)
                .progress(false, MAX_PROGRESS, true);

        // reset for a clean start
        cancelled = false;
        lastProgress = 0;
    }

    public void setListener(OnGameDownload listener) {
        this.listener = listener;
    }

    /**
     * Checks the path that downloads are saved to, so any file there with the same title counts as
     * downloaded, whatever its content.
     */
    public static boolean isGameFileExit(Context context, Game game) {
        return FileUtils.isFileExists(getGameFilePath(context, game));
    }

    @NonNull
    private static String getGameFilePath(Context context, Game game) {
        String filePath =
                AppPathUtils.createDirWithAppPackageName(context)
                        + "/"
                        + getGameFileName(game);
        return filePath;
    }

    @NonNull
    private static String getGameFileName(Game game) {
        // Wrapping the name in a File and taking getName keeps only the last path segment, so a
        // title "a/b" gives "b.apk" directly in the package directory.
        return new File(game.getTitle() + ".apk").getName();
    }

    private void showRedownloadDialog() {
        new MaterialDialog.Builder(activity)
                .title("提示")
                .content("是否重新下载？")
                .negativeText(R.string.component_selector_gallery_back)
                .positiveText(R.string.common_confirm)
                .onNegative(new RedownloadDeclineCallback(this))
                .onPositive(new RedownloadConfirmCallback(this))
                .cancelable(false)
                .show();
    }

    final void startDownload() {
        String gameUrl = game.getDownloadUrl();

        // A missing url, or one that does not start with "http", only shows a toast; no dialog
        // opens and the listener is not called.
        if (TextUtils.isEmpty(gameUrl) || !gameUrl.startsWith("http")) {
            ToastHelper.sendMsg(activity, activity.getString(R.string.game_detail_no_game_hint));
        } else {
            // Built once the url is known to be one.
            request = ApkHelper.buildADownloadRequest(gameUrl);
            MaterialDialog dialog = dialogBuilder.show();
            startDownloadThread(dialog);
        }
    }

    /**
     * The download is started off the UI thread; dialog updates come back through runOnUiThread in
     * updateProgress.
     */
    private void startDownloadThread(final MaterialDialog dialog) {
        new Thread(new DownloadFileTask(this, dialog)).start();
    }

    final void downloadFile(final MaterialDialog dialog) {
        String dirPath = AppPathUtils.createDirWithAppPackageName(activity);
        // A null directory means no save path could be made, so the download is not started and
        // only a toast is shown.
        if (dirPath == null) {
            ToastHelper.sendMsg(activity, "存储文件夹出错，请咨询客服得到进一步帮助");
        } else {
            ApkHelper.downLoadFileWithRequest(
                request, new GameFileDownloadCallback(this, dirPath, getGameFileName(game), dialog)
            );
        }
    }

    /**
     * Deletes whatever is at the path getGameFilePath gives, so isGameFileExit returns false after
     * a failed download.
     */
    final void deleteGameFile() {
        File file = new File(getGameFilePath(activity, game));

        if (file.exists()) {
            file.delete();
        }
    }

    private void updateProgress(final int currentProgress, final MaterialDialog dialog) {
        activity.runOnUiThread(new ApplyProgressTask(this, currentProgress, dialog));
    }

    /**
     * Runs on the UI thread: 100 dismisses the dialog, and any lower value moves the bar; for
     * example, 42 shows 42 of 100.
     */
    final void applyProgress(int currentProgress, MaterialDialog dialog) {
        if (currentProgress == MAX_PROGRESS) {
            dialog.dismiss();
        } else {
            dialog.setProgress(currentProgress);
        }
    }

    final void reportDownloadCount() {
        game.incrementDownloadCount(new DownloadCountCallback(this));
    }

    public interface OnGameDownload {
        void finish();

        void cancel();

        void error();
    }

    /**
     * Marks the run as cancelled before cancelling the request, so the onError that follows skips
     * its toast.
     */
    static class DownloadCancelCallback implements MaterialDialog.SingleButtonCallback {
        final GameDownloader downloader;

        DownloadCancelCallback(GameDownloader downloader) {
            this.downloader = downloader;
        }

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            Logger.t(GameDownloader.TAG).i("download task has been canceled");

            downloader.cancelled = true;

            // for stop okhttp error
            downloader.request.cancel();

            if (downloader.listener != null) {
                downloader.listener.cancel();
            }
        }
    }

    static class RedownloadConfirmCallback implements MaterialDialog.SingleButtonCallback {
        final GameDownloader downloader;

        RedownloadConfirmCallback(GameDownloader downloader) {
            this.downloader = downloader;
        }

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            downloader.startDownload();
        }
    }

    /**
     * Declining keeps the existing file and reports cancel, not finish, to the listener.
     */
    static class RedownloadDeclineCallback implements MaterialDialog.SingleButtonCallback {
        final GameDownloader downloader;

        RedownloadDeclineCallback(GameDownloader downloader) {
            this.downloader = downloader;
        }

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();

            if (downloader.listener != null) {
                downloader.listener.cancel();
            }
        }
    }

    static class DownloadFileTask implements Runnable {
        final GameDownloader downloader;
        final MaterialDialog dialog;

        DownloadFileTask(GameDownloader downloader, MaterialDialog dialog) {
            this.downloader = downloader;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            downloader.downloadFile(dialog);
        }
    }

    static class GameFileDownloadCallback extends FileCallBack {
        final GameDownloader downloader;
        final MaterialDialog dialog;

        GameFileDownloadCallback(GameDownloader downloader, String dirPath, String fileName, MaterialDialog dialog) {
            super(dirPath, fileName);
            this.downloader = downloader;
            this.dialog = dialog;
        }

        @Override
        public void onResponse(Object promisedFile) {
            File file = (File) promisedFile;
            handleDownloadedFile(file);
        }

        @Override
        public void inProgress(float progress) {
            Logger.d("downloading" + progress);
            // Progress is taken as a fraction; 0.375 gives (int) 37.5 = 37, and values at or below
            // lastProgress are dropped.
            int currentProgress = (int) (MAX_PROGRESS * progress);

            if (currentProgress > downloader.lastProgress) {
                downloader.lastProgress = currentProgress;
                downloader.updateProgress(currentProgress, dialog);
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            Logger.t(GameDownloader.TAG).e("onError :" + e.getMessage());

            // The progress dialog closes by itself only at 100 %.
            dialog.dismiss();

            // A user cancel also ends up here: the flag keeps the toast away, but the file is
            // still deleted and error is still reported.
            if (!downloader.cancelled) {
                ToastHelper.sendMsg(downloader.activity, downloader.activity.getString(R.string.game_detail_fragment_download_error));
            }

            // clean file for the unfinished file
            downloader.deleteGameFile();

            if (downloader.listener != null) {
                downloader.listener.error();
            }
        }

        public void handleDownloadedFile(File file) {
            Logger.t(GameDownloader.TAG).e("download success");

            // A null file fails this assertion before the count is reported or the installer is
            // called.
            Assert.assertNotNull(file);

            downloader.reportDownloadCount();

            // Reset so that the next download's progress filter starts again from zero.
            downloader.lastProgress = 0;

            ApkHelper.installApk(downloader.activity, 1, file);

            ToastHelper.sendMsg(downloader.activity, downloader.activity.getString(R.string.game_downloader_done_hint));

            if (downloader.listener != null) {
                downloader.listener.finish();
            }
        }
    }

    static class ApplyProgressTask implements Runnable {
        final GameDownloader downloader;
        final int progress;
        final MaterialDialog dialog;

        ApplyProgressTask(GameDownloader downloader, int currentProgress, MaterialDialog dialog) {
            this.downloader = downloader;
            this.progress = currentProgress;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            downloader.applyProgress(progress, dialog);
        }
    }

    /**
     * The result of reporting the download is only logged; neither outcome reaches the listener or
     * the dialog.
     */
    static class DownloadCountCallback implements Callback<Game> {
        final GameDownloader downloader;

        DownloadCountCallback(GameDownloader downloader) {
            this.downloader = downloader;
        }

        @Override
        public void failure(int requestCode, String msg) {
            Logger.d("increment download count fail");
        }

        @Override
        public void success(Game game) {
            onIncrementSuccess(game);
        }

        public void onIncrementSuccess(Game game) {
            Logger.d("increment download count success");
        }
    }
}
