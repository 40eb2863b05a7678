/*
 * Keeps a process-wide list of live activities. HtActivity adds itself in onCreate and removes
 * itself in onDestroy, and finishAll asks each activity that is not already finishing to finish.
 */
package com.lorrorex.dns.ht;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

//ActivityKiller
public class ActivityCollector {
    public static List<Activity> activitys = new ArrayList<>();

    public static void addActivity(Activity activity){
        Log.d("da","ActivityCollector.addActivity---> "+activity);
        activitys.add(activity);
    }

    public static void removeActivity(Activity activity){
        Log.d("da","ActivityCollector.removeActivity---> "+activity);
        activitys.remove(activity);
    }

    /**
     * Entries leave the list only through removeActivity, so finishing activities here does not
     * shrink the list during the loop.
     */
    public static void finishAll(){
        for(Activity activity: activitys){
            if(!activity.isFinishing()){
                activity.finish();
            }
        }
    }

    public static List<Activity> getActivityList() {
        return activitys;
    }
}
