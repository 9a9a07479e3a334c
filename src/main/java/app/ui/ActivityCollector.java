/*
 * Keeps one static list of activities shared by the whole app, which callers register and
 * unregister; finishAllAndExit finishes each listed activity and then kills the current process.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {
    public static List<AppCompatActivity> activities = new ArrayList<>();
    public static void addActivity(AppCompatActivity activity){
        activities.add(activity);
    }
    public static void removeActivity(AppCompatActivity activity){
        // List.remove drops only the first equal entry, so an activity added twice stays listed
        // once.
        activities.remove(activity);
    }
    public static void finishAllAndExit(){
        for (AppCompatActivity activity : activities){
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
