/*
 * Connects the live detail activity's layout to its fields and its click handler. bind finds each
 * required view by id, casts it into the matching field of the target, and sends clicks on the
 * back and play buttons to the target's onClick through a debouncing listener. unbind sets the
 * four fields back to null. findRequiredView throws when an id is absent, so bind needs the
 * content view to be set already.
 */
package com.nornezo.vodshow;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

public class WasuDetailLiveActivity$$ViewBinder<T extends WasuDetailLiveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.framlayout, "field 'framlayout'");
    target.framlayout = finder.castView(view, R.id.framlayout, "field 'framlayout'");
    view = finder.findRequiredView(source, R.id.liveImg, "field 'liveImg'");
    target.liveImg = finder.castView(view, R.id.liveImg, "field 'liveImg'");
    view = finder.findRequiredView(source, R.id.liveTitle, "field 'liveTitle'");
    target.liveTitle = finder.castView(view, R.id.liveTitle, "field 'liveTitle'");
    // The play button is bound for its click only; no field keeps it, so unbind has nothing of it
    // to clear.
    view = finder.findRequiredView(source, R.id.btnPlay_live, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.btnBack = null;
    target.framlayout = null;
    target.liveImg = null;
    target.liveTitle = null;
  }
}
