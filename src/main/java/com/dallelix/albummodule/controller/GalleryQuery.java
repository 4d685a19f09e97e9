/*
 * Queries the media store for JPEG and PNG images on a background AsyncTask, groups them into one
 * ImageFolder per parent directory, and hands the result to the registered listener on the main
 * thread. registerQueryListener must be called before startQuery. queryFolders walks the cursor
 * and skips directories it has already seen. For each new directory it counts the files FileUtils
 * lists, fills the folder's image list through loadImages, and flags the folder with the most
 * files as selected. The counters and the directory set are instance fields that accumulate over
 * the scan.
 */
package com.dallelix.albummodule.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import com.dallelix.albummodule.model.ImageElement;
import com.dallelix.albummodule.model.ImageFolder;
import com.dallelix.common.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 查询相册图片
 */
public class GalleryQuery {

    private Context context;
    private OnFinishQuery finishQueryListener;

    /**
     * Highest per-folder file count seen so far. A folder is selected only when its count is
     * strictly greater, so on a tie the earlier folder keeps the selection.
     */
    private int maxFolderImageCount;        //最大图片文件夹图片数
    /**
     * Sum of the listed file counts over distinct folders, not the number of cursor rows.
     */
    private int totalImageCount;            //所有文件夹图片总数

    /**
     * Absolute parent-directory paths already turned into an ImageFolder, so each directory yields
     * one entry however many rows point into it.
     */
    private HashSet<String> visitedDirs = new HashSet<>();

    public GalleryQuery(Context context) {
        this.context = context;
    }

    public void registerQueryListener(OnFinishQuery queryListener) {
        this.finishQueryListener = queryListener;
    }

    /**
     * Throws IllegalArgumentException before any task starts when no listener is registered;
     * otherwise the result arrives later through updateOnMainThread.
     */
    public void startQuery() {
        if (this.finishQueryListener == null) {
            throw new IllegalArgumentException();
        }
        new LoadImageDataTask().execute();
    }


    /**
     * 扫描拿到所有图片
     */
    private QueryResult queryFolders() {

        QueryResult queryResult = new QueryResult();

        // 指定查询集合
        Uri imageUri = Media.EXTERNAL_CONTENT_URI;

        // 发起查询
        ContentResolver mContentResolver = context.getContentResolver();
        // Matches rows whose MIME type equals either argument. Sorting by DATE_MODIFIED with no
        // direction gives ascending order.
        String selection = Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
        String sortOrder = Media.DATE_MODIFIED;
        Cursor cursor = mContentResolver.query(imageUri, null, selection, selectionArgs, sortOrder);
        Log.e("TAG", "" + cursor.getCount());

        //第一张图
        String firstImagePath = null;

        // 存入数据结构
        while (cursor.moveToNext()) {

            // 获取图片路径
            String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
            Log.e("TAG", path);

            if (firstImagePath == null) {
                firstImagePath = path;
            }

            // 获取父目录
            File parentFile = new File(path).getParentFile();
            // A path with no parent component cannot be grouped, so its row is skipped.
            if (parentFile == null) {
                continue;
            }
            String dirPath = parentFile.getAbsolutePath();
            String dirName = parentFile.getName();

            //文件夹已访问过
            if (visitedDirs.contains(dirPath)) {
                continue;
            }

            visitedDirs.add(dirPath);

            ImageFolder imageFolder = new ImageFolder();
            imageFolder.setFolderName(dirName);
            imageFolder.setFolderPath(dirPath);
            // The thumbnail is the first row of this directory in the cursor's sort order, which
            // is the row that created the folder.
            imageFolder.setFirstImagePath(path);

            // The count comes from listing the directory, not from how many matched rows point
            // into it.
            int picSize = FileUtils.getFileListInFolder(parentFile).size();
            totalImageCount += picSize;
            imageFolder.setCount(picSize);

            loadImages(imageFolder);

            queryResult.imageFolders.add(imageFolder);
            // Select the folder containing most pictures by default.
            if (picSize > maxFolderImageCount) {
                maxFolderImageCount = picSize;
                queryResult.selectFolder(queryResult, imageFolder);
            }
        }
        cursor.close();
        visitedDirs = null;

        return queryResult;
    }

    /**
     * Each listed entry is joined to the folder path with "/", so entries are treated as names
     * relative to the folder.
     */
    private void loadImages(ImageFolder imageFolder) {
        File folder = imageFolder.getFolder();
        List<String> imageFiles = FileUtils.getFileListInFolder(folder);
        for (String imgPath : imageFiles) {
            ImageElement imageElement = new ImageElement(imageFolder.getFolderPath() + "/" + imgPath);
            imageFolder.addImage(imageElement);
        }
    }

    /**
     * Inner class holding the folder list. Which folder is chosen is kept as a flag on the folders
     * themselves, not as a separate field.
     */
    public class QueryResult {
        /*--data members belows----------------------------------------------------------*/
        public List<ImageFolder> imageFolders = new ArrayList<>();

        /**
         * Clears the flag on every folder of the given result, then sets it on the given folder,
         * so at most one folder in that list stays selected.
         */
        private void selectFolder(QueryResult queryResult, ImageFolder imageFolder) {
            for (ImageFolder image : queryResult.imageFolders) {
                image.setIsSelected(false);
            }
            imageFolder.setIsSelected(true);
        }

        /**
         * Returns the folder flagged selected. With none it returns a new, empty ImageFolder rather
         * than null.
         */
        public ImageFolder getSelectedFolder() {
            for (ImageFolder imageFolder : imageFolders) {
                if (imageFolder.isSelected()) {
                    return imageFolder;
                }
            }
            return new ImageFolder();
        }
    }

    /**
     * Invoked from onPostExecute, so implementations run on the main thread.
     */
    public interface OnFinishQuery {
        void updateOnMainThread(QueryResult result);
    }

    /**
     * 异步任务查询图片
     */
    class LoadImageDataTask extends AsyncTask<Void, Void, QueryResult> {

        @Override
        protected QueryResult doInBackground(Void... params) {
            return queryInBackground(params);
        }

        @Override
        protected void onPostExecute(QueryResult result) {
            deliverResult(result);
        }

        protected QueryResult queryInBackground(Void... params) {
            return queryFolders();
        }

        /**
         * The listener field is read at delivery time, so a listener registered after startQuery
         * still receives the result.
         */
        protected void deliverResult(QueryResult result) {
            super.onPostExecute(result);
            finishQueryListener.updateOnMainThread(result);
        }
    }

}
