/* Stand-in for the Dinamic v2 template engine (com.taobao.android.dinamic): only the members the app calls. */
package com.taobao.android.dinamic.expression.parser;

import java.util.List;

/** A v2 data parser, registered under a parser name. */
public abstract class AbsDinamicDataParser {
    public abstract Object evalWithArgs(List args, Object dinamicParams);
}
