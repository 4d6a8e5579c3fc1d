/*
 * Keeps the refresh and load-more state in plain flags: refreshing and loading block a second
 * start until stopRefresh or stopLoadMore clears them. A downward move past the touch slop, while
 * the list is at its top, makes onInterceptTouchEvent claim the gesture; onTouchEvent then sets
 * the header's height to half the distance moved. Releasing at or beyond the header's measured
 * height starts a refresh, and any shorter release or a cancel collapses the header. For example,
 * a 300 px pull gives a header 150 px high.
 */
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

/**
 * Stands in for the refresh-list library's layout (not served). It holds a RecyclerView: pulling
 * down at the top of the list (or the auto refresh once it is shown) calls the listener's
 * onRefresh(), reaching the end of the list calls onLoadMore(); stopRefresh(boolean) and
 * stopLoadMore(boolean) end them.
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private XRefreshViewListener listener;
    private View header;
    private RecyclerView list;
    private boolean pullRefreshEnable = true, pullLoadEnable = true, autoLoadMore = true, autoRefresh;
    private boolean refreshing, loading, loadComplete, autoRefreshDone, pulling;
    private int pinnedTime;
    private float downY;
    private final int touchSlop;

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            setHeaderHeight(0);
        }
    };

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) getChildAt(i);
            }
        }
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if ((autoLoadMore || dy > 0) && !recyclerView.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh && !autoRefreshDone) {
            autoRefreshDone = true;
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && pullRefreshEnable && !refreshing && !list.canScrollVertically(-1)) {
                pulling = true;
            } else if (dy < -touchSlop && !list.canScrollVertically(1)) {
                startLoadMore();
            }
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        int pulled = (int) (ev.getY() - downY) / 2;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setHeaderHeight(Math.max(pulled, 0));
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && header != null && pulled >= headerFullHeight()) {
                startRefresh();
            } else {
                setHeaderHeight(0);
            }
        }
        return true;
    }

    private int headerFullHeight() {
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return header.getMeasuredHeight();
    }

    private void setHeaderHeight(int height) {
        if (header != null) {
            header.getLayoutParams().height = height;
            header.requestLayout();
        }
    }

    private void startRefresh() {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        removeCallbacks(hideHeader);
        if (header != null) {
            setHeaderHeight(LayoutParams.WRAP_CONTENT);
        }
        listener.onRefresh();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || loadComplete || refreshing || listener == null) {
            return;
        }
        loading = true;
        listener.onLoadMore();
    }

    /** Ends a refresh; the header stays for the pinned time. */
    public void stopRefresh(boolean success) {
        refreshing = false;
        postDelayed(hideHeader, pinnedTime);
    }

    /** Ends a load of more data. */
    public void stopLoadMore(boolean success) {
        loading = false;
    }

    /** Once complete, the end of the list loads nothing more and the footer goes. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (list.getAdapter() instanceof BaseRecyclerAdapter) {
            View footer = ((BaseRecyclerAdapter) list.getAdapter()).getFooter();
            if (footer != null) {
                footer.setVisibility(complete ? GONE : VISIBLE);
            }
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void setAutoRefresh(boolean auto) {
        autoRefresh = auto;
    }

    public void setPinnedTime(int millis) {
        pinnedTime = millis;
    }

    /** The view shown above the list while pulling and refreshing. */
    public void setCustomHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }
}
