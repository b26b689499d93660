/*
 * Scrolls the container engine to an anchor model. The anchor is found by "anchorId", or is the
 * model that fired the event when that argument is empty. The target position is the engine
 * position of the anchor's first leaf, found the same way DXCInsertByOffsetAbility finds it. An
 * optional "offset" and an "animated" flag choose how far and how the engine scrolls. The scroll
 * is posted to the main looper, so the finished result returns before the scroll happens.
 */
package com.r2.diablo.arch.ability.kit.dxc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.android.abilitykit.AKAbilityErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.d_2;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.h_2;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.android.dxcontainer.DXContainerEngine;
import com.taobao.android.dxcontainer.DXContainerModel;
import com.taobao.android.dxcontainer.DXContainerUserContext;

public class DXCScrollToAnchorById extends AKBaseAbility<DXCAbilityRuntimeContext>  {

    public static final String DXC_SCROLL_TO_ANCHOR_BY_ID = "7422142528371307081";

    /**
     * Follows first children down to a leaf and asks the engine for that leaf's position. An
     * anchor container with children [x, y] resolves to the position of x.
     */
    public int getInsertPosition(DXContainerEngine engine, DXContainerModel firstModel) {
        if (firstModel.getChildren() != null && firstModel.getChildren().size() != 0) {
            return getInsertPosition(engine, firstModel.getChildren().get(0));
        }
        return engine.getPositionByModelId(firstModel.getId());
    }

    @Override
    protected e_2 onExecuteWithData(h_2 abilityData, DXCAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        DXContainerUserContext userContext = (DXContainerUserContext) akAbilityRuntimeContext.getUserContext().a();
        if (userContext == null) {
            return new AKAbilityErrorResult(new d_2(11103, "userContext为空"), true);
        }
        DXContainerModel currentModel = userContext.dxcModelWeakReference.get();
        DXContainerEngine engine = userContext.engineWeakReference.get();
        if (currentModel == null) {
            return new AKAbilityErrorResult(new d_2(11102, "currentModel为空"), true);
        }
        if (engine == null) {
            return new AKAbilityErrorResult(new d_2(11102, "containerEngine为空"), true);
        }

        String anchorId = abilityData.i("anchorId");
        DXContainerModel anchorItem = engine.getDXCModelByID(TextUtils.isEmpty(anchorId) ? currentModel.getId() : anchorId);
        if(anchorItem==null){
            return new AKAbilityErrorResult(new d_2(11102, "anchorModel 为空"), true);
        }
        int offset = 0;
        // Without an offset argument the offset stays 0; otherwise the string goes through
        // DXScreenTool.getPx using the ability's Android context.
        String offsetStr = abilityData.i("offset");
        if (!TextUtils.isEmpty(offsetStr)) {
            offset = DXScreenTool.getPx(akAbilityRuntimeContext.getContext(),offsetStr,0);
        }
        // Animation defaults to on, and any non-empty value other than "true" turns it off.
        String animatedStr = abilityData.i("animated");
        boolean animated = true;
        if (!TextUtils.isEmpty(animatedStr)) {
            animated = "true".equals(animatedStr);
        }
        // offset and animated are reassigned above, so they are copied into effectively final
        // locals that the anonymous Runnable is allowed to capture.
        int finalPosition = this.getInsertPosition(engine, anchorItem);
        int finalOffset = offset;
        boolean finalAnimated = animated;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The animated path passes null as the last argument to smoothScrollToPosition,
                // while the other path passes only the anchor, position and offset.
                if (finalAnimated) {
                    engine.smoothScrollToPosition(anchorItem, finalPosition, finalOffset, null);
                }else{
                    engine.scrollToPosition(anchorItem, finalPosition, finalOffset);
                }
            }
        });

        return new AKAbilityFinishedResult();
    }

    /**
     * Returns Integer.MIN_VALUE when the text is not a valid int.
     */
    private int parseInt(String indexStr){
        int value = Integer.MIN_VALUE;
        try{
            value = Integer.parseInt(indexStr);
        }catch (NumberFormatException exception){

        }
        return value;
    }

    /**
     * Each build call makes a new instance, and its argument is ignored.
     */
    public static class Builder implements AKIBuilderAbility {
        @Override
        public AKBaseAbility build(Object o) {
            return new DXCScrollToAnchorById();
        }
    }
}
