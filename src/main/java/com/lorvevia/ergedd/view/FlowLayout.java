/*
 * Places children left to right and wraps to a new line when the next child, with its margins,
 * would pass the padded width. onMeasure measures every visible child, sums row sizes, and stores
 * in maxChildCount the index where maxLines or maxHeight cuts the content off. onLayout then hides
 * children from that index on, groups the rest into lines and positions each line according to the
 * gravity string. Children must carry MarginLayoutParams, which the generateLayoutParams overrides
 * provide.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.ergedd.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

  /**
   * Rebuilt on every layout pass; lineHeights holds the height of the line at the same index.
   */
  public List<List<View>> lines = new ArrayList<>();

  public List<Integer> lineHeights = new ArrayList<>();

  /**
   * Cap on content height without padding, checked in onMeasure when the last child is reached.
   */
  public int maxHeight = Integer.MAX_VALUE;
  /**
   * Reset and set during onMeasure, then read by onLayout to decide which children to hide.
   */
  public int maxChildCount = Integer.MAX_VALUE;
  /**
   * Compared with the gravity_center and gravity_right strings; any other value places lines at
   * the left padding.
   */
  public String gravity;

  /**
   * 0 means no limit on lines.
   */
  public int maxLines;

  public FlowLayout(Context context) {
    this(context, null);
  }

  public FlowLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);

    // Index 1 of the FlowLayout styleable array.
    gravity = typedArray.getString(1);
    if (gravity == null) {
      gravity = getResources().getString(R.string.gravity_left);
    }

    typedArray.recycle();

    setClickable(true);

  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    lines.clear();
    lineHeights.clear();
    int width = getWidth();

    int lineWidth = 0;
    int lineHeight = 0;

    List<View> lineViews = new ArrayList<>();

    int cCount = getChildCount();

    // With 10 children and maxChildCount 6, children 6 to 9 become GONE and only 0 to 5 are laid
    // out. Otherwise maxCount becomes MAX_VALUE and the hiding loop does nothing. Hidden children
    // stay GONE on later passes until other code shows them.
    int maxCount = maxChildCount;
    if (maxCount < cCount) cCount = maxCount;
    else maxCount = Integer.MAX_VALUE;

    for (int i = maxCount; i < getChildCount(); i++) {
      getChildAt(i).setVisibility(GONE);
    }
    // 计算每个子 View 的位置
    for (int i = 0; i < cCount; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) continue;
      MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
// measure 过的宽，可能会被父 ViewGroup 设置拉伸 ？
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();


      // Same wrap rule as onMeasure, so both passes agree on line breaks.
      if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin
          > width - getPaddingLeft() - getPaddingRight()) {
// 换行
        lineHeights.add(lineHeight);

        lines.add(lineViews);
        lineWidth = 0;
        lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
        lineViews = new ArrayList<>();
      }

      lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
      lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
      lineViews.add(child);

    }
    // The line being filled is always added, so lines holds at least one list, which may be empty.
    lineHeights.add(lineHeight);

    lines.add(lineViews);

    //设置子 View 的属置
    int left = getPaddingLeft();
    int top = getPaddingTop();

    int lineNum = lines.size();

    // Lines past maxLines get no layout call.
    if (maxLines != 0) {
      lineNum = Math.min(lineNum, maxLines);
    }

    for (int i = 0; i < lineNum; i++) {

      lineViews = lines.get(i);
      lineHeight = lineHeights.get(i);
      int startLeft = getLineStartX(lineViews);
      for (int j = 0; j < lineViews.size(); j++) {
        View child = lineViews.get(j);
        if (child.getVisibility() == GONE) {
          continue;
        }

        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        int lc = startLeft + lp.leftMargin;
        int tc = top + lp.topMargin;
        int rc = lc + child.getMeasuredWidth();
        int bc = tc + child.getMeasuredHeight();

        child.layout(lc, tc, rc, bc);

        startLeft += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      }

      top += lineHeight;
    }

  }

  /**
   * Sums the visible widths, margins and both paddings of one line. With measured width 500,
   * padding 10 on each side and children totalling 280, the sum is 300, so center starts at 10 +
   * 100 = 110 and right at 10 + 200 = 210. A line at least as wide as the view starts at the left
   * padding.
   */
  public final int getLineStartX(List<View> child) {
    int left = getPaddingLeft();

    int childWidthSum = 0;
    for (int i = 0; i < child.size(); i++) {
      View view = child.get(i);
      if(view.getVisibility() == GONE){
        continue;
      }
      MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
      childWidthSum += view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    childWidthSum += getPaddingLeft() + getPaddingRight();

    if (gravity.equals(getResources().getString(R.string.gravity_center))) {
      if (getMeasuredWidth() > childWidthSum) {
        left += (getMeasuredWidth() - childWidthSum) / 2;
      }
    } else if (gravity.equals(getResources().getString(R.string.gravity_right))) {
      if (getMeasuredWidth() > childWidthSum) {
        left += getMeasuredWidth() - childWidthSum;
      }
    }

    return left;
  }

  /**
   * Default params carry margins because onMeasure and onLayout cast every child's params to
   * MarginLayoutParams.
   */
  @Override
  public ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MarginLayoutParams(getContext(), attrs);
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new MarginLayoutParams(p);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 获得它的父容器为它设置的测量模式和大小
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);

    int width = 0;
    int height = 0;

    int rowWidth = 0;
    int rowHeight = 0;

    // Cleared first so a cap from an earlier measure does not linger.
    maxChildCount = Integer.MAX_VALUE;
    int cCount = getChildCount();
    for (int i = 0; i < cCount; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) {
        // When the last child is GONE, the open row is still added to width and height.
        if (i == cCount - 1) {
          width = Math.max(rowWidth, width);
          height += rowHeight;
        }
        continue;
      }
      measureChild(child, widthMeasureSpec, heightMeasureSpec);

      MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
      int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

      if (rowWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
        // 换行
        width = Math.max(width, rowWidth);
        height += rowHeight;
        rowWidth = childWidth;
        rowHeight = childHeight;

      } else {
        // 不换行
        rowWidth += childWidth;
        rowHeight = Math.max(rowHeight, childHeight);
      }

      // Multiplies maxLines by the current row's height, so it matches a line count only when rows
      // share one height. With maxLines 2 and 40-pixel rows, starting a third row gives 80 + 40 >
      // 80, child i becomes the cap and the height stays 80.
      if(maxLines > 0 && height + rowHeight > maxLines*rowHeight){
        maxChildCount = i;
        break;
      }

      if (i == cCount - 1) {
        // 最后一个
        width = Math.max(rowWidth, width);

        // Checked only at the last child. If that child's row would push the height past
        // maxHeight, the row is left out of the height and the last child's index becomes the cap.
        if (height + rowHeight > maxHeight) {
          maxChildCount = i;
          break;
        }
        height += rowHeight;

      }

    }

    // 如果已经是精确模式的话， 不需要计算，
    if (widthMode == MeasureSpec.EXACTLY) {
      width = widthSize;
    } else {
      width += getPaddingLeft() + getPaddingRight();
    }

    if (heightMode == MeasureSpec.EXACTLY) {
      height = heightSize;
    } else {
      height += getPaddingTop() + getPaddingBottom();
    }

    setMeasuredDimension(width, height);

  }

  public void setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
  }

  public interface OnItemClickListener {
  }

  /**
   * 设置最大显示行数
   */
  public void setMaxLines(int maxLines) {
    this.maxLines = maxLines;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
  }
}
