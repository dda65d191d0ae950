/*
 * Holds the view callback, lifecycle owner and disposable container for one screen's presenter.
 * The hosting activity sets the view and owner right after creating the presenter. detachView
 * disposes pending work and drops both references when the screen is destroyed.
 */
package com.drarania.tlgl.base;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.CompositeDisposable;

import unnamed.BaseCallback;

public class BasePresenterImpl <V>{
    public V view;
    public LifecycleOwner lifecycleOwner;
    public CompositeDisposable disposables= new CompositeDisposable();

    public void setView(BaseCallback view) {
        attachView((V) view);
    }

    public void attachView(V view) {
        this.view = view;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public void detachView(){
        if (disposables != null) {
            disposables.dispose();
        }
        if (view != null) {
            view = null;
        }

        if (lifecycleOwner != null) {
            lifecycleOwner = null;
        }

    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
