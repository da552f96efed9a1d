/*
 * Base for scrollable tab fragments: subclasses supply the scrollable view and pull-to-refresh
 * start and completion hooks.
 */
package com.norlatro.app.ui.fragment;

import android.support.v4.app.Fragment;

import com.norlatro.app.view.ScrollableHelper;

public abstract class ScrollableFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
    public abstract void pullToRefresh();

    public abstract void refreshComplete();
}
