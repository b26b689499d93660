// Stand-in for Taobao UIKit (com.taobao.uikit): a TextView that draws icon-font glyphs; here the text shows in the
// view's own font.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TIconFontTextView extends TextView {
    public TIconFontTextView(Context context) {
        super(context);
    }

    public TIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
