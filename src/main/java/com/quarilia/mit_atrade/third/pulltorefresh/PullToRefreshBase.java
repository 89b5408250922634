/*
 * Lays a header, the refreshable view and a footer in one column and turns vertical drags into
 * pulls on the header or footer. onInterceptTouchEvent watches each gesture until it passes the
 * touch slop, and then picks a direction from the mode and the subclass's ready checks. Once a
 * direction is set, the remaining events of that gesture go to onTouchEvent, which sizes the
 * indicator as the finger moves and decides on release. The refreshing flag then blocks new pulls
 * until onRefreshComplete clears it.
 */
package com.quarilia.mit_atrade.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout of header, refreshable view and footer. A pull down at the top opens the
 * header and, once released past the threshold, calls the refresh listener; a pull up at the
 * bottom does the same with the footer and the load-more call. The indicator stays open until
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements PullRefreshView {

    /**
     * Finger travel is divided by this, so the indicator grows at half the finger's speed.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Values of pullDirection; NONE means the gesture belongs to the child views.
     */
    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = 2;

    private final T refreshableView;
    private final Indicator header;
    private final Indicator footer;
    private final int touchSlop;
    /** Indicator height a pull must reach to refresh when released. */
    private final int threshold;
    /** Indicator height while refreshing. */
    private final int refreshingHeight;

    /**
     * With no setMode call, only pulls down at the top are accepted.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<?> refreshListener;
    private float initialX;
    private float initialY;
    /**
     * Set once per gesture in onInterceptTouchEvent, cleared on release, cancel or
     * onRefreshComplete.
     */
    private int pullDirection = NONE;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // At density 2 this is 120 px of indicator, which takes 240 px of finger travel because of
        // FRICTION.
        threshold = (int) (60 * density);
        refreshingHeight = (int) (50 * density);

        header = new Indicator(context, "下拉刷新", "松开刷新", "正在刷新...");
        // Both indicators start at height 0, so they stay hidden until a pull opens them.
        addView(header.layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the refreshable view take the space left over, so it shrinks
        // as the header or footer grows.
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        footer = new Indicator(context, "上拉加载更多", "松开加载更多", "正在加载...");
        addView(footer.layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * This is called from this constructor, before a subclass's own field initializers have run,
     * so an implementation cannot rely on those fields.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<?> listener) {
        refreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Closes the header or footer and accepts pulls again.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        // Clearing the direction here as well means a gesture still in progress stops driving the
        // indicator.
        pullDirection = NONE;
        header.close();
        footer.close();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No pull can start while refreshing, while disabled, or while no listener is set, so
        // startRefresh only runs with a listener.
        if (!isEnabled() || refreshing || mode == Mode.DISABLED
                || refreshListener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                pullDirection = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // The direction is decided only once per gesture; later moves just keep the
                // interception going.
                if (pullDirection == NONE) {
                    float dx = event.getX() - initialX;
                    float dy = event.getY() - initialY;
                    // The move must pass the touch slop and be more vertical than horizontal. For
                    // example, dy = 30 and dx = 40 is not taken, so horizontal scrolling still
                    // reaches the children.
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (dy > 0 && (mode == Mode.BOTH || mode == Mode.PULL_FROM_START)
                                && isReadyForPullStart()) {
                            pullDirection = START;
                        } else if (dy < 0 && (mode == Mode.BOTH || mode == Mode.PULL_FROM_END)
                                && isReadyForPullEnd()) {
                            pullDirection = END;
                        }
                        if (pullDirection != NONE) {
                            // The start point is reset to where the pull was recognised, so the
                            // indicator grows from 0 and does not jump by the slop distance.
                            initialY = event.getY();
                            if (getParent() != null) {
                                // This stops ancestors, such as an outer scroller, from taking the
                                // rest of this gesture.
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return pullDirection != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pullDirection == NONE) {
            return false;
        }
        Indicator indicator = pullDirection == START ? header : footer;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // For example, a finger 100 px below the start gives a distance of 50.
                int distance = Math.round((event.getY() - initialY) / FRICTION);
                // For an end pull, the finger moves up, so the distance is negated. Moving back
                // past the start clamps the height at 0 rather than going negative.
                indicator.pull(Math.max(0, pullDirection == START ? distance : -distance),
                        threshold);
                break;
            case MotionEvent.ACTION_UP:
                // The height reached, not the finger position, decides whether to refresh.
                // Anything short of the threshold closes without calling the listener.
                if (indicator.height() >= threshold) {
                    startRefresh(pullDirection);
                } else {
                    indicator.close();
                }
                pullDirection = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                indicator.close();
                pullDirection = NONE;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Setting the refreshing flag first blocks new pulls, even if the listener calls back at once.
     */
    private void startRefresh(int direction) {
        refreshing = true;
        if (direction == START) {
            header.refresh(refreshingHeight);
            refreshListener.onRefresh();
        } else {
            footer.refresh(refreshingHeight);
            refreshListener.onLoadMore();
        }
    }

    /**
     * Header or footer: a spinner and a line of text whose height follows the pull.
     */
    private static final class Indicator {
        final LinearLayout layout;
        final ProgressBar progress;
        final TextView text;
        final String pullText;
        final String releaseText;
        final String refreshingText;

        Indicator(Context context, String pullText, String releaseText, String refreshingText) {
            this.pullText = pullText;
            this.releaseText = releaseText;
            this.refreshingText = refreshingText;
            layout = new LinearLayout(context);
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(GONE);
            layout.addView(progress);
            text = new TextView(context);
            text.setTextColor(0xFF666666);
            text.setPadding(12, 0, 0, 0);
            layout.addView(text);
        }

        /**
         * This reads the height last set through setHeight, not a measured size, so it is correct
         * before any layout pass.
         */
        int height() {
            return layout.getLayoutParams().height;
        }

        void setHeight(int height) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = height;
            layout.setLayoutParams(params);
        }

        /**
         * The text switches to the release text once the height reaches the threshold, which tells
         * the user that letting go will refresh.
         */
        void pull(int height, int threshold) {
            progress.setVisibility(GONE);
            text.setText(height >= threshold ? releaseText : pullText);
            setHeight(height);
        }

        void refresh(int height) {
            progress.setVisibility(VISIBLE);
            text.setText(refreshingText);
            setHeight(height);
        }

        void close() {
            progress.setVisibility(GONE);
            setHeight(0);
        }
    }
}
