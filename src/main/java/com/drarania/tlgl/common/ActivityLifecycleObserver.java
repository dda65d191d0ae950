/*
 * Keeps the shared ActivityStack in step with one activity. The activity is added on create,
 * removed on destroy and marked current on resume. It takes effect only once registered on that
 * activity's lifecycle.
 */
package com.drarania.tlgl.common;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import unnamed.ActivityStack;

/**
 * @Description : 监听Activity的生命周期
 */
public class ActivityLifecycleObserver implements LifecycleObserver {
  public Activity activity;
  public ActivityLifecycleObserver(Activity activity) {
    this.activity = activity;
  }
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public void onCreate() {
    ActivityStack.getInstance().addActivity(activity);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    ActivityStack.getInstance().removeActivity(activity);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPause() {
    // let's do nothing
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume() {
    ActivityStack.getInstance().setCurrentActivity(activity);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    // let's do nothing
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onStop() {
    // The current activity is cleared only if it is still this one. If another activity has
    // already resumed before this one stops, that newer entry is kept.
    if (ActivityStack.getInstance().getCurrentActivity() == activity) {
      ActivityStack.getInstance().setCurrentActivity(null);
    }
  }
}
