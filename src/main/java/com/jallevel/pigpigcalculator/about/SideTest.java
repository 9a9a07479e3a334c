/*
 * Sets up a test screen whose toolbar opens a navigation drawer. An ActionBarDrawerToggle links
 * the toolbar button to the DrawerLayout and is registered as the drawer's listener, so the
 * toolbar icon follows the drawer's movement.
 */
package com.jallevel.pigpigcalculator.about;

import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jallevel.pigpigcalculator.R;

public class SideTest extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_test);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        NavigationView navigationView = findViewById(R.id.navigation_view);

        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        // Passing 0 for both resource ids means no accessibility description is given for opening
        // or closing.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,toolbar,0,0);

        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Aligns the toolbar indicator with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

    }
}
