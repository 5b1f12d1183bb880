/*
 * Builds a full-screen `ViewPager` with one page for each of four game buttons. It adds a close
 * button at the top right and a row of indicator dots at the bottom. `createView` makes fresh
 * buttons, wires the adapter and the page-change listener to the indicators, and then `bindGames`
 * puts game icons and click listeners on the buttons. Standalone use gets a default close
 * listener; `FlingOverlayAppearance` uses the protected constructor to inject its own close
 * listener and close task.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pritenix.pluginSdk.fullAd_core.AdContext;
import com.pritenix.pluginSdk.fullAd_core.cofig.AdGame;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动开屏广告的样式
 */
public final class FlingPage implements Appearance {

	//数据
	AdContext adContext = null;
	/**
	 * When null at `createView`, a `FlingCloseListener` for this page is created and kept.
	 */
	private View.OnClickListener closeListener = null;// 手动关闭

	private ImageButton gameButton1 = null;
	private ImageButton gameButton2 = null;
	private ImageButton gameButton3 = null;
	private ImageButton gameButton4 = null;

	/**
	 * Handed to every `GameClickListener`; null in the public constructor, so game clicks then run
	 * no close task.
	 */
	private Runnable closeTask = null;// 关闭会被触发的任务

	public FlingPage(AdContext adContext) {
		this.adContext = adContext;
	}

	protected FlingPage(AdContext adContext, View.OnClickListener closeListener, Runnable closeTask) {
		this.closeTask = closeTask;
		this.closeListener = closeListener;
		this.adContext = adContext;
	}

	/**
	 * Reads the button fields, so it only works after `createView` has created them. Game i goes
	 * to button i.
	 */
	private void bindGames() {
		List<AdGame> games = adContext.getGames();
		List<ImageButton> buttons = new ArrayList<ImageButton>();
		buttons.add(gameButton1);
		buttons.add(gameButton2);
		buttons.add(gameButton3);
		buttons.add(gameButton4);

		// With no game list, the config's default games are used. A null entry in a real list gets
		// a black background and no click listener.
		if (games == null) {
			List<AdGame> defaultGames = adContext.getConfig().getDefaultGames();
			for (int i = 0; i < defaultGames.size(); i++) {
				buttons.get(i).setBackgroundDrawable(defaultGames.get(i).getIcon());
				buttons.get(i).setOnClickListener(new GameClickListener(buttons.get(i), defaultGames.get(i), closeTask));
			}
		} else {
			for (int i = 0; i < games.size(); i++) {
				final AdGame game = games.get(i);
				if (game != null) {
					buttons.get(i).setBackgroundDrawable(game.getIcon());
					buttons.get(i).setOnClickListener(new GameClickListener(buttons.get(i), game, closeTask));
				} else {
					buttons.get(i).setBackgroundColor(Color.BLACK);
				}
			}
		}
	}

	/**
	 * 每次都会回调来获取view
	 */
	public View createView(Context context) {
		// Recreated on every call, so the fields always refer to the buttons of the latest view.
		gameButton1 = new ImageButton(context);
		gameButton2 = new ImageButton(context);
		gameButton3 = new ImageButton(context);
		gameButton4 = new ImageButton(context);
		List<ImageButton> buttons = new ArrayList<ImageButton>();
		buttons.add(gameButton1);
		buttons.add(gameButton2);
		buttons.add(gameButton3);
		buttons.add(gameButton4);

		// 构建背景
		RelativeLayout rootLayout = new RelativeLayout(context);
		// 构架关闭按钮
		ImageButton closeButton = new ImageButton(context);
		closeButton.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if (closeListener == null)
			closeListener = new FlingCloseListener(this);
		closeButton.setOnClickListener(closeListener);
		// 构建全屏滑动
		ViewPager pager = new ViewPager(context);
		// 构建指示器
		LinearLayout indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		List<ImageButton> radioButtons = new ArrayList<ImageButton>();
		// One indicator per page, four in all. On API 11 and up each dot is squashed to half
		// height.
		for (int j = 0; j < buttons.size(); j++) {
			ImageButton radio = new ImageButton(context);
			radio.setBackgroundResource(android.R.drawable.button_onoff_indicator_off);
			indicatorLayout.addView(radio);
			if (Build.VERSION.SDK_INT >= 11) {
				radio.setScaleY(0.5f);
			}
			radioButtons.add(radio);
		}
		// The pager starts on page 0, so the first dot starts in the on state.
		radioButtons.get(0).setBackgroundResource(android.R.drawable.button_onoff_indicator_on);
		RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// The adapter shows the same four button instances that `bindGames` later binds.
		MyAdapter myAdapter = new MyAdapter(buttons);
		pager.setAdapter(myAdapter);
		// `IndicatorPageChangeListener` gets the dot list so it can update the dots as pages
		// change.
		pager.setOnPageChangeListener(new IndicatorPageChangeListener(this, radioButtons));
		rootLayout.addView(pager, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rootLayout.addView(closeButton, closeParams);
		rootLayout.addView(indicatorLayout, indicatorParams);
		// Runs last, after the buttons exist and are in the pager.
		bindGames();// 为界面上的组件绑定数据
		return rootLayout;
	}

	private class MyAdapter extends PagerAdapter {
		private List<ImageButton> views;

		protected MyAdapter(List<ImageButton> views) {
			super();
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Keys are the page positions. A page matches a key when the view's tag, set in
			// `instantiateItem`, equals that key once both are parsed as integers.
			if (Integer.valueOf(view.getTag() + "") == Integer.valueOf(object + ""))
				return true;
			return false;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The button's id and tag become its position, and the position is returned as the
			// page key.
			ImageButton view = views.get(position);
			view.setId(position);
			view.setTag(position);
			((ViewPager) container).addView(view);
			return position;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The key from `instantiateItem` is an `Integer` position, so it indexes straight back
			// into the button list.
			ImageButton button = views.get((Integer) object);
			((ViewPager) container).removeView(button);
		}
	}
}
