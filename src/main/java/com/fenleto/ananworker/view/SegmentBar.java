/*
 * Horizontal row of text segments with at most one selected. setValue rebuilds the children from
 * strings. A tap on an unselected segment selects it through setDefaultBarItem and passes its
 * index to the listener. Calling setDefaultBarItem from code selects without notifying. A selected
 * segment gets a white background and the selected state.
 */
package com.fenleto.ananworker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段选择栏
 */
public class SegmentBar extends LinearLayout {

    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int NORMAL_COLOR = Color.TRANSPARENT;

    /**
     * -1 means nothing is selected, so the first tap on any segment counts as a change.
     */
    private int selectedIndex = -1;
    private OnSegmentBarChangedListener onSegmentBarChangedListener;

    public SegmentBar(Context context) {
        super(context);
    }

    public SegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按给定的文字生成每一项
     */
    public void setValue(Context context, String[] values) {
        // Previous segments are removed, so calling this again replaces them rather than
        // appending.
        removeAllViews();
        for (int i = 0; i < values.length; i++) {
            TextView item = new TextView(context);
            item.setText(values[i]);
            item.setGravity(Gravity.CENTER);
            // The padding is in raw pixels, not dp.
            item.setPadding(24, 0, 24, 0);
            item.setBackgroundColor(NORMAL_COLOR);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the current segment are ignored, so the listener fires only on a
                    // real change.
                    if (index != selectedIndex) {
                        setDefaultBarItem(index);
                        if (onSegmentBarChangedListener != null) {
                            onSegmentBarChangedListener.onBarItemChanged(index);
                        }
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Affects only the segments that exist now, so call it after setValue; the same holds for
     * setTextColor.
     */
    public void setTextSize(float size) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(size);
        }
    }

    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * 选中某一项
     */
    public void setDefaultBarItem(int index) {
        // Passing -1 or an out-of-range index clears every segment, and the index is still stored.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
            getChildAt(i).setBackgroundColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
        selectedIndex = index;
    }

    public void setOnSegmentBarChangedListener(OnSegmentBarChangedListener listener) {
        this.onSegmentBarChangedListener = listener;
    }

    public interface OnSegmentBarChangedListener {
        void onBarItemChanged(int segmentItemIndex);
    }
}
