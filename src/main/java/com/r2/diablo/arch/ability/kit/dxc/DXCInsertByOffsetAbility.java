/*
 * Parses a container model tree from the "src" JSON and inserts it into the engine among the
 * siblings of an anchor model. The insert lands at the anchor's index in its parent, plus an
 * optional "anchorOffset". Either the parsed root itself or only its direct children are inserted.
 * Before inserting, removeInvalidModel prunes leaves whose ids the engine already knows. After a
 * successful insert it can post a scroll to the first leaf of the new tree on the main thread. Any
 * failed check returns an error result before the engine is changed.
 */
package com.r2.diablo.arch.ability.kit.dxc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.adapter.DiabloContainerConverter;
import com.taobao.android.abilitykit.AKAbilityErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.d_2;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.h_2;
import com.taobao.android.dxcontainer.DXContainerEngine;
import com.taobao.android.dxcontainer.DXContainerModel;
import com.taobao.android.dxcontainer.DXContainerUserContext;

import java.util.ArrayList;
import java.util.List;

public class DXCInsertByOffsetAbility extends AKBaseAbility<DXCAbilityRuntimeContext> {
    public static final String DXCINSERTBYOFFSET = "-1690796545856864281";

    // Detaches every leaf of the source tree whose id the engine already holds.
    private void removeInvalidModel(DXContainerModel dxContainerModel, DXContainerEngine engine) {
        if (dxContainerModel.getChildren() == null || dxContainerModel.getChildren().size() == 0) {
            DXContainerModel model = engine.getDXCModelByID(dxContainerModel.getId());
            if (model != null) {
                dxContainerModel.removeFromParent();
            }
            return;
        }
        // The loop walks a copy of the children list because removeFromParent on a leaf changes
        // the parent's children list while it is being traversed.
        for (DXContainerModel childItem : new ArrayList<>(dxContainerModel.getChildren())) {
            removeInvalidModel(childItem,engine);
        }
    }

    /**
     * Descends through first children until it reaches a leaf and returns the engine position of
     * that leaf. For a tree src → [a → [b, c], d] it returns the position of b, so containers with
     * children are never looked up themselves.
     */
    public int getInsertPosition(DXContainerEngine engine, DXContainerModel firstModel) {
        if (firstModel.getChildren() != null && firstModel.getChildren().size() != 0) {
            return getInsertPosition(engine, firstModel.getChildren().get(0));
        }
        return engine.getPositionByModelId(firstModel.getId());
    }

    /**
     * Returns -1 when the parent has no children list, and also when the child is not in that
     * list, because indexOf gives -1 in that case.
     */
    public int indexFromParent(DXContainerModel child,DXContainerModel parent){
        List<DXContainerModel> children = parent.getChildren();
        if(children==null){
            return -1;
        }
        return children.indexOf(child);
    }

    @Override
    protected e_2 onExecuteWithData(h_2 abilityData, DXCAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        // The user context is expected to carry the DXContainerUserContext that
        // TAKDXCEventChainEventHandler stores when it builds the runtime context.
        DXContainerUserContext userContext = (DXContainerUserContext) akAbilityRuntimeContext.getUserContext().a();
        if (userContext == null) {
            return new AKAbilityErrorResult(new d_2(11103, "userContext为空"), true);
        }
        // Both values come from weak references, so either may already be cleared; each one is
        // checked before use.
        DXContainerModel currentModel = userContext.dxcModelWeakReference.get();
        DXContainerEngine engine = userContext.engineWeakReference.get();
        if (currentModel == null) {
            return new AKAbilityErrorResult(new d_2(11101, "currentModel为空"), true);
        }
        if (engine == null) {
            return new AKAbilityErrorResult(new d_2(11101, "containerEngine为空"), true);
        }
        JSONObject itemData = abilityData.g("src");
        if (itemData == null) {
            return new AKAbilityErrorResult(new d_2(11101, "src参数为空"), true);
        }
        String anchorId = abilityData.i("anchorId");
        // When anchorId is empty, the model that fired the event becomes the anchor.
        DXContainerModel anchorItem = engine.getDXCModelByID(TextUtils.isEmpty(anchorId) ? currentModel.getId() : anchorId);
        if (anchorItem == null) {
            return new AKAbilityErrorResult(new d_2(11101, "anchorModel 为空"), true);
        }
        // The insert goes among the anchor's siblings, so an anchor without a parent gives no
        // container to insert into.
        DXContainerModel parent = anchorItem.getParent();
        if (parent == null) {
            return new AKAbilityErrorResult(new d_2(11101, "anchorModel 为空"), true);
        }
        int insertIndex;
        String offsetStr = abilityData.i("anchorOffset");
        // The offset is relative to the anchor's own index. An anchor at index 2 with anchorOffset
        // "1" gives insertIndex 3, and with "-2" gives 0.
        if (!TextUtils.isEmpty(offsetStr)) {
            int offset = parseInt(offsetStr);
            // parseInt reports text that is not an int as Integer.MIN_VALUE, so the literal
            // "-2147483648" is rejected here as well.
            if (offset == Integer.MIN_VALUE) {
                return new AKAbilityErrorResult(new d_2(11101, "offset参数不是int"), true);
            }
            insertIndex = indexFromParent(anchorItem,parent) + offset;
        }else{
            insertIndex = indexFromParent(anchorItem,parent);
        }
        boolean insertParent = false;
        String insertSrcParent = abilityData.i("isInsertSrcParent");
        // Only the exact lowercase string "true" turns this on; "TRUE", "1" or a missing value
        // leave it false.
        if (!TextUtils.isEmpty(insertSrcParent) && "true".equals(insertSrcParent)) {
            insertParent = true;
        }
        boolean scrollToInsertPosition = false;
        String scrollMode = abilityData.i("isScrollToInsertPosition");
        if (!TextUtils.isEmpty(scrollMode) && "true".equals(scrollMode)) {
            scrollToInsertPosition = true;
        }
        // Parsing happens after all argument checks, and a null result means the JSON could not be
        // turned into a model tree.
        DXContainerModel src = DiabloContainerConverter.parseContainerModelJson(itemData);
        if (src == null) {
            return new AKAbilityErrorResult(new d_2(11101, "协议格式不对"), true);
        }
        String animatedStr = abilityData.i("animated");
        // Animation defaults to on when the argument is absent, while any non-empty value other
        // than "true" turns it off.
        boolean animated = true;
        if (!TextUtils.isEmpty(animatedStr)) {
            animated = "true".equals(animatedStr);
        }
        boolean success;
        // With isInsertSrcParent the parsed root goes in as one node; otherwise only its child
        // list is inserted and the root itself is dropped. Either way the mode is 2 when animated
        // and 1 when not.
        if(insertParent){
            if (animated) {
                // Pruning runs before the insert so the engine is not handed leaves whose ids it
                // already holds. A container whose leaves are all pruned still stays in the tree.
                this.removeInvalidModel(src, engine);
                success = engine.insert(src, insertIndex,parent, 2);
            } else {
                this.removeInvalidModel(src, engine);
                success = engine.insert(src, insertIndex,parent, 1);
            }
        }else{
            if (animated) {
                this.removeInvalidModel(src, engine);
                success = engine.insert(src.getChildren(), insertIndex,parent, 2);
            } else {
                this.removeInvalidModel(src, engine);
                success = engine.insert(src.getChildren(), insertIndex,parent, 1);
            }
        }
        if (success && scrollToInsertPosition) {
            // The target position is computed right away from the first leaf of src. Posting to
            // the main looper runs the scroll later, after this call has already returned its
            // result.
            int finalPosition = this.getInsertPosition(engine, src);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    engine.scrollToPosition(anchorItem, finalPosition, 0);
                }
            });
        }
        // A failed insert posts no scroll and returns an error result.
        if (!success) {
            return new AKAbilityErrorResult(new d_2(11101, "insert失败"), true);
        }

        return new AKAbilityFinishedResult();
    }

    /**
     * Returns Integer.MIN_VALUE for any text Integer.parseInt rejects, including null.
     */
    private int parseInt(String indexStr) {
        int value = Integer.MIN_VALUE;
        try {
            value = Integer.parseInt(indexStr);
        } catch (NumberFormatException exception) {

        }
        return value;
    }

    /**
     * Each build call makes a new instance, and its argument is ignored.
     */
    public static class Builder implements AKIBuilderAbility {
        @Override
        public AKBaseAbility build(Object o) {
            return new DXCInsertByOffsetAbility();
        }
    }
}
