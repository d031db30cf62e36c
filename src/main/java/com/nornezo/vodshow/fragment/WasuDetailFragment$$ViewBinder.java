/*
 * Binds six view fields of WasuDetailFragment to views found by id in the given source, and sends
 * clicks on the two tab buttons to the fragment's onClick. unbind sets the same six fields back to
 * null.
 */
package com.nornezo.vodshow.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nornezo.vodshow.R;

public class WasuDetailFragment$$ViewBinder<T extends WasuDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id fails here with the quoted description
   * naming the field. castView then gives the view as the field's declared type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_btn, "field 'll_btn'");
    target.ll_btn = finder.castView(view, R.id.ll_btn, "field 'll_btn'");
    view = finder.findRequiredView(source, R.id.intropic, "field 'intropic'");
    target.intropic = finder.castView(view, R.id.intropic, "field 'intropic'");
    view = finder.findRequiredView(source, R.id.btn_anthology, "field 'btnAnthology' and method 'onClick'");
    target.btnAnthology = finder.castView(view, R.id.btn_anthology, "field 'btnAnthology'");
    // DebouncingOnClickListener drops clicks that come in quick succession. Both buttons call the
    // same onClick, which tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_recommend, "field 'btnRecommend' and method 'onClick'");
    target.btnRecommend = finder.castView(view, R.id.btn_recommend, "field 'btnRecommend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.series_detail_episode_range, "field 'seriesDetailEpisodeRange'");
    target.seriesDetailEpisodeRange = finder.castView(view, R.id.series_detail_episode_range, "field 'seriesDetailEpisodeRange'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
  }

  /**
   * Once this runs, the bound fields are null. The fragment's response handler checks ll_btn
   * before it touches any view because of this.
   */
  @Override public void unbind(T target) {
    target.ll_btn = null;
    target.intropic = null;
    target.btnAnthology = null;
    target.btnRecommend = null;
    target.seriesDetailEpisodeRange = null;
    target.scrollView = null;
  }
}
