/* Stand-in for the DXContainer list engine (com.taobao.android.dxcontainer), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dxcontainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The model tree of one container page. Positions count the leaves (the cards a list shows) in
 * tree order; the mode arguments (1 plain, 2 animated) only choose how a real list would animate.
 */
public class DXContainerEngine {
    private final DXContainerModel root;
    private int scrollPosition = -1;
    private int scrollOffset;

    public DXContainerEngine(DXContainerModel root) {
        this.root = root;
    }

    public DXContainerModel getRootModel() {
        return root;
    }

    public DXContainerModel getDXCModelByID(String id) {
        return id == null ? null : find(root, id);
    }

    private static DXContainerModel find(DXContainerModel node, String id) {
        if (node == null) {
            return null;
        }
        if (id.equals(node.getId())) {
            return node;
        }
        if (node.getChildren() != null) {
            for (DXContainerModel child : node.getChildren()) {
                DXContainerModel hit = find(child, id);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The position of the leaf with this id among the shown cards, or -1. */
    public int getPositionByModelId(String id) {
        List<DXContainerModel> leaves = new ArrayList<>();
        collectLeaves(root, leaves);
        for (int i = 0; i < leaves.size(); i++) {
            if (leaves.get(i).getId() != null && leaves.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static void collectLeaves(DXContainerModel node, List<DXContainerModel> out) {
        if (node == null) {
            return;
        }
        if (node.getChildren() == null || node.getChildren().isEmpty()) {
            if (node.getParent() != null) {
                out.add(node);
            }
            return;
        }
        for (DXContainerModel child : node.getChildren()) {
            collectLeaves(child, out);
        }
    }

    /** Inserts the model as the index-th child of parent; false when the index is out of range. */
    public boolean insert(DXContainerModel model, int index, DXContainerModel parent, int mode) {
        if (model == null) {
            return false;
        }
        List<DXContainerModel> one = new ArrayList<>();
        one.add(model);
        return insert(one, index, parent, mode);
    }

    public boolean insert(List<DXContainerModel> models, int index, DXContainerModel parent, int mode) {
        if (models == null || models.isEmpty() || parent == null) {
            return false;
        }
        List<DXContainerModel> children = parent.getChildren();
        if (children == null) {
            children = new ArrayList<>();
            parent.setChildren(children);
        }
        if (index < 0 || index > children.size()) {
            return false;
        }
        List<DXContainerModel> copy = new ArrayList<>(models);
        for (DXContainerModel model : copy) {
            model.removeFromParent();
            model.setParent(parent);
        }
        children.addAll(index, copy);
        return true;
    }

    public boolean remove(DXContainerModel model, int mode) {
        if (model == null || model.getParent() == null) {
            return false;
        }
        model.removeFromParent();
        return true;
    }

    public boolean remove(String id, int mode) {
        return remove(getDXCModelByID(id), mode);
    }

    /** The model's data changed: a real list rebinds its card; the tree already holds the data. */
    public boolean update(DXContainerModel model) {
        return model != null && getDXCModelByID(model.getId()) == model;
    }

    public void scrollToPosition(DXContainerModel anchor, int position, int offset) {
        scrollPosition = position;
        scrollOffset = offset;
    }

    public void smoothScrollToPosition(DXContainerModel anchor, int position, int offset, Object listener) {
        scrollToPosition(anchor, position, offset);
    }

    public int getScrollPosition() {
        return scrollPosition;
    }
}
