// Stand-in for LeanCloud's AVFile: in-process store, see README.
package com.avos.avoscloud;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An uploaded file: save copies the bytes to a file under the app's files dir (avfiles/) and adds
 * a _File row; the URL is that copy's file:// URL.
 */
public class AVFile {
  private final String name;
  private final File source;
  private String url;

  private AVFile(String name, File source) {
    this.name = name;
    this.source = source;
  }

  public static AVFile withAbsoluteLocalPath(String name, String absolutePath) throws FileNotFoundException {
    File file = new File(absolutePath);
    if (!file.isFile()) throw new FileNotFoundException(absolutePath);
    return new AVFile(name, file);
  }

  /** The file:// URL of the stored copy, once saved; null before. */
  public String getUrl() {
    return url;
  }

  public void saveInBackground(final SaveCallback callback, final ProgressCallback progressCallback) {
    Store.async(new Store.Op<String>() {
      @Override
      public String run() throws AVException {
        Context context = AVOSCloud.applicationContext;
        if (context == null) throw Store.error(1, "AVOSCloud.initialize has not been called.");
        String id = Store.newId();
        File dir = new File(context.getFilesDir(), "avfiles");
        File copy = new File(dir, id + "_" + name);
        try (InputStream in = new FileInputStream(source)) {
          dir.mkdirs();
          try (OutputStream out = new FileOutputStream(copy)) {
            out.write(Store.readAll(in));
          }
        } catch (IOException e) {
          throw Store.error(1, "Upload failed: " + e.getMessage());
        }
        String fileUrl = Uri.fromFile(copy).toString();
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("name", name);
        fields.put("url", fileUrl);
        fields.put("size", (int) copy.length());
        Store.insert("_File", fields, null);
        return fileUrl;
      }
    }, new Store.Done<String>() {
      @Override
      public void done(String result, AVException e) {
        if (e == null) {
          url = result;
          // The progress callback gets a single 100 after the copy succeeds and nothing on
          // failure, while LeanCloud reports progress in steps as the upload proceeds.
          if (progressCallback != null) progressCallback.done(100);
        }
        if (callback != null) callback.done(e);
      }
    });
  }
}
