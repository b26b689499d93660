/*
 * Gathers image URLs from a two-level festival map: every inner value ending in .png, .gif or .jpg
 * is collected in iteration order, duplicates kept. Null or empty maps at either level contribute
 * nothing, and the returned list is never null.
 */
package festival;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import paths.PathProvider;

public class ImageUrls {

    public static List<String> collectImageUrls(Map<String, Map<String, String>> festivalInfo) {
        List<String> result = new ArrayList<>();
        if (festivalInfo == null || festivalInfo.isEmpty()) {
            return result;
        }
        for (Map<String, String> content : festivalInfo.values()) {
            if (content == null || content.isEmpty()) {
                continue;
            }

            // 收集所有符合格式的url
            for (String url : content.values()) {
                if (isImageUrl(url)) {
                    result.add(url);
                }
            }
        }
        return result;
    }

    public static boolean isImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Case-sensitive, so "a.PNG" is rejected.
        return url.endsWith(".png") || url.endsWith(".gif") || url.endsWith(".jpg");
    }

    public static boolean startsWithKnownPrefix(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Compares against the path PathProvider returns for an empty name.
        return url.startsWith(PathProvider.getPath(""));
    }
}
