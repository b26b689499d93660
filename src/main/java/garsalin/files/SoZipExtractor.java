/*
 * Downloads a patch archive and unpacks the native libraries for the device ABI into their storage
 * locations, reusing any already there whose MD5 matches. isDownloaded and download2 deal with the
 * archive file named by SoPatchStorage.getPatchFile. extractSoLibs then streams each matching
 * entry to a temporary file, hashing it through StreamUtils.copyAndDigest, and moves it to its
 * final path. The returned list is all or nothing: a failure gives an empty list.
 */
package garsalin.files;

import android.text.TextUtils;

import com.taobao.android.sopatch.download.FileDownloader;
import com.taobao.android.sopatch.download.TBFileDownloader;
import com.taobao.android.sopatch.storage.SoPatchStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import garsalin.log.ErrorLog;
import garsalin.model.FileInfo;
import garsalin.model.FileInfoFactory;
import garsalin.model.GarsaLinInfo;

public class SoZipExtractor {

    public static boolean isDownloaded(GarsaLinInfo garsaLinInfo) {
        File file = SoPatchStorage.getPatchFile(garsaLinInfo);
        // A missing file, or a mismatch with the recorded archive MD5, means the archive must be
        // fetched again.
        if (file == null || !file.exists()) {
            return false;
        }

        String md5 = Md5Utils.fileMd5(file);

        return TextUtils.equals(garsaLinInfo.getMd5(), md5);
    }


    public static void download2(GarsaLinInfo garsaLinInfo, FileDownloader.Callback callback) {
        File file = SoPatchStorage.getPatchFile(garsaLinInfo);
        // Without a target file there is nowhere to write, so the callback's failure path runs at
        // once instead of a download.
        if (file != null) {
            FileDownloader downloader = new TBFileDownloader();
            downloader.download(garsaLinInfo.getUrl(), file, callback);
        } else {
            callback.onFail();
        }
    }


    /**
     * Returns the hex MD5 of the bytes written to dest, or null if dest is null or copying fails.
     * Both streams are closed either way.
     */
    private static String extractEntry(ZipFile file, ZipEntry entry, File dest) {
        if (dest == null) {
            return null;
        }

        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = file.getInputStream(entry);
            fos = new FileOutputStream(dest);
            String r = StreamUtils.copyAndDigest(inputStream, fos);
            return r;
        } catch (Exception e) {
            ErrorLog.log(e);
        } finally {
            StreamCloser.close(inputStream);
            StreamCloser.close(fos);
        }
        return null;
    }

    public static List<FileInfo> extractSoLibs(GarsaLinInfo info) {
        List<FileInfo> result = new ArrayList<FileInfo>();

        File file = SoPatchStorage.getPatchFile(info);
        if (file == null || !file.exists() || !file.isFile()) {
            return result;
        }
        // Only a non-empty .zip or .aar file is opened. Anything else gives an empty list.
        if (!file.getName().endsWith(".zip") && !file.getName().endsWith(".aar")) {
            return result;
        }
        if (file.length() == 0) {
            return result;
        }

        String abi = CpuAbi.getCpuAbi();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Directories are skipped. An entry qualifies when its path contains the chosen
                // ABI name and ends in .so, and only its base name is used to look it up and store
                // it.
                if (!entry.isDirectory() && name.contains(abi) && name.endsWith(".so")) {
                    String fileName = PathUtils.getFileName(name);

                    FileInfo fileInfo = info.getFileInfo(fileName);

                    // An already extracted library with a matching MD5 is reused as is
                    boolean isValid = false;
                    if (GarsaLinVerifier.isMd5Valid(fileInfo)) {
                        result.add(fileInfo);
                        isValid = true;
                    }

                    if (!isValid) {
                        // The final FileInfo takes the MD5 and length actually written, plus the
                        // archive's version, and that decides where the file is moved.
                        File tmp = SoPatchStorage.getTempSoFile(fileName, entry.getSize());
                        String md5 = extractEntry(zipFile, entry, tmp);
                        if (TextUtils.isEmpty(md5)) {
                            // One failed entry discards every library gathered so far, so callers
                            // never get a partial set.
                            result.clear();
                            break;
                        }
                        FileInfo so = FileInfoFactory.create(fileName, md5, tmp.length(), info.getVersion());
                        File soFile = SoPatchStorage.getSoFile(so);
                        PathUtils.replaceFile(tmp, soFile);
                        result.add(so);
                    }
                }
            }
        } catch (Exception e) {
            result.clear();
            ErrorLog.log(e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    ErrorLog.log(e);
                }
            }
        }
        return result;
    }
}
