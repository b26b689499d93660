/*
 * Fetches id-keyed byte blocks from a file through ApkEntryParser and returns copies of them.
 * readBuffers opens the file read-only, parses the second value of readEndRecord into an
 * id-to-buffer map, and closes the channel and the file. readBytes copies the requested ids out of
 * that map, and readStrings decodes those copies as UTF-8. Every public call reopens and reparses
 * the file.
 */
package app.apk;

import com.bytedance.hume.readapk.e_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * 读取apk中按id存放的数据块
 */
public final class ApkFileReader {

  private static Map<Integer, ByteBuffer> readBuffers(File file) {
    RandomAccessFile raf = null;
    FileChannel ch = null;
    Map<Integer, ByteBuffer> map = null;

    try {
      raf = new RandomAccessFile(file, "r");
      ch = raf.getChannel();
      ByteBuffer endRecord = (ByteBuffer) ApkEntryParser.readEndRecord(ch).getSecond();
      map = ApkEntryParser.parseEntries(endRecord);
    } catch(e_2 et) {
      // 读取失败时返回null
    } catch(IOException e) {
      // 读取失败时返回null
    } finally {
      if (ch != null) {
        try {
            ch.close();
        } catch(IOException ioe) {

        }
      }
      if (raf != null) {
        try {
            raf.close();
        } catch(IOException e1) {
        }
      }
    }

    // Stays null when opening, reading or parsing throws an e_2 or IOException; failures while
    // closing are ignored.
    return map;
  }

  private static byte[] copyBytes(ByteBuffer buff) {
    byte[] array = buff.array();
    int arrayOffset = buff.arrayOffset();
    // Copies from position to limit of the backing array without moving the buffer; e.g.
    // arrayOffset 4, position 2 and limit 6 copy array indexes 6 to 9.
    int position = arrayOffset + buff.position();
    return Arrays.copyOfRange(array, position, arrayOffset + buff.limit());
  }

  public static String[] readStrings(File f, int[] ids) {
    byte[][] bs = readBytes(f, ids);
    if (bs == null) {
      return null;
    }
    String[] ss = new String[ids.length];

    try {
      for (int i = 0; i < ids.length; i++) {
        if (bs[i] != null) {
          ss[i] = new String(bs[i], "UTF-8");
        } else {
          // Ids with no block become empty strings rather than null.
          ss[i] = "";
        }
      }
    } catch(UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return ss;
  }

  public static byte[][] readBytes(File f, int[] ids) {
    Map<Integer, ByteBuffer> map = readBuffers(f);

    // Null when the file could not be parsed or no ids were given; otherwise the result lines up
    // with ids index by index, and an absent id leaves its slot null.
    if (map == null || ids.length <= 0) {
      return null;
    }

    byte[][] bs = new byte[ids.length][];
    for (int i = 0; i < ids.length; i++) {
      ByteBuffer buff = map.get(ids[i]);
      if (buff != null) {
        bs[i] = copyBytes(buff);
      }
    }

    return bs;
  }
}
