/*
 * Drawer toggle that holds one pending Runnable and runs it once the drawer comes to rest. Callers
 * store work with setPendingAction while the drawer is moving. onDrawerStateChanged runs that work
 * when the state reaches STATE_IDLE and then clears it.
 */
package com.jallevel.pigpigcalculator.about;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class SmoothActionBarDrawerToggle extends ActionBarDrawerToggle {

    public Runnable pendingAction;

    public SmoothActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    /**
     * A later call replaces an action that has not run yet; passing null cancels it.
     */
    public void setPendingAction(Runnable action) {
        pendingAction = action;
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        super.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);

        // 抽屉静止后执行一次待办操作
        if (pendingAction != null && newState == DrawerLayout.STATE_IDLE) {
            pendingAction.run();
            // Cleared after running, so each stored action runs at most once; if run() throws, the
            // field is not cleared.
            pendingAction = null;
        }
    }
}
