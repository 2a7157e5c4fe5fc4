// Stands in for SmartRefreshLayout 1.1.x com.scwang.smartrefresh.layout.SmartRefreshLayout: pull down at the top to refresh, pull up at the bottom to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    /** How far the finger must drag for a refresh or load-more to start. */
    private final float triggerDistance;
    private RefreshHeader header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;
    /** 1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise. */
    private int dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 80 * getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = refreshHeader;
        // The header is laid over the top of the content and only shown or hidden in this stub,
        // unlike the library, where it sits above the content and slides in with the pull.
        addView(header.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        header.getView().setVisibility(refreshing ? VISIBLE : GONE);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        // The header is hidden at once here, while the library animates it away.
        showHeader(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || loading || refreshListener == null) {
            return false;
        }
        refreshing = true;
        noMoreData = false;
        showHeader(true);
        // The listener runs at once, inside this call, unlike the library, which first animates
        // the header down.
        refreshListener.onRefresh(this);
        return true;
    }

    private void showHeader(boolean show) {
        if (header != null) {
            header.getView().setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** The first child that is not the header. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof RefreshHeader)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the view or any visible view inside it can still scroll in that direction (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private int dragDirection(float dy) {
        if (refreshing || loading) {
            return 0;
        }
        if (dy > touchSlop && refreshListener != null && !canScroll(content(), -1)) {
            return 1;
        }
        if (dy < -touchSlop && enableLoadMore && !noMoreData && loadMoreListener != null
                && !canScroll(content(), 1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0 && (dragging = dragDirection(dy)) != 0) {
                    // The drag is ours from now on: the children see the gesture end.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging != 0) {
                    View content = content();
                    if (content != null) {
                        content.setTranslationY(dragging * Math.max(0, dragging * dy) / 2);
                    }
                    showHeader(dragging == 1);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    int direction = dragging;
                    dragging = 0;
                    View content = content();
                    if (content != null) {
                        content.setTranslationY(0);
                    }
                    boolean far = event.getActionMasked() == MotionEvent.ACTION_UP && direction * dy >= triggerDistance;
                    if (direction == 1) {
                        showHeader(false);
                        if (far) {
                            autoRefresh();
                        }
                    } else if (far) {
                        // No footer appears during load-more in this stub, while the library shows
                        // one.
                        loading = true;
                        loadMoreListener.onLoadMore(this);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
