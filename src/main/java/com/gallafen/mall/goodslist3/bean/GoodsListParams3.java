/*
 * Holds the query state for a goods list screen: game, platform and category ids, the client, area
 * and server filters, sort, search keywords, several condition maps and tracking strings. Callers
 * change it through setters and public fields. resetFilter and resetData clear the user's
 * selections. copy builds a new instance that keeps identity and tracking values and keeps the
 * category-specific selections only when the category does not change. Keywords are stored as a
 * list. getKeyword joins them into one space-separated string, and setKeyword splits such a string
 * back into the list.
 */
package com.gallafen.mall.goodslist3.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListParams3 {

    private long gameId;
    private long platformId;
    private long pid;
    private long categoryId;
    private long clientId;
    private long areaId;
    private long serverId;
    public String serverIds;
    /**
     * Starts at -1, but resetFilter sets it to 0. A fresh instance and a reset one therefore
     * report different sort ids.
     */
    private long sortId = -1;

    /**
     * resetFilter replaces this with an empty map only when it is already non-null, so a null map
     * stays null. copy carries it only when it is non-empty, so an empty map becomes null in the
     * copy.
     */
    private Map<String, String> queryMap;
    private String tabText;
    private Map<String, SearchConditionDTO> searchCondition;
    private Map<String, SearchConditionDTO> activityCondition;
    private Map<String, SearchConditionDTO> priceCondition;
    public String priceGroupKey = "";

    @Nullable
    public Map<String, Map<String, Long>> voucherExpireTimes;

    /**
     * Final, so every keyword setter clears and refills this same list instead of replacing it.
     * Any reference taken from this public field keeps seeing the current keywords.
     */
    public final ArrayList<String> selectedKeywords = new ArrayList<>();
    // 搜索词类型
    private String keywordType;
    public String queryId;
    private String from;//标记从哪里进来
    private String spm;
    public String ns = "";
    public String entranceKey;//通用的入口标记
    public String platformName;
    public String gameName;
    public String pIdName;
    public String cIdName;
    public String serverName;
    public String sortName;
    public String activityfilter;
    public String traceId;

    private String selectId;//标记配置选号页面的id

    public String scene;
    public Boolean fromSlip;

    /**
     * Left null until set, giving three states. copy does not carry this field, fromSlip or
     * showAsIndex, so a copy starts them at their defaults.
     */
    public Boolean isSingleFactor = null;

    public boolean showAsIndex;

    public static final int CLIENT_SERVER_CONDITION_STYLE_COMMON = 0;// 常规的筛选项
    public static final int CLIENT_SERVER_CONDITION_STYLE_NEW = 1;// 客户端/服务器两级筛选
    public static final int CLIENT_SERVER_CONDITION_STYLE_TENCENT = 2;// 腾讯游戏
    // 客户端、服务器筛选项的样式
    public int serverConditionStyle = CLIENT_SERVER_CONDITION_STYLE_COMMON;
    public Map<String, List<String>> serverConditionMap;
    public List<SectionServer> serverNoRangeList;
    /**
     * Both lists start empty but are public and can be set to null. copy reproduces a null list as
     * null rather than as an empty one.
     */
    public List<String> clientIdList = new ArrayList<>();
    public List<GoodsClientAreaServer> multiClientList = new ArrayList<>();

    //sscondition的id
    public String subscribeConditionId = "";
    //订阅的类型
    public String subscribeType = "";
    //是否是新用户引导页带的订阅参数
    public boolean newUserGuideAutoSubscribe = false;

    public GoodsListParams3() {
    }

    public GoodsListParams3(long gameId, long categoryId) {
        this.gameId = gameId;
        this.categoryId = categoryId;
    }

    /**
     * Clears both the filter selections and the keywords. Identity fields such as gameId,
     * platformId and categoryId are kept.
     */
    public void resetData() {
        resetFilter();
        resetSearchWord();
    }

    /**
     * Clears the client, area and server choice, the sort, the activity filter and the condition
     * maps. pid, categoryId, serverIds, tabText, activityCondition and the client lists are left
     * as they are.
     */
    public void resetFilter() {
        clientId = 0;
        areaId = 0;
        serverId = 0;
        serverName = null;
        sortId = 0;
        sortName = null;
        activityfilter = null;
        // Assigns a new map instead of calling clear(). A map handed in through a setter and still
        // held by the caller is therefore not emptied.
        if (queryMap != null) {
            queryMap = new HashMap<>();
        }
        if (searchCondition != null) {
            searchCondition = new HashMap<>();
        }
        voucherExpireTimes = null;
        if (priceCondition != null) {
            priceCondition = new HashMap<>();
        }
    }

    /**
     * Copies the elements into selectedKeywords, so later changes to the caller's list do not
     * reach this object. A null list leaves no keywords.
     */
    public void setKeyWords(List<String> keywords) {
        selectedKeywords.clear();
        if (keywords != null) {
            selectedKeywords.addAll(keywords);
        }
    }


    /**
     * Splits on single spaces only. "red sword" gives two keywords, while "red  sword" gives
     * "red", "" and "sword", because addKeyword rejects only null. A null or empty argument leaves
     * the list empty.
     */
    public void setKeyword(String keyword) {
        selectedKeywords.clear();
        if (!TextUtils.isEmpty(keyword)) {
            String[] arr = keyword.split(" ");
            for (String w : arr) {
                addKeyword(w);
            }
        }
    }

    /**
     * @return 搜索词, 多关键字用空格符连接；没有关键字时返回null
     */
    public String getKeyword() {
        // Adds a space only before the second and later words, so ["red","sword"] becomes "red
        // sword". An empty list returns null instead of "".
        if (!selectedKeywords.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String word : selectedKeywords) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(" ");
                }
                stringBuilder.append(word);
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Passes its own categoryId, so copy(long) always takes the branch that keeps the filter
     * selections.
     */
    public GoodsListParams3 copy() {
        return copy(categoryId);
    }

    /**
     * 复制一份参数，类目未指定或相同时会copy选中的筛选
     */
    public GoodsListParams3 copy(long newCategoryId) {
        // Starts from a fresh instance, so every field not assigned below keeps its declared
        // default. For example, sortId is -1, clientIdList is empty and the condition maps are
        // null.
        GoodsListParams3 params = new GoodsListParams3();
        params.gameId = gameId;
        params.gameName = gameName;
        params.platformId = platformId;
        params.platformName = platformName;
        params.keywordType = keywordType;
        params.setKeyWords(selectedKeywords);
        // 带场景
        params.selectId = selectId;
        params.traceId = traceId;
        params.scene = scene;
        params.entranceKey = entranceKey;
        params.queryId = queryId;
        params.from = from;
        params.spm = spm;
        params.ns = ns;
        params.subscribeConditionId = subscribeConditionId;
        params.subscribeType = subscribeType;
        params.newUserGuideAutoSubscribe = newUserGuideAutoSubscribe;
        params.priceGroupKey = priceGroupKey;
        params.serverConditionStyle = serverConditionStyle;
        // Collections are copied into new containers, so adding or removing entries on either
        // object does not affect the other. The elements themselves are shared. Empty sources are
        // skipped and stay null in the copy.
        if (serverConditionMap != null && !serverConditionMap.isEmpty()) {
            params.serverConditionMap = new HashMap<>();
            params.serverConditionMap.putAll(serverConditionMap);
        }
        if (serverNoRangeList != null && !serverNoRangeList.isEmpty()) {
            params.serverNoRangeList = new ArrayList<>();
            params.serverNoRangeList.addAll(this.serverNoRangeList);
        }
        // The fresh instance already holds an empty list from its field initializer, so the source
        // elements are appended to that list. A null source list sets the copy's list to null.
        if (clientIdList == null) {
            params.clientIdList = null;
        } else {
            if (params.clientIdList == null) {
                params.clientIdList = new ArrayList<>();
            }
            params.clientIdList.addAll(this.clientIdList);
        }
        if (multiClientList == null) {
            params.multiClientList = null;
        } else {
            if (params.multiClientList == null) {
                params.multiClientList = new ArrayList<>();
            }
            params.multiClientList.addAll(this.multiClientList);
        }
        // Keeps selections when newCategoryId is 0 or negative, or equals the current category.
        // For example, copy(0) and copy(categoryId) keep them. copy(someOtherId) leaves pid and
        // categoryId at 0, sortId at -1 and the condition maps null, and the new id is not stored
        // on the copy.
        if (newCategoryId <= 0 || newCategoryId == categoryId) {
            params.pid = pid;
            params.pIdName = pIdName;
            params.categoryId = categoryId;
            params.cIdName = cIdName;
            params.clientId = clientId;
            params.areaId = areaId;
            params.serverId = serverId;
            params.serverIds = serverIds;
            params.serverName = serverName;
            params.tabText = tabText;
            params.sortId = sortId;
            params.sortName = sortName;
            params.activityfilter = activityfilter;
            if (queryMap != null && !queryMap.isEmpty()) {
                params.queryMap = new HashMap<>();
                params.queryMap.putAll(queryMap);
            }
            if (searchCondition != null && !searchCondition.isEmpty()) {
                params.searchCondition = new HashMap<>();
                params.searchCondition.putAll(searchCondition);
            }
            // Copied even when empty, unlike the other maps. Each inner map is duplicated, so
            // changing a copy's expiry times does not change the source. Entries whose inner map
            // is null are dropped.
            if (voucherExpireTimes != null) {
                params.voucherExpireTimes = new HashMap<>();
                Map<String, Long> voucherTimeMap;
                for (Map.Entry<String, Map<String, Long>> entry : voucherExpireTimes.entrySet()) {
                    voucherTimeMap = entry.getValue();
                    if (voucherTimeMap != null) {
                        // 重新创建一个map防止被修改
                        params.voucherExpireTimes.put(entry.getKey(), new HashMap<>(voucherTimeMap));
                    }
                }
            }
            if (priceCondition != null && !priceCondition.isEmpty()) {
                params.priceCondition = new HashMap<>();
                params.priceCondition.putAll(priceCondition);
            }
        }
        return params;
    }

    /**
     * Clears only the keyword list. keywordType is kept.
     */
    private void resetSearchWord() {
        selectedKeywords.clear();
    }

    /**
     * Rejects null but accepts an empty string as a keyword.
     */
    public void addKeyword(String keyword) {
        if (keyword != null) {
            selectedKeywords.add(keyword);
        }
    }


    public Map<String, SearchConditionDTO> getActivityCondition() {
        return activityCondition;
    }

    public long getAreaId() {
        return areaId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getClientId() {
        return clientId;
    }

    public String getFrom() {
        return from;
    }

    public long getGameId() {
        return gameId;
    }

    public String getKeywordType() {
        return keywordType;
    }

    public long getPid() {
        return pid;
    }

    public long getPlatformId() {
        return platformId;
    }

    public Map<String, SearchConditionDTO> getPriceCondition() {
        return priceCondition;
    }

    public Map<String, String> getQueryMap() {
        return queryMap;
    }

    public Map<String, SearchConditionDTO> getSearchCondition() {
        return searchCondition;
    }

    @Nullable
    public String getSelectId() {
        return selectId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getSortId() {
        return sortId;
    }

    public String getSpm() {
        return spm;
    }

    public String getTabText() {
        return tabText;
    }

    /**
     * 判断是否为配置筛选页
     */
    public boolean isSelectList() {
        // True only when selectId is neither null nor empty.
        return !TextUtils.isEmpty(selectId);
    }


    public void setActivityCondition(
        Map<String, SearchConditionDTO> activityCondition) {
        this.activityCondition = activityCondition;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }


    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }


    public void setFrom(String from) {
        this.from = from;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setKeywordType(String keywordType) {
        this.keywordType = keywordType;
    }


    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setPlatformId(long platformId) {
        this.platformId = platformId;
    }

    public void setPriceCondition(
        Map<String, SearchConditionDTO> priceCondition) {
        this.priceCondition = priceCondition;
    }

    public void setQueryMap(Map<String, String> queryMap) {
        this.queryMap = queryMap;
    }

    public void setSearchCondition(
        Map<String, SearchConditionDTO> searchCondition) {
        this.searchCondition = searchCondition;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setSortId(long sortId) {
        this.sortId = sortId;
    }


    public void setSpm(String spm) {
        this.spm = spm;
    }

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    /**
     * Lists most fields for logging. voucherExpireTimes, priceGroupKey and
     * newUserGuideAutoSubscribe are not included.
     */
    @Override public String toString() {
        return "GoodsListParams3{"
            + "gameId=" + gameId
            + ", platformId=" + platformId
            + ", pid=" + pid
            + ", categoryId=" + categoryId
            + ", clientId=" + clientId
            + ", areaId=" + areaId
            + ", serverId=" + serverId
            + ", serverIds='" + serverIds + '\''
            + ", sortId=" + sortId
            + ", queryMap=" + queryMap
            + ", tabText='" + tabText + '\''
            + ", searchCondition=" + searchCondition
            + ", activityCondition=" + activityCondition
            + ", priceCondition=" + priceCondition
            + ", selectedKeywords=" + selectedKeywords
            + ", keywordType='" + keywordType + '\''
            + ", queryId='" + queryId + '\''
            + ", from='" + from + '\''
            + ", spm='" + spm + '\''
            + ", ns='" + ns + '\''
            + ", entranceKey='" + entranceKey + '\''
            + ", platformName='" + platformName + '\''
            + ", gameName='" + gameName + '\''
            + ", pIdName='" + pIdName + '\''
            + ", cIdName='" + cIdName + '\''
            + ", serverName='" + serverName + '\''
            + ", sortName='" + sortName + '\''
            + ", activityfilter='" + activityfilter + '\''
            + ", traceId='" + traceId + '\''
            + ", selectId='" + selectId + '\''
            + ", scene='" + scene + '\''
            + ", fromSlip=" + fromSlip
            + ", isSingleFactor=" + isSingleFactor
            + ", showAsIndex=" + showAsIndex
            + ", serverConditionStyle=" + serverConditionStyle
            + ", serverConditionMap=" + serverConditionMap
            + ", serverNoRangeList=" + serverNoRangeList
            + ", clientIdList=" + clientIdList
            + ", multiClientList=" + multiClientList
            + ", subscribeConditionId='" + subscribeConditionId
            + ", subscribeType='" + subscribeType
            + '}';
    }
}
