package channel;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel fields of an installed APK from its APK Signing Block (the block between the
 * zip entries and the central directory that v2 signing adds). The fields sit in the ID-value pair
 * UNSIGNED_ID as a JSON object of strings; a channel packer writes it there after signing.
 */
public final class V2SchemeUtil {
    /** ID of the pair holding the unsigned channel JSON. */
    public static final int UNSIGNED_ID = 0x71777777;
    private static final int EOCD_SIG = 0x06054b50;
    private static final String MAGIC = "APK Sig Block 42";

    private V2SchemeUtil() {
    }

    public static V2SchemeParseResult parse(String apkPath) {
        if (apkPath == null) {
            return new V2SchemeParseResult(false, null, "no apk path");
        }
        try (RandomAccessFile file = new RandomAccessFile(apkPath, "r")) {
            long cdOffset = centralDirectoryOffset(file);
            if (cdOffset < 24) {
                return new V2SchemeParseResult(false, null, "no central directory");
            }
            ByteBuffer footer = read(file, cdOffset - 24, 24);
            long blockSize = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                    || blockSize < 24 || blockSize > cdOffset - 8) {
                return new V2SchemeParseResult(false, null, "no APK Signing Block");
            }
            // pairs run from after the leading size field up to the footer
            ByteBuffer pairs = read(file, cdOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    break;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) (length - 4)];
                pairs.get(value);
                if (id == UNSIGNED_ID) {
                    JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
                    Map<String, String> params = new HashMap<>();
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        params.put(key, json.optString(key));
                    }
                    return new V2SchemeParseResult(true, new V2SchemeParseResult.UnsignedInfo(params), null);
                }
            }
            return new V2SchemeParseResult(true, null, null);
        } catch (Exception e) {
            return new V2SchemeParseResult(false, null, e.toString());
        }
    }

    /** Finds the End of Central Directory record from the end of the file; -1 when absent. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws Exception {
        long length = file.length();
        int scan = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer tail = read(file, length - scan, scan);
        for (int i = scan - 22; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIG) {
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
