/*
 * A LinearLayout that, once hideView has been called, measures itself at exactly 1 pixel high
 * while keeping the width it is given.
 */
package com.garderex.peach.controller.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MoreTextLayout extends LinearLayout {
  private boolean contentHidden = false;

  public MoreTextLayout(Context context) {
    super(context);
  }

  public MoreTextLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MoreTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void hideView() {
    // Takes effect at the next measure pass; nothing in this class resets the flag.
    contentHidden = true;
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int newHeightMeasureSpec;
    if (contentHidden) {
      // An EXACTLY spec of 1 forces a 1-pixel height regardless of the children.
      newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY);
    } else {
      newHeightMeasureSpec = heightMeasureSpec;
    }
    super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
  }
}
