/*
 * Turns a list of photo paths into a new list on a background thread. Local paths are replaced by
 * the compressed paths that BitmapHelper returns, while entries starting with http pass through
 * unchanged, and list order is kept.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.dallelix.common.utils.BitmapHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CompressLocalPhotoTask extends AsyncTask<List<String>, Void, List<String>> {

    private Context context;

    public CompressLocalPhotoTask(Context context) {
        this.context = context;
    }

    @Override
    protected List<String> doInBackground(List<String>... localPaths) {
        List<String> photoPaths = new ArrayList<>();
        try {
            // Only the first list argument is processed, so execute must be given at least one
            // list.
            for (String localPath : localPaths[0]) {
                if (!localPath.startsWith("http")) {
                    String compressedPath = BitmapHelper.compressbitmap(context, localPath);
                    photoPaths.add(compressedPath);
                } else {
                    photoPaths.add(localPath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return photoPaths;
    }
}
