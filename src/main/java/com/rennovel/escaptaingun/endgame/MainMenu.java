/*
 * Builds the title menu as one Group sized to the screen: a stretched background, a right-aligned
 * column of new game, continue and rate buttons, a settings button at the top left, and the
 * options dialog on top. Each button gets a click handler; three of them run a Runnable passed in
 * here, and settings opens the dialog by reaching into the overlay field.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;
import com.rennovel.escaptaingun.GameAsset.TextureName;
import com.rennovel.escaptaingun.TextureActor;

public final class MainMenu extends Group {
	/**
	 * Package-visible so SettingsClick can show it.
	 */
	OptionsDialog overlay;


    public MainMenu (float width, float height, ShapeRenderer renderer,final Runnable newGameRunnable, final Runnable continueRunnable, final Runnable rateRunnable) {

        this.setSize(width, height);

        TextureActor bgActor = new TextureActor(0, 0, new TextureRegion(GameAsset.getInstance().fetch(TextureName.BACKGROUND_MENU)));
        bgActor.setSize(width, height);



        TextureActor newGameImg = new TextureActor(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.MENU).findRegion("newgame"));
        // Menu images are drawn at 85% of their region size, so a 200 by 80 region becomes 170 by
        // 68.
        newGameImg.setSize(newGameImg.getWidth()*0.85f, newGameImg.getHeight()*0.85f);

        TextureActor continueImg = new TextureActor(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.MENU).findRegion("continue"));
        continueImg.setSize(continueImg.getWidth()*0.85f, continueImg.getHeight()*0.85f);

        TextureActor rateImg = new TextureActor(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.MENU).findRegion("rate"));
        rateImg.setSize(rateImg.getWidth()*0.85f, rateImg.getHeight()*0.85f);

        TextureActor settingsActor = new TextureActor(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.SHOP2).findRegion("setting"));

        // Every button takes its height from the continue image, giving the column one shared row
        // height while widths follow each image.
        ScaleButton newGameBtn = new ScaleButton(newGameImg.getWidth(), continueImg.getHeight(), new NewGameClick(this, newGameRunnable));
        // Scaling pivots at the horizontal centre, a tenth of the way up, so presses shrink the
        // button toward its lower middle.
        newGameBtn.setOrigin(newGameBtn.getWidth() / 2, newGameBtn.getHeight() / 10);

        newGameBtn.addActor(newGameImg);

        ScaleButton continueBtn = new ScaleButton(continueImg.getWidth(), continueImg.getHeight(), new ContinueClick(this, continueRunnable));
        continueBtn.setOrigin(continueBtn.getWidth() / 2, continueBtn.getHeight() / 10);

        continueBtn.addActor(continueImg);

        ScaleButton rateBtn = new ScaleButton(rateImg.getWidth(), continueImg.getHeight(), new RateClick(this, rateRunnable));
        rateBtn.setOrigin(rateBtn.getWidth() / 2, rateBtn.getHeight() / 10);

        rateBtn.addActor(rateImg);

        ScaleButton settingsBtn = new ScaleButton(settingsActor.getWidth(), continueImg.getHeight(), new SettingsClick(this));
        settingsBtn.setOrigin(settingsBtn.getWidth() / 2, settingsBtn.getHeight() / 10);

        settingsBtn.addActor(settingsActor);

        overlay = new OptionsDialog(width, height, renderer);

        // Settings sits 10 units in from the left edge and 10 below the top.
        settingsBtn.setPosition(10, getHeight() - 10 - settingsBtn.getHeight());

        // The column is anchored by its bottom button: rate sits 580 below the top, continue and
        // new game stack upward 5 units apart, all 10 in from the right. With height 1280 and row
        // height 68, rate is at y 700, continue at 773 and new game at 846.
        rateBtn.setPosition(getWidth() - 10 - rateBtn.getWidth(), getHeight() - 580.0f);
        continueBtn.setPosition(getWidth() - 10 - continueBtn.getWidth(), rateBtn.getY() + rateBtn.getHeight() + 5);
        newGameBtn.setPosition(getWidth() - 10 - newGameBtn.getWidth(), continueBtn.getY() + continueBtn.getHeight() + 5);

        this.addActor(bgActor);
        this.addActor(newGameBtn);
        this.addActor(continueBtn);
        this.addActor(rateBtn);
        this.addActor(settingsBtn);

        // Added last, so it draws above the buttons and is hit-tested before them.
        this.addActor(overlay);

	}

    public static void prepare () {

    }
}
