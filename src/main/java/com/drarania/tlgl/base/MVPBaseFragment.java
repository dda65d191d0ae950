/*
 * Base fragment that ties a presenter, view binding, event-bus subscription and page-time
 * statistics to the fragment lifecycle. onAttach stores the context and the database helper.
 * onCreateView inflates the layout once and reuses it, binds views, registers with the bus and
 * passes any arguments to initArguments. onViewCreated then builds the presenter by reflection
 * from the second type argument before initView runs. setUserVisibleHint routes to onVisibleToUser
 * or onHiddenToUser, which start and stop tracking; onPause also stops it. onDestroy detaches the
 * presenter, unbinds views and unregisters from the bus.
 */
package com.drarania.tlgl.base;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.common.sqLite.DBLogic;
import com.drarania.tlgl.entity.event.Event;
import com.drarania.tlgl.ui.dialog.LoadingDialog;

import java.lang.reflect.ParameterizedType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig3;
import unnamed.BaseCallback;
import unnamed.CaptchaDialogs;
import unnamed.StatUtil;
import unnamed.ToastUtil;

/**
 * 说明：MVP Fragment基类
 */
public abstract class MVPBaseFragment<V extends BaseCallback, T extends BasePresenterImpl<V>> extends Fragment
        implements BaseCallback {
    /**
     * Set in onAttach and returned by getContext, so it is null until the fragment is attached.
     */
    public Context context;
    /**
     * Cleared by markLazyLoadDone; onVisibleToUser marks loading done only while this is true,
     * lazyLoadPending is true and rootView exists.
     */
    public boolean needLazyLoad = true;
    /**
     * Reset to false on every onCreateView.
     */
    public boolean lazyLoadPending = false;
    public T presenter;
    /**
     * Kept across view recreation: onCreateView inflates only when this is null, and detaches it
     * from any earlier parent before returning it.
     */
    public View rootView;
    public Unbinder unbinder;
    /**
     * Created lazily by getDbLogic, which needs a non-null context.
     */
    public DBLogic dbLogic = null;
    /**
     * 统计使用
     */
    public boolean isTracking;
    /**
     * Holds the elapsedRealtime value taken when tracking started; stopTracking reports the
     * difference in whole seconds.
     */
    public long trackStartTime;
    public GlSecurity_Application app;

    public abstract int getLayoutId();

    public abstract void initView(@NonNull View view, @Nullable Bundle savedInstanceState);

    public abstract void initArguments(Bundle bundle);

    /**
     * Re-shows a LoadingDialog found under "tag_loading" only if it is hidden. With no such
     * dialog, a visible one, or a failing show, it falls through to CaptchaDialogs.showLoading.
     */
    @Override
    public void showLoading() {
        FragmentManager tmpFm = getFragmentManager();
        if (tmpFm == null) return;
        Fragment tmpFragment = tmpFm.findFragmentByTag("tag_loading");
        if (tmpFragment instanceof LoadingDialog) {
            LoadingDialog tmpDialog = (LoadingDialog) tmpFragment;
            if (tmpDialog.isHidden()) {
                try {
                    tmpDialog.show(getFragmentManager(), "tag_loading");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        CaptchaDialogs.showLoading(tmpFm);
    }

    /**
     * Dismisses only a LoadingDialog found under the same tag showLoading uses; with no fragment
     * manager or no such dialog it does nothing.
     */
    @Override
    public void hideLoading() {
        FragmentManager tmpFm = getFragmentManager();
        if (tmpFm == null) return;
        Fragment tmpFragment = tmpFm.findFragmentByTag("tag_loading");
        if (tmpFragment instanceof LoadingDialog) {
            ((LoadingDialog) tmpFragment).dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showToastRes(int resid) {
        ToastUtil.show(resid);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Runs after context is stored, because getDbLogic creates DBLogic only when context is
        // non-null.
        dbLogic = getDbLogic();
        app = GlSecurity_Application.getAppInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        lazyLoadPending = false;
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }

        // A reused rootView may still be attached to the previous container. Removing the parent's
        // children frees it, since Android rejects adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        // The binder from the latest view creation is the one onDestroy unbinds.
        unbinder = ButterKnife.bind(this, rootView);

        //注册subscribe event
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initArguments is skipped entirely when no arguments bundle was set.
        Bundle tmpBundle = getArguments();
        if (tmpBundle != null) {
            initArguments(tmpBundle);
        }

        return rootView;
    }

    /**
     * 用户可见性发生变化时
     *
     * @param visibility true 可见, false 不可见
     */
    public void onUserVisibilityChanged(boolean visibility) {
    }

    /**
     * 标记已经懒加载
     */
    public void markLazyLoadDone() {
        needLazyLoad = false;
    }

    /**
     * 获取当前页面的统计页面id
     *
     * @return 页面id
     */
    public long getStatPageId() {
        // -1 means the page has no statistics id, which makes startTracking and stopTracking do
        // nothing; subclasses return a real id to enable tracking.
        return -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Index 1 picks T, the presenter type, so the concrete fragment must extend this class
        // directly with concrete type arguments, and the presenter needs an accessible no-argument
        // constructor.
        presenter = newGenericInstance(this, 1);
        presenter.setView((V) this);
        presenter.setLifecycleOwner(this);

        initView(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached only if it was created.
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // 解注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTracking();
    }

    /**
     * Ends the page only when the id isn't -1, privacy is agreed and tracking is on. Started at
     * 10000 ms and stopped at 75500 ms elapsed, it reports 65 seconds; integer division drops the
     * remainder.
     */
    public void stopTracking() {
        long pageId = getStatPageId();
        if (pageId != -1 && AppConfig3.isPrivacyAgreed() && isTracking) {
            isTracking = false;
            StatUtil.onPageEnd(pageId, (SystemClock.elapsedRealtime() - trackStartTime) / 1000);
        }
    }

    /**
     * isTracking stops repeated visibility calls from starting the same page twice.
     * elapsedRealtime is monotonic, so wall-clock changes don't distort the duration.
     */
    public void startTracking() {
        long pageId = getStatPageId();
        if (pageId != -1 && AppConfig3.isPrivacyAgreed() && !isTracking) {
            isTracking = true;
            trackStartTime = SystemClock.elapsedRealtime();
            StatUtil.onPageStart(pageId);
        }
    }

    public void onHiddenToUser() {
        stopTracking();
    }

    public void onVisibleToUser() {
        // Sets this fragment as the presenter's view again each time it becomes visible.
        if (presenter != null) {
            presenter.setView((V) this);
        }
        // 延迟加载
        if (lazyLoadPending && rootView != null && needLazyLoad) {
            // Reached only when a load is pending, the view exists and loading hasn't been marked
            // done yet.
            markLazyLoadDone();
        }
        startTracking();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass after storing it, then routes to the visible or
        // the hidden handler.
        if (getUserVisibleHint()) {
            onVisibleToUser();
        } else {
            onHiddenToUser();
        }
    }

    //返回泛型类的实例对象
    public <T> T newGenericInstance(Object genericOwner, int index) {
        T t = null;
        try {
            // Uses the generic superclass of the owner's runtime class. If that superclass isn't
            // parameterized, the cast throws ClassCastException, which is caught and leads to a
            // null result.
            ParameterizedType genericSuperclass = (ParameterizedType) genericOwner.getClass().getGenericSuperclass();
            Class<T> entityClass = (Class<T>) genericSuperclass.getActualTypeArguments()[index];
            t = entityClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        }
        if (t == null) {
            return null;
        }
        return t;
    }


    //Subscribe
    //对象 Event 可以放一些信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(Event event) {
    }

    /**
     * Creates the helper once and caches it; it returns null while no context is stored.
     */
    public DBLogic getDbLogic() {
        if (dbLogic == null && context != null) {
            dbLogic = new DBLogic(context);
        }
        return dbLogic;
    }

    public MVPBaseActivity getMvpActivity() {
        // The cast fails unless the host activity is an MVPBaseActivity.
        return (MVPBaseActivity) getContext();
    }



}
