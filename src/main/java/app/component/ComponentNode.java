/*
 * Wraps a ComponentInfo and an optional ComponentView as one node of a tree with a parent link and
 * a child list. A node is filled by one of three setters: from a block, a template component or a
 * hierarchy node. Each setter builds a fresh ComponentInfo, replaces meta and sets its own source
 * flag. The caller links the tree: addChild only appends, and the parent is set separately through
 * setParent. Each member first checks InstrumentAPI for its id and forwards to surgeon$dispatch
 * when that applies.
 */
package app.component;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.viewkit.engine.model.Block;
import com.r2.diablo.arch.oblevio.viewkit.engine.model.TemplateComponent;
import com.r2.diablo.arch.oblevio.viewkit.engine.model.TemplateHierarchy;
import com.r2.diablo.arch.oblevio.viewkit.engine.protocol.ComponentView;

import hashing.ComponentHasher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentNode implements Cloneable {
    private transient static ISurgeon $surgeonFlag;
    /**
     * Null until setParent is called, since addChild does not set it.
     */
    ComponentNode parent;
    ComponentInfo meta;
    ComponentView view;
    boolean fromBlock = false;
    boolean fromNode = false;
    boolean fromComponent = false;
    String blockType = "";
    boolean flagged = false;
    List<ComponentNode> children = new ArrayList();

    public ComponentNode() {
    }

    @Override
    public ComponentNode clone() {
        if (InstrumentAPI.support($surgeonFlag, "2054076055")) {
            return (ComponentNode) $surgeonFlag.surgeon$dispatch("2054076055", new Object[]{this});
        } else {
            ComponentNode another = new ComponentNode();
            // meta is deeply copied through ComponentInfo.clone, while view is shared by reference
            // between the original and the copy.
            another.meta = this.meta != null ? this.meta.clone() : null;
            another.view = this.view;
            another.fromBlock = this.fromBlock;
            another.fromNode = this.fromNode;
            another.fromComponent = this.fromComponent;
            another.blockType = this.blockType;
            // parent, children and flagged are not carried over, so the copy has a null parent, an
            // empty child list and flagged false.
            return another;
        }
    }

    public void setBlock(Block block, String name) {
        if (InstrumentAPI.support($surgeonFlag, "1902667459")) {
            $surgeonFlag.surgeon$dispatch("1902667459", new Object[]{this, block, name});
        } else {
            ComponentInfo meta = new ComponentInfo();
            // Only fromBlock is set here. fromNode and fromComponent keep whatever earlier calls
            // left, and no view is created.
            this.fromBlock = true;
            this.blockType = block.blockTypeEnum;
            // The given name fills tag, type and label alike, while description and position come
            // from the block.
            meta.tag = name;
            meta.type = name;
            meta.label = name;
            meta.description = block.description;
            meta.position = block.position;
            this.meta = meta;
        }
    }

    public void setComponent(TemplateComponent templateComponent) {
        if (InstrumentAPI.support($surgeonFlag, "-2009512093")) {
            $surgeonFlag.surgeon$dispatch("-2009512093", new Object[]{this, templateComponent});
        } else {
            this.fromComponent = true;
            ComponentInfo meta = new ComponentInfo();
            // The numeric id becomes a string, and the tag doubles as type and position.
            meta.componentId = String.valueOf(templateComponent.id);
            meta.type = meta.tag = templateComponent.tag;
            meta.position = meta.tag;
            // A new JSONObject receives the template's entries, so later puts such as filter land
            // in this copy rather than in the template's map.
            meta.data = new JSONObject();
            meta.data.putAll(templateComponent.data);
            String filterStr = templateComponent.filter;
            // The filter is kept only when non-empty. A filter string "a>1" is stored under the
            // key filter and sets hasFilter to true, while null or an empty filter leaves both
            // untouched.
            if (!TextUtils.isEmpty(filterStr)) {
                meta.data.put("filter", filterStr);
                meta.hasFilter = true;
            }

            // event and supportEvent are assigned directly, so meta shares these objects with the
            // template component.
            meta.event = templateComponent.event;
            meta.supportEvent = templateComponent.supportEvent;
            meta.rule = templateComponent.rule;
            // The label is computed after data, filter, event, supportEvent and rule are set, so
            // the hasher receives a fully filled meta. Moving this line up would hash an
            // incomplete one.
            meta.label = ComponentHasher.hash(meta);
            this.meta = meta;
            ComponentView view = new ComponentView();
            view.name = templateComponent.frontComponentName;
            view.version = templateComponent.frontComponentVersion;
            Map<String, String> addressMap = templateComponent.frontComponentAddress;
            Map<String, String> md5Map = templateComponent.frontComponentMD5;
            // url and md5 are set only when both maps exist. Otherwise they keep their defaults.
            if (addressMap != null && md5Map != null) {
                String url = addressMap.get("android");
                // The android entry wins, and when it is missing or empty the resource entry is
                // used: a map holding only resource=r gives r. md5 has no such fallback.
                view.url = TextUtils.isEmpty(url) ? addressMap.get("resource") : url;
                view.md5 = md5Map.get("android");
            }

            view.id = String.valueOf(templateComponent.templateId);
            view.containerType = templateComponent.type;
            // The view's type set holds exactly one entry, the component tag.
            Set<String> type = new HashSet();
            type.add(meta.tag);
            view.type = type;
            this.view = view;
        }
    }

    public void setNode(TemplateHierarchy.Node node, String name) {
        if (InstrumentAPI.support($surgeonFlag, "435420745")) {
            $surgeonFlag.surgeon$dispatch("435420745", new Object[]{this, node, name});
        } else {
            ComponentInfo meta = new ComponentInfo();
            this.fromNode = true;
            meta.tag = node.tag;
            meta.position = node.position;
            meta.type = meta.tag;
            // cardGroup is read from the node's style when a style is present and left null
            // otherwise.
            meta.cardGroup = node.style != null ? node.style.getString("cardGroup") : null;
            // Without node data, meta.data stays null instead of becoming an empty object.
            if (node.data != null) {
                meta.data = new JSONObject();
                meta.data.putAll(node.data);
            }

            // Unlike setComponent, the label here is the caller's name, not a hash.
            meta.label = name;
            this.meta = meta;
        }
    }

    public void addChild(ComponentNode node) {
        if (InstrumentAPI.support($surgeonFlag, "536715093")) {
            $surgeonFlag.surgeon$dispatch("536715093", new Object[]{this, node});
        } else {
            // Neither sets the child's parent nor checks for duplicates, so the same node can be
            // added twice.
            this.children.add(node);
        }
    }

    public String getBlockType() {
        return InstrumentAPI.support($surgeonFlag, "1498858") ? (String) $surgeonFlag.surgeon$dispatch("1498858", new Object[]{this}) : this.blockType;
    }

    public List<ComponentNode> getChildren() {
        return InstrumentAPI.support($surgeonFlag, "2064968762") ? (List) $surgeonFlag.surgeon$dispatch("2064968762", new Object[]{this}) : this.children;
    }

    public String getLabel() {
        // Throws NullPointerException if no setter has filled meta yet, unlike hasFilter, which
        // checks meta for null.
        return InstrumentAPI.support($surgeonFlag, "682045430") ? (String) $surgeonFlag.surgeon$dispatch("682045430", new Object[]{this}) : this.meta.label;
    }

    public ComponentView getView() {
        return InstrumentAPI.support($surgeonFlag, "2098210269") ? (ComponentView) $surgeonFlag.surgeon$dispatch("2098210269", new Object[]{this}) : this.view;
    }

    public ComponentInfo getMeta() {
        return InstrumentAPI.support($surgeonFlag, "-2012041621") ? (ComponentInfo) $surgeonFlag.surgeon$dispatch("-2012041621", new Object[]{this}) : this.meta;
    }

    public ComponentNode getParent() {
        return InstrumentAPI.support($surgeonFlag, "7168052") ? (ComponentNode) $surgeonFlag.surgeon$dispatch("7168052", new Object[]{this}) : this.parent;
    }

    public boolean isFromBlock() {
        return InstrumentAPI.support($surgeonFlag, "2089727011") ? (Boolean) $surgeonFlag.surgeon$dispatch("2089727011", new Object[]{this}) : this.fromBlock;
    }

    public boolean isFlagged() {
        return InstrumentAPI.support($surgeonFlag, "-962216373") ? (Boolean) $surgeonFlag.surgeon$dispatch("-962216373", new Object[]{this}) : this.flagged;
    }

    public boolean isFromNode() {
        return InstrumentAPI.support($surgeonFlag, "-844797184") ? (Boolean) $surgeonFlag.surgeon$dispatch("-844797184", new Object[]{this}) : this.fromNode;
    }

    public boolean hasFilter() {
        return InstrumentAPI.support($surgeonFlag, "2080595985") ? (Boolean) $surgeonFlag.surgeon$dispatch("2080595985", new Object[]{this}) : this.meta != null && this.meta.hasFilter;
    }

    public void setFlagged(boolean f) {
        if (InstrumentAPI.support($surgeonFlag, "1747881259")) {
            $surgeonFlag.surgeon$dispatch("1747881259", new Object[]{this, f});
        } else {
            this.flagged = f;
        }
    }

    public void setParent(ComponentNode parent) {
        if (InstrumentAPI.support($surgeonFlag, "-282218676")) {
            $surgeonFlag.surgeon$dispatch("-282218676", new Object[]{this, parent});
        } else {
            this.parent = parent;
        }
    }
}
