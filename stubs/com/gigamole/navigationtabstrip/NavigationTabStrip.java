// Stand-in for the NavigationTabStrip library, which no registry here serves: a row of titles
// tied to a ViewPager, with the members that SQL Mini calls.
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NavigationTabStrip extends LinearLayout {
  private ViewPager viewPager;

  public NavigationTabStrip(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setTitles(String... titles) {
    removeAllViews();
    for (int i = 0; i < titles.length; i++) {
      final int index = i;
      TextView title = new TextView(getContext());
      title.setText(titles[i]);
      title.setGravity(Gravity.CENTER);
      title.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          setTabIndex(index, true);
        }
      });
      addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }
  }

  public void setViewPager(ViewPager viewPager, int index) {
    this.viewPager = viewPager;
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        setTabIndex(position, true);
      }
    });
    setTabIndex(index, true);
  }

  /** Marks the title at index (white, the others pale) and shows that page of the pager. */
  public void setTabIndex(int index, boolean force) {
    for (int i = 0; i < getChildCount(); i++) {
      ((TextView) getChildAt(i)).setTextColor(i == index ? Color.WHITE : Color.parseColor("#80ffffff"));
    }
    if (viewPager != null && viewPager.getCurrentItem() != index) viewPager.setCurrentItem(index);
  }
}
