package keyboard;

import com.gallafen.mall.R;

/**
 * Layout of BaseBizRootViewFragment's root when a page gives neither a layout nor a custom view.
 */
public final class ErrorMessages {

    public static final int defaultContentLayout = R.layout.base_biz_root_default_content;

    private ErrorMessages() {
    }
}
