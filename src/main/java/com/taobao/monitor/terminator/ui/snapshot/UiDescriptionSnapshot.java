/*
 * Builds a text description of a screen. takeSnapshot creates a fresh InnerUiAnalyzer seeded with
 * the root view's size. It then walks the root view, and the top dialog view if one is showing,
 * through UiAllErgodicImpl, which feeds views to analysis. Leaf views, texture views and web views
 * each add one element description, and the last web view seen also adds its page snapshot.
 * getSnapshot turns the analyzer's result into a one-entry map, so it needs takeSnapshot to have
 * run first, because uiAnalyzer is set only there.
 */
package com.taobao.monitor.terminator.ui.snapshot;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.monitor.terminator.ui.UiAllErgodicImpl;
import com.taobao.monitor.terminator.ui.UiAnalyzer;
import com.taobao.monitor.terminator.ui.UiAnalyzerResult;
import com.taobao.monitor.terminator.ui.dialog.DialogUtils;
import com.taobao.monitor.terminator.ui.h5.SysWebSnapshot;
import com.taobao.monitor.terminator.ui.h5.UCWebSnapshot;
import com.taobao.monitor.terminator.ui.h5.WebDescription;
import com.taobao.monitor.terminator.ui.h5.WebDescription2UiDescriptionTransfer;
import com.taobao.monitor.terminator.ui.h5.WebSnapshot;
import com.taobao.monitor.terminator.ui.uielement.BaseElement;
import com.taobao.monitor.terminator.ui.uielement.Element;
import com.taobao.monitor.terminator.ui.uielement.ElementTransfer;
import com.taobao.monitor.terminator.ui.uielement.ElementTransferImpl;
import com.taobao.monitor.terminator.ui.uielement.NullElement;

import fm.CloudGameApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视图描述类型的快照
 */
@SuppressWarnings("WeakerAccess")
public class UiDescriptionSnapshot implements Snapshot {
    private static final String TAG = "UiDescriptionSnapshot";
    private InnerUiAnalyzer uiAnalyzer;

    @Override
    public Map<String, Object> getSnapshot() {
        Map<String, Object> map = new HashMap<>();
        UiAnalyzerResult result = uiAnalyzer.result();
        // The key is the inner summary, always "InnerUiAnalyzer", and the value is the
        // newline-joined element text.
        map.put(result.getSummary(), result.getDetail());
        return map;
    }

    @Override
    public void takeSnapshot(View rootView) {
        // A new analyzer per call keeps elements from earlier snapshots out of this one; dialog
        // elements are appended after the root's in the same list.
        uiAnalyzer = new InnerUiAnalyzer(rootView);
        UiAllErgodicImpl uiAllErgodic = new UiAllErgodicImpl(uiAnalyzer);
        uiAllErgodic.ergodic(rootView);
        View dialogView = DialogUtils.topDialogView();
        if (dialogView != null) {
            uiAllErgodic.ergodic(dialogView);
        }
    }

    private static class InnerUiAnalyzer implements UiAnalyzer {
        /**
         * Starts with the meta element added by the constructor, so it always holds at least one
         * entry.
         */
        private List<Element> elements = new ArrayList<>();
        private final ElementTransfer elementTransfer = new ElementTransferImpl();
        @SuppressWarnings("FieldCanBeLocal")
        private WebSnapshot webViewSnapshot = null;

        /**
         * Only one web snapshot is kept, so each web view processed overwrites the previous one. A
         * WebSnapshot already cached on the view's tag is reused as is; a newly taken one is not
         * stored on the tag.
         */
        private void addSnapshotIfNotExist(View view) {
            Object tag = view.getTag(CloudGameApi.SNAPSHOT_TAG_KEY);
            if (tag instanceof WebSnapshot) {
                webViewSnapshot = (WebSnapshot) tag;
            } else if (view instanceof WebView) {
                webViewSnapshot = new SysWebSnapshot();
                webViewSnapshot.takeSnapshot(view);
            } else if (view instanceof com.uc.webview.export.WebView) {
                webViewSnapshot = new UCWebSnapshot();
                webViewSnapshot.takeSnapshot(view);
            }
        }


        /**
         * Records the root's width and height as an element of type "meta" with type id
         * "width_height" and no extended text, placed first in the list.
         */
        private BaseElement createMetaElement(View view) {
            BaseElement.Builder builder = new BaseElement.Builder();
            builder.setWidth(view.getWidth());
            builder.setHeight(view.getHeight());
            builder.setTypeId("width_height");
            return new BaseElement(new BaseElement.BaseInfo(builder)) {
                @Override
                public String extend() {
                    return null;
                }

                @Override
                public String type() {
                    return "meta";
                }
            };
        }

        private void view2UiDescription(View view) {
            // Checked first and by class name, so any class whose simple name ends in TextureView
            // is recorded, whatever its type.
            if (view.getClass().getSimpleName().endsWith("TextureView")) {
                elements.add(elementTransfer.ui2Description(view));
            } else if (view instanceof WebView) {
                addSnapshotIfNotExist(view);
                elements.add(elementTransfer.ui2Description(view));
            } else if (view instanceof com.uc.webview.export.WebView) {
                addSnapshotIfNotExist(view);
                elements.add(elementTransfer.ui2Description(view));
            } else if (view instanceof ViewGroup) {
                //ignore
            } else {
                // Each remaining non-container view adds one element.
                elements.add(elementTransfer.ui2Description(view));
            }
        }

        private InnerUiAnalyzer(View rootView) {
            elements.add(createMetaElement(rootView));
        }

        @Override
        public UiAnalyzerResult result() {
            StringBuilder result = new StringBuilder();
            for (int i = 0, size = elements.size();
                 i < size; i++) {
                // An element whose toElementString throws is skipped, so one failing element
                // cannot drop the whole description.
                try {
                    result.append(elements.get(i).toElementString());
                    result.append("\n");
                } catch (Exception ignore) {

                }
            }
            if (webViewSnapshot != null) {
                WebDescription snapshot = webViewSnapshot.getSnapshot();
                // A non-null description is converted and appended after the element lines; a null
                // one is marked instead by a 1x1 NullElement with type id "webview", so the output
                // still shows that a web view was present.
                if (snapshot != null) {
                    String webResult = new WebDescription2UiDescriptionTransfer().transfer(snapshot);
                    if (!TextUtils.isEmpty(webResult)) {
                        result.append(webResult);
                    }
                } else {
                    BaseElement.Builder builder = new BaseElement.Builder();
                    builder.setWidth(1);
                    builder.setHeight(1);
                    builder.setTypeId("webview");
                    result.append(new NullElement(new BaseElement.BaseInfo(builder)).toElementString());

                }
            }
            return new UiAnalyzerResult("InnerUiAnalyzer", result.toString());
        }

        @Override
        public void analysis(View view) {
            view2UiDescription(view);
        }
    }
}
