package com.r2.diablo.arch.component.maso.core.util;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The business types whose calls go to the fast gateway hosts (GatewayHostManager) rather than
 * to the gateways listed for the type.
 */
public final class BusinessTypeUtil {
    public static final Set<String> businessTypes = new CopyOnWriteArraySet<>();

    private BusinessTypeUtil() {
    }
}
