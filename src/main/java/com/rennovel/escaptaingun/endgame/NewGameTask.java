/*
 * Starts a fresh game. It gives all three stat slots the first weapon in WeaponBag and saves it as
 * their fallback, then resets lives and the level index. Finally it opens level 0 in the game view
 * and reports the sound and music settings.
 */
package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.audio.MusicManager;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.model.Level;
import com.rennovel.escaptaingun.weapon.WeaponBag;
import com.google.game.platform.bridge.PlatformBridge;

final class NewGameTask implements Runnable {
	private GameScreen screen;

	NewGameTask (GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run () {
		PlayerData.instance.thirdStats.weapon = WeaponBag.getInstance().arrWeapon.first();
		PlayerData.instance.playerStats.weapon = WeaponBag.getInstance().arrWeapon.first();
		PlayerData.instance.secondStats.weapon = WeaponBag.getInstance().arrWeapon.first();
		PlayerData.instance.playerStats.savedWeapon = PlayerData.instance.playerStats.weapon;
		PlayerData.instance.secondStats.savedWeapon = PlayerData.instance.secondStats.weapon;
		PlayerData.instance.thirdStats.savedWeapon = PlayerData.instance.thirdStats.weapon;
		// The shop is refreshed right away so it shows the reset weapons.
		screen.shopPanel.refreshShop();
// reset lives to 3
		PlayerData.instance.addLives(-Integer.MAX_VALUE);
		PlayerData.instance.addLives(3);

//Reset level index
		PlayerData.putInt("current_level", 0);
		// switchView writes current_level 0 again and starts that level in the game view.
		screen.switchView(GameScreen.ScreenView.GAME_VIEW, Level.values()[PlayerData.getInt("current_level", 0)]);
//reset ammo each new game
		PlayerData.instance.retries = 0;
		// Each setting is sent as 1 when enabled and 0 when not.
		PlatformBridge.sendEvent("general information", "option", "sound",
				Long.valueOf(SoundManager.getInstance().enabled ? 1 : 0));
		PlatformBridge.sendEvent("general information", "option", "music",
				Long.valueOf(MusicManager.getInstance().enabled ? 1 : 0));
	}
}
