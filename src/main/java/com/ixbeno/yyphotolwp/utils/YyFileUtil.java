/*
 * Helpers for writing bitmaps to external storage. The save routine checks that storage is mounted
 * and creates a folder named after the `app_name` string under the storage root. It then writes
 * the bitmap there as a JPEG at quality 100, returning false when storage is unavailable or the
 * stream cannot be opened.
 */
package com.ixbeno.yyphotolwp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.LantaNo.sever.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File utils
 */
public class YyFileUtil {
    /**
     * Check if there is any SDCards
     *
     * @return true if external storage is mounted
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creat Folder
     *
     * @param path Path of file
     */
    public static void creatFolder(String path) {
        File mFile = new File(path);
        if (!mFile.exists()) {
            // `mkdir` creates only the last path element, so the parent must already exist. Its
            // result is ignored.
            mFile.mkdir();
        }
    }

    /**
     * Save Image
     *
     * @return boolean Save Status
     */
    public static boolean saveImgToSd(Context mContext, Bitmap mBitmap, String fileName) {

        // Becomes true once `compress` has been called on an opened stream. The return value of
        // `compress` itself is not checked.
        boolean flag = false;
        if (hasSdcard()) {
            String appPath = mContext.getResources().getString(R.string.app_name);
            creatFolder(Environment.getExternalStorageDirectory() + "/" + appPath + "/");

            String path = Environment.getExternalStorageDirectory() + "/" + appPath + "/" + fileName;
            File f = new File(path);
            FileOutputStream fos = null;
            try {
                // A failure here is only printed. The `FileOutputStream` below still tries to open
                // the path and truncates any existing file of that name.
                f.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                fos = new FileOutputStream(f);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                flag = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        // Flushed and closed in `finally`, so the stream is released even when
                        // compression throws.
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return flag;
    }
}
