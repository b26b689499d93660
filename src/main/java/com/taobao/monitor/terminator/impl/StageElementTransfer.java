/*
 * Turns one StageElement into a single text line: wall-clock time as HH:mm:ss, clock time, thread,
 * business type, stage type and stage name, then an optional code:<errorCode> field and finally
 * the values map, all joined by ||. transfer builds the line in that fixed order through the three
 * append helpers and then caps its length.
 */
package com.taobao.monitor.terminator.impl;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class StageElementTransfer implements ObjectTransfer<StageElement, String> {

    private static final String SPLIT_TOKEN = "||";

    private static final int MAX_LENGTH = 4096;
    private static final String EMPTY = "";
    /**
     * Formats with the device's default time zone and locale.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    private void appendCommonInfo(StringBuilder stringBuilder, StageElement stageElement) {
        stringBuilder.append(dateFormat.format(new Date(stageElement.getSystemTime()))).append(SPLIT_TOKEN)
                .append(stageElement.getSystemClockTime()).append(SPLIT_TOKEN)
                .append(stageElement.getThreadName()).append(SPLIT_TOKEN)
                .append(stageElement.getBizType()).append(SPLIT_TOKEN)
                .append(stageElement.getStageType()).append(SPLIT_TOKEN)
                .append(stageElement.getStageName());
    }

    private void appendErrorCode(StringBuilder stringBuilder, StageElement stageElement) {
        String errorCode = stageElement.getErrorCode();
        if (!TextUtils.isEmpty(errorCode)) {
            stringBuilder.append(SPLIT_TOKEN).append("code:").append(errorCode);
        }
    }

    @Override
    public String transfer(StageElement stageElement) {
        // A null element yields the empty string rather than an exception.
        if (stageElement == null) {
            return EMPTY;
        }
        StringBuilder stringBuilder = new StringBuilder();
        appendCommonInfo(stringBuilder, stageElement);
        appendErrorCode(stringBuilder, stageElement);
        appendValues(stringBuilder, stageElement);
        String result = stringBuilder.toString();
        // A line longer than 4096 characters is cut to its first 4095.
        if (result.length() > MAX_LENGTH) {
            result = result.substring(0, MAX_LENGTH - 1);
        }
        return result;
    }

    private void appendValues(StringBuilder stringBuilder, StageElement stageElement) {
        // The separator is always appended, so null values leave the line ending in ||, e.g.
        // ...||code:E1||.
        stringBuilder.append(SPLIT_TOKEN).append(map2String(stageElement.getValues()));
    }

    private String map2String(Map<String, Object> values) {
        if (values == null) {
            return EMPTY;
        }
        return values.toString();
    }

}
