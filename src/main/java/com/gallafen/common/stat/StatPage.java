package com.gallafen.common.stat;

/**
 * The name some pages use for {@link BizLogPage}.
 */
public interface StatPage extends BizLogPage {
}
