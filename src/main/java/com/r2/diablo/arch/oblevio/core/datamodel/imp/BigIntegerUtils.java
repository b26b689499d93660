package com.r2.diablo.arch.oblevio.core.datamodel.imp;

import java.math.BigInteger;

/**
 * Trade protocol feature flags travel as a decimal big integer; values beyond the signed 64-bit
 * range are wrapped back into it.
 */
public final class BigIntegerUtils {
    public static final BigInteger OFFSET = BigInteger.valueOf(Long.MAX_VALUE);

    /** The protocol feature of answers whose data runs through the page's feature processors first. */
    public static final BigInteger FEATURE_FLAG = BigInteger.ONE;

    private BigIntegerUtils() {
    }

    public static boolean needsOffset(BigInteger value, BigInteger offset) {
        return value != null && offset != null && value.compareTo(offset) > 0;
    }

    public static BigInteger applyOffset(BigInteger value, BigInteger offset) {
        return value.mod(offset.add(BigInteger.ONE));
    }

    public static boolean hasFlag(BigInteger value, BigInteger flag) {
        return value != null && flag != null && value.and(flag).equals(flag);
    }

    public static BigInteger removeFlag(BigInteger value, BigInteger flag) {
        return value.andNot(flag);
    }
}
