/*
 * Helpers for local files and bundled assets: creating folders and files, and reading text from a
 * path or from the assets folder. Asset reading checks the folder listing first, then hands the
 * opened stream to streamRead, which decodes it as UTF-8. Missing inputs give null rather than an
 * exception.
 */
package com.gallafen.commonlibrary.utils;

import android.content.Context;

import com.gallafen.commonlibrary.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * Description: 读取文件
 *
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Returns the File whether or not it existed before; mkdirs also creates missing parent
     * folders, so a/b/c works when only a exists.
     */
    public static File createDir(String dirPath) {
        File mFile = new File(dirPath);
        if (mFile.exists() && mFile.isDirectory()) {
            return mFile;
        }
        mFile.mkdirs();
        return mFile;
    }

    /**
     * Creates the parent folders first, then an empty file only if absent; an existing file is
     * returned untouched, not truncated.
     */
    public static File createFileUndelete (String filePath) throws IOException {
        File file = new File(filePath);
        createDir(file.getParent());
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 读取assets目录下的文件
     */
    public static String readAssetsFile(Context context, String fileName) throws IOException {
        // Splits at the last slash: "web/index.html" lists "web" and looks for "index.html", while
        // a bare name lists the asset root.
        int slash = fileName.lastIndexOf('/');
        String[] str = context.getResources().getAssets().list(slash < 0 ? "" : fileName.substring(0, slash));
        String name = fileName.substring(slash + 1);

        boolean flag = false;
        for (int i = 0; i < str.length; i++) {
            if (str[i] == null) {
                continue;
            } else if (str[i].equals(name)) {
                flag = true;
                break;
            }
        }

        // An asset absent from the listing returns null instead of letting open throw.
        if (!flag) {
            return null;
        } else {
            return streamRead(context.getResources().getAssets().open(fileName));
        }
    }

    /**
     * 读取文件
     *
     * @param filePath
     * @return If file is missing, return null.
     */
    public static String readFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        StringBuilder buffer = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            // Each line gets '\n' appended, so a non-empty result always ends with a newline and
            // \r\n endings come back as \n.
            while (null != (line = reader.readLine())) {
                buffer.append(line + '\n');
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "FileNotFoundException: " + e.getMessage());
        } catch (IOException e) {
            // Read errors return null, while a FileNotFoundException above falls through to return
            // what was buffered, usually an empty string.
            LogUtil.e(TAG, "IOException: " + e.getMessage());
            return null;
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "IOException: " + e.getMessage());
                }
            }
        }
        return buffer.toString();
    }


    private static String streamRead(InputStream fis) throws IOException {
        if (fis == null) {
            return null;
        }

        // The buffer is sized from available() and filled in one read, and the stream is closed
        // here, so callers must not reuse it.
        int lenght = fis.available();// 获得数据流的大小
        byte[] buffer = new byte[lenght];
        fis.read(buffer);
        fis.close();
        return EncodingUtils.getString(buffer, "utf-8");

    }


}
