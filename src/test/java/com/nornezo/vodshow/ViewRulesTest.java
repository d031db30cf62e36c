/*
 * Checks the adapters and custom views directly in a bare FragmentActivity, with no server: model
 * objects are built from inline JSON and the views are read back as text through Screens.texts and
 * Screens.rows. Each test pins one rule: the on-air programme of a live schedule, category lookup,
 * which home columns stay and their view types, the banner's ad filter and page-to-item mapping,
 * the tag rows' "all" entry and click codes, and the episode labels on tiles. The expected strings
 * follow the tree order of the TextViews, so a label comes before its title.
 */
package com.nornezo.vodshow;

import static com.nornezo.vodshow.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.FilterInfo;
import com.nornezo.models.datas.FilterItem;
import com.nornezo.models.datas.LiveDetailDO;
import com.nornezo.models.datas.LiveForeshowDO;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodshow.adapter.DiscoveryHomeAdapter;
import com.nornezo.vodshow.adapter.LiveDetailAdapter;
import com.nornezo.vodshow.components.BannerView;
import com.nornezo.vodshow.components.HorizontalItemView;
import com.nornezo.vodshow.components.OnAssertItemClickListener;
import com.nornezo.vodshow.components.VerticalItemView;
import com.nornezo.vodshow.model.CategoryDO;
import com.nornezo.vodshow.utils.Constants;
import com.nornezo.vodshow.widget.TagItemScrollView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the screens rest on, seen through the first commit's adapters and views. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

	/**
	 * Rebuilt for every test by setUp; the views and adapters use it only as their context and
	 * parent.
	 */
	FragmentActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	static AssetItem item(String json) throws Exception {
		// org.json accepts single-quoted strings and unquoted keys, which keeps the inline JSON in
		// these tests short.
		return new AssetItem(new JSONObject(json));
	}

	/** A series of title with n of total episodes out. */
	static AssetItem series(String title, int n, int total, String label) throws Exception {
		// For example, series("手艺人", 3, 3, "") gives dramadata e1, e2, e3 with episode_no 1 to 3,
		// total_count 3 and an empty series label.
		StringBuilder eps = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			eps.append(i > 1 ? "," : "").append("{episodeid:'e").append(i).append("',episode_no:'").append(i).append("'}");
		}
		return item("{id:'s',title:'" + title + "',series:'" + label + "',total_count:'" + total + "',dramadata:[" + eps + "]}");
	}

	/** The on-air position, then each schedule row as shown (正在播放 only where visible). */
	String live(List<LiveForeshowDO> shows, String now) {
		LiveDetailAdapter a = new LiveDetailAdapter(activity, shows, now);
		// Screens.rows ends each row with " | \n"; the replace turns that into "; ", so an empty
		// schedule yields just "0 ", with the position and no rows.
		return a.getPlayPosition() + " " + Screens.rows(new FrameLayout(activity), a).replace(" | \n", "; ");
	}

	@Test
	public void liveScheduleMarksTheProgrammeOnAir() throws Exception {
		List<LiveForeshowDO> shows = new LiveDetailDO(new JSONObject("{id:'c1',name:'求索',foreshows:["
				+ "{starttime:'08:00',name:'晨间'},{starttime:'09:00',name:'深海'},{starttime:'10:00',name:'草原'}]}"), null).foreshows;
		// 09:30 falls between the 09:00 and 10:00 starts, so row 1 is on air. A time equal to a
		// start still marks the row before it: 09:00 gives 0. A time after the last start marks
		// the last row.
		assertEquals("1 08:00 | 晨间; 09:00 | 深海 | 正在播放; 10:00 | 草原; ", live(shows, "09:30"));
		assertEquals("0 08:00 | 晨间 | 正在播放; 09:00 | 深海; 10:00 | 草原; ", live(shows, "09:00"));
		assertEquals("2 08:00 | 晨间; 09:00 | 深海; 10:00 | 草原 | 正在播放; ", live(shows, "23:15"));
		assertEquals("0 ", live(new ArrayList<LiveForeshowDO>(), "09:30"));
		// a recycled on-air row loses its mark
		LiveDetailAdapter a = new LiveDetailAdapter(activity, shows, "09:30");
		FrameLayout parent = new FrameLayout(activity);
		// Row 1 carries 正在播放, and its view is passed back as convertView for row 2, which must
		// show no mark.
		assertEquals("10:00 | 草原 | ", texts(a.getView(2, a.getView(1, null, parent), parent)));
	}

	@Test
	public void getCategoryReturnsTheFirstEntryMatchingAnyArgument() {
		// Entries are checked in list order against every non-null argument, so the first match
		// wins. 求索生活 (182) comes before the cid-180 entry, so it is found first. An unknown cid is
		// still found by its code (qsdw gives 184). All-null or wholly unmatched arguments give
		// null.
		assertEquals("求索", Constants.getCategory(null, "180", null).name);
		assertEquals("182", Constants.getCategory("求索生活", "180", null).cid);
		assertEquals("181", Constants.getCategory("求索", "181", null).cid);
		assertEquals("184", Constants.getCategory(null, "999", "qsdw").cid);
		assertNull(Constants.getCategory(null, null, null));
		assertNull(Constants.getCategory("综艺", "1", "qsrd"));
	}

	@Test
	public void homeAdapterDropsHeaderColumnsAndTypesTheRest() throws Exception {
		List<ColumnDataItem> columns = new ArrayList<>();
		// The list holds two banner columns (lbt) and the live columns among seven; the adapter
		// removes the dropped ones from this same list, which is why the list itself is checked
		// afterwards.
		for (String type : "lbt,rd,zbtj,zb,qsjl,lbt,qssh".split(",")) {
			columns.add(new ColumnDataItem(new JSONObject("{column_type:'" + type + "',datas:[]}")));
		}
		DiscoveryHomeAdapter adapter = new DiscoveryHomeAdapter(activity, columns);
		StringBuilder left = new StringBuilder();
		for (ColumnDataItem c : columns) {
			left.append(c.column_type).append(' ');
		}
		// Only rd, qsjl and qssh remain, in their original order, and the adapter counts just
		// these.
		assertEquals("rd qsjl qssh ", left.toString());
		assertEquals(3, adapter.getCount());
		// The added ad becomes row 3. The view types come out as 0 for the first column, 1 for the
		// next two and 2 for the ad.
		adapter.add(item("{id:'ad',title:'广告',type:'ad'}"));
		assertEquals(0, adapter.getItemViewType(0));
		assertEquals(1, adapter.getItemViewType(1));
		assertEquals(1, adapter.getItemViewType(2));
		assertEquals(2, adapter.getItemViewType(3));
	}

	@Test
	public void bannerSkipsAdsNotForAndroidAndKeepsPositionsContiguous() throws Exception {
		// Of the four items, the IOS-only ad is dropped. The ad whose plat list 'ios,android'
		// includes android stays, as do both plain items, so three items and three dots remain.
		BannerView banner = new BannerView(activity, new ColumnDataItem(new JSONObject("{column_type:'lbt',datas:["
				+ "{id:'a',title:'蓝色深海',pic:'http://p/a.jpg'},"
				+ "{id:'x',title:'苹果专享',type:'ad',pic:'http://p/x.jpg',ad_extends:{plat:'IOS'}},"
				+ "{id:'b',title:'广告乙',type:'ad',pic:'http://p/b.jpg',ad_extends:{plat:'ios,android'}},"
				+ "{id:'c',title:'草原四季',pic:'http://p/c.jpg'}]}")));
		final List<String> clicked = new ArrayList<>();
		banner.setOnAssertItemClickListener(new OnAssertItemClickListener() {
			public void onClick(CategoryDO type, AssetItem item) {
				clicked.add(item.id);
			}
			public void onAdClick(boolean isMore) {
			}
			public void onMore(CategoryDO type) {
			}
		});
		ViewPager pager = (ViewPager) banner.findViewById(R.id.viewPager);
		ViewGroup dots = (ViewGroup) banner.findViewById(R.id.viewGroup);
		TextView title = (TextView) banner.findViewById(R.id.assert_title);
		assertEquals(3, dots.getChildCount());
		// The pager starts at 300, and pages map to items by page mod 3: 300 → a, 304 → b, 305 →
		// c. The selected dot follows, here dot 2 for page 305.
		assertEquals(300, pager.getCurrentItem());
		assertEquals("蓝色深海", title.getText().toString());
		pager.setCurrentItem(305);
		assertEquals("草原四季", title.getText().toString());
		assertEquals(R.drawable.dot_selected1, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		pager.setCurrentItem(304);
		assertEquals("广告乙", title.getText().toString());
		// Pages are instantiated directly and clicked, so the listener gets each page's item: 300
		// to 303 wrap round to a, b, c, a, and 305 gives c.
		for (int page : new int[] {300, 301, 302, 303, 305}) {
			((View) pager.getAdapter().instantiateItem(pager, page)).performClick();
		}
		assertEquals("[a, b, c, a, c]", clicked.toString());

		// nothing to show: no page, no title
		BannerView none = new BannerView(activity, new ColumnDataItem(new JSONObject("{column_type:'lbt',datas:["
				+ "{id:'x',title:'苹果专享',type:'ad',pic:'http://p/x.jpg',ad_extends:{plat:'IOS'}}]}")));
		// With its only item filtered out, the banner has no pages at all.
		assertEquals(0, ((ViewPager) none.findViewById(R.id.viewPager)).getAdapter().getCount());
		// two items: each page that the pager keeps has its view while it is swiped along
		BannerView two = new BannerView(activity, new ColumnDataItem(new JSONObject("{column_type:'lbt',datas:["
				+ "{id:'a',title:'蓝色深海',pic:'http://p/a.jpg'},{id:'c',title:'草原四季',pic:'http://p/c.jpg'}]}")));
		// Attached as content so that the pager lays out and keeps its neighbouring pages as real
		// children.
		activity.setContentView(two);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager twoPages = (ViewPager) two.findViewById(R.id.viewPager);
		// With two items, pages 200 and 202 both map to the first item (page mod 2). After each
		// jump, the pager must still hold exactly two child views.
		for (int page : new int[] {201, 202, 201}) {
			twoPages.setCurrentItem(page, false);
			assertEquals(2, twoPages.getChildCount());
		}
	}

	@Test
	public void tagRowsPutTheAllEntryFirstAndClicksPickTheirItem() throws Exception {
		final List<String> picked = new ArrayList<>();
		// Records the row code with the picked entry's name: a CategoryDO for the category row, a
		// FilterItem key for the tag row.
		TagItemScrollView.OnItemClickListener l = (code, item) -> picked.add(code + ":"
				+ (item instanceof CategoryDO ? ((CategoryDO) item).name : ((FilterItem) item).key));
		TagItemScrollView classes = new TagItemScrollView(activity);
		classes.setOnItemClickListener(l);
		classes.initData(new ArrayList<>(Constants.categoryMainList.subList(0, 2)));
		// The row puts its "all" entry (全部分类) in front of the given categories, so child 2 is the
		// second category, 求索生活.
		assertEquals("全部分类 | 求索纪录 | 求索生活 | ", texts(classes));
		ViewGroup row = (ViewGroup) classes.findViewById(R.id.layout_items);
		row.getChildAt(2).performClick();
		// The clicked entry takes discovery_tag_color and the "all" entry no longer shows it.
		// Clicking child 0 afterwards picks the "all" entry itself.
		int on = ContextCompat.getColor(activity, R.color.discovery_tag_color);
		assertEquals(on, ((TextView) row.getChildAt(2)).getCurrentTextColor());
		assertNotEquals(on, ((TextView) row.getChildAt(0)).getCurrentTextColor());
		row.getChildAt(0).performClick();

		TagItemScrollView tags = new TagItemScrollView(activity);
		tags.setOnItemClickListener(l);
		// Tag rows get the FilterItem list and report code 2, where the category row reports 1, as
		// the picked list below shows. Their "all" entry is 全部标签.
		tags.initData(new FilterInfo(new JSONObject("{type:[{key:'自然',url:'/tag/1'},{key:'历史',url:'/tag/2'}]}")).type, 0);
		assertEquals("全部标签 | 自然 | 历史 | ", texts(tags));
		row = (ViewGroup) tags.findViewById(R.id.layout_items);
		row.getChildAt(1).performClick();
		row.getChildAt(0).performClick();
		assertEquals("[1:求索生活, 1:全部分类, 2:自然, 2:全部标签]", picked.toString());
	}

	@Test
	public void tilesLabelEpisodesFilmsAndDescriptions() throws Exception {
		CategoryDO jl = Constants.getCategory(null, "181", null);
		CategoryDO zy = new CategoryDO();
		zy.name = "综艺";
		AssetItem out = series("文明的轨迹", 2, 3, ""), all = series("手艺人", 3, 3, "");
		AssetItem film = item("{id:'f',title:'大河之源',desc:'一条大河'}");
		AssetItem ad = item("{id:'ad',title:'广告',desc:'限时',type:'ad',ad_extends:{plat:'ANDROID',ad_obj:{u:1}}}");
		// Two of three episodes out gives 更新至2集; three of three gives 3集全. The label comes first
		// in tree order, before the title.
		assertEquals("更新至2集 | 文明的轨迹 | ", texts(new HorizontalItemView(activity, out, jl)));
		assertEquals("3集全 | 手艺人 | ", texts(new HorizontalItemView(activity, all, jl)));
		HorizontalItemView h = new HorizontalItemView(activity, out, jl);
		// After rebinding to a film, the old episode label must not remain visible.
		h.initData(jl, film); // a rebound tile drops the episode label
		assertEquals("大河之源 | ", texts(h));
		// A film's desc shows only when the tile has no category: with the category, 大河之源 shows
		// without 一条大河.
		assertEquals("一条大河 | 大河之源 | ", texts(new HorizontalItemView(activity, film, null)));
		assertEquals("草原四季 | ", texts(new HorizontalItemView(activity, item("{id:'g',title:'草原四季'}"), null)));
		// An ad shows its desc even with a category.
		assertEquals("限时 | 广告 | ", texts(new HorizontalItemView(activity, ad, jl)));
		// Under 综艺, an empty series label with an updatetime shows 更新至 and the date, while a
		// series label such as 第5期 shows no label at all.
		assertEquals("更新至2016-06-01 | 快乐 | ", texts(new HorizontalItemView(activity,
				item("{id:'z',title:'快乐',series:'',updatetime:'2016-06-01'}"), zy)));
		assertEquals("快乐 | ", texts(new HorizontalItemView(activity, item("{id:'z',title:'快乐',series:'第5期'}"), zy)));

		assertEquals("更新至2集 | 文明的轨迹 | ", texts(new VerticalItemView(activity, out)));
		assertEquals("3集全 | 手艺人 | ", texts(new VerticalItemView(activity, all)));
		// A non-empty series label such as 第3集 replaces the 3集全 that a complete series would
		// otherwise show.
		assertEquals("第3集 | 手艺人 | ", texts(new VerticalItemView(activity, series("手艺人", 3, 3, "第3集"))));
		VerticalItemView v = new VerticalItemView(activity, out);
		v.initData(film);
		assertEquals("大河之源 | ", texts(v));
		assertEquals("限时 | 广告 | ", texts(new VerticalItemView(activity, ad)));
	}
}
