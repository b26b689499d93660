/*
 * Groups CommonFestivalDelegateView items so that their refresh waits until every configured
 * background image has been prefetched. Delegates enter through the constructor or
 * addDelegateView, and only non-null, valid ones are kept. refreshView rebuilds the URL list from
 * FestivalMgr on each call. With no image URLs it refreshes every member at once; otherwise it
 * prefetches them through Phenix under the FestivalMgr biz name, and refreshes all members only if
 * the prefetch event reports that all succeeded.
 */
package com.taobao.android.festival.delegate;

import android.text.TextUtils;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PrefetchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组view的代理，图片全部预加载成功后再统一刷新
 */
public class GroupFestivalDelegateView implements IFestivalDelegateView {

    /**
     * Members that passed checkValid when added; package access lets this class read their type,
     * moduleName and key.
     */
    List<CommonFestivalDelegateView> groupDelegateViews = new ArrayList<>();
    /**
     * URLs collected at add time are cleared by refreshView, which rebuilds the list from the
     * current configuration.
     */
    List<String> preloadImages = new ArrayList<>();
    public GroupFestivalDelegateView(){

    }

    public GroupFestivalDelegateView(List<CommonFestivalDelegateView> list){
        if(list != null && !list.isEmpty()){
            for(CommonFestivalDelegateView commonFestivalDelegateView : list){
                if(commonFestivalDelegateView == null || !commonFestivalDelegateView.checkValid()){
                    continue;
                }
                groupDelegateViews.add(commonFestivalDelegateView);
                // Only TYPE_BG_IMG members contribute URLs; an empty configured URL adds nothing,
                // and that member falls back to its default when refreshed.
                if(commonFestivalDelegateView.type == CommonFestivalDelegateView.TYPE_BG_IMG){
                    String url = FestivalMgr.getInstance().getString(commonFestivalDelegateView.moduleName,commonFestivalDelegateView.key);
                    if(!TextUtils.isEmpty(url)){
                        preloadImages.add(url);
                    }
                }
            }
        }
    }

    public void addDelegateView(CommonFestivalDelegateView commonFestivalDelegateView){
        if(commonFestivalDelegateView == null || !commonFestivalDelegateView.checkValid()){
            return;
        }
        groupDelegateViews.add(commonFestivalDelegateView);
        if(commonFestivalDelegateView.type == CommonFestivalDelegateView.TYPE_BG_IMG){
            String url = FestivalMgr.getInstance().getString(commonFestivalDelegateView.moduleName,commonFestivalDelegateView.key);
            if(!TextUtils.isEmpty(url)){
                preloadImages.add(url);
            }
        }
    }

    @Override
    public boolean checkValid() {
        // Valid once at least one member has been accepted.
        return groupDelegateViews != null && !groupDelegateViews.isEmpty();
    }

    @Override
    public void refreshView() {
        if(!checkValid()){
            return;
        }
        // Clearing first stops URLs from earlier calls or earlier config values from piling up;
        // two members sharing a key still add the same URL twice.
        preloadImages.clear();

        for (CommonFestivalDelegateView delegateView : groupDelegateViews){
            if(delegateView.type == CommonFestivalDelegateView.TYPE_BG_IMG){
                String url = FestivalMgr.getInstance().getString(delegateView.moduleName,delegateView.key);
                if(!TextUtils.isEmpty(url)){
                    preloadImages.add(url);
                }
            }
        }
        if(preloadImages.isEmpty()){
                for (CommonFestivalDelegateView delegateView : groupDelegateViews) {
                    delegateView.refreshView();
                }
            } else {
            Phenix.instance().preload(FestivalMgr.getInstance().getBizName(),preloadImages).a(new IPhenixListener<PrefetchEvent>() {
                @Override
                public boolean onHappen(PrefetchEvent event) {
                    // If any image fails, no member is refreshed, not even the color and text
                    // members, so the whole group keeps its current look.
                    if(event.allSucceeded){
                        for (CommonFestivalDelegateView delegateView : groupDelegateViews){
                            delegateView.refreshView();
                        }
                    }
                    return false;
                }
            }).b();
        }
    }
}
