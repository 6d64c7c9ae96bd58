/*
 * Binds the activity's photo grid RecyclerView by id and clears it on unbind; the one-argument
 * constructor uses the window's decor view as the search root.
 */
package com.module.service_module.recruit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zc.hsxy.R;

public class GoodsReleaseActivity_ViewBinding implements Unbinder {
  private GoodsReleaseActivity target;

  @UiThread
  public GoodsReleaseActivity_ViewBinding(GoodsReleaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsReleaseActivity_ViewBinding(GoodsReleaseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks this id or the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_public_photo, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsReleaseActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
