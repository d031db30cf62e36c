/*
 * Connects WasuDetailActivity's view fields to its layout: bind looks up each required view by
 * resource id in the given source, casts it to the field's type and stores it on the target, and
 * unbind later clears the same eight fields. The back button also gets a click listener that
 * forwards to the activity's onClick.
 */
package com.nornezo.vodshow;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class WasuDetailActivity$$ViewBinder<T extends WasuDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only feeds the error raised when the id is missing from the layout, so every
    // view looked up here must exist there.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // A debouncing listener ignores a burst of rapid repeat clicks, then passes the view to the
    // activity's onClick, whose btn_back case finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.detail_top, "field 'detailTop'");
    target.detailTop = finder.castView(view, R.id.detail_top, "field 'detailTop'");
    view = finder.findRequiredView(source, R.id.detail_desc, "field 'detailDesc'");
    target.detailDesc = finder.castView(view, R.id.detail_desc, "field 'detailDesc'");
    view = finder.findRequiredView(source, R.id.frameDetail, "field 'frameDetail'");
    target.frameDetail = finder.castView(view, R.id.frameDetail, "field 'frameDetail'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.view_show_top, "field 'viewShowTop'");
    // viewShowTop is declared as a plain View, so it needs no cast.
    target.viewShowTop = view;
    view = finder.findRequiredView(source, R.id.detail_scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.detail_scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.ptr_wasu_detail, "field 'ptrWasuDetail'");
    target.ptrWasuDetail = finder.castView(view, R.id.ptr_wasu_detail, "field 'ptrWasuDetail'");
  }

  @Override public void unbind(T target) {
    // Clearing every bound field lets the released views be collected; the activity must not touch
    // these fields after unbind.
    target.btnBack = null;
    target.detailTop = null;
    target.detailDesc = null;
    target.frameDetail = null;
    target.tvName = null;
    target.viewShowTop = null;
    target.scrollView = null;
    target.ptrWasuDetail = null;
  }
}
