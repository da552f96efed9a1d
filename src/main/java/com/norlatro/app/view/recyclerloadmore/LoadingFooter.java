/*
 * Footer for a loading list that shows one of three panels (loading, end reached, network error)
 * or none, according to its State. Each panel is inflated from its ViewStub the first time its
 * state is entered, and afterwards is only shown or hidden. setState returns early when the state
 * is unchanged, so repeating a state with a different showView has no effect.
 */
package com.norlatro.app.view.recyclerloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlatro.app.R;

public class LoadingFooter extends RelativeLayout {

    /**
     * Starts as Normal, so the setState(Normal) call in init returns at once and no stub is
     * inflated.
     */
    protected State mState = State.Normal;

    private ProgressBar mLoadingProgress;

    private TextView mLoadingText;

    /**
     * Each panel stays null until its state is first entered.
     */
    private View mLoadingView;
    private View mTheEndView;

    private View mNetworkErrorView;

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {

        // Inflating with this as root attaches the layout's views as children.
        inflate(context, R.layout.view_recycler_footer, this);
        // View.setOnClickListener marks the view clickable even with a null listener.
        setOnClickListener(null);
        setState(State.Normal, true);
    }

    public State getState() {
        return mState;
    }

    public void setState(State status) {
        setState(status, true);
    }

    /**
     *
     * @param status
     * @param showView 是否需要显示Loadingview
     */
    public void setState(final State status, boolean showView) {
        // Example: setState(Loading, false) followed by setState(Loading, true) leaves the loading
        // panel hidden.
        if (mState == status) {
            return;
        }
        mState = status;

        switch (status) {

            case Normal:
                setOnClickListener(null);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (mTheEndView != null) {
                    mTheEndView.setVisibility(View.GONE);
                }
                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(View.GONE);
                }
                break;
            case Loading:
                setOnClickListener(null);
                if (mTheEndView != null) {
                    mTheEndView.setVisibility(View.GONE);
                }
                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(View.GONE);
                }
                if (mLoadingView == null) {
                        // A ViewStub can be inflated only once and is then removed from the
                        // hierarchy, so the inflated view is cached in a field for later calls.
                        ViewStub viewStub = (ViewStub) findViewById(R.id.loading_viewstub);
                        mLoadingView = viewStub.inflate();

                        mLoadingProgress = ((ProgressBar) mLoadingView.findViewById(R.id.pg_loading));
                        mLoadingText = ((TextView)mLoadingView.findViewById(R.id.tv_loaddata));
                } else {
                        mLoadingView.setVisibility(View.VISIBLE);
                }
                // showView overrides the visibility set just above; false keeps the state but
                // hides the panel.
                mLoadingView.setVisibility(showView ? View.VISIBLE : View.GONE);
                // The progress bar is made visible again on every entry into Loading.
                mLoadingProgress.setVisibility(View.VISIBLE);
                break;
            case TheEnd:
                setOnClickListener(null);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }

                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(View.GONE);
                }
                if (mTheEndView == null) {
                        ViewStub viewStub = (ViewStub) findViewById(R.id.end_viewstub);
                        mTheEndView = viewStub.inflate();
                } else {
                        mTheEndView.setVisibility(View.VISIBLE);
                }
                mTheEndView.setVisibility(showView ? View.VISIBLE : View.GONE);
                break;
            // Unlike the other states, this case keeps any click listener the caller set on the
            // footer.
            case NetWorkError:
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }

                if (mTheEndView != null) {
                    mTheEndView.setVisibility(View.GONE);
                }
                if (mNetworkErrorView == null) {
                        ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_viewstub);
                        mNetworkErrorView = viewStub.inflate();
                } else {
                        mNetworkErrorView.setVisibility(View.VISIBLE);
                }
                mNetworkErrorView.setVisibility(showView ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
