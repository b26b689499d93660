/*
 * Base view for an app's own error page: construction adds the subclass's content view as its only
 * child when that view is non-null, and the host pushes error text and a retry click listener
 * through the two abstract setters.
 */
package com.r2.diablo.arch.oblevio.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * App 自定义的错误页需要继承此类
 */
public abstract class IErrorViewAdapter extends FrameLayout {

    private View contentLayout;

    public IErrorViewAdapter(Context context) {
        super(context);
        if (contentLayout == null) {
            // This call runs inside the base constructor, before subclass field initializers run,
            // so implementations must not depend on their own fields.
            contentLayout = getContentLayoutView();
            if (contentLayout != null) {
                addView(contentLayout);
            }
        }
    }

    /**
     * 获取错误页面内容layout
     *
     * @return 错误页面布局
     */
    public abstract View getContentLayoutView();

    /**
     * 错误信息设置回调,错误提示文案显示
     *
     * @param error : 错误类型
     */
    public abstract void setError(String error);

    /**
     * 重试
     *
     * @param listener :需要处理点击事件
     */
    public abstract void setRetryClickListener(View.OnClickListener listener);
}
