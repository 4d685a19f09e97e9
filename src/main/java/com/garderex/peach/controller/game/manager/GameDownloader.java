package com.garderex.peach.controller.game.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelix.common.utils.ApkHelper;
import com.dallelix.common.utils.AppPathUtils;
import com.dallelix.common.utils.FileUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.model.Game;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

public class GameDownloader {
    static final String TAG = GameDownloader.class.getSimpleName();

    public static final int MAX_PROGRESS = 100;

    // dependency
    final Activity activity;

    private final Game game;
    private MaterialDialog.Builder dialogBuilder;
    OnGameDownload listener;

    // mutable
    RequestCall request;
    boolean cancelled;
    int lastProgress;

    static void access$3600(GameDownloader downloader, int currentProgress, MaterialDialog dialog) {
        downloader.updateProgress(currentProgress, dialog);
    }

    public GameDownloader(Activity activity, Game game) {
        this.activity = activity;
        this.game = game;
    }

    public void start() {
        Logger.t(TAG).i("game downloader start");

        prepareDialog();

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
                .onNegative(new GameDownloader$1(this))
                .cancelable(false)
                .progress(false, MAX_PROGRESS, true);

        // reset for a clean start
        cancelled = false;
        lastProgress = 0;
    }

    public void setListener(OnGameDownload listener) {
        this.listener = listener;
    }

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
        return new File(game.getTitle() + ".apk").getName();
    }

    private void showRedownloadDialog() {
        new MaterialDialog.Builder(activity)
                .title("提示")
                .content("是否重新下载？")
                .negativeText(R.string.component_selector_gallery_back)
                .positiveText(R.string.common_confirm)
                .onNegative(new GameDownloader$3(this))
                .onPositive(new GameDownloader$2(this))
                .cancelable(false)
                .show();
    }

    final void startDownload() {
        String gameUrl = game.getDownloadUrl();

        if (TextUtils.isEmpty(gameUrl) || !gameUrl.startsWith("http")) {
            ToastHelper.sendMsg(activity, activity.getString(R.string.game_detail_no_game_hint));
        } else {
            // Built once the url is known to be one.
            request = ApkHelper.buildADownloadRequest(gameUrl);
            MaterialDialog dialog = dialogBuilder.show();
            startDownloadThread(dialog);
        }
    }

    private void startDownloadThread(final MaterialDialog dialog) {
        new Thread(new GameDownloader$4(this, dialog)).start();
    }

    final void downloadFile(final MaterialDialog dialog) {
        String dirPath = AppPathUtils.createDirWithAppPackageName(activity);
        if (dirPath == null) {
            ToastHelper.sendMsg(activity, "存储文件夹出错，请咨询客服得到进一步帮助");
        } else {
            ApkHelper.downLoadFileWithRequest(
                request, new GameDownloader$5(this, dirPath, getGameFileName(game), dialog)
            );
        }
    }

    final void deleteGameFile() {
        File file = new File(getGameFilePath(activity, game));

        if (file.exists()) {
            file.delete();
        }
    }

    private void updateProgress(final int currentProgress, final MaterialDialog dialog) {
        activity.runOnUiThread(new GameDownloader$6(this, currentProgress, dialog));
    }

    final void applyProgress(int currentProgress, MaterialDialog dialog) {
        if (currentProgress == 100) {
            dialog.dismiss();
        } else {
            dialog.setProgress(currentProgress);
        }
    }

    final void reportDownloadCount() {
        game.incrementDownloadCount(new GameDownloader$7(this));
    }

    public interface OnGameDownload {
        void finish();

        void cancel();

        void error();
    }
}
