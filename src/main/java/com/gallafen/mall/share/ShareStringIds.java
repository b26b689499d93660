/*
 * Gathers four string resource IDs as compile-time constants, so callers reach them through one
 * class instead of the generated resource class.
 */
package com.gallafen.mall.share;

import com.gallafen.mall.R;

/**
 * 字符串常量的资源ID
 */
public final class ShareStringIds {
    public static final int firstShareId = R.string.mall_login_params_error_tag;
    public static final int secondShareId = R.string.page_loading_tag;
    public static final int thirdShareId = R.string.mall_share_finished_tag;
    public static final int fourthShareId = R.string.video_play_not_support_view_error_hint;
}
