// A small stand-in for xUtils 2's BitmapUtils, written for this project.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Loads a picture over HTTP on the worker pool and shows it; failures are ignored. */
public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public void display(ImageView imageView, String url) {
        HttpUtils.POOL.execute(() -> {
            try {
                byte[] data;
                try (InputStream in = new URL(url).openStream()) {
                    data = in.readAllBytes();
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    HttpUtils.onMain(() -> imageView.setImageBitmap(bitmap));
                }
            } catch (Exception ignored) {
                // quietly leave the view as it is
            }
        });
    }
}
