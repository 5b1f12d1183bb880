/*
 * Builds the pre-game weapon shop screen with scene2d: a top bar with back and settings buttons
 * and coin and life counts, one card per character slot, a scrolling row with one item per weapon
 * type, and a play button with a description image. Static tables keyed by weapon type give the
 * sprite, label and shot-icon names, default storage counts and unlock levels. The "shop"
 * preferences hold each type's stored count under "<TYPE>_storage" and each slot's equipped weapon
 * under the slot's name. Clicks pass through small handler classes into CardSelector and
 * PurchaseHandler, which change the selected card, the preferences or the player's coins and then
 * call refreshShop. refreshShop redraws cards, items and counters from that state.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.OutlineLabel;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.TextureActor;
import com.rennovel.escaptaingun.weapon.Weapon;
import com.rennovel.escaptaingun.weapon.WeaponBag;

import com.rennovel.escaptaingun.model.CharacterData;

import java.util.HashMap;
import java.util.Iterator;

public final class ShopPanel extends Group {
	/**
	 * Starting storage count per weapon type, used whenever no "<TYPE>_storage" key has been saved
	 * yet: DAN1THANG starts at 10 and every other type at 0.
	 */
	static HashMap<Weapon.WeaponType, Integer> weaponDefaults;
	/**
	 * Region names in the HUD atlas for each weapon's icon; cards and items both look up their
	 * icon here.
	 */
	static final HashMap<Weapon.WeaponType, String> weaponSprites;
	/**
	 * Text shown in each shop item's name label.
	 */
	static final HashMap<Weapon.WeaponType, String> weaponEffects;
	/**
	 * Region names in the SHOP2 atlas for the shot icon drawn on each shop item.
	 */
	static final HashMap<Weapon.WeaponType, String> weaponShotTypes;
	/**
	 * Despite the name, refreshShop compares these values against "max_level_played" to decide
	 * whether an item is unlocked; no purchase reads them.
	 */
	static final HashMap<Weapon.WeaponType, Integer> weaponPrices;
	/**
	 * Shared preference store for storage counts and slot choices; every write here is followed by
	 * flush so it is persisted.
	 */
	static Preferences shopPrefs;
	private Array<WeaponCard> weaponCards;
	private Array<ShopItem> shopItems;
	private CardSelector cardSelector;
	private PurchaseHandler purchaseHandler;
	OptionsDialog optionPanel;
	Label coinLabel;
	private Label heartLabel;
	private ScaleButton backButton;
	private ScaleButton settingsButton;
	private ScaleButton playButton;
	/**
	 * The card whose weapon equipItem replaces and whose weapon type refreshShop marks as chosen;
	 * it starts as the first card.
	 */
	WeaponCard selectedCard;

	static {
		// Runs when the class is first loaded, so Gdx.app must already be initialised by then or
		// this line fails.
		shopPrefs = Gdx.app.getPreferences("shop");
		(ShopPanel.weaponDefaults = new HashMap<>()).put(Weapon.WeaponType.DAN1THANG, 10);
		ShopPanel.weaponDefaults.put(Weapon.WeaponType.DANNHANH, 0);
		ShopPanel.weaponDefaults.put(Weapon.WeaponType.DANBANG, 0);
		ShopPanel.weaponDefaults.put(Weapon.WeaponType.DANLASER, 0);
		ShopPanel.weaponDefaults.put(Weapon.WeaponType.DANLUA, 0);
		ShopPanel.weaponDefaults.put(Weapon.WeaponType.DANPHAOHOA, 0);
		ShopPanel.weaponDefaults.put(Weapon.WeaponType.DANTOA, 0);
		(weaponSprites = new HashMap<>()).put(Weapon.WeaponType.DAN1THANG, "sung1");
		ShopPanel.weaponSprites.put(Weapon.WeaponType.DANNHANH, "sung1");
		ShopPanel.weaponSprites.put(Weapon.WeaponType.DANBANG, "sung4");
		ShopPanel.weaponSprites.put(Weapon.WeaponType.DANLASER, "sung6");
		ShopPanel.weaponSprites.put(Weapon.WeaponType.DANLUA, "sung2");
		ShopPanel.weaponSprites.put(Weapon.WeaponType.DANPHAOHOA, "sung5");
		ShopPanel.weaponSprites.put(Weapon.WeaponType.DANTOA, "sung3");
		(weaponEffects = new HashMap<>()).put(Weapon.WeaponType.DAN1THANG, "straight");
		ShopPanel.weaponEffects.put(Weapon.WeaponType.DANNHANH, "straight");
		ShopPanel.weaponEffects.put(Weapon.WeaponType.DANBANG, "frozen");
		ShopPanel.weaponEffects.put(Weapon.WeaponType.DANLASER, "laser");
		ShopPanel.weaponEffects.put(Weapon.WeaponType.DANLUA, "flame");
		ShopPanel.weaponEffects.put(Weapon.WeaponType.DANPHAOHOA, "firework");
		ShopPanel.weaponEffects.put(Weapon.WeaponType.DANTOA, "spread");
		(weaponShotTypes = new HashMap<>()).put(Weapon.WeaponType.DAN1THANG, "straight");
		ShopPanel.weaponShotTypes.put(Weapon.WeaponType.DANNHANH, "straight");
		ShopPanel.weaponShotTypes.put(Weapon.WeaponType.DANBANG, "frozen");
		ShopPanel.weaponShotTypes.put(Weapon.WeaponType.DANLASER, "laser");
		ShopPanel.weaponShotTypes.put(Weapon.WeaponType.DANLUA, "flame");
		ShopPanel.weaponShotTypes.put(Weapon.WeaponType.DANPHAOHOA, "firework");
		ShopPanel.weaponShotTypes.put(Weapon.WeaponType.DANTOA, "spread");
		(weaponPrices = new HashMap<>()).put(Weapon.WeaponType.DAN1THANG, 0);
		weaponPrices.put(Weapon.WeaponType.DANNHANH, 0);
		weaponPrices.put(Weapon.WeaponType.DANBANG, 3);
		weaponPrices.put(Weapon.WeaponType.DANLASER, 2);
		weaponPrices.put(Weapon.WeaponType.DANLUA, 4);
		weaponPrices.put(Weapon.WeaponType.DANPHAOHOA, 5);
		weaponPrices.put(Weapon.WeaponType.DANTOA, 1);
	}

	/**
	 * Creates every actor, adds them in drawing order, then positions them top-down: coin bar,
	 * cards, item board, then play and description. Positions are set after sizes because each
	 * step reads the size or position of an actor placed earlier.
	 */
	public ShopPanel(final float width, final float height, final ShapeRenderer shapeRenderer, final Runnable runnable) {
		this.weaponCards = new Array<>();
		this.shopItems = new Array<>();
		this.cardSelector = new CardSelector();
		this.purchaseHandler = new PurchaseHandler();
		this.setSize(width, height);
		final TextureActor background = new TextureActor(0.0f, 0.0f,
				GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP).findRegion("background"));
		background.setSize(width, height);
		final TextureActor coinBoard = new TextureActor(0.0f, 0.0f,
				GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("board-coin"));
		final TextureActor coinIcon = new TextureActor(0.0f, 0.0f,
				GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("coin"));
		this.coinLabel = new OutlineLabel(PlayerData.instance.coins + "$", new OutlineLabel.OutlineLabelStyle(
				GameAsset.getInstance().fonts.shopFont_30, new Color(1.0f, 0.8235294f, 0.0f, 1.0f), 1.0f));
		final TextureActor heartIcon = new TextureActor(0.0f, 0.0f,
				GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("heart"));
		this.heartLabel = new OutlineLabel(new StringBuilder().append(PlayerData.instance.lives).toString(),
				new OutlineLabel.OutlineLabelStyle(GameAsset.getInstance().fonts.shopFont_30,
						new Color(1.0f, 0.8235294f, 0.0f, 1.0f), 1.0f));
		final TextureActor backImage = new TextureActor(0.0f, 0.0f,
				GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("back"));
		final TextureActor settingsImage = new TextureActor(0.0f, 0.0f,
				GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("setting"));
		// The coin board fills the width left after the back and settings images and 10 px beside
		// each; e.g. width 480 with two 60 px images gives 480-60-10-60-10 = 340.
		coinBoard.setWidth(width - backImage.getWidth() - 10.0f - settingsImage.getWidth() - 10.0f);
		this.backButton = new ScaleButton(backImage.getWidth(), backImage.getHeight(), new NoOpClickHandler());
		// The origin sits at the horizontal centre, a tenth of the way up, so any scaling pivots
		// near the bottom centre.
		this.backButton.setOrigin(this.backButton.getWidth() / 2.0f, this.backButton.getHeight() / 10.0f);
		this.backButton.addActor(backImage);
		this.settingsButton = new ScaleButton(settingsImage.getWidth(), settingsImage.getHeight(), new SettingsClickHandler(this));
		this.settingsButton.setOrigin(this.settingsButton.getWidth() / 2.0f, this.settingsButton.getHeight() / 10.0f);
		this.settingsButton.addActor(settingsImage);
		final TextureActor descriptionImage = new TextureActor(0.0f, 0.0f,
				GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("description"));
		final TextureActor playImage = new TextureActor(0.0f, 0.0f,
				GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("play"));
		// The factor makes the two scaled images plus a scaled 15 px gap span the full width; e.g.
		// width 480 with images of 300 and 150 gives 480/465 ≈ 1.032.
		final float playScale = width / (descriptionImage.getWidth() + playImage.getWidth() + 15.0f);
		descriptionImage.setSize(descriptionImage.getWidth() * playScale, descriptionImage.getHeight() * playScale);
		playImage.setSize(playImage.getWidth() * playScale, playImage.getHeight() * playScale);
		// The button is sized from the already scaled image, so its touch area matches what is
		// drawn.
		this.playButton = new ScaleButton(playImage.getWidth(), playImage.getHeight(), new PlayClickHandler(this, runnable));
		this.playButton.setOrigin(this.playButton.getWidth() / 2.0f, this.playButton.getHeight() / 10.0f);
		this.playButton.addActor(playImage);
		final CardSlot[] values;
		int i = 0;
		// One card per CardSlot constant, in declaration order, which is also their left-to-right
		// order on screen.
		for (values = CardSlot.values(); i < values.length; ++i) {
			this.weaponCards.add(new WeaponCard(values[i], this.cardSelector));
		}
		final Group group = new Group();
		final TextureActor weaponBoard = new TextureActor(0.0f, 0.0f,
				GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("boardsung"));
		weaponBoard.setWidth(width);
		group.setSize(weaponBoard.getWidth(), weaponBoard.getHeight());
		final Table table = new Table();
		final Table itemTable = new Table();
		final ScrollPane scrollPane = new ScrollPane(itemTable);
		table.add(scrollPane);
		group.addActor(weaponBoard);
		group.addActor(table);
		// One item per WeaponType in values() order, each put in the same table row with 2 px of
		// padding on its right; the scroll pane lets that row scroll when it is wider than the
		// board.
		for (int j = 0; j < Weapon.WeaponType.values().length; ++j) {
			final ShopItem shopItem = new ShopItem(Weapon.WeaponType.values()[j], this.purchaseHandler);
			itemTable.add(shopItem).padRight(2.0f);
			this.shopItems.add(shopItem);
		}
		// The scroll pane is 10 px narrower than the board and the outer table is inset by 5 px,
		// leaving a 5 px margin on each side.
		itemTable.setBounds(0.0f, 0.0f, group.getWidth(), group.getHeight());
		scrollPane.setBounds(0.0f, 0.0f, group.getWidth() - 10.0f, group.getHeight());
		table.setBounds(5.0f, 0.0f, scrollPane.getWidth(), scrollPane.getHeight());
		// The options dialog gets the full shop size so that, when shown, it covers the whole
		// screen.
		this.optionPanel = new OptionsDialog(width, height, shapeRenderer);
		// The order of addActor calls is the drawing order: later actors draw on top and are
		// hit-tested first.
		this.addActor(background);
		this.addActor(this.backButton);
		this.addActor(this.settingsButton);
		this.addActor(coinBoard);
		this.addActor(coinIcon);
		this.addActor(this.coinLabel);
		this.addActor(heartIcon);
		this.addActor(this.heartLabel);
		this.addActor(this.playButton);
		this.addActor(descriptionImage);
		final Iterator<WeaponCard> addIterator = this.weaponCards.iterator();
		while (addIterator.hasNext()) {
			this.addActor(addIterator.next());
		}
		this.addActor(group);
		// Added last so that, when shown, the options dialog draws above everything and takes
		// touches before the shop.
		this.addActor(this.optionPanel);
		// The board starts 8 px plus the back button's width from the left and 5 px below the top;
		// the back and settings buttons are positioned from it, so this must come first.
		coinBoard.setPosition(4.0f + this.backButton.getWidth() + 4.0f,
				this.getHeight() - 5.0f - coinBoard.getHeight());
		// Placed 4 px left of the board and centred on it vertically, which works out to x = 4.
		this.backButton.setPosition(coinBoard.getX() - 4.0f - this.backButton.getWidth(),
				coinBoard.getY() + coinBoard.getHeight() / 2.0f - this.backButton.getHeight() / 2.0f);
		this.settingsButton.setPosition(coinBoard.getX() + coinBoard.getWidth() + 4.0f,
				coinBoard.getY() + coinBoard.getHeight() / 2.0f - this.settingsButton.getHeight() / 2.0f);
		// Starts at -5 so that n cards add only n-1 gaps of 5 px; e.g. three 150 px cards give -5
		// + 3×155 = 460.
		float cardsWidth = -5.0f;
		final Iterator<WeaponCard> widthIterator = this.weaponCards.iterator();
		while (widthIterator.hasNext()) {
			cardsWidth = widthIterator.next().getWidth() + 5.0f + cardsWidth;
		}
		// Cards shrink to fit narrow screens
		float scale;
		if (width < 480.0f) {
			// Below 480 px the cards shrink so their total width plus 10 px fits; e.g. width 400
			// with a total of 460 gives 400/470 ≈ 0.851.
			scale = width / (cardsWidth + 10.0f);
		} else {
			scale = 1.0f;
		}
		final Iterator<WeaponCard> scaleIterator = this.weaponCards.iterator();
		while (scaleIterator.hasNext()) {
			final WeaponCard weaponCard = scaleIterator.next();
			// The transform scale shrinks the drawing, and the new size makes getWidth report the
			// scaled width for the sums and positions below.
			weaponCard.setScale(scale);
			weaponCard.setSize(weaponCard.getWidth() * scale, weaponCard.getHeight() * scale);
		}
		// Summed again after scaling, starting at -5 again, so the cards are centred by their new
		// widths.
		float scaledCardsWidth = -5.0f;
		final Iterator<WeaponCard> scaledWidthIterator = this.weaponCards.iterator();
		while (scaledWidthIterator.hasNext()) {
			scaledCardsWidth = scaledWidthIterator.next().getWidth() + 5.0f + scaledCardsWidth;
		}
		int index = 0;
		final Iterator<WeaponCard> positionIterator = this.weaponCards.iterator();
		while (positionIterator.hasNext()) {
			final WeaponCard weaponCard = positionIterator.next();
			// The row is centred and each card is offset by index times its width plus 5 px; e.g.
			// width 480, total 460 and 150 px cards give x = 10, 165 and 320. Every card sits 2 px
			// below the coin board.
			weaponCard.setPosition(this.getWidth() / 2.0f - scaledCardsWidth / 2.0f + (weaponCard.getWidth() + 5.0f) * index, coinBoard.getY() - 2.0f - weaponCard.getHeight());
			++index;
		}
		// The weapon board is centred horizontally 5 px below the first card, so it depends on the
		// cards having been placed.
		group.setPosition(this.getWidth() / 2.0f - group.getWidth() / 2.0f, this.weaponCards.get(0).getY() - 5.0f - group.getHeight());
		// The play button sits 5 px from the right edge and 5 px under the board, and the
		// description image sits 5 px to its left.
		this.playButton.setPosition(this.getWidth() - 5.0f - this.playButton.getWidth(), group.getY() - 5.0f - this.playButton.getHeight());
		descriptionImage.setPosition(this.playButton.getX() - 5.0f - descriptionImage.getWidth(),
				group.getY() - 5.0f - descriptionImage.getHeight());
		// The first card, PO_WEAPON, is selected until a card click changes it.
		this.selectedCard = this.weaponCards.get(0);
		coinIcon.setPosition(coinBoard.getX() + 15.0f, coinBoard.getY() + coinBoard.getHeight() / 2.0f - coinIcon.getHeight() / 2.0f);
		this.coinLabel.invalidate();
		// The label must be invalidated before its preferred size is read; otherwise the bounds belong
		// to stale layout.
		this.coinLabel.setSize(this.coinLabel.getPrefWidth(), this.coinLabel.getPrefHeight());
		this.coinLabel.setPosition(coinIcon.getX() + coinIcon.getWidth() + 2.0f, coinIcon.getY() + 5.0f);
		this.heartLabel.invalidate();
		this.heartLabel.setSize(this.heartLabel.getPrefWidth(), this.heartLabel.getPrefHeight());
		// The heart label is right-aligned 30 px inside the coin board and shares the coin label's
		// y.
		this.heartLabel.setPosition(coinBoard.getX() + coinBoard.getWidth() - 30.0f - this.heartLabel.getWidth(), this.coinLabel.getY());
		// The heart icon goes 2 px left of the heart label, so the label must be sized and placed
		// first.
		heartIcon.setPosition(this.heartLabel.getX() - 2.0f - heartIcon.getWidth(), coinBoard.getY() + coinBoard.getHeight() / 2.0f - heartIcon.getHeight() / 2.0f);
	}

	/**
	 * Returns the stored string for key, or defaultValue when the key was never saved.
	 */
	public static String readPref(final String key, final String defaultValue) {
		return ShopPanel.shopPrefs.getString(key, defaultValue);
	}

	/**
	 * Applies the current selection, equipped weapons, storage counts, reached level and player
	 * stats to every card and item. It also saves each slot's weapon type, so it must run after
	 * any of that state changes.
	 */
	public final void refreshShop() {
		for (final WeaponCard weaponCard : this.weaponCards) {
			// Every card except the selected one gets the glow flag and is drawn at 0.6 alpha with
			// its card image scaled to 0.8.
			final boolean unselected = weaponCard != this.selectedCard;
			weaponCard.content.glow = unselected;
			// Reads the weapon object that the WeaponCard constructor or equipItem put into the
			// slot's character data.
			final Weapon.WeaponType typeWeapon = weaponCard.slot.slot.weapon.typeWeapon;
			weaponCard.weaponIcon.setRegion(
					GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion(ShopPanel.weaponSprites.get(typeWeapon)));
			weaponCard.weaponIcon
					.setPosition(
							weaponCard.selectionFrame.getX() + weaponCard.selectionFrame.getWidth() / 2.0f
									- weaponCard.weaponIcon.getWidth() / 2.0f,
							weaponCard.selectionFrame.getY() + weaponCard.selectionFrame.getHeight() / 2.0f
									- weaponCard.weaponIcon.getHeight() / 2.0f);
			final String slotName = weaponCard.slot.name();
			final String weaponName = typeWeapon.name();
			// Saves slot name → weapon type name; the WeaponCard constructor reads this back
			// through readPref the next time the shop is built.
			ShopPanel.shopPrefs.putString(slotName, weaponName);
			ShopPanel.shopPrefs.flush();
			weaponCard.getColor().a = (unselected ? 0.6f : 1.0f);
			final float cardScale = unselected ? 0.8f : 1.0f;
			// The first refresh after a card is built snaps to the target scale with zero
			// duration; later ones animate over 0.2 seconds.
			weaponCard.cardImage
					.addAction(Actions.scaleTo(cardScale, cardScale, weaponCard.pendingAnimation ? 0.0f : 0.2f));
			weaponCard.pendingAnimation = false;
		}
		for (final ShopItem shopItem : this.shopItems) {
			// The item matching the selected card's weapon is always shown unlocked with the
			// "chose" image, whatever the level or stored count.
			if (this.selectedCard.slot.slot.weapon.typeWeapon == shopItem.weaponType) {
				shopItem.lockImage.setVisible(false);
				shopItem.lockImage.setTouchable(Touchable.disabled);
				shopItem.buyImage.setRegion(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("chose"));
			} else {
				// An item unlocks once the player has reached its required level
				final int unlockLevel = ShopPanel.weaponPrices.get(shopItem.weaponType);
				// E.g. DANBANG has value 3: with max_level_played 3, 3 >= 3 clears available and
				// the lock is hidden; with 2 it stays locked. Types with value 0 unlock at any
				// level of 0 or more.
				if (PlayerData.getInt("max_level_played", 0) >= unlockLevel) {
					shopItem.available = false;
				}
				// A locked item shows the lock image and makes it touchable; because the lock was
				// added after the buy button and lies over it, it takes touches first.
				if (shopItem.available) {
					shopItem.lockImage.setVisible(true);
					shopItem.lockImage.setTouchable(Touchable.enabled);
				} else {
					shopItem.lockImage.setVisible(false);
					shopItem.lockImage.setTouchable(Touchable.disabled);
					// An unlocked type with at least one stored copy shows "use"; continue skips
					// the "buy" region set below. With no saved key, DAN1THANG counts as 10 here.
					if (ShopPanel.shopPrefs.getInteger(shopItem.weaponType.name() + "_storage",
							ShopPanel.weaponDefaults.get(shopItem.weaponType)) > 0) {
						shopItem.buyImage.setRegion(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("use"));
						continue;
					}
				}
				// Reached by locked items and by unlocked items with nothing in storage.
				shopItem.buyImage.setRegion(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("buy"));
			}
		}
		// Both counters are rebuilt from PlayerData, so changes made elsewhere to lives or coins
		// show up after a refresh.
		this.heartLabel.setText(new StringBuilder().append(PlayerData.instance.lives).toString());
		this.coinLabel.setText(new StringBuilder().append(PlayerData.instance.coins).append("$").toString());
	}

	/**
	 * One shop card per constant; each binds an icon region, a name-label region and the character
	 * data whose weapon the card edits.
	 */
	public enum CardSlot {
		/**
		 * The constants read PlayerData.instance's stats objects when CardSlot is first
		 * initialised, so PlayerData.instance must exist by then. The declaration order fixes the
		 * card order and makes PO_WEAPON the default selection.
		 */
		PO_WEAPON("po1", "namePo", PlayerData.instance.secondStats), PI_WEAPON("pi1", "namePi", PlayerData.instance.playerStats), CHI_WEAPON("chi1", "nameChi", PlayerData.instance.thirdStats),;

		public String iconName;
		public String labelKey;
		/**
		 * The character data whose weapon field is read by refreshShop and written by the
		 * WeaponCard constructor and equipItem.
		 */
		public CharacterData slot;

		private CardSlot(final String iconName, final String labelKey, final CharacterData slot) {
			this.iconName = iconName;
			this.labelKey = labelKey;
			this.slot = slot;
		}
	}

	/**
	 * One character card, built from a board, portrait, name image and selection frame inside a
	 * glow group, with the weapon icon drawn above; the whole card acts as a button that selects
	 * this card.
	 */
	static final class WeaponCard extends Group {
		CardSlot slot;
		TextureActor cardImage;
		TextureActor selectionFrame;
		TextureActor weaponIcon;
		GlowGroup content;
		/**
		 * True until the first refreshShop, which then applies the selection scale instantly
		 * instead of animating it.
		 */
		boolean pendingAnimation;

		public WeaponCard(final CardSlot slot, final CardSelector cardSelector) {
			this.pendingAnimation = true;
			this.slot = slot;
			// Reads the slot's saved weapon type, defaulting to DAN1THANG; a stored string that
			// matches no WeaponType constant makes valueOf throw.
			final Weapon.WeaponType savedType = Weapon.WeaponType
					.valueOf(readPref(slot.name(), Weapon.WeaponType.DAN1THANG.name()));
			this.cardImage = new TextureActor(0.0f, 0.0f,
					GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2)
							.findRegion(slot.iconName));
			this.cardImage
					.setOrigin(this.cardImage.getWidth() / 2.0f, this.cardImage.getHeight() / 10.0f);
			final TextureActor nameImage = new TextureActor(0.0f, 0.0f,
					GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2)
							.findRegion(slot.labelKey));
			final TextureActor cardBoard = new TextureActor(0.0f, 0.0f,
					GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("board-nv"));
			this.selectionFrame = new TextureActor(0.0f, 0.0f,
					GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("boardchon"));
			this.weaponIcon = new TextureActor(0.0f, 0.0f,
					GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion(ShopPanel.weaponSprites.get(savedType)));
			this.setSize(cardBoard.getWidth(), cardBoard.getHeight());
			(this.content = new GlowGroup()).setSize(this.getWidth(), this.getHeight());
			this.content.addActor(cardBoard);
			this.content.addActor(this.cardImage);
			this.content.addActor(nameImage);
			this.content.addActor(this.selectionFrame);
			final ScaleButton scaleButton = new ScaleButton(this.getWidth(), this.getHeight(), 1.0f, 0.92f, new CardClickHandler(this, cardSelector));
			// The pivot is horizontally centred and a tenth of the card height up, the same as the
			// other buttons.
			scaleButton.setOrigin(scaleButton.getWidth() / 2.0f, this.getHeight() / 10.0f);
			scaleButton.addActor(this.content);
			scaleButton.addActor(this.weaponIcon);
			this.addActor(scaleButton);
			// The portrait starts 1 px above the card's middle and the name image is aligned to
			// it, so the portrait must be placed first.
			this.cardImage.setPosition(this.getWidth() / 2.0f - this.cardImage.getWidth() / 2.0f, this.getHeight() / 2.0f + 1.0f);
			nameImage.setPosition(this.cardImage.getX() - nameImage.getWidth() / 2.0f + 7.0f, this.cardImage.getY());
			this.selectionFrame.setPosition(this.getWidth() / 2.0f - this.selectionFrame.getWidth() / 2.0f, 5.0f);
			this.weaponIcon.setPosition(
					this.selectionFrame.getX() + this.selectionFrame.getWidth() / 2.0f - this.weaponIcon.getWidth() / 2.0f,
					this.selectionFrame.getY() + this.selectionFrame.getHeight() / 2.0f - this.weaponIcon.getHeight() / 2.0f);
			// Equips the first weapon in the bag whose type matches the saved one; if none
			// matches, the slot keeps its previous weapon even though the icon shows the saved
			// type.
			for (Weapon weapon : WeaponBag.getInstance().arrWeapon) {
				if (weapon.typeWeapon == savedType) {
					slot.slot.weapon = weapon;
					break;
				}
			}
		}
	}

	/**
	 * One purchasable weapon type: an info board with icon, shot icon, name, a coin price and a
	 * buy/use button, covered by a lock image while the item is locked.
	 */
	static final class ShopItem extends Group {
		private TextureActor icon;
		private TextureActor shotIcon;
		private Label nameLabel;
		private Label priceLabel;
		/**
		 * True means the item is locked; refreshShop clears it once the level requirement is met,
		 * and the shown code never sets it back.
		 */
		boolean available = true;
		Weapon.WeaponType weaponType;
		/**
		 * The price buyItem checks and deducts; it is always 2.99, and the price label text is a
		 * separate literal rather than being built from this field.
		 */
		float price;
		TextureActor buyImage;
		TextureActor lockImage;

		public ShopItem(final Weapon.WeaponType weaponType, final PurchaseHandler purchaseHandler) {
			this.price = 2.99f;
			this.weaponType = weaponType;
			final TextureActor board = new TextureActor(0.0f, 0.0f,
					GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("boardinfo"));
			this.icon = new TextureActor(0.0f, 0.0f, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD)
					.findRegion(ShopPanel.weaponSprites.get(weaponType)));
			this.shotIcon = new TextureActor(0.0f, 0.0f,
					GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2)
							.findRegion(ShopPanel.weaponShotTypes.get(weaponType)));
			this.nameLabel = new OutlineLabel(ShopPanel.weaponEffects.get(weaponType),
					new OutlineLabel.OutlineLabelStyle(GameAsset.getInstance().fonts.shopFont_16, Color.WHITE, 1.0f));
			this.priceLabel = new OutlineLabel("2.99 $",
					new OutlineLabel.OutlineLabelStyle(GameAsset.getInstance().fonts.shopFont_30,
							new Color(1.0f, 0.8235294f, 0.0f, 1.0f), 1.0f));
			final TextureActor coinIcon = new TextureActor(0.0f, 0.0f,
					GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("coin"));
			this.buyImage = new TextureActor(0.0f, 0.0f, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("buy"));
			this.lockImage = new TextureActor(0.0f, 0.0f, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("lock"));
			// The button is sized to the buy image, and refreshShop swaps that image between
			// "buy", "use" and "chose".
			final ScaleButton scaleButton = new ScaleButton(this.buyImage.getWidth(), this.buyImage.getHeight(), 1.0f, 0.92f, new ItemClickHandler(this, purchaseHandler));
			scaleButton.setOrigin(scaleButton.getWidth() / 2.0f, scaleButton.getHeight() / 10.0f);
			scaleButton.addActor(this.buyImage);
			final TextureActor shadow = new TextureActor(0.0f, 0.0f,
					GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("shadow"));
			this.setSize(board.getWidth(), board.getHeight());
			this.addActor(board);
			this.addActor(this.nameLabel);
			this.addActor(shadow);
			this.addActor(this.icon);
			this.addActor(this.shotIcon);
			this.addActor(coinIcon);
			this.addActor(this.priceLabel);
			this.addActor(scaleButton);
			// Added last so the lock draws over, and is hit-tested before, the buy button.
			this.addActor(this.lockImage);
			this.priceLabel.invalidate();
			this.priceLabel.setSize(this.priceLabel.getPrefWidth(), this.priceLabel.getPrefHeight());
			this.nameLabel.invalidate();
			this.nameLabel.setSize(this.nameLabel.getPrefWidth(), this.nameLabel.getPrefHeight());
			this.icon.setPosition(this.getWidth() / 2.0f - this.icon.getWidth() / 2.0f - 6.0f,
					this.getHeight() - 65.0f - this.icon.getHeight() / 2.0f);
			shadow.setPosition(this.icon.getX() + this.icon.getWidth() / 2.0f - shadow.getWidth() / 2.0f,
					this.getHeight() - 120.0f - shadow.getHeight() / 2.0f);
			this.shotIcon.setPosition(this.getWidth() - this.shotIcon.getWidth() - 6.0f, this.getHeight() - 170.0f + 2.0f);
			// The name is centred in the space left of the shot icon, plus 2 px.
			this.nameLabel.setPosition(this.shotIcon.getX() / 2.0f - this.nameLabel.getWidth() / 2.0f + 2.0f,
					this.getHeight() - 155.0f);
			coinIcon.setPosition(10.0f, this.getHeight() - 190.0f - coinIcon.getHeight() / 2.0f);
			this.priceLabel.setPosition(coinIcon.getX() + coinIcon.getWidth() + 5.0f, coinIcon.getY() + 6.0f);
			scaleButton.setPosition(this.getWidth() / 2.0f - scaleButton.getWidth() / 2.0f,
					this.getHeight() - 263.0f - scaleButton.getHeight() / 2.0f);
			this.lockImage.setPosition(this.getWidth() / 2.0f - this.lockImage.getWidth() / 2.0f,
					this.getHeight() / 2.0f - this.lockImage.getHeight() / 2.0f);
		}
	}

	/**
	 * Inner class, so it can read selectedCard and call refreshShop on the enclosing panel.
	 */
	class PurchaseHandler {
		public void buyItem(final ShopItem shopItem) {
			// Coins are compared against the 2.99 price, so at least 3 whole coins are needed;
			// with fewer, nothing happens.
			if (PlayerData.instance.coins >= shopItem.price) {
				final Weapon.WeaponType weaponType = shopItem.weaponType;
				final String storageKey = weaponType.name() + "_storage";
				// Adds one copy to storage, starting from the type's default if nothing was saved;
				// e.g. an unsaved DANLUA goes from 0 to 1.
				ShopPanel.shopPrefs.putInteger(storageKey, ShopPanel.shopPrefs.getInteger(weaponType.name() + "_storage", ShopPanel.weaponDefaults.get(weaponType)) + 1);
				ShopPanel.shopPrefs.flush();
				// This refresh runs before the coins are deducted, so it writes the old coin
				// amount into the label; the next lines overwrite it.
				refreshShop();
				final PlayerData playerData = PlayerData.instance;
				// The result is truncated to an int, so 5 coins become (int) 2.01 = 2: each
				// purchase takes 3 whole coins.
				playerData.coins = (int) (playerData.coins - shopItem.price);
				ShopPanel.this.coinLabel.setText(PlayerData.instance.coins + "$");
				// The new coin total is also saved through PlayerData under "coin".
				PlayerData.putInt("coin", PlayerData.instance.coins);
			}
		}

		/**
		 * Moves the selected card's current weapon back into storage, then equips the item's type
		 * and takes one copy of it out of storage. E.g. DAN1THANG at its default 10 and DANLUA at
		 * 1 become 11 and 0.
		 */
		public void equipItem(final ShopItem shopItem) {
			// The weapon taken off the selected card goes back into storage
			final Weapon.WeaponType typeWeapon = selectedCard.slot.slot.weapon.typeWeapon;
			ShopPanel.shopPrefs.putInteger(typeWeapon.name() + "_storage",
					ShopPanel.shopPrefs.getInteger(typeWeapon.name() + "_storage", ShopPanel.weaponDefaults.get(typeWeapon)) + 1);
			ShopPanel.shopPrefs.flush();
			final Weapon.WeaponType weaponType = shopItem.weaponType;
			// The first bag weapon of the item's type is equipped; if none matches, the card's
			// weapon stays the same but both storage counts still change.
			for (final Weapon weapon : WeaponBag.getInstance().arrWeapon) {
				if (weapon.typeWeapon == weaponType) {
					selectedCard.slot.slot.weapon = weapon;
					break;
				}
			}
			// The count is clamped at 0, so equipping the same type the card already holds adds
			// one and removes one, leaving it unchanged.
			ShopPanel.shopPrefs.putInteger(weaponType.name() + "_storage", Math.max(0,
					ShopPanel.shopPrefs.getInteger(weaponType.name() + "_storage", ShopPanel.weaponDefaults.get(weaponType)) - 1));
			ShopPanel.shopPrefs.flush();
			refreshShop();
		}
	}

	/**
	 * Inner class that changes the enclosing panel's selection.
	 */
	class CardSelector {
		public void selectCard(final WeaponCard selectedCard) {
			ShopPanel.this.selectedCard = selectedCard;
			// The refresh moves the highlight, glow and scaling to the new card and marks its
			// weapon's item as chosen.
			refreshShop();
		}
	}

}
