package com.quaviza.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Fetches one image and hands it on: to an app with a message, to the device's pictures, or as a
 * Uri that another app may read.
 */
public class ShareManager {

    Context context;
    Activity activity;
    String imageUrl;

    public ShareManager(Context context, Activity activity, String imageUrl, String toastMessage) {
        this.context = context;
        this.activity = activity;
        this.imageUrl = imageUrl;

        if (toastMessage != null) {
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    public void shareOnTwitter(String message) {
        share("com.twitter.android", message);
    }

    public void shareOnWhatsapp(String message) {
        share("com.whatsapp", message);
    }

    public void shareOnGag9(String message) {
        share("com.ninegag.android.app", message);
    }

    public void shareOnSystem(String message) {
        share(null, message);
    }

    /** Sends the image with the message to the app of targetPackage; without one, or when that app is missing, through the system's chooser. */
    void share(String targetPackage, String message) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, downloadBitmapAndGetUri(context, imageUrl))
                .putExtra(Intent.EXTRA_TEXT, message)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(targetPackage == null ? Intent.createChooser(send, null) : send.setPackage(targetPackage));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(Intent.createChooser(send.setPackage(null), null));
        }
    }

    /** Saves the image among the device's pictures, in the folder packageName, and tells where. */
    public void downloadImageToDisk(String packageName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), packageName);
        try {
            File file = download(imageUrl, folder);
            Toast.makeText(context, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.d("ShareManager", "Could not save " + imageUrl + " : " + e);
        }
    }

    /** Downloads the image where ImageProvider serves it and returns its Uri, or null on failure. */
    public Uri downloadBitmapAndGetUri(Context context, String url) {
        try {
            return ImageProvider.getUri(context, download(url, ImageProvider.getFolder(context)));
        } catch (Exception e) {
            Log.d("ShareManager", "Could not download " + url + " : " + e);
            return null;
        }
    }

    /** Android allows no network on the main thread, so a worker fetches the file while the caller waits. */
    static File download(final String url, final File folder) throws Exception {
        FutureTask<File> task = new FutureTask<>(new Callable<File>() {
            @Override
            public File call() throws Exception {
                folder.mkdirs();
                File file = new File(folder, Uri.parse(url).getLastPathSegment());
                try (InputStream in = new URL(url).openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                return file;
            }
        });
        new Thread(task).start();
        return task.get();
    }
}
