package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.RectActor;
import com.rennovel.escaptaingun.TextureActor;
import com.rennovel.escaptaingun.audio.MusicManager;
import com.rennovel.escaptaingun.audio.SoundManager;

/**
 * Full-screen modal options popup: a half-transparent black backdrop with a centered panel holding
 * sound, music and close buttons. It starts hidden, transparent and untouchable until
 * setShown(true).
 */
public final class OptionsDialog extends Group {
    private RectActor background;
    GlowGroup soundOverlay;
    GlowGroup musicOverlay;
    private boolean shown;

    /**
     * Creates and sets up the options dialog.
     *
     * @param width      dialog width
     * @param height     dialog height
     * @param shapeRend  shape renderer
     */
    public OptionsDialog(float width, float height, ShapeRenderer shapeRend) {
        // create dark background
        background = new RectActor(0, 0, width, height, shapeRend);
        // create main group
        Group mainDialogGroup = new Group();
        // prepare textures
        TextureActor bodyTextureActor = new TextureActor(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("popup"));
        TextureActor soundIconDrawable = new TextureActor(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("sound"));
        TextureActor musicIconDrawable = new TextureActor(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("music"));
        TextureActor okIconDrawable = new TextureActor(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("ok"));
        // create button based on textures
        ScaleButton soundToggleButton = new ScaleButton(soundIconDrawable.getWidth(), soundIconDrawable.getHeight(), new SoundToggleListener(this));
        // Pivot at the horizontal center and one tenth of the height, so scaling the button grows
        // it from near its bottom edge rather than its middle.
        soundToggleButton.setOrigin(soundToggleButton.getWidth() / 2, soundToggleButton.getHeight() / 10); // change origin
        ScaleButton musicToggleButton = new ScaleButton(musicIconDrawable.getWidth(), musicIconDrawable.getHeight(), new MusicToggleListener(this));
        musicToggleButton.setOrigin(musicToggleButton.getWidth() / 2, musicToggleButton.getHeight() / 10); // change origin
        ScaleButton closeButton = new ScaleButton(okIconDrawable.getWidth(), okIconDrawable.getHeight(), new CloseListener(this));
        closeButton.setOrigin(closeButton.getWidth() / 2, closeButton.getHeight() / 10); // change origin

        // Each toggle button sits inside its own GlowGroup so the glow flag can mark a disabled
        // setting independently of the button itself.
        soundOverlay = new GlowGroup();
        musicOverlay = new GlowGroup();
        // set some parameters
        soundOverlay.glow = !SoundManager.getInstance().enabled;
        musicOverlay.glow = !MusicManager.getInstance().enabled;
        // put actors into main dialog
        soundOverlay.addActor(soundToggleButton);
        musicOverlay.addActor(musicToggleButton);
        // put images into buttons
        soundToggleButton.addActor(soundIconDrawable);
        musicToggleButton.addActor(musicIconDrawable);
        closeButton.addActor(okIconDrawable);
        // aggregate main dialog actors
        mainDialogGroup.addActor(bodyTextureActor);
        mainDialogGroup.addActor(soundOverlay);
        mainDialogGroup.addActor(musicOverlay);
        mainDialogGroup.addActor(closeButton);
        // add to self playground
        this.addActor(background);
        this.addActor(mainDialogGroup);
        // set self parameters
        this.setSize(width, height); // position need no setting
        // setup main dialog group
        mainDialogGroup.setSize(bodyTextureActor.getWidth(), bodyTextureActor.getHeight());
        soundOverlay.setSize(soundToggleButton.getWidth(), soundToggleButton.getHeight());
        musicOverlay.setSize(musicToggleButton.getWidth(), musicToggleButton.getHeight());
        // set position of main dialog
        mainDialogGroup.setPosition(
                this.getWidth() / 2 - mainDialogGroup.getWidth() / 2,
                this.getHeight() / 2 - mainDialogGroup.getHeight() / 2);
        // adjust background color and alpha (transparency)
        background.setColor(Color.BLACK);
        // Alpha is set after setColor because setColor copies BLACK's full alpha.
        background.getColor().a = 0.5f;
        // set default actions
        this.setTouchable(Touchable.disabled);
        this.getColor().a = 0;
        this.setVisible(false);

        // Sound sits 20 units left of the panel center, music 20 units right, both raised 30 above
        // the vertical middle; the close button is centered 30 above the bottom.
        soundToggleButton.setPosition(mainDialogGroup.getWidth() / 2 - 20 - soundToggleButton.getWidth(),
                mainDialogGroup.getHeight() / 2 + 30 - soundToggleButton.getHeight() / 2);
        musicToggleButton.setPosition(mainDialogGroup.getWidth() / 2 + 20,
                mainDialogGroup.getHeight() / 2 + 30 - musicToggleButton.getHeight() / 2);
        closeButton.setPosition(mainDialogGroup.getWidth() / 2 - closeButton.getWidth() / 2, 30);
    }

    /**
     * Shows or hides dialog. This method can be considered as dialog controller.
     *
     * @param newShown indicates if dialog should be shown
     */
    public final void setShown(boolean newShown) {
        // Acts only on a real state change, so repeated calls with the same value neither restart
        // the fade nor reset touchability.
        if (this.shown && !newShown) {
            // make dialog disabled
            this.setTouchable(Touchable.disabled);
            // set action to dialog for hiding
            this.addAction(Actions.sequence(Actions.alpha(0, 0.2f), Actions.visible(false)));
        } else if (!this.shown && newShown) {
            // sync overlays with current settings and enable dialog again
            soundOverlay.glow = !SoundManager.getInstance().enabled;
            // Re-read on every show because the settings may have changed while the dialog was
            // hidden.
            musicOverlay.glow = !MusicManager.getInstance().enabled;
            // Touch is re-enabled at once, while hiding disables it first, so a closing dialog
            // never takes clicks during its fade.
            this.setTouchable(Touchable.enabled);
            // clear actions from the dialog
            this.clearActions();
            this.setVisible(true);
            // set action for showing main dialog and background
            this.addAction(Actions.alpha(1, 0.2f));

            if (com.google.game.platform.bridge.PlatformBridge.ads != null)
                com.google.game.platform.bridge.PlatformBridge.ads.setEnabled(false);
        }
        // remember shown state
        this.shown = newShown;
    }
}
