/*
 * ListView that detects pull gestures from touch events alone, without header or footer views. On
 * ACTION_UP it measures the vertical drag since ACTION_DOWN. Beyond 50 dp, a downward drag at the
 * top calls onRefresh and an upward drag at the bottom calls onLoadMore. Each gesture can be
 * switched off. Every event is still passed to ListView, so normal scrolling is unaffected.
 */
package com.fenleto.ananworker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 支持下拉刷新、上拉加载的ListView
 */
public class XListView extends ListView {

    /**
     * 触发刷新或加载所需的拖动距离(dp)
     */
    private static final int PULL_DISTANCE = 50;

    /**
     * -1 marks that no down event was recorded. It is reset after each up, so an up without a
     * preceding down triggers nothing.
     */
    private float lastDownY = -1;
    private boolean enablePullRefresh = true;
    private boolean enablePullLoad = true;
    private IXListViewListener listViewListener;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    /**
     * 结束刷新: 刷新时列表不显示头部，所以这里没有要收起的
     */
    public void stopRefresh() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float distance = ev.getY() - lastDownY;
                // Converted to pixels; at density 2.0 the threshold is 100 px.
                float pull = PULL_DISTANCE * getResources().getDisplayMetrics().density;
                if (lastDownY >= 0 && listViewListener != null) {
                    // A downward drag gives a positive distance; for example, down at y 200 and up
                    // at y 350 gives 150.
                    if (distance > pull && enablePullRefresh && isAtTop()) {
                        listViewListener.onRefresh();
                    } else if (-distance > pull && enablePullLoad && isAtBottom()) {
                        listViewListener.onLoadMore();
                    }
                }
                lastDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // An empty list counts as at the top. Otherwise the first visible row must be the
        // adapter's first row and must not be scrolled above the top edge.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private boolean isAtBottom() {
        // Checks only the last visible position, so the final row counts as reached even when it
        // is partly cut off.
        return getCount() == 0 || getLastVisiblePosition() == getCount() - 1;
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
