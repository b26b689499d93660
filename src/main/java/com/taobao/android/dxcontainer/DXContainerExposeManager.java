/*
 * Reports cards in a RecyclerView as exposed at most once per model. doExposure gathers the
 * visible item views that show at least half their measured width and height, unwrapping a
 * DXContainerRootView to its first child. For each DXRootView tagged with a not-yet-exposed
 * DXContainerModel, it calls every registered handler whose needExposeLogic is true. It then saves
 * the model's expose state.
 */
package com.taobao.android.dxcontainer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dxcontainer.adapter.DXContainerBaseLayoutManager;
import com.taobao.android.dxcontainer.exposure.IDXContainerExposeInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DXContainerExposeManager {

    private List<IDXContainerExposeInterface> exposeInterfaceList = new ArrayList<>();

    private WeakReference<DXContainerEngine> weakReference;

    DXContainerExposeManager(WeakReference<DXContainerEngine> engine) {
        weakReference = engine;
    }

    /**
     * 捕获可曝光卡片
     */
    private List<View> captureExposureView(RecyclerView recyclerView) {
        List<View> list = new ArrayList<>();
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // The layout manager must be a DXContainerBaseLayoutManager, or this cast throws
            // ClassCastException.
            DXContainerBaseLayoutManager baseLayoutManager = (DXContainerBaseLayoutManager)recyclerView.getLayoutManager();
            int firstPosition = baseLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = baseLayoutManager.findLastVisibleItemPosition();
            for (int i = firstPosition; i <= lastPosition; i++) {
                // findViewByPosition may give null, and filterPartVisibleView treats null as
                // part-visible, so it is skipped.
                View view = baseLayoutManager.findViewByPosition(i);
                if (filterPartVisibleView(view)) {
                    continue;
                }
                if (view instanceof DXRootView){
                    list.add(view);
                }else if(view instanceof DXContainerRootView){
                    // Only the first child of a container root is checked; other children are
                    // never exposed here.
                    View visibleChild = ((DXContainerRootView) view).getChildCount() >0?((DXContainerRootView) view).getChildAt(0):null;
                    if(visibleChild instanceof DXRootView){
                        list.add(visibleChild);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 执行曝光
     */
    private void doExpose(List<View> list) {
        for (View view : list) {
            if (view instanceof DXRootView) {
                Object data = view.getTag(R.id.dxc_expose_model);
                DXContainerModel model = data instanceof DXContainerModel ? (DXContainerModel)data : null;
                // Models without the expose tag, or already exposed, are passed over.
                if (model != null && !model.isExposed()) {
                    for (IDXContainerExposeInterface iDXContainerExposeInterface : exposeInterfaceList) {
                        if (iDXContainerExposeInterface.needExposeLogic()) {
                            iDXContainerExposeInterface.doExpose(view, model);
                        }
                    }
                    // The state is saved after the handler loop even when no handler needed expose
                    // logic, so the model will not be offered again.
                    model.saveExposeState();
                }

            }
        }


    }

    /**
     * Returns true when the view should be skipped: it is null, not shown, has no visible rect, or
     * shows less than half its width or height. With a measured width of 301, half is 150 by
     * integer division; a visible width of 149 is skipped and 150 passes.
     */
    private static boolean filterPartVisibleView(View view) {
        boolean isPartVisible = true;
        do {
            if (view == null || !view.isShown()) {
                break;
            }
            Rect globalVisibleRect = new Rect();
            if (!view.getGlobalVisibleRect(globalVisibleRect)) {
                break;
            }
            if (globalVisibleRect.width() < (view.getMeasuredWidth() / 2)) {
                break;
            }
            if (globalVisibleRect.height() < (view.getMeasuredHeight() / 2)) {
                break;
            }
            isPartVisible = false;
        } while (false);

        return isPartVisible;

    }

    public synchronized void doExposure(RecyclerView parsedRecyclerView) {
        // With no registered handlers there is nothing to notify, so capture is skipped.
        if (parsedRecyclerView == null || exposeInterfaceList.isEmpty()) {
            return;
        }
        List<View> captureExposeList = captureExposureView(parsedRecyclerView);
        if (!captureExposeList.isEmpty()) {
            doExpose(captureExposeList);
        }

    }

    void registerContainerExposeInterface(IDXContainerExposeInterface exposeInterface){
        // Registering the same handler twice keeps one entry, so it is called once per exposure.
        if (!exposeInterfaceList.contains(exposeInterface)){
            exposeInterfaceList.add(exposeInterface);
        }

    }

    void unRegisterContainerExposeInterface(IDXContainerExposeInterface exposeInterface){
        exposeInterfaceList.remove(exposeInterface);

    }






}
