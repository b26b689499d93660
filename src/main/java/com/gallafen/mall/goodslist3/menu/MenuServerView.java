/*
 * Builds the server-filter panel of a goods list menu: a client picker, an area list in a
 * RecyclerView, and a server picker for the area in focus. Picks reported by the server component
 * are folded into selectionMap, keyed by client id and then area id; each SelectedServerInfo is
 * either type 1 (server id to name, where -1 means all servers) or type 2 (a first/second range
 * pair). In single mode each pick first clears the map and is then sent through the listener once
 * the server component has a server id. In multi mode picks build up across clients and areas, the
 * confirm button shows their count, and confirm sends the whole set. Area data from the view
 * model's LiveData either rebuilds the area list or switches to a no-area view, and both paths
 * copy the stored picks back onto the beans. restoreSelection rebuilds the map from
 * GoodsListParams3, and getCurrentClientGoodsAreaServerData turns it back into request beans using
 * the same id and range formats.
 */
package com.gallafen.mall.goodslist3.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsBlockOne;
import app.resources.ResourceIdsBlockTwo;

import com.gallafen.base.common.StringUtils2;
import com.gallafen.common.stat.BizLogBuilder;
import com.gallafen.mall.goodslist3.bean.GoodsAreaServer;
import com.gallafen.mall.goodslist3.bean.GoodsClientAreaServer;
import com.gallafen.mall.goodslist3.bean.GoodsListParams3;
import com.gallafen.mall.goodslist3.menu.bean.AreaInfoResponse;
import com.gallafen.mall.goodslist3.menu.bean.ClientTips;
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean;
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerSelectInfo;
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsCenterViewHolder;
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsServerViewHolder;
import com.gallafen.mall.goodslist3.utils.StringToLongConverter;
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter;
import com.r2.diablo.arch.component.hradapter.model.IObservableList;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import logging.LogUtil;

/**
 * The ServerSelectListener callbacks let outside code remove servers from the client picker and
 * refresh it. The selection logic itself runs in the anonymous callbacks that the constructor
 * registers.
 */
public class MenuServerView extends FrameLayout implements ServerSelectListener {
    
    /**
     * Holds the server list from the latest area response that had an area list. It is attached to
     * the "全区" row and passed to the server picker whenever that row is in focus.
     */
    private List<GoodsServerBean> serverList;
    
    private RecyclerView recyclerView;
    /**
     * Receives every result this view produces. The two boolean arguments differ by path: single
     * pick (userAction, true), multi-mode params change (true, false) and confirm (false, true).
     */
    private final OptionClickListener<GoodsServerSelectInfo> listener;
    private MenuClientComponent clientComponent;
    private MenuServerComponent serverComponent;
    /**
     * Client whose areas are on screen. A new id from the client picker resets selectedIndex to 0.
     */
    private long clientId;
    /**
     * Adapter position of the highlighted area row. Position 0 is the "全区" row that bindServerList
     * prepends.
     */
    private int selectedIndex = 0;
    /**
     * Copied from every client selection. It decides whether onServerSelected keeps earlier picks
     * or clears them.
     */
    private boolean multiMode = false;
    /**
     * Outer key is the client id (restoreSelection turns a null id or 110 into -1). Inner key is
     * the area id: -1 for the "全区" row and 0 when the client has no area list. An inner map is
     * only added when it is non-empty.
     */
    private final Map<Long, Map<Long, SelectedServerInfo>> selectionMap = new HashMap<>();
    private RecyclerViewAdapter<GoodsServerBean> adapter;
    /**
     * Only used as the game_id argument of click logs.
     */
    private long gameId;
    /**
     * Value of the area row in focus. 0 means no area (it is set that way after each client pick
     * and for a no-area response), and -1 means the "全区" row.
     */
    private long areaId;
    
    
    /**
     * These buttons sit inside operate_layout, which setMultiOperateLayout shows only in multi
     * mode.
     */
    private TextView resetView;
    private TextView confirmView;
    
    
    public MenuServerView(
        @NonNull Context context,
        GoodsListMenuViewModel3 viewModel,
        LifecycleOwner owner,
        OptionClickListener<GoodsServerSelectInfo> listener
    ) {
        super(context);
        gameId = viewModel.getMOptionParams().getGameId();
        areaId = viewModel.getMOptionParams().getAreaId();
        this.listener = listener;
        // Must run before the bindView calls below, because it assigns clientComponent,
        // serverComponent, recyclerView and adapter, which the callbacks use.
        initViews();
        
        // Runs on each client pick. It syncs mode, area and client state, then hands the server
        // component the ids to show as selected.
        clientComponent.bindView(viewModel, owner, new MenuClientComponent.OnClientSelectedListener() {
            @Override
            public void onSelect(long id, @Nullable String name, @Nullable ClientTips tips,
                @Nullable List<Long> list, boolean isMulti, boolean b1, boolean b2,
                boolean userAction, @Nullable GoodsListParams3 goodsListParams) {
                // 重置areaId
                areaId = 0;
                // multiMode changes here, before any later server callback reads it, so a switch
                // to single mode clears the map on the next pick.
                multiMode = isMulti;
                // When b1 is set in multi mode, the whole selectionMap is rebuilt from the
                // incoming params. Any picks made in this view that are not part of those params
                // are lost.
                if (b1 && isMulti && goodsListParams != null) {
                    restoreSelection(goodsListParams);
                    Map<Long, SelectedServerInfo> map = selectionMap.get(id);
                    if (map != null && !map.isEmpty()) {
                        // Takes the first non-zero area key of this client's map as the area in
                        // focus. HashMap iteration order is unspecified, so with several stored
                        // areas the chosen one is not fixed. If only key 0 exists, areaId stays 0.
                        Iterator<Long> iterator = map.keySet().iterator();
                        while (iterator.hasNext()) {
                            Long k = iterator.next();
                            if (k != 0) {
                                areaId = k;
                                break;
                            }
                        }
                    }
                }
                setMultiOperateLayout(isMulti);
                // A repeated pick of the same client keeps the highlighted row. A different client
                // starts again from row 0.
                if (clientId != id) {
                    selectedIndex = 0;
                    clientId = id;
                }
                if (serverComponent != null) {
                    // In multi mode the stored type 1 ids for this client and area win over the
                    // incoming list, which is used only when no entry exists for that area. A
                    // stored type 2 entry leaves the list empty.
                    List<Long> selectedList = new ArrayList<>();
                    if (isMulti) {// 切换回来选中哪些服务器需要根据selectionMap 里对应的areaId 来确定
                        Map<Long, SelectedServerInfo> map = selectionMap.get(id);
                        if (map != null && map.containsKey(areaId)) {
                            SelectedServerInfo selectInfo = map.get(areaId);
                            if (selectInfo != null && selectInfo.getSelectType() == 1) {
                                Map<Long, String> selectMap = selectInfo.getSelectServerMap();
                                if (selectMap != null && !selectMap.isEmpty()) {
                                    Set<Long> keySet = selectMap.keySet();
                                    for (Long k : keySet) {
                                        if (k != null) {
                                            selectedList.add(k);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (list != null && !list.isEmpty()) {
                                selectedList.addAll(list);
                            }
                        }
                    } else {
                        if (list != null && !list.isEmpty()) {
                            selectedList.addAll(list);
                        }
                    }
                    // The id list is set before updateServerSelection, so that call already sees
                    // the ids to mark.
                    serverComponent.setServerSelectList(selectedList);
                    serverComponent.updateServerSelection(id, name, tips, isMulti, areaId, b1, b2, userAction);
                }
            }
        });
        if (serverComponent != null) {
            // Both callbacks below read and write selectionMap, areaId and clientId from the
            // enclosing view.
            serverComponent.bindView(viewModel, owner,
                new MenuServerComponent.ServerSelectedCallback() {
                    // Called after the server component changes a pick. The clientId parameter
                    // hides the field of the same name. The callback updates this client's area
                    // map, then refreshes counts, and in single mode reports the pick.
                    @Override
                    public void onServerSelected(int selectType, long clientId, @Nullable GoodsServerBean serverBean,
                        @NonNull List<Long> selectIds, @Nullable String lastSelectClientName, boolean isMulti, boolean userAction) {
                        if (!multiMode) {// 非多开先将选中状态清空
                            selectionMap.clear();
                        }
                        
                        // 先把原有的选中状态放进来，然后再把新的放进去
                        Map<Long, SelectedServerInfo> tempMap;
                        // An existing inner map is edited in place, so changes reach selectionMap
                        // before the put at the end. A fresh map is stored only if it ends up
                        // non-empty.
                        if (selectionMap.containsKey(clientId)) {
                            tempMap = selectionMap.get(clientId);
                            if (tempMap == null) {
                                tempMap = new HashMap<>();
                            }
                        } else {
                            tempMap = new HashMap<>();
                        }
                        // A visible area list means the client has areas, so picks are rebuilt per
                        // area row from the adapter beans. Otherwise the single no-area entry
                        // under areaId is updated.
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            IObservableList<GoodsServerBean> serverList = adapter.getDataList();
                            if (serverBean != null) {
                                // This branch handles the "全区" row in focus with a pick that is
                                // not a range.
                                if (areaId == -1L && selectType != 2) {
                                    // Picking the -1 item under "全区" drops every stored area of
                                    // this client and keeps only {-1} when that item is now
                                    // selected. Every row is set to type 1, and selected servers
                                    // under the other area rows are cleared.
                                    if (serverBean.getValue() == -1L) {
                                        tempMap.clear();
                                        if (serverBean.isSelected()) {
                                            Map<Long, String> selectMap = new HashMap<>();
                                            selectMap.put(serverBean.getValue(), serverBean.getName());
                                            tempMap.put(-1L, new SelectedServerInfo(1, selectMap, null, "全区"));
                                        }
                                        for (GoodsServerBean server : serverList) {
                                            server.setServerSelectType(1);
                                            List<GoodsServerBean> serverChildList = server.getChildren();
                                            if (serverChildList != null && !serverChildList.isEmpty()) {
                                                for (GoodsServerBean child : serverChildList) {
                                                    // Children of the "全区" row itself keep their state.
                                                    // Only the real area rows are cleared.
                                                    if (server.getValue() != -1L && child.isSelected()) {
                                                        child.setSelected(false);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // A specific server was picked under "全区". Each area row's
                                        // entry is rebuilt from the selection state of its
                                        // children, which the server component shares.
                                        for (GoodsServerBean server : serverList) {
                                            List<GoodsServerBean> serverChildList = server.getChildren();
                                            if (serverChildList != null && !serverChildList.isEmpty()) {
                                                long value = server.getValue();
                                                // 点击的服务器是否属于该分区
                                                long matchedAreaId = 0L;
                                                // Finds the area row whose children contain the
                                                // clicked server. For example, clicking 1005 that
                                                // sits under area 3 gives matchedAreaId 3.
                                                for (GoodsServerBean child : serverChildList) {
                                                    if (value != -1L && child.getValue() == serverBean.getValue()) {
                                                        matchedAreaId = value;
                                                        break;
                                                    }
                                                }
                                                Map<Long, String> selectMap;
                                                SelectedServerInfo selectInfo;
                                                // Reuses the row's stored entry and its map where
                                                // possible. A missing map gets a new entry that
                                                // keeps the stored name.
                                                if (tempMap.containsKey(value)) {
                                                    selectInfo = tempMap.get(value);
                                                    if (selectInfo == null) {
                                                        selectMap = new HashMap<>();
                                                        selectInfo = new SelectedServerInfo(1, selectMap, null, "全区");
                                                    } else {
                                                        selectMap = selectInfo.getSelectServerMap();
                                                        if (selectMap == null) {
                                                            selectMap = new HashMap<>();
                                                            selectInfo = new SelectedServerInfo(1, selectMap, null, selectInfo.getName());
                                                        }
                                                    }
                                                } else {
                                                    selectMap = new HashMap<>();
                                                    selectInfo = new SelectedServerInfo(1, selectMap, null, "全区");
                                                }
                                                // The all-servers key is dropped from the "全区" row,
                                                // and from the area that holds the clicked server,
                                                // so a single pick replaces "all" there.
                                                if (value == -1L) {
                                                    selectMap.remove(-1L);
                                                } else if (matchedAreaId != 0L) {
                                                    selectMap.remove(-1L);
                                                }
                                                // Copies the children's selected flags into the map:
                                                // selected ids are added with their names and
                                                // unselected ids are removed.
                                                for (GoodsServerBean child : serverChildList) {
                                                    if (child.isSelected()) {
                                                        selectMap.put(child.getValue(), child.getName());
                                                    } else {
                                                        selectMap.remove(child.getValue());
                                                    }
                                                }
                                                // Only non-empty maps are added to tempMap.
                                                if (!selectMap.isEmpty()) {
                                                    tempMap.put(value, selectInfo);
                                                }
                                            }
                                        }
                                    }
                                    // Redraws every row because several rows' counts and flags may
                                    // have changed.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A type 1 pick outside "全区" removes the all-servers key from
                                    // the "全区" entry and clears the all flag of the "全区" row,
                                    // since a narrower pick now exists.
                                    if (selectType == 1) {
                                        SelectedServerInfo selectInfo = tempMap.get(-1L);
                                        if (selectInfo != null) {
                                            Map<Long, String> selectMap = selectInfo.getSelectServerMap();
                                            if (selectMap != null) {
                                                selectMap.remove(-1L);
                                                
                                                for (GoodsServerBean server : serverList) {
                                                    if (server.getValue() == -1L) {
                                                        server.setServerSelectType(1);
                                                        server.setAllServerSelected(false);
                                                    }
                                                }
                                            }
                                            
                                            if (serverBean.getValue() == -1) {// 点击的全区
                                                // When the clicked item is -1 in the focused area,
                                                // that area's servers are also removed from the "全区"
                                                // entry. For example, area 3 with children 1001 and
                                                // 1002 drops both ids from the -1 entry.
                                                for (GoodsServerBean server : serverList) {
                                                    if (server.getValue() == areaId) {
                                                        List<GoodsServerBean> serverChildList = server.getChildren();
                                                        if (selectMap != null && serverChildList != null && !serverChildList.isEmpty()) {
                                                            for (GoodsServerBean child : serverChildList) {
                                                                if (child.getValue() == -1) {
                                                                    continue;
                                                                }
                                                                selectMap.remove(child.getValue());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Every row's entry is rebuilt here from its bean, so entries
                                    // for rows not in focus are re-derived as well.
                                    for (GoodsServerBean server : serverList) {// 遍历一次拿到选中状态
                                        if (server.getValue() == areaId) {
                                            // Only the current area row takes the new pick. A
                                            // range clears its all flag. A type 1 pick drops the
                                            // row's range and sets the all flag exactly when the
                                            // clicked item was -1.
                                            if (selectType == 2) {
                                                server.setServerSelectType(2);
                                                server.setAllServerSelected(false);
                                                server.setFirstRange(serverBean.getFirstRange());
                                                server.setSecondRange(serverBean.getSecondRange());
                                            } else if (selectType == 1) {
                                                server.setServerSelectType(1);
                                                server.setAllServerSelected(serverBean.getValue() == -1L);
                                            }
                                        }
                                        // Range rows are stored as type 2 with the row's own
                                        // first/second values and name.
                                        if (server.getServerSelectType() == 2) {
                                            tempMap.put(server.getValue(), new SelectedServerInfo(
                                                2, null,
                                                new Pair<>(server.getFirstRange(), server.getSecondRange()), server.getName()));
                                        } else {
                                            Map<Long, String> selectMap = new HashMap<>();
                                            // An all-flag row is stored as {-1: "全部服务器"}.
                                            // Otherwise the row's children selection is used.
                                            if (server.isAllServerSelected()) {
                                                selectMap.put(-1L, "全部服务器");
                                            } else {
                                                List<GoodsServerBean> serverChildList = server.getChildren();
                                                if (serverChildList != null && !serverChildList.isEmpty()) {
                                                    for (GoodsServerBean childServer : serverChildList) {
                                                        if (server.getValue() == -1L && childServer.getValue() == -1L
                                                            && childServer.isSelected()) {//全区下点击了全部服务器
                                                            childServer.setSelected(false);
                                                            continue;
                                                        }
                                                        if (childServer.isSelected()) {
                                                            selectMap.put(childServer.getValue(), childServer.getName());
                                                        } else {
                                                            selectMap.remove(childServer.getValue());
                                                        }
                                                    }
                                                }
                                            }
                                            // A row with nothing selected loses its entry, so
                                            // empty type 1 entries do not stay behind.
                                            if (selectMap.isEmpty()) {
                                                tempMap.remove(server.getValue());
                                            } else {
                                                tempMap.put(server.getValue(), new SelectedServerInfo(1, selectMap, null, server.getName()));
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // No-area path: a range pick is stored under the current areaId, which
                            // is 0 after a no-area response.
                            if (selectType == 2) {
                                if (serverBean != null) {
                                    tempMap.put(areaId,
                                        new SelectedServerInfo(2, null,
                                            new Pair<>(serverBean.getFirstRange(), serverBean.getSecondRange()), null));
                                }
                            } else {
                                // Type 1 with no area list: the entry comes from the server
                                // component's own list. Picking -1 stores only {-1}.
                                List<GoodsServerBean> serverList = serverComponent.getCurrentServerList();
                                if (serverList != null) {
                                    Map<Long, String> selectMap = new HashMap<>();
                                    SelectedServerInfo selectInfo = new SelectedServerInfo(1, selectMap, null, null);
                                    if (serverBean != null && serverBean.getValue() == -1L) {
                                        selectMap.put(serverBean.getValue(), serverBean.getName());
                                    } else {
                                        for (GoodsServerBean server : serverList) {
                                            if (server.isSelected()) {
                                                selectMap.put(server.getValue(), server.getName());
                                            } else {
                                                selectMap.remove(server.getValue());
                                            }
                                        }
                                    }
                                    if (selectMap.isEmpty()) {
                                        tempMap.remove(areaId);
                                    } else {
                                        tempMap.put(areaId, selectInfo);
                                    }
                                }
                            }
                        }
                        // Stores the map only when non-empty. An in-place map that became empty is
                        // still present from before.
                        if (!tempMap.isEmpty()) {
                            selectionMap.put(clientId, tempMap);
                        }
                        
                        // Tells the client picker which server ids are now selected for this
                        // client.
                        if (clientComponent != null) {
                            clientComponent.resetSelectedServers(clientId, selectIds);
                        }
                        
                        // In multi mode the client badge and the confirm label follow the new
                        // counts. For example, 2 servers for one client plus 1 range for another
                        // gives "确定(3)".
                        if (multiMode) {
                            if (clientComponent != null) {
                                clientComponent.setSelectedServerCount(getSelServerCount(clientId));
                            }
                            if (recyclerView.getVisibility() == View.VISIBLE) {
                                adapter.notifyDataSetChanged();
                            }
                            int num = getSelServerCount();
                            if (num <= 0) {
                                confirmView.setText("确定");
                            } else {
                                confirmView.setText("确定(" + num + ")");
                            }
                        }
                        if (!isMulti || userAction) {// 只有客户端选中或手动选中服务器的时候才会走单开逻辑
                            // The check above lets multi-mode user picks through, but this return
                            // stops them, so only single mode reaches the log and the listener.
                            if (multiMode) {// 多开
                                return;
                            }
                            if (serverComponent != null) {
                                Long value = serverComponent.getServerId();// 服务端 -1全部 0/非0 单服
                                // serverfilter_type=1:区段 2:单服 3:全部服务器 4:组合
                                if (value == null) {
                                    // Without a server id nothing is logged or reported.
                                    return;
                                }
                                // The filter type is 3 for the -1 id and 2 for any other single
                                // server.
                                BizLogBuilder.createClick()
                                    .addArg("game_id", gameId)
                                    .addArg("serverfilter_type", (value == -1) ? 3 : 2)
                                    .commit();
                                // Single-mode result: first field is the display name, then the
                                // last client name, client id, area id and server id. The listener
                                // gets userAction and true.
                                listener.onClick(new GoodsServerSelectInfo(
                                    // 全部服务器要取客户端数据
                                    "全部服务器".equals(lastSelectClientName)
                                        ? clientComponent.getMSelClientName() : lastSelectClientName,
                                    lastSelectClientName,
                                    clientId,
                                    areaId,
                                    value,
                                    null,
                                    "",
                                    null,
                                    null, null, null), userAction, true);
                            }
                        }
                    }
                    
                    // Called when the server component's params change. Only multi mode reacts: it
                    // logs the filter mix, refreshes counts, redraws the stored picks of the
                    // current client and sends a summary to the listener.
                    @Override
                    public void onParamsChanged(@Nullable GoodsListParams3 goodsListParams3) {
                        if (multiMode) {
                            reportFilterStat();
                            if (clientComponent != null) {
                                // Per-client counts go to the client picker, including clients
                                // whose count is 0.
                                clientComponent.updateServerCounts(buildSelectionCounts());
                            }
                            // Only the client in focus is redrawn. Other clients' picks stay only
                            // in selectionMap.
                            Map<Long, SelectedServerInfo> selectInfoMap = selectionMap.get(clientId);
                            
                            if (selectInfoMap != null && !selectInfoMap.isEmpty()) {
                                SelectedServerInfo selectInfo;
                                // With an area list, stored type 1 ids mark children as selected
                                // (existing marks are not cleared), and type 2 entries restore the
                                // row's range.
                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                    List<GoodsServerBean> serverList = adapter.getDataList();
                                    for (GoodsServerBean serverBean : serverList) {
                                        selectInfo = selectInfoMap.get(serverBean.getValue());
                                        if (selectInfo == null) {
                                            continue;
                                        }
                                        if (selectInfo.getSelectType() == 1) {
                                            Map<Long, String> selectMap = selectInfo.getSelectServerMap();
                                            if (selectMap != null && !selectMap.isEmpty()) {
                                                List<GoodsServerBean> serverChildList = serverBean.getChildren();
                                                for (GoodsServerBean childBean : serverChildList) {
                                                    if (selectMap.containsKey(childBean.getValue())) {
                                                        childBean.setSelected(true);
                                                    }
                                                }
                                            }
                                        } else if (selectInfo.getSelectType() == 2) {
                                            serverBean.setServerSelectType(2);
                                            Pair<String, String> range = selectInfo.getSelectRange();
                                            if (range != null) {
                                                serverBean.setFirstRange(range.getFirst());
                                                serverBean.setSecondRange(range.getSecond());
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Without an area list, only the entry under area 0 is used.
                                    // It sets every server's flag to true or false, and
                                    // notifyChanged redraws the server picker.
                                    selectInfo = selectInfoMap.get(0L);
                                    if (selectInfo != null && selectInfo.getSelectType() == 1) {
                                        Map<Long, String> selectMap = selectInfo.getSelectServerMap();
                                        if (selectMap != null && !selectMap.isEmpty()) {
                                            IObservableList<GoodsServerBean> serverList = serverComponent.getCurrentServerList();
                                            if (serverList != null) {
                                                for (GoodsServerBean serverBean : serverList) {
                                                    serverBean.setSelected(selectMap.containsKey(serverBean.getValue()));
                                                }
                                                serverList.notifyChanged();
                                            }
                                        }
                                    }
                                }
                            }
                            
                            int num = getSelServerCount();
                            if (num <= 0) {
                                confirmView.setText("确定");
                            } else {
                                confirmView.setText("确定(" + num + ")");
                            }
                            // Summary label: with num 3 it reads "已选3服务器", and with nothing
                            // selected it reads "全部服务器".
                            String clientName = num > 0 ? "已选" + num + "服务器" : "全部服务器";
                            String serverName = "";
                            String ns = "";
                            if (goodsListParams3 != null) {
                                serverName = goodsListParams3.serverName;
                                ns = goodsListParams3.ns;
                            }
                            // The params' serverName and ns are forwarded, and the two flags are
                            // true, false.
                            listener.onClick(new GoodsServerSelectInfo(
                                clientName,
                                serverName,
                                null,
                                null,
                                null,
                                null,
                                ns,
                                null,
                                null, null, null), true, false);
                        }
                    }
                });
        }
        // Each area response switches between the no-area view and the area list.
        viewModel.getAreaServerInfo().observe(owner, new Observer<AreaInfoResponse>() {
            @Override
            public void onChanged(AreaInfoResponse areaInfoResponse) {
                
                // A non-null no-area bean means the client has no areas. Area 0 is put in focus,
                // the list is hidden, and any stored pick for area 0 is copied onto that bean
                // before the server component shows it.
                GoodsServerBean noServerBean = areaInfoResponse.getNoAreaInfo();
                if (noServerBean != null) {
                    areaId = 0;
                    recyclerView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    // This local clientId comes from the response and hides the field. It picks
                    // which client's stored map is read.
                    long clientId = areaInfoResponse.getClientId();
                    
                    Map<Long, SelectedServerInfo> map = selectionMap.get(clientId);
                    if (map != null) {
                        SelectedServerInfo selectInfo = map.get(areaId);
                        if (selectInfo != null) {
                            noServerBean.setServerSelectType(selectInfo.getSelectType());
                            if (selectInfo.getSelectType() == 2) {
                                Pair<String, String> range = selectInfo.getSelectRange();
                                if (range != null) {
                                    noServerBean.setFirstRange(range.getFirst());
                                    noServerBean.setSecondRange(range.getSecond());
                                }
                            } else if (selectInfo.getSelectType() == 1) {
                                Map<Long, String> selectMap = selectInfo.getSelectServerMap();
                                // The all flag is set exactly when the stored map has the -1 key.
                                noServerBean.setAllServerSelected(selectMap != null && selectMap.containsKey(-1L));
                            }
                        }
                    }
                    serverComponent.showNoAreaResponse(areaInfoResponse);
                } else {
                    // bindServerList inserts the "全区" row into this same list object. serverList
                    // must be set before the call because that row uses it.
                    List<GoodsServerBean> areaList = areaInfoResponse.getAreaList();
                    recyclerView.setVisibility(View.VISIBLE);
                    serverList = areaInfoResponse.getServerList();
                    bindServerList(areaList);
                }
            }
        });
    }
    
    /**
     * Returns params.multiClientList when it has entries. Otherwise it builds one client entry
     * from the single-select fields.
     */
    @NonNull
    private static List<GoodsClientAreaServer> buildClientAreaList(GoodsListParams3 params) {
        List<GoodsClientAreaServer> list = params.multiClientList;
        if (list == null || list.isEmpty()) {
            list = new ArrayList<>();
            long clientId = params.getClientId();
            long areaId = params.getAreaId();
            long serverId = params.getServerId();
            // Client id 0 yields an empty list. For example, client 110, area 5 and server 1001
            // give [{client -1, areas [{area 5, servers [1001]}]}].
            if (clientId != 0) {
                if (clientId == 110) {
                    clientId = -1;
                }
                GoodsClientAreaServer clientAreaServer = new GoodsClientAreaServer();
                clientAreaServer.setClientId(clientId);
                List<GoodsAreaServer> areaList = new ArrayList<>();
                GoodsAreaServer areaServer = new GoodsAreaServer();
                areaList.add(areaServer);
                clientAreaServer.setMultiAreaList(areaList);
                List<Long> serverList = new ArrayList<>();
                serverList.add(serverId);
                areaServer.setAreaId(areaId);
                areaServer.setServerIdList(serverList);
                list.add(clientAreaServer);
            }
        }
        return list;
    }
    
    /**
     * Gives the "id`name" text that restoreSelection splits to map ids to names.
     */
    private String buildNsString(GoodsListParams3 params) {
        List<GoodsClientAreaServer> list = params.multiClientList;
        if (list == null || list.isEmpty()) {
            long clientId = params.getClientId();
            long serverId = params.getServerId();
            if (clientId != 0) {
                // Single select: server 1001 named S1 gives "1001`S1". Client id 0 falls through
                // to "".
                return serverId + "`" + params.serverName;
            }
        } else {
            return params.ns;
        }
        return "";
    }
    
    /**
     * Inflates the panel into this FrameLayout and wires the buttons. The RecyclerView is set up
     * last, and the constructor needs all of it before binding.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIdsBlockTwo.goods_list_menu_server_view3, this);
        serverComponent = findViewById(ResourceIdsBlockOne.server_component);
        clientComponent = findViewById(ResourceIdsBlockOne.client_component);
        resetView = findViewById(ResourceIdsBlockOne.reset_view);
        confirmView = findViewById(ResourceIdsBlockOne.confirm_view);
        resetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every client's picks, the client badges, every row's range, all flags and
                // child marks, then resets the server picker. The label is reset even when
                // serverComponent is null.
                if (serverComponent != null) {
                    selectionMap.clear();
                    MenuClientComponent clientComponent = MenuServerView.this.clientComponent;
                    clientComponent.clearSelectedServers();
                    clientComponent.updateServerCounts(new HashMap<>());
                    
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        for (GoodsServerBean bean : adapter.getDataList()) {
                            if (bean == null) {
                                continue;
                            }
                            bean.reset();
                            for (GoodsServerBean child : bean.getChildren()) {
                                if (child.isSelected()) {
                                    child.setSelected(false);
                                }
                            }
                            bean.setSelectedServerCount(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    serverComponent.resetSelection();
                }
                // The reset leaves nothing selected, so the count suffix is dropped.
                confirmView.setText("确定");
            }
        });
        // Sends the whole multi-mode selection: the display text goes in the second field, the
        // "id`name" list in the seventh, and the request beans in the tenth, with flags false,
        // true.
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<GoodsClientAreaServer> data = getCurrentClientGoodsAreaServerData();
                String ns = buildServerNameText();
                String serverName = buildServerIdsText();
                int num = getSelServerCount();
                // Same label rule as onParamsChanged, computed from the current count.
                String clientName = num > 0 ? "已选" + num + "服务器" : "全部服务器";
                if (TextUtils.isEmpty(ns)) {
                    ns = "全部服务器";//显示文案
                }
                listener.onClick(new GoodsServerSelectInfo(
                    clientName,
                    ns,
                    null,
                    null,
                    null,
                    null,
                    serverName,
                    null,
                    null, data, null), false, true);
            }
            
            // Collects every type 1 entry of every client as "id`name", joined by ",". The HashSet
            // removes repeats, and the order is not fixed.
            private String buildServerIdsText() {
                Set<String> set = new HashSet<>();
                for (Map<Long, SelectedServerInfo> clientMap : selectionMap.values()) {
                    for (SelectedServerInfo selectInfo : clientMap.values()) {
                        if (selectInfo != null && selectInfo.getSelectType() == 1) {
                            Map<Long, String> selectServerMap = selectInfo.getSelectServerMap();
                            if (selectServerMap != null) {
                                for (Map.Entry<Long, String> entry : selectServerMap.entrySet()) {
                                    // For example, {1001: "S1"} gives "1001`S1", the same format
                                    // restoreSelection reads from ns.
                                    set.add(entry.getKey() + "`" + entry.getValue());
                                }
                            }
                        }
                    }
                }
                if (!set.isEmpty()) {
                    return StringUtils2.join(set.iterator(), ",");
                }
                return "";
            }
            
            // Builds "client names：ranges，server names", with client names joined by "/" and the
            // rest by "，". For example, client C1 with range 1–10 in Area3 plus servers S1 and S2
            // gives "C1：Area3[1-10]，S1，S2".
            private String buildServerNameText() {
                List<String> clientText = new ArrayList<>();
                List<String> areaText = new ArrayList<>();
                Set<String> serverText = new HashSet<>();
                for (Map.Entry<Long, Map<Long, SelectedServerInfo>> entry : selectionMap.entrySet()) {
                    Long clientId = entry.getKey();
                    // Client names come from the client picker. Clients it cannot name are left
                    // out of the prefix.
                    String clientName = clientComponent.getClientNameById(clientId);
                    if (!TextUtils.isEmpty(clientName)) {
                        clientText.add(clientName);
                    }
                    Map<Long, SelectedServerInfo> areaMap = entry.getValue();
                    for (SelectedServerInfo selectInfo : areaMap.values()) {
                        String name = selectInfo.getName();
                        if (selectInfo.getSelectType() == 1) {
                            Map<Long, String> selectServerMap = selectInfo.getSelectServerMap();
                            if (selectServerMap != null) {
                                serverText.addAll(selectServerMap.values());
                            }
                        } else if (selectInfo.getSelectType() == 2) {
                            Pair<String, String> range = selectInfo.getSelectRange();
                            if (range != null) {
                                String first = range.getFirst();
                                String second = range.getSecond();
                                // A range with either end empty adds no text. An unnamed range is
                                // labelled "区段".
                                if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
                                    if (TextUtils.isEmpty(name)) {
                                        name = "区段";
                                    }
                                    areaText.add(name + "[" + first + "-" + second + "]");
                                }
                            }
                        }
                    }
                }
                // Ranges always come before server names. Names come from a HashSet, so they are
                // unique and in no fixed order.
                areaText.addAll(serverText);
                List<String> sb = new ArrayList<>();
                sb.add(StringUtils2.join(clientText.iterator(), "/"));
                sb.add(StringUtils2.join(areaText.iterator(), "，"));
                return StringUtils2.join(sb.iterator(), "：");
            }
        });
        recyclerView = findViewById(ResourceIdsBlockOne.recycler_view);
        initRecyclerView();
    }
    
    /**
     * A single item type (0) shows area rows. A row click moves the highlight, sets areaId, copies
     * that area's stored pick onto the bean, and opens its servers in the server picker.
     */
    private void initRecyclerView() {
        ItemViewHolderFactory factory = new ItemViewHolderFactory<>();
        factory.add(0, ResourceIdsBlockTwo.good_list_item_center_layout3,
            GoodsCenterViewHolder.class, new GoodsServerViewHolder.ItemClickListener() {
                @Override
                public void onItemClick(
                    int position, List<GoodsServerBean> dataList
                ) {
                    // 重复点击，end
                    if (selectedIndex == position) {
                        // A click on the highlighted row does nothing, so the server picker is not
                        // reloaded.
                        return;
                    }
                    // 重置上次选中位置
                    if (selectedIndex >= 0 && selectedIndex < dataList.size()) {
                        // The previous row is cleared only when its index is still inside the
                        // current list.
                        dataList.get(selectedIndex).setSelected(false);
                        adapter.notifyItemChanged(selectedIndex);
                    }
                    // 更新当前位置的选中状态
                    GoodsServerBean goodsAreaServer = dataList.get(position);
                    if (goodsAreaServer == null) {
                        return;
                    }
                    goodsAreaServer.setSelected(true);
                    adapter.notifyItemChanged(position);
                    
                    selectedIndex = position;
                    // From here on, server callbacks store picks under this area.
                    areaId = goodsAreaServer.getValue();
                    // The stored type and range, or the all flag, are copied onto the bean so the
                    // server picker opens in the saved state.
                    Map<Long, SelectedServerInfo> selectedInfoMap = selectionMap.get(clientId);
                    if (selectedInfoMap != null && selectedInfoMap.containsKey(areaId)) {
                        SelectedServerInfo selectInfo = selectedInfoMap.get(areaId);
                        if (selectInfo != null) {
                            goodsAreaServer.setServerSelectType(selectInfo.getSelectType());
                            if (selectInfo.getSelectType() == 2) {
                                Pair<String, String> range = selectInfo.getSelectRange();
                                if (range != null) {
                                    goodsAreaServer.setFirstRange(range.getFirst());
                                    goodsAreaServer.setSecondRange(range.getSecond());
                                }
                            } else if (selectInfo.getSelectType() == 1) {
                                Map<Long, String> selectMap = selectInfo.getSelectServerMap();
                                goodsAreaServer.setAllServerSelected(selectMap != null && selectMap.containsKey(-1L));
                            }
                        }
                    }
                    // The "全区" row (-1) shows the full server list from the response. Other rows
                    // show only their children.
                    if (serverComponent != null) {
                        if (areaId == -1) {
                            serverComponent.selectAreaFromServer(goodsAreaServer, serverList);
                        } else {
                            serverComponent.selectAreaFromServer(goodsAreaServer, goodsAreaServer.getChildren());
                        }
                    }
                }
            });
        // The adapter is created after the factory and is reached through the field by the click
        // handler above.
        adapter = new RecyclerViewAdapter<>(getContext(), factory);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }
    
    /**
     * Sorts all stored entries of all clients into three kinds and logs one filter type for the
     * mix.
     */
    private void reportFilterStat() {
        // 分析筛选条件类型
        boolean hasRange = false; // 区服段筛选
        boolean hasServers = false; // 单服筛选
        boolean hasAll = false; // 全部服务器筛选
        
        for (Map<Long, SelectedServerInfo> areaMap : selectionMap.values()) {
            for (SelectedServerInfo info : areaMap.values()) {
                if (info.getSelectType() == 2) {
                    hasRange = true;
                } else if (info.getSelectType() == 1) {
                    Map<Long, String> serverMap = info.getSelectServerMap();
                    if (serverMap != null) {
                        // A map holding only -1 counts as all servers. Any other non-empty map
                        // counts as single servers, even if it also holds -1.
                        if (serverMap.size() == 1 && serverMap.containsKey(-1L)) {
                            hasAll = true;
                        } else if (!serverMap.isEmpty()) {
                            hasServers = true;
                        }
                    }
                    
                }
            }
        }
        
        // For example, a range plus some single servers gives type 4.
        int searchType = computeSearchType(hasRange, hasServers, hasAll);
        
        BizLogBuilder.createClick()
            .addArg("game_id", gameId)
            .addArg("serverfilter_type", searchType)
            .commit();
    }
    
    /**
     * Replaces selectionMap entirely with what the params describe. Server names come only from
     * the ns text.
     */
    private void restoreSelection(GoodsListParams3 goodsListParams3) {
        List<GoodsClientAreaServer> list = buildClientAreaList(goodsListParams3);
        String ns = buildNsString(goodsListParams3);
        
        selectionMap.clear();
        // Parses "1001`S1,1002`S2" into {1001: S1, 1002: S2}. Parts without a backtick or with
        // more than one are skipped, and a non-numeric id is logged and skipped.
        Map<Long, String> map = new HashMap<>();// 服务器名称的映射
        if (!TextUtils.isEmpty(ns)) {
            String[] strArray = ns.split(",");
            for (String str : strArray) {
                if (str.contains("`")) {
                    String[] nsArray = str.split("`");
                    try {
                        if (nsArray.length == 2) {
                            map.put(Long.valueOf(nsArray[0]), nsArray[1]);
                        }
                    } catch (NumberFormatException e) {
                        LogUtil.error(e);
                    }
                }
            }
        }
        for (GoodsClientAreaServer clientAreaBean : list) {
            if (clientAreaBean != null) {
                Long clientId = clientAreaBean.getClientId();
                // Client id 110 or null is stored as -1, the same rule buildClientAreaList uses.
                if (clientId == null || clientId == 110) {
                    clientId = -1L;
                }
                List<GoodsAreaServer> goodsAreaList = clientAreaBean.getMultiAreaList();
                Map<Long, SelectedServerInfo> selectedMap = new HashMap<>();
                if (goodsAreaList != null && !goodsAreaList.isEmpty()) {
                    for (GoodsAreaServer areaServer : goodsAreaList) {
                        Long areaId = areaServer.getAreaId();
                        // Type 2 is a range and type 1 is a server list. Other types add nothing.
                        int type = areaServer.getServerSearchType();
                        List<Long> serverIds = areaServer.getServerIdList();
                        String serverRangeStr = areaServer.getServerNumberRange();
                        if (areaId != null && areaId != 0) {
                            // 区段
                            if (type == 2) {
                                // A range needs exactly one comma. "1,10" becomes the pair ("1",
                                // "10") under the area id.
                                if (!TextUtils.isEmpty(serverRangeStr)) {
                                    String[] serverRangeArr = serverRangeStr.split(",");
                                    if (serverRangeArr.length == 2) {
                                        String start = serverRangeArr[0];
                                        String end = serverRangeArr[1];
                                        selectedMap.put(areaId, new SelectedServerInfo(2,
                                            null, new Pair<>(start, end), areaServer.getAreaName()));
                                    }
                                }
                            } else if (type == 1) { // 服务器
                                if (serverIds != null && !serverIds.isEmpty()) {
                                    // A list of only [-1] becomes the all-servers entry for that
                                    // area.
                                    if (serverIds.size() == 1 && serverIds.contains(-1L)) {
                                        Map<Long, String> serverMap = new HashMap<>();
                                        serverMap.put(-1L, "全部服务器");
                                        selectedMap.put(areaId, new SelectedServerInfo(1,
                                            serverMap, null, areaServer.getAreaName()));
                                    } else {
                                        // Each named server goes into the area's entry and into
                                        // the -1 entry, so the "全区" row holds all servers picked
                                        // in any area. For example, ns "1001`S1" with ids [1001,
                                        // 1003] stores {1001: S1} in both; 1003 has no name and is
                                        // dropped.
                                        SelectedServerInfo info = new SelectedServerInfo(1,
                                            null, null, areaServer.getAreaName());
                                        Map<Long, String> serverMap = new HashMap<>();
                                        info.setSelectServerMap(serverMap);
                                        // 全区下汇总所有分区选中的服务器
                                        Map<Long, String> allServerMap = null;
                                        // Reuses whichever -1 entry already exists, including an
                                        // earlier all-servers one, so its map grows as well.
                                        if (selectedMap.containsKey(-1L)) {
                                            SelectedServerInfo allInfo = selectedMap.get(-1L);
                                            if (allInfo != null) {
                                                allServerMap = allInfo.getSelectServerMap();
                                                if (allServerMap == null) {
                                                    allServerMap = new HashMap<>();
                                                    selectedMap.put(-1L, new SelectedServerInfo(1,
                                                        allServerMap, null, areaServer.getAreaName()));
                                                }
                                            }
                                        } else {
                                            allServerMap = new HashMap<>();
                                            selectedMap.put(-1L, new SelectedServerInfo(1,
                                                allServerMap, null, areaServer.getAreaName()));
                                        }
                                        for (Long serverId : serverIds) {
                                            String name = map.get(serverId);
                                            if (map.containsKey(serverId) && !TextUtils.isEmpty(name)) {
                                                serverMap.put(serverId, name);
                                                if (allServerMap != null) {
                                                    allServerMap.put(serverId, name);
                                                }
                                            }
                                        }
                                        selectedMap.put(areaId, info);
                                    }
                                }
                            }
                        } else {// 没有areaId
                            // With no area id, picks are stored under key 0, the key the no-area
                            // view reads.
                            if (type == 2) {
                                if (!TextUtils.isEmpty(serverRangeStr) && serverRangeStr.contains(",")) {
                                    String[] serverRangeArr = serverRangeStr.split(",");
                                    if (serverRangeArr.length == 2) {
                                        String start = serverRangeArr[0];
                                        String end = serverRangeArr[1];
                                        selectedMap.put(0L, new SelectedServerInfo(2,
                                            null, new Pair<>(start, end), null));
                                    }
                                }
                            } else if (type == 1) {
                                // Ids are kept even without a name (the value may be null). An
                                // empty id list means all servers.
                                Map<Long, String> serverMap = new HashMap<>();
                                if (serverIds != null && !serverIds.isEmpty()) {
                                    for (Long serverId : serverIds) {
                                        serverMap.put(serverId, map.get(serverId));
                                    }
                                } else {
                                    serverMap.put(-1L, "全部服务器");
                                }
                                selectedMap.put(0L, new SelectedServerInfo(1,
                                    serverMap, null, null));
                            }
                        }
                    }
                } else {
                    // A client with no area list means all servers under the -1 key.
                    SelectedServerInfo info = new SelectedServerInfo();
                    info.setSelectType(1);
                    Map<Long, String> serverMap = new HashMap<>();
                    info.setSelectServerMap(serverMap);
                    serverMap.put(-1L, "全部服务器");
                    selectedMap.put(-1L, info);
                }
                // A client listed twice keeps only its last map.
                selectionMap.put(clientId, selectedMap);
            }
        }
    }
    
    /**
     * Turns selectionMap into request beans. Type 1 sends its ids, and type 2 sends the range as
     * "start,end", the format restoreSelection splits.
     */
    private List<GoodsClientAreaServer> getCurrentClientGoodsAreaServerData() {
        List<GoodsClientAreaServer> list = new ArrayList<>();
        if (!selectionMap.isEmpty()) {
            for (Map.Entry<Long, Map<Long, SelectedServerInfo>> entry : selectionMap.entrySet()) {
                GoodsClientAreaServer clientBean = new GoodsClientAreaServer();
                long clientId = entry.getKey();
                Map<Long, SelectedServerInfo> serverInfoMap = entry.getValue();
                List<GoodsAreaServer> serverList = new ArrayList<>();
                for (Map.Entry<Long, SelectedServerInfo> selectedInfo : serverInfoMap.entrySet()) {
                    GoodsAreaServer serverBean = new GoodsAreaServer();
                    long areaId = selectedInfo.getKey();
                    SelectedServerInfo selectedServerInfo = selectedInfo.getValue();
                    serverBean.setAreaId(areaId);
                    // Entries with an empty map or a range missing either end are dropped, and a
                    // client left with none is dropped too.
                    boolean isSelectValid = false;
                    if (selectedServerInfo != null) {
                        serverBean.setAreaName(selectedServerInfo.getName());
                        int selectType = selectedServerInfo.getSelectType();
                        serverBean.setServerSearchType(selectType);
                        if (selectType == 1) {
                            Map<Long, String> selectServerMap = selectedServerInfo.getSelectServerMap();
                            if (selectServerMap != null && !selectServerMap.isEmpty()) {
                                isSelectValid = true;
                                List<Long> serverIdList = new ArrayList<>();
                                serverBean.setServerIdList(serverIdList);
                                serverIdList.addAll(selectServerMap.keySet());
                            }
                        } else if (selectType == 2) {
                            Pair<String, String> rangePair = selectedServerInfo.getSelectRange();
                            if (rangePair != null) {
                                String start = rangePair.getFirst();
                                String end = rangePair.getSecond();
                                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                                    isSelectValid = true;
                                    serverBean.setServerNumberRange(start + "," + end);
                                }
                                
                            }
                        }
                    }
                    
                    if (isSelectValid) {
                        serverList.add(serverBean);
                    }
                }
                if (serverList.isEmpty()) {
                    continue;
                }
                clientBean.setClientId(clientId);
                clientBean.setMultiAreaList(serverList);
                list.add(clientBean);
            }
        }
        return list;
    }
    
    /**
     * Counts picks across all clients for the confirm label. Each client's own count is added to
     * the total, so the same server under two clients counts twice.
     */
    private int getSelServerCount() {
        int num = 0;
        for (Map<Long, SelectedServerInfo> clientMap : selectionMap.values()) {
            // 每次收集一个clientMap一起去重表
            List<Long> selServerList = new ArrayList<>();
            
            // A type 1 entry adds each positive id once per client, and each -1 key adds one more.
            // A type 2 entry with both ends numeric adds one. Ids 0 and other negatives add
            // nothing.
            for (SelectedServerInfo serverInfo : clientMap.values()) {
                if (serverInfo.getSelectType() == 1) {
                    Map<Long, String> serverMap = serverInfo.getSelectServerMap();
                    if (serverMap != null) {
                        for (Long serverId : serverMap.keySet()) {
                            // For example, {3: {1001, 1002}, -1: {1001}} counts 2, because 1001 is
                            // counted once.
                            if ((serverId > 0) && !selServerList.contains(serverId)) { // 其他单服
                                selServerList.add(serverId);
                            } else if (serverId == -1) {
                                selServerList.add(serverId);// 全部服务器
                            }
                        }
                    }
                } else if (serverInfo.getSelectType() == 2) {
                    // start + end is only a marker in the list, so each valid range adds one.
                    Pair<String, String> range = serverInfo.getSelectRange();
                    if (range != null) {
                        Long start = StringToLongConverter.INSTANCE.parseLongOrNull(range.getFirst());
                        Long end = StringToLongConverter.INSTANCE.parseLongOrNull(range.getSecond());
                        // 只要有一个为空，都不算区段
                        if (start != null && end != null) {
                            selServerList.add(start + end);
                        }
                    }
                }
            }
            
            // Adds this client's count to the total.
            num += selServerList.size();
        }
        return num;
    }
    
    /**
     * Same counting rules as the total count, for one client. A client with no map gives 0.
     */
    private int getSelServerCount(long clientId) {
        List<Long> selServerList = new ArrayList<>();
        Map<Long, SelectedServerInfo> clientMap = selectionMap.get(clientId);
        if (clientMap != null) {
            for (SelectedServerInfo serverInfo : clientMap.values()) {
                if (serverInfo.getSelectType() == 1) {
                    Map<Long, String> serverMap = serverInfo.getSelectServerMap();
                    if (serverMap != null) {
                        for (Long serverId : serverMap.keySet()) {
                            if ((serverId > 0) && !selServerList.contains(serverId)) { // 其他单服
                                selServerList.add(serverId);
                            } else if (serverId == -1) {
                                selServerList.add(serverId);// 全部服务器
                            }
                        }
                    }
                } else if (serverInfo.getSelectType() == 2) {
                    Pair<String, String> range = serverInfo.getSelectRange();
                    if (range != null) {
                        Long start = StringToLongConverter.INSTANCE.parseLongOrNull(range.getFirst());
                        Long end = StringToLongConverter.INSTANCE.parseLongOrNull(range.getSecond());
                        // 只要有一个为空，都不算区段
                        if (start != null && end != null) {
                            selServerList.add(start + end);
                        }
                    }
                }
                
            }
        }
        return selServerList.size();
    }
    
    /**
     * Reset and confirm only exist in multi mode, where picks are sent all at once.
     */
    private void setMultiOperateLayout(boolean isMulti) {
        if (isMulti) {
            findViewById(ResourceIdsBlockOne.operate_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(ResourceIdsBlockOne.operate_layout).setVisibility(View.GONE);
        }
    }
    
    /**
     * Prepends the "全区" row, highlights the row for areaId, copies the stored picks of the current
     * client onto the rows, opens the focused row in the server picker, and then hands the list to
     * the adapter.
     */
    private void bindServerList(List<GoodsServerBean> serverList) {
        // 添加全区
        boolean defaultSelect = areaId < 0;
        // The caller's list itself gets the extra row. Its value is -1 and it is built with the
        // full server list from the response.
        serverList.add(0, new GoodsServerBean("全区", -1, defaultSelect, this.serverList));
        // No area in focus means the "全区" row. For example, areas [3, 5] become [-1, 3, 5] with
        // areaId -1 and selectedIndex 0.
        if (areaId == 0) {
            areaId = serverList.get(0).getValue();
        }
        // If no row matches areaId, every row is cleared and selectedIndex keeps its old value.
        for (int i = 0, s = serverList.size(); i < s; i++) {
            if (areaId == serverList.get(i).getValue()) {
                selectedIndex = i;
                serverList.get(i).setSelected(true);
            } else {
                serverList.get(i).setSelected(false);
            }
        }
        Map<Long, SelectedServerInfo> selectedMap = selectionMap.get(clientId);
        if (selectedMap != null && !selectedMap.isEmpty()) {
            SelectedServerInfo selectInfo;
            for (GoodsServerBean server : serverList) {
                selectInfo = selectedMap.get(server.getValue());
                if (selectInfo != null) {
                    server.setServerSelectType(selectInfo.getSelectType());
                    if (selectInfo.getSelectType() == 2) {
                        Pair<String, String> range = selectInfo.getSelectRange();
                        if (range != null) {
                            String first = range.getFirst();
                            String second = range.getSecond();
                            if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
                                server.setFirstRange(range.getFirst());
                                server.setSecondRange(range.getSecond());
                            }
                        }
                    } else if (selectInfo.getSelectType() == 1) {
                        Map<Long, String> selectMap = selectInfo.getSelectServerMap();
                        if (selectMap != null && !selectMap.isEmpty()) {
                            // A map holding only -1 sets the row's all flag. Otherwise its
                            // children are marked from the map.
                            if (selectMap.size() == 1 && selectMap.containsKey(-1L)) {
                                server.setAllServerSelected(true);
                            } else {
                                server.setAllServerSelected(false);
                                List<GoodsServerBean> children = server.getChildren();
                                for (GoodsServerBean child : children) {
                                    if (selectMap.containsKey(child.getValue())) {
                                        child.setSelected(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Opens the highlighted row's children. A stale index past the end falls back to a new
        // "全区" bean with the full server list.
        if (selectedIndex >= 0 && selectedIndex < serverList.size()) {
            GoodsServerBean firstServer = serverList.get(selectedIndex);
            List<GoodsServerBean> realServerList = firstServer.getChildren();
            serverComponent.selectAreaFromServer(firstServer, realServerList);
        } else if (!serverList.isEmpty()) {
            serverComponent.selectAreaFromServer(new GoodsServerBean("全区", -1, true), this.serverList);
        }
        // The adapter gets the list only after all flags are set, and the view scrolls back to the
        // first row.
        adapter.setAll(serverList);
        recyclerView.scrollToPosition(0);
    }
    
    /**
     * Opening and closing need no handling in this view.
     */
    @Override
    public void setOpen(boolean open) {
    }
    
    /**
     * Only the first client id is used, so clientIds must not be empty.
     */
    @Override
    public void unSelectServer(@NonNull List<Long> clientIds, @NonNull List<Long> serverList) {
        clientComponent.removeServers(clientIds.get(0), serverList);
    }
    
    /**
     * Reloads the client picker when the window shows the panel again.
     */
    @Override
    public void showServerClient() {
        LogUtil.log("onWindowVisibilityChanged");
        if (serverComponent != null) {
            clientComponent.refresh();
        }
    }
    
    /**
     * One count per client in selectionMap, using the per-client counting rules.
     */
    private Map<Long, Integer> buildSelectionCounts() {
        Map<Long, Integer> map = new HashMap<>();
        for (Map.Entry<Long, Map<Long, SelectedServerInfo>> entry : selectionMap.entrySet()) {
            long id = entry.getKey();
            map.put(id, getSelServerCount(id));
        }
        return map;
    }
    
    /**
     * Returns 0 when no kind is present, 1 for ranges only, 2 for single servers only and 3 for
     * all servers only.
     */
    private int computeSearchType(boolean hasRange, boolean hasServers, boolean hasAll) {
        int count = 0;
        if (hasRange) {
            count++;
        }
        if (hasServers) {
            count++;
        }
        if (hasAll) {
            count++;
        }
        
        // Any two or three kinds give 4. For example, ranges together with all servers.
        if (count >= 2) {
            return 4;
        }
        if (count == 1) {
            if (hasRange) {
                return 1;
            }
            if (hasServers) {
                return 2;
            }
            return 3;
        }
        return 0;
    }
}
