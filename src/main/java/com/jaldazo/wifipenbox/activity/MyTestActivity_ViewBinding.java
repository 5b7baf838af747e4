/*
 * Connects the four view fields of MyTestActivity to their layout ids and nulls them again on
 * unbind.
 */
package com.jaldazo.wifipenbox.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.jaldazo.wifipenbox.R;

public class MyTestActivity_ViewBinding implements Unbinder {
  private MyTestActivity target;

  public MyTestActivity_ViewBinding(MyTestActivity target) {
    // Looks up views under the decor view, so setContentView must already have been called.
    this(target, target.getWindow().getDecorView());
  }

  public MyTestActivity_ViewBinding(MyTestActivity target, View source) {
    this.target = target;

    target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    // The field name differs from the id (rv_test), and the quoted description shown when the
    // lookup fails uses the field name.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_test, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyTestActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_left = null;
    target.tv_title = null;
    target.refresh = null;
    target.recyclerView = null;
  }
}
