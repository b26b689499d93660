// Stand-in for Taobao UIKit (com.taobao.uikit): a drawable that can hand out the bitmap it draws.
package com.taobao.uikit.feature.view;

import android.graphics.Bitmap;

public interface IGetBitmap {
    Bitmap getBitmap();
}
