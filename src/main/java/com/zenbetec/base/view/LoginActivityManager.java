/*
 * Process-wide registry of activities keyed by int positions. It can finish every activity above a
 * position or all of them at once, and it also holds a Context.
 */
package com.zenbetec.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

public class LoginActivityManager {
    private static LoginActivityManager loginActivityMgr;

    private SparseArray<Activity> sparseArray=new SparseArray<Activity>(10);

    private Context context;

    /**
     * Creates the single instance on the first call. The lock and the second null check keep two
     * threads from each creating one.
     */
    public static LoginActivityManager getInstance() {
        if (null == loginActivityMgr) {
            synchronized (LoginActivityManager.class) {
                if (null == loginActivityMgr) {
                    loginActivityMgr = new LoginActivityManager();
                }
            }
        }
        return loginActivityMgr;
    }

    /**
     * 将activity放入到数组里
     */
    public void add(int position, Activity activity) {
        // A taken slot keeps its first activity, so a later add at the same position is ignored.
        if (sparseArray.get(position)==null){
            sparseArray.put(position, activity);
        }
    }

    /**
     * 销毁指定索引之后的所有activity
     */
    public void clearTop(int index){
        // Walks keys from size minus one down to index plus one. For example, with activities at
        // 0, 1 and 2, clearTop(0) removes and finishes 2 and then 1, and keeps 0.
        for (int i=sparseArray.size()-1;i>index;i--){
            Activity activity=sparseArray.get(i);
            if (activity!=null){
                clearSingleActivity(i);
                activity.finish();
            }
        }
    }

    /**
     * 清除指定项的 activity
     */
    public void clearSingleActivity(int index){
        sparseArray.delete(index);
    }

    /**
     * 关闭所有存在的activity
     */
    public void clearAll() {
        for (int i=0;i<sparseArray.size();i++){
            sparseArray.valueAt(i).finish();
        }
        sparseArray.clear();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
