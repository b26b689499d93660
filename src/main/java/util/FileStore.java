/*
 * Plain file operations by path for the cache: exists is true only for a regular file, create
 * makes missing parent folders and then the file, read returns the whole content as UTF-8, and
 * write replaces it.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import garsalin.files.StreamUtils;

/**
 * Whole-file text storage of the HttpDNS server list cache. Failures are logged and give null or
 * false instead of throwing.
 */
public final class FileStore {

    private FileStore() {
    }

    public static boolean exists(String path) {
        return new File(path).isFile();
    }

    public static boolean create(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A path with no folder part has a null parent and skips this; a parent folder that cannot
        // be made ends the call with false before the file is tried.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile gives false when the path already exists, so isFile turns an existing
            // regular file into success; a directory at that path still gives false.
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            Logger.error("FileStore", "create %s failed: %s", path, e);
            return false;
        }
    }

    public static String read(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The whole file is read into memory before decoding; a missing file raises
            // FileNotFoundException, an IOException, and so gives null.
            return new String(StreamUtils.readFully(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error("FileStore", "read %s failed: %s", path, e);
            return null;
        }
    }

    public static boolean write(String path, String content) {
        // FileOutputStream truncates an existing file first, so the new content replaces the old;
        // the file's folder must already exist, which create ensures.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.error("FileStore", "write %s failed: %s", path, e);
            return false;
        }
    }
}
