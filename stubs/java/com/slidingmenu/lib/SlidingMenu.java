// Stand-in for jfeinstein's SlidingMenu library (com.slidingmenu.lib.SlidingMenu): a FrameLayout holding the content ("above")
// view and, over it, the menu ("behind") view on the left with its shadow. The menu is either open or closed (no slide
// animation): open, it covers the content except a strip of behindOffset on the right; a tap on that strip closes it and, in
// TOUCHMODE_FULLSCREEN, a swipe to the right over the content opens it.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

   public static final int TOUCHMODE_FULLSCREEN = 1;
   public static final int LEFT = 0;

   private View content;
   private View menu;
   private final View shadow;
   private int behindOffset;
   private int touchModeAbove;
   private final int touchSlop;
   private float downX;
   private boolean closeOnUp;

   public SlidingMenu(Context context) {
      super(context);
      touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      shadow = new View(context);
      shadow.setVisibility(GONE);
      addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
   }

   /** Sets the content (above) view, under the menu. */
   public void setContent(View view) {
      if (content != null) {
         removeView(content);
      }
      content = view;
      addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
   }

   /** Sets the menu (behind) view, closed. */
   public void setMenu(View view) {
      if (menu != null) {
         removeView(menu);
      }
      menu = view;
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT);
      params.rightMargin = behindOffset;
      view.setVisibility(GONE);
      addView(view, indexOfChild(shadow), params);
   }

   public void setShadowWidthRes(int resId) {
      shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
      shadow.requestLayout();
   }

   public void setShadowDrawable(int resId) {
      shadow.setBackgroundDrawable(getResources().getDrawable(resId));
   }

   /** The width of content left showing when the menu is open. */
   public void setBehindOffsetRes(int resId) {
      behindOffset = getResources().getDimensionPixelSize(resId);
      ((LayoutParams) shadow.getLayoutParams()).rightMargin = behindOffset;
      if (menu != null) {
         ((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
      }
      requestLayout();
   }

   /** The fade dims only a partly open menu; this menu is only ever fully open or closed, so nothing fades. */
   public void setFadeDegree(float degree) {
   }

   public void setTouchModeAbove(int mode) {
      touchModeAbove = mode;
   }

   /** The menu is always on the left (LEFT, the only mode the project uses). */
   public void setMode(int mode) {
   }

   public boolean isMenuShowing() {
      return menu != null && menu.getVisibility() == VISIBLE;
   }

   public void toggle() {
      if (isMenuShowing()) {
         showContent();
      } else {
         showMenu();
      }
   }

   public void showMenu() {
      if (menu != null) {
         menu.setVisibility(VISIBLE);
         shadow.setVisibility(VISIBLE);
      }
   }

   public void showContent() {
      if (menu != null) {
         menu.setVisibility(GONE);
      }
      shadow.setVisibility(GONE);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      return track(ev);
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      track(ev);
      return true;
   }

   /** Returns true when the gesture belongs to the menu (closing tap on the content strip, or opening swipe). */
   private boolean track(MotionEvent ev) {
      switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
         downX = ev.getX();
         closeOnUp = isMenuShowing() && downX >= getWidth() - behindOffset;
         return closeOnUp;
      case MotionEvent.ACTION_MOVE:
         if (!isMenuShowing() && touchModeAbove == TOUCHMODE_FULLSCREEN && ev.getX() - downX > touchSlop) {
            showMenu();
            return true;
         }
         return closeOnUp;
      case MotionEvent.ACTION_UP:
         if (closeOnUp) {
            closeOnUp = false;
            showContent();
            return true;
         }
         return false;
      default:
         return false;
      }
   }
}
