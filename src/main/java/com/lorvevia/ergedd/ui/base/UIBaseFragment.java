package com.lorvevia.ergedd.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;

import app.util.ToastUtil;

/**
 * Base fragment. It inflates getLayoutId(), then calls initView, initListener, initObserver and
 * initData (initData waits for the first time the page is shown when isLazyLoad() is true).
 *
 * A page counts as shown while it is resumed, not hidden, visible to the user and inside a shown
 * parent. Each time it becomes shown the status bar is set up (initStatusBar), refreshData() runs
 * (on the first show only when shouldRefreshOnResume() asks for it), onVisible() runs and a
 * ChildPageListener is asked to update its report level; the first time, onFirstVisible() and
 * lazyLoad() run too. Becoming hidden calls onInvisible(). Child pages of a shown parent follow
 * the parent.
 *
 * getNetworkListener() is registered with NetworkUtils from view creation until the view is
 * destroyed.
 */
public abstract class UIBaseFragment extends Fragment implements NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * A child page of a pager that keeps its statistics level up to date when it is shown.
     */
    public interface ChildPageListener {
        void updateReportLevel();
    }

    public FragmentActivity mActivity;
    public Context mContext;
    public View rootView;

    private ChildPageListener childPageListener;
    private NetworkUtils.OnNetworkStatusChangedListener registeredNetworkListener;
    private boolean viewCreated;
    private boolean dataInitialized;
    private boolean pageVisible;
    private boolean firstVisibleDone;
    private boolean lazyLoaded;

    /** The layout inflated as this fragment's view. */
    public abstract int getLayoutId();

    /** Finds and sets up the views of the inflated layout. */
    public void initView(View view) {
    }

    public void initListener() {
    }

    public void initObserver() {
    }

    /** Loads the page's data; runs after initView, or at first show when isLazyLoad(). */
    public void initData() {
    }

    /** Presenter-based fragments create and attach their presenter here (see BaseFragment). */
    public void initPresenter() {
    }

    public boolean isLazyLoad() {
        return false;
    }

    /** Runs onLazyLoad once, the first time the page is shown. */
    public void lazyLoad() {
        if (lazyLoaded) {
            return;
        }
        lazyLoaded = true;
        onLazyLoad();
    }

    public void onLazyLoad() {
    }

    public void onFirstVisible() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    /** Sets up the status bar for this page; called each time it is shown. */
    public void initStatusBar() {
    }

    /**
     * Refreshes what the page shows. Called each time the page is shown again (and on the first
     * show too when shouldRefreshOnResume()); parents forward it to their child pages.
     */
    public void refreshData() {
    }

    /** True makes the first show of the page call refreshData() as well. */
    public boolean shouldRefreshOnResume() {
        return false;
    }

    /** Called by the hosting activity when the page is about to be shown. */
    public void onDataReady() {
    }

    /** Runs once, just after the view has been laid out for the first time. */
    public void onDelayedStart() {
    }

    /** Releases what the page holds when its view is destroyed. */
    public void onReleaseData() {
    }

    public void updateReportLevel() {
    }

    public void setChildPageListener(ChildPageListener listener) {
        childPageListener = listener;
    }

    /** A listener to be told about network changes while the view exists, or null. */
    public NetworkUtils.OnNetworkStatusChangedListener getNetworkListener() {
        return null;
    }

    public boolean needNetworkListener() {
        return getNetworkListener() != null;
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
    }

    public boolean isPageVisible() {
        return pageVisible;
    }

    /** Tells the user why a request of this page failed. */
    public void handleApiError(ApiErrorMessage error) {
        if (error != null && isAdded()) {
            ToastUtil.showMessage(error.getMessage());
        }
    }

    /**
     * With no connection, the page's network-error image (img_network_error_default) shows in
     * place of its loading spinner (pbar_network_error_loading and its container); the page's
     * own requests, or its onConnected, put the content back.
     */
    public void showNetworkErrorPlaceholder(UIBaseFragment page) {
        View root = page.rootView;
        if (root == null || NetworkUtils.isConnected()) {
            return;
        }
        View errorImage = root.findViewById(R.id.img_network_error_default);
        View loading = root.findViewById(R.id.pbar_network_error_loading);
        if (errorImage != null) {
            errorImage.setVisibility(View.VISIBLE);
        }
        if (loading != null) {
            ((View) loading.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        initView(view);
        initListener();
        initObserver();
        if (!isLazyLoad()) {
            dataInitialized = true;
            initData();
        }
        if (needNetworkListener()) {
            registeredNetworkListener = getNetworkListener();
            if (registeredNetworkListener != null) {
                NetworkUtils.registerNetworkStatusChangedListener(registeredNetworkListener);
            }
        }
        view.post(() -> {
            if (viewCreated) {
                onDelayedStart();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        if (pageVisible) {
            pageVisible = false;
            onInvisible();
        }
        if (registeredNetworkListener != null) {
            NetworkUtils.unregisterNetworkStatusChangedListener(registeredNetworkListener);
            registeredNetworkListener = null;
        }
        onReleaseData();
        viewCreated = false;
        dataInitialized = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    private boolean computeVisible() {
        if (!viewCreated || !isResumed() || isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof UIBaseFragment) {
            return ((UIBaseFragment) parent).pageVisible;
        }
        return parent == null || (parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint());
    }

    private void updateVisibility() {
        boolean visible = computeVisible();
        if (visible == pageVisible) {
            return;
        }
        pageVisible = visible;
        if (visible) {
            dispatchVisible();
        } else {
            onInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof UIBaseFragment) {
                    ((UIBaseFragment) child).updateVisibility();
                }
            }
        }
    }

    private void dispatchVisible() {
        initStatusBar();
        boolean first = !firstVisibleDone;
        firstVisibleDone = true;
        if (!dataInitialized) {
            dataInitialized = true;
            initData();
        }
        if (!first || shouldRefreshOnResume()) {
            refreshData();
        }
        if (first) {
            onFirstVisible();
            lazyLoad();
        }
        onVisible();
        if (childPageListener != null) {
            childPageListener.updateReportLevel();
        }
    }

    public void applyDarkStatusBar() {
        applyStatusBarColors(R.color.white, R.color.black);
    }

    public void applyStatusBarColors(@ColorRes int bgColor, @ColorRes int textColor) {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .statusBarDarkFont(false)
                .statusBarColor(bgColor)
                .flymeOSStatusBarFontColor(textColor)
                .navigationBarColor(bgColor)
                .init();
    }
}
