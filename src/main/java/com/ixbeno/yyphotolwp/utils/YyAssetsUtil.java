/*
 * Lists and decodes the photos packed in the app's assets folder "photos", holding the context's
 * AssetManager from construction until recycle. Both reading calls catch IOException, print it and
 * return null instead of throwing, so callers must check for null. After recycle the field is
 * null, so any further call throws NullPointerException.
 */
package com.ixbeno.yyphotolwp.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the photos of the assets folder "photos".
 */
public class YyAssetsUtil {

    private static final String IMAGE_FOLDER = "photos";

    private AssetManager mAssetManager;

    public YyAssetsUtil(Context mContext) {
        mAssetManager = mContext.getAssets();
    }

    /**
     * @return the file names in the photo folder, or null when it cannot be listed
     */
    public String[] getImageNames() {
        try {
            // Names come back relative to the folder, which is why getImage adds the folder prefix
            // again.
            return mAssetManager.list(IMAGE_FOLDER);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a new bitmap on each call; null when the photo cannot be read.
     */
    public Bitmap getImage(String name) {
        InputStream mInputStream = null;
        try {
            mInputStream = mAssetManager.open(IMAGE_FOLDER + "/" + name);
            // decodeStream itself returns null without throwing when the bytes are not a decodable
            // image.
            return BitmapFactory.decodeStream(mInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // open may throw before the stream is assigned, leaving it null here.
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops the asset manager; the bitmaps already handed out stay usable.
     */
    public void recycle() {
        mAssetManager = null;
    }
}
