/*
 * Checks web views for signs of a failed page. analysis snapshots each system or UC web view it is
 * given. The snapshot is cached on the view's tag under CloudGameApi.SNAPSHOT_TAG_KEY, so a view
 * is captured once, and the last one is kept in snapshot. result runs the static analyzerResult
 * over that snapshot's description. It flags an empty page, a non-image element whose text hits
 * the error lists, or a page of fewer than five elements that images cover by less than half.
 */
package com.taobao.monitor.terminator.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.taobao.monitor.terminator.configure.TextConfigure;
import com.taobao.monitor.terminator.ui.h5.AbsWebViewSnapshot;
import com.taobao.monitor.terminator.ui.h5.SysWebSnapshot;
import com.taobao.monitor.terminator.ui.h5.UCWebSnapshot;
import com.taobao.monitor.terminator.ui.h5.WebDescription;

import fm.CloudGameApi;

import java.util.List;
import java.util.Set;

public class UiWebViewAnalyzer implements UiAnalyzer {
    /**
     * inBlackErrors matches these by substring, so any text that contains one of them counts,
     * while textErrors entries must match exactly.
     */
    private static final Set<String> serverErrors = TextConfigure.SERVER_ERROR_TEXTS;
    private static final Set<String> textErrors = TextConfigure.FEATURE_TEXTS;
    /**
     * Replaced each time analysis sees a web view, so result describes the last web view seen; it
     * stays null until then.
     */
    @SuppressWarnings("WeakerAccess")
    protected AbsWebViewSnapshot snapshot;

    /**
     * 分析WebView结果
     *
     * @param webDescription 快照
     * @return 分析结果
     */
    protected static UiAnalyzerResult analyzerResult(WebDescription webDescription) {
        UiAnalyzerResult uiAnalyzerResult = null;
        if(null == webDescription) {
            return uiAnalyzerResult;
        }
        List<WebDescription.WebViewElement> elements = webDescription.getBody();
        // An empty body gives the no-content result at once; because the result is then non-null,
        // the area check below is skipped.
        if (elements.size() == 0) {
            uiAnalyzerResult = new UiAnalyzerResult("无图无文字", "");
        } else {
            //特征分析
            for (WebDescription.WebViewElement element : elements) {
                // Images carry no text feature, so only other elements are checked; the first
                // match wins and its text is both summary and detail.
                if (("IMG").equals(element.getType())) {
                    continue;
                }
                String feature = element.getExtend();
                if (TextUtils.isEmpty(feature)) {
                    continue;
                }
                if (inBlackErrors(feature)) {
                    uiAnalyzerResult = new UiAnalyzerResult(feature, feature);
                    return uiAnalyzerResult;
                }
            }
        }
        // 元素少于5个时，检查图片面积是否不足页面面积的一半
        if (uiAnalyzerResult == null && elements.size() < 5) {
            // Reached only with one to four elements and no blacklisted text; the page area comes
            // from the header, and image areas are summed below.
            WebDescription.WebViewHeader header = webDescription.getHeader();
            // 页面总面积
            int maxWeight = header.getHeight() * header.getWidth();
            // 图片元素面积之和
            int weight = 0;
            for (WebDescription.WebViewElement element : elements) {
                if (("IMG").equals(element.getType())) {
                    weight += (element.getHeight() * element.getWidth());
                }
            }
            // Example: a 1080x1920 header gives 2,073,600, and one 1080x600 image gives 648,000,
            // doubled to 1,296,000, which is smaller, so the page is flagged; exactly half
            // coverage is not flagged.
            if (weight * 2 < maxWeight) {
                uiAnalyzerResult = new UiAnalyzerResult("页面布局元素过少",
                        "validViewCount:" + elements.size());
            }
        }
        return uiAnalyzerResult;
    }

    private AbsWebViewSnapshot createSnapshot(View view) {
        // Any view that is not a system WebView gets the UC snapshot; callers reach here only
        // after isWebView, so that means a UC web view.
        if (view instanceof WebView) {
            return new SysWebSnapshot();
        }
        return new UCWebSnapshot();
    }

    /**
     * 返回是否是黑名单中的错误
     *
     * @param text 文本
     * @return boolean
     */
    private static boolean inBlackErrors(String text) {
        for (String serverError : serverErrors) {
            if (text.contains(serverError)) {
                return true;
            }
        }
        for (String feature : textErrors) {
            if (text.equals(feature)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void analysis(View view) {
        if (isWebView(view)) {
            snapshot = createSnapshotIfNotExist(view);
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected AbsWebViewSnapshot createSnapshotIfNotExist(View view) {
        // A snapshot already on the view is reused, so takeSnapshot runs once per view; a missing
        // tag or a tag of another type is replaced by a fresh snapshot, which is taken and then
        // stored.
        Object webViewSnapshot = view.getTag(CloudGameApi.SNAPSHOT_TAG_KEY);
        if (!(webViewSnapshot instanceof AbsWebViewSnapshot)) {
            webViewSnapshot = createSnapshot(view);
            ((AbsWebViewSnapshot) webViewSnapshot).takeSnapshot(view);
            view.setTag(CloudGameApi.SNAPSHOT_TAG_KEY, webViewSnapshot);
        }
        return (AbsWebViewSnapshot) webViewSnapshot;
    }

    @Override
    public UiAnalyzerResult result() {
        // Returns null until a web view has been analyzed; the stored description is analyzed
        // again on each call.
        if (snapshot != null) {
            return analyzerResult(snapshot.getSnapshot());
        }
        return null;
    }

    @SuppressWarnings("WeakerAccess")
    protected boolean isWebView(View view) {
        return view instanceof WebView
                || view instanceof com.uc.webview.export.WebView;
    }

}
