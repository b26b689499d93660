/*
 * A null result lets the picker accept the item. A non-null IncapableCause refuses it and carries
 * the message for the user.
 */
package filter;

import android.content.Context;

import com.gallafen.mall.picture.matisse.MimeType;
import com.gallafen.mall.picture.matisse.filter.Filter;
import com.gallafen.mall.picture.matisse.internal.entity.IncapableCause;
import com.gallafen.mall.picture.matisse.internal.entity.Item;

import java.util.Set;

import utils.FileSizeUtils;

/**
 * Refuses media of the given types larger than maxSize bytes; other types pass.
 */
public class SizeFilter extends Filter {

    private final int maxSize;
    private final Set<MimeType> mimeTypes;

    public SizeFilter(int maxSize, Set<MimeType> mimeTypes) {
        this.maxSize = maxSize;
        this.mimeTypes = mimeTypes;
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // A null type set, or a size at or under the limit, passes at once. For example, maxSize
        // 1048576 still lets an item of exactly 1048576 bytes through.
        if (mimeTypes == null || item.size <= maxSize) {
            return null;
        }
        for (MimeType type : mimeTypes) {
            // Compares each type's toString() with the item's mimeType text exactly. A large item
            // whose type is not listed still passes.
            if (type.toString().equals(item.mimeType)) {
                // The message states the limit in megabytes, as computed by
                // FileSizeUtils.getSizeInMB.
                return new IncapableCause("所选文件不能超过" + FileSizeUtils.getSizeInMB(maxSize) + "M");
            }
        }
        return null;
    }
}
