/*
 * Builds the grid ad. A main image fills the top half. A thin star strip sits below it, then up to
 * two rows of game cells on a tiled background, with a close button at the top right. The config's
 * grid type decides how many game buttons go into which cells. `createView` must create every
 * button before `bindGames` attaches icons and `GameClickListener`s in list order. On API 11 and
 * up the four game buttons are then handed to `ButtonAnimator`.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pritenix.pluginSdk.fullAd_core.AdContext;
import com.pritenix.pluginSdk.fullAd_core.ButtonAnimator;
import com.pritenix.pluginSdk.fullAd_core.cofig.AdGame;
import com.pritenix.pluginSdk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格样式的外观，游戏的顺序即格子的顺序。
 */
public final class GridAppearance implements Appearance {

	//数据
	AdContext adContext = null;

	/**
	 * Main image shown in the top area; its listener is a `GridMainButtonListener`, not a game
	 * listener.
	 */
	private ImageButton mainButton = null;
	private ImageButton gameButton1 = null;
	private ImageButton gameButton2 = null;
	private ImageButton gameButton3 = null;
	private ImageButton gameButton4 = null;

	/**
	 * Protected, so instances come from this package, such as `AppearanceFactory` for types 0 to
	 * 5.
	 */
	protected GridAppearance(AdContext adContext) {
		this.adContext = adContext;
	}

	// 从数组中绑定数据
	private void bindGames() {
		// Needs `mainButton` from `createView`, so calling this first would fail.
		mainButton.setOnClickListener(new GridMainButtonListener(this));
		List<AdGame> games = adContext.getGames();
		List<ImageButton> buttons = new ArrayList<ImageButton>();
		buttons.add(gameButton1);
		buttons.add(gameButton2);
		buttons.add(gameButton3);
		buttons.add(gameButton4);
		// With no game list the config defaults are bound. Game i always goes to button i, even if
		// the grid type left that button out of the layout.
		if (games == null) {
			List<AdGame> defaultGames = adContext.getConfig().getDefaultGames();
			for (int i = 0; i < defaultGames.size(); i++) {
				buttons.get(i).setBackgroundDrawable(defaultGames.get(i).getIcon());
				buttons.get(i).setOnClickListener(new GameClickListener(buttons.get(i), defaultGames.get(i), null));
			}
		} else {
			for (int i = 0; i < games.size(); i++) {
				final AdGame game = games.get(i);
				if (game != null) {
					buttons.get(i).setBackgroundDrawable(game.getIcon());
					// Grid buttons pass no close task, so a game click does not close the grid
					// view.
					buttons.get(i).setOnClickListener(new GameClickListener(buttons.get(i), game, null));
				} else {
					buttons.get(i).setBackgroundColor(Color.BLACK);
				}
			}
		}
	}

	public View createView(Context context) {

		// 1.构建整体Layout
		RelativeLayout rootLayout = new RelativeLayout(context);
		LinearLayout outerLayout = new LinearLayout(context);// 竖向排列
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		// Tiled in both directions so one small texture covers the whole background.
		BitmapDrawable tile_image = adContext.getImageLoader().loadDrawable("ltconfig/background_texture.png");
		tile_image.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);// 改成贴砖的效果
		tile_image.setDither(true);// 设置抖动
		outerLayout.setBackgroundDrawable(tile_image);
		// 2.构建中间那个装着星形背景的layout
		LinearLayout.LayoutParams starLypaParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DeviceUtil.getScreenHeight(context) * 8 / 240);
		LinearLayout starLayout = new LinearLayout(context);
		starLayout.setLayoutParams(starLypaParams);
		starLayout.setGravity(Gravity.CENTER);
		BitmapDrawable drawable = adContext.getImageLoader().loadDrawable("ltconfig/star.png");
		// Tiled only horizontally, so the star image repeats across the strip's width.
		drawable.setTileModeX(Shader.TileMode.REPEAT);// 改成贴砖的效果
		drawable.setDither(true);// 设置抖动
		LinearLayout.LayoutParams lpara = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ImageView starLayout_img = new ImageView(context);
		starLayout_img.setLayoutParams(lpara);
		starLayout_img.setBackgroundDrawable(drawable);
		starLayout.addView(starLayout_img);
		// This params object is shared by `topLayout` and `bottomLayout`. Both have weight 1, so
		// they split the height left after the star strip equally.
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);// 可填充满整个屏幕，权重给1
		layoutparams.weight = 1;
		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setLayoutParams(layoutparams);
		LinearLayout bottomLayout = new LinearLayout(context);// 根据布局类型放入一行或两行
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setLayoutParams(layoutparams);
		// Shared by both rows, so with two rows each takes half of `bottomLayout`.
		LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);// 可填充满整个屏幕，权重给1
		layoutparams2.weight = 1;
		LinearLayout friRow = new LinearLayout(context);// 第一行，水平放置
		friRow.setOrientation(LinearLayout.HORIZONTAL);
		friRow.setLayoutParams(layoutparams2);
		LinearLayout secRow = new LinearLayout(context);// 第二行
		secRow.setOrientation(LinearLayout.HORIZONTAL);
		secRow.setLayoutParams(layoutparams2);
		// 4.构建四个格子用的linearlayout占位
		LinearLayout.LayoutParams cpara = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		cpara.weight = 1;
		LinearLayout cell1Layout = new LinearLayout(context);// 第一个格子
		cell1Layout.setLayoutParams(cpara);
		LinearLayout cell2Layout = new LinearLayout(context);
		cell2Layout.setLayoutParams(cpara);
		LinearLayout cell3Layout = new LinearLayout(context);
		cell3Layout.setLayoutParams(cpara);
		LinearLayout cell4Layout = new LinearLayout(context);
		cell4Layout.setLayoutParams(cpara);
		// 5.构建按钮
		mainButton = new ImageButton(context);
		// `WindowManager.LayoutParams` extends `ViewGroup.LayoutParams`; here it only makes the
		// main button fill `topLayout`.
		WindowManager.LayoutParams layoutparams3 = new WindowManager.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainButton.setLayoutParams(layoutparams3);
		mainButton.setBackgroundDrawable(adContext.getImageLoader().loadDrawable(adContext.getConfig().getMainImagePath()));
		// One params object for all four game buttons, each inset by 1 px on every side.
		LinearLayout.LayoutParams bpara = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		bpara.setMargins(1, 1, 1, 1);
		gameButton1 = new ImageButton(context);
		gameButton1.setLayoutParams(bpara);
		gameButton2 = new ImageButton(context);
		gameButton2.setLayoutParams(bpara);
		gameButton3 = new ImageButton(context);
		gameButton3.setLayoutParams(bpara);
		gameButton4 = new ImageButton(context);
		gameButton4.setLayoutParams(bpara);
		// 往格子里放按钮
		topLayout.addView(mainButton);
		cell1Layout.addView(gameButton1);
		friRow.addView(cell1Layout);
		bottomLayout.addView(friRow);
		// Grid types: 0 is a 2x2 grid of four buttons; 2 is one button on each of two rows; 3 is
		// two buttons side by side in one row; 4 is one on top and two below; 5 is two on top and
		// one below. Any other value, such as 1, shows only `gameButton1`.
		switch (adContext.getConfig().getGridType()) {
			case 0:
				cell2Layout.addView(gameButton2);
				cell3Layout.addView(gameButton3);
				cell4Layout.addView(gameButton4);
				friRow.addView(cell2Layout);
				secRow.addView(cell3Layout);
				secRow.addView(cell4Layout);
				bottomLayout.addView(secRow);
				break;
			case 2:
				cell3Layout.addView(gameButton2);
				secRow.addView(cell3Layout);
				bottomLayout.addView(secRow);
				break;
			case 3:
				cell2Layout.addView(gameButton2);
				friRow.addView(cell2Layout);
				break;
			case 4:
				cell3Layout.addView(gameButton2);
				cell4Layout.addView(gameButton3);
				secRow.addView(cell3Layout);
				secRow.addView(cell4Layout);
				bottomLayout.addView(secRow);
				break;
			case 5:
				cell2Layout.addView(gameButton2);
				cell3Layout.addView(gameButton3);
				friRow.addView(cell2Layout);
				secRow.addView(cell3Layout);
				bottomLayout.addView(secRow);
				break;
		}
		// 将topLayout、starLayout和bottomLayout 放入outerLayout
		outerLayout.addView(topLayout);
		// Order here gives the vertical order: main image, star strip, game rows.
		outerLayout.addView(starLayout);
		outerLayout.addView(bottomLayout);
		// 将整体的outerLayout放入rootLayout
		rootLayout.addView(outerLayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// 构架关闭按钮
		ImageButton closeButton = new ImageButton(context);
		closeButton.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setOnClickListener(new GridCloseListener(this));
		rootLayout.addView(closeButton, closeParams);
		// Bound after the layout is built so every button field is non-null.
		bindGames();// 为界面上的组件绑定数据
		// The animator is only called on API 11 and up.
		if (Build.VERSION.SDK_INT >= 11) {
			ButtonAnimator.animate(gameButton1, gameButton2, gameButton3, gameButton4);
		}
		return rootLayout;
	}

}
