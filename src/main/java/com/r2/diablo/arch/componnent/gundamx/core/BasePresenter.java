/*
 * Forwards lifecycle and page-load events to a set of observers that each presenter creates for
 * itself. The constructor binds the presenter to a LifecycleOwner through LifecycleBindHelper. It
 * then creates one observer for each class registered in GundamxFramework and binds each observer
 * to the same owner. Every dispatch method walks mObserverList in insertion order and logs each
 * observer's tag id before forwarding the call. onDestroy is the final step: it destroys and
 * releases the observers, unbinds the helper and empties the list, so any later dispatch reaches
 * no observer.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasePresenter implements LifecycleObserverIml {
    private static final String TAG = "BasePresenter";
    private LifecycleOwner mLifecycleOwner;
    /**
     * Filled once by init(), in the iteration order of the framework's observer-class map;
     * dispatch order follows it.
     */
    private List<DiabloGundamxObserver> mObserverList = new ArrayList<>();
    private LifecycleBindHelper lifecycleBindHelper;
    public BasePresenter(LifecycleOwner lifecycleOwner) {
        // Binding has to come before init(), because init() hands mLifecycleOwner to each new
        // observer; in the reverse order the observers would be bound to null.
        bindLifecycleOwner(lifecycleOwner);
        init();
    }

    private void bindLifecycleOwner(LifecycleOwner lifecycleOwner){
        // On the constructor's call the helper is still null, so nothing is unbound; the check
        // only matters if an owner is bound a second time.
        if(lifecycleBindHelper != null && lifecycleBindHelper.isBound()){
            lifecycleBindHelper.unbind();
        }
        mLifecycleOwner = lifecycleOwner;
        lifecycleBindHelper = LifecycleBindHelper.with(lifecycleOwner)
                .bind(this);
    }

    private void init() {
        //取出对应类型的观察者
        Set<Map.Entry<String, Class<? extends DiabloGundamxObserver>>> entries
                = GundamxFramework.getInstance().getObserverClasses().entrySet();

        Iterator<Map.Entry<String, Class<? extends DiabloGundamxObserver>>> iterator
                = entries.iterator();

        while (iterator.hasNext()) {
            try {
                // newInstance needs an accessible no-argument constructor. A class that fails with
                // either caught exception is skipped after its stack trace is printed, and the
                // other observers are still created.
                DiabloGundamxObserver observer = iterator.next().getValue().newInstance();
                // Each observer is bound to the owner before it joins the list, so every observer
                // in the list has an owner.
                observer.bind(mLifecycleOwner);
                mObserverList.add(observer);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyPageLoadComplete(){
        for(IDiabloGundamxObserver observer : mObserverList){
            Log.d(TAG, "dispatcher notifyPageLoadComplete: " + observer.getTagId());
            observer.notifyPageLoadComplete();
        }
    }

    public void notifyPageLoadFailed(String errorCode,String errorMsg){
        for(IDiabloGundamxObserver observer : mObserverList){
            Log.d(TAG, "dispatcher notifyPageLoadFailed: " + observer.getTagId());
            observer.notifyPageLoadFailed(errorCode,errorMsg);
        }
    }

    public void onForeground(){
        for(IDiabloGundamxObserver observer : mObserverList){
            Log.d(TAG, "dispatcher onForeground: " + observer.getTagId());
            observer.onForeground();
        }
    }

    public void onBackground(){
        for(IDiabloGundamxObserver observer : mObserverList){
            Log.d(TAG, "dispatcher onBackground: " + observer.getTagId());
            observer.onBackground();
        }
    }

    @Override
    public void onStart() {
        for(IDiabloGundamxObserver observer : mObserverList){
            Log.d(TAG, "dispatcher onStart: " + observer.getTagId());
            observer.onStart();
        }
    }
    @Override
    public void onCreate() {
        for(IDiabloGundamxObserver observer : mObserverList){
            Log.d(TAG, "dispatcher onCreate: " + observer.getTagId());
            observer.onCreate();
        }
    }
    @Override
    public void onStopped() {
        for(IDiabloGundamxObserver observer : mObserverList){
            Log.d(TAG, "dispatcher onStop: " + observer.getTagId());
            observer.onStopped();
        }
    }
    @Override
    public void onDestroy() {
        for(IDiabloGundamxObserver observer : mObserverList){
            Log.d(TAG, "dispatcher onDestroy: " + observer.getTagId());
            observer.onDestroy();
            // release comes right after onDestroy for the same observer, so each observer sees
            // onDestroy before it gives up its resources.
            observer.release();
        }

        // Unbind only if the helper is still bound, so the owner no longer calls back into this
        // presenter.
        if(lifecycleBindHelper.isBound()){
            lifecycleBindHelper.unbind();
        }

        // The list is cleared after the loop rather than inside it; removing during the for-each
        // would throw ConcurrentModificationException.
        mObserverList.clear();
    }

    @Override
    public void onResume() {
        for(IDiabloGundamxObserver observer : mObserverList){
            Log.d(TAG, "dispatcher onResume: " + observer.getTagId());
            observer.onResume();
        }
    }

    @Override
    public void onPause() {
        for(IDiabloGundamxObserver observer : mObserverList){
            Log.d(TAG, "dispatcher onPause: " + observer.getTagId());
            observer.onPause();
        }
    }
}
