/*
 * Shows games as a full-screen list of image buttons on a light blue background, with a close
 * button at the top right. `createView` builds the list and close button. `bindAdapter` makes ten
 * buttons, gives them to `MyListAdapter`, and then sets icons and `GameClickListener`s on the
 * first buttons, one per game in list order.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pritenix.pluginSdk.fullAd_core.AdContext;
import com.pritenix.pluginSdk.fullAd_core.cofig.AdGame;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表样式的外观，游戏的顺序即按钮的顺序。
 */
public final class ListAppearance implements Appearance {

	//数据
	AdContext adContext = null;

	public ListAppearance(AdContext adContext) {
		this.adContext = adContext;
	}

	// 从数组中绑定数据
	private void bindAdapter(ListView listView) {

		// Unlike the other appearances there is no fallback to default games here.
		List<AdGame> games = adContext.getGames();
		List<ImageButton> buttons = new ArrayList<ImageButton>();
		// Exactly ten buttons, built with the ad context's `Context` rather than the one passed to
		// `createView`.
		for (int j = 0; j < 10; j++) {
			buttons.add(new ImageButton(adContext.getContext()));
		}
		MyListAdapter adapter = new MyListAdapter(this, adContext.getContext(), buttons);
		// 将适配器绑定到ListView
		listView.setAdapter(adapter);
		// Binding after `setAdapter` still works because the adapter holds the same button
		// objects. A null game gets a black background and no listener.
		for (int i = 0; i < games.size(); i++) {
			final AdGame game = games.get(i);
			if (game != null) {
				buttons.get(i).setBackgroundDrawable(game.getIcon());
				// No close task, so tapping a game leaves the list in place.
				buttons.get(i).setOnClickListener(new GameClickListener(buttons.get(i), game, null));
			} else {
				buttons.get(i).setBackgroundColor(Color.BLACK);
			}
		}
	}

	/**
	 * 每次都会回调来获取view
	 */
	public View createView(Context context) {
		// 构建背景
		RelativeLayout rootLayout = new RelativeLayout(context);
		// 构架关闭按钮
		ImageButton closeButton = new ImageButton(context);
		closeButton.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setOnClickListener(new ListCloseListener(this));
		// 构建ListView
		ListView listView = new ListView(context);
		// Background and divider share one color, so the 10 px dividers read as gaps between
		// buttons.
		listView.setBackgroundColor(Color.rgb(87, 206, 248));
		listView.setDivider(new ColorDrawable(Color.rgb(87, 206, 248)));
		listView.setDividerHeight(10);
		rootLayout.addView(listView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rootLayout.addView(closeButton, closeParams);
		bindAdapter(listView);
		return rootLayout;
	}

}
