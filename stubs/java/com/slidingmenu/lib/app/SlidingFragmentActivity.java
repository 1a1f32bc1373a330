// Stand-in for jfeinstein's SlidingMenu library (com.slidingmenu.lib.app.SlidingFragmentActivity): a support-v4 FragmentActivity
// whose window holds a SlidingMenu; setContentView fills its content, setBehindContentView its menu.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

   private SlidingMenu slidingMenu;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      slidingMenu = new SlidingMenu(this);
      super.setContentView(slidingMenu);
   }

   @Override
   public void setContentView(int layoutResID) {
      slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
   }

   public void setBehindContentView(int layoutResID) {
      slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
   }

   public SlidingMenu getSlidingMenu() {
      return slidingMenu;
   }

   public void toggle() {
      slidingMenu.toggle();
   }
}
