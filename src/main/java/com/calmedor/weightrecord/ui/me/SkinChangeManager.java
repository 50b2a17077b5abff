/*
 * Keeps one shared list of skin-change listeners and calls each of them with a skin id when
 * notifySkinChanged runs. Each listener is added once and removed on request; the list is static
 * and is created by the private constructor, which runs when the holder class first loads.
 */
package com.calmedor.weightrecord.ui.me;

import java.util.ArrayList;

/**
 * 皮肤更新管理类
 *
 */
public class SkinChangeManager {

    /**
     * Returns the instance built by InstanceHolder and caches it in a field after the first call.
     */
    public static SkinChangeManager getInstance(){
        if (instance==null){
            instance=createInstance();
        }
        return  instance;
    }

    private static SkinChangeManager instance=null;
    private static SkinChangeManager createInstance(){
        return InstanceHolder.instance;
    }

    private static class InstanceHolder{
        private static SkinChangeManager  instance =new SkinChangeManager();
    }
    private static ArrayList<SkinChangeListener> listeners=null;

    private SkinChangeManager(){
        listeners=new ArrayList<>();
    }
    /**
     * 添加监听器
     */
    public void addListener(SkinChangeListener listener){
        if (SkinChangeManager.listeners==null){
            return ;
        }

        // Repeat adds are ignored, so a listener is called once per notice.
        if (SkinChangeManager.listeners.contains(listener)){
            return ;
        }

        SkinChangeManager.listeners.add(listener);
    }

    /**
     * 通知皮肤发生变化
     */
    public void notifySkinChanged(int unit){
        if (SkinChangeManager.listeners==null){
            return ;
        }

        // Listeners run in the order they were added, on the calling thread, and must not add or
        // remove listeners during this loop, because the ArrayList iterator rejects changes while
        // iterating.
        for (SkinChangeListener listener:listeners){
            listener.onSkinChanged(unit);
        }
    }

    /**
     * 移除监听器
     */
    public void removeListener(SkinChangeListener listener){
        if (SkinChangeManager.listeners==null){
            return ;
        }
        if (!SkinChangeManager.listeners.contains(listener)){
            return ;
        }
        SkinChangeManager.listeners.remove(listener);
    }

    public interface SkinChangeListener{
        void onSkinChanged(int skinId);
    }

}
