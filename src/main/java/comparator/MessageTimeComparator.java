package comparator;

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo;

import java.util.Comparator;

/**
 * Orders IM messages oldest first, as a chat shows them: by sorted time (the send time when that is
 * unset), then by descending local id; null entries sort first. The IM SDK's counterpart of
 * cn.gardero.im.core.export.comparator.MessageComparator.
 */
public final class MessageTimeComparator implements Comparator<MessageInfo> {
    public static final MessageTimeComparator INSTANCE = new MessageTimeComparator();

    private MessageTimeComparator() {
    }

    @Override
    public int compare(MessageInfo source, MessageInfo target) {
        if (source == target) {
            return 0;
        }
        if (source == null) {
            return -1;
        }
        if (target == null) {
            return 1;
        }
        long sourceTime = source.getSortedTime() != 0 ? source.getSortedTime() : source.getSendTime();
        long targetTime = target.getSortedTime() != 0 ? target.getSortedTime() : target.getSendTime();
        if (sourceTime != targetTime) {
            return sourceTime < targetTime ? -1 : 1;
        }
        String s1 = target.getLocalId();
        String s2 = source.getLocalId();
        if (s1 == null && s2 == null) {
            return 0;
        }
        if (s1 == null) {
            return 1;
        }
        if (s2 == null) {
            return -1;
        }
        return Integer.signum(s1.compareTo(s2));
    }
}
