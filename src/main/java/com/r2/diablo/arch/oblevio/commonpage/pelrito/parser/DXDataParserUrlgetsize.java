/*
 * Extracts width and height digits from an image url shaped like ..._w_{width}_h_{height}.ext.
 * decodeWH does the match, and evalWithArgs uses an optional second argument to choose what to
 * return.
 */
package com.r2.diablo.arch.oblevio.commonpage.pelrito.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;

/**
 * 从图片 url 中解析 _w_{宽}_h_{高} 形式的宽高
 *
 */

public class DXDataParserUrlgetsize extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_URLGETSIZE = -2428863244046679720L;

    String pattern = ".*_w_(\\d+)_h_(\\d+)\\..*";
    Pattern mPattern = null;

    public String[] decodeWH(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            // Compiled on first use and then reused by this instance.
            if (mPattern == null) {
                mPattern = Pattern.compile(pattern);
            }
            Matcher matcher = mPattern.matcher(url);
            // The whole url must fit: a_w_200_h_100.jpg gives {"200","100"}, but a url with no dot
            // after the height gives null.
            if (matcher.matches()) {
                return new String[] { matcher.group(1), matcher.group(2) };
            }
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
        return null;
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length == 0) {
            return null;
        }
        String[] size = decodeWH((String) args[0]);
        // "height" or "width" selects one string; any other or missing second argument returns the
        // whole array, or null when nothing matched.
        if (args.length > 1 && "height".equals(args[1])) {
            return size == null ? null : size[1];
        } else if (args.length > 1 && "width".equals(args[1])) {
            return size == null ? null : size[0];
        } else {
            return size;
        }
    }

}
