package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.audio.MusicManager;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.model.Level;
import com.rennovel.escaptaingun.weapon.WeaponBag;
import com.google.game.platform.bridge.PlatformBridge;

/**
 * With no lives left this repeats a new game; otherwise it restores the saved weapons and opens the
 * shop, whose play button resumes the saved level.
 */
final class ContinueGameTask implements Runnable {
	private GameScreen screen;

	ContinueGameTask (GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run () {
		// Only exactly zero lives counts as game over here.
		if (PlayerData.instance.lives == 0) {
			PlayerData.instance.thirdStats.weapon = WeaponBag.getInstance().arrWeapon.first();
			PlayerData.instance.playerStats.weapon = WeaponBag.getInstance().arrWeapon.first();
			PlayerData.instance.secondStats.weapon = WeaponBag.getInstance().arrWeapon.first();
			PlayerData.instance.playerStats.savedWeapon = PlayerData.instance.playerStats.weapon;
			PlayerData.instance.secondStats.savedWeapon = PlayerData.instance.secondStats.weapon;
			PlayerData.instance.thirdStats.savedWeapon = PlayerData.instance.thirdStats.weapon;
			screen.shopPanel.refreshShop();
// reset lives to 3
			PlayerData.instance.addLives(-Integer.MAX_VALUE);
			PlayerData.instance.addLives(3);
//Reset level index
			PlayerData.putInt("current_level", 0);
			screen.switchView(GameScreen.ScreenView.GAME_VIEW, Level.values()[PlayerData.getInt("current_level", 0)]);
//reset ammo each new game
			PlayerData.instance.retries = 0;
			PlatformBridge.sendEvent("general information", "option", "sound",
					Long.valueOf(SoundManager.getInstance().enabled ? 1 : 0));
			PlatformBridge.sendEvent("general information", "option", "music",
					Long.valueOf(MusicManager.getInstance().enabled ? 1 : 0));

		} else {
			// Weapons picked in the shop but not yet saved are dropped in favour of the saved
			// ones.
			PlayerData.instance.playerStats.weapon = PlayerData.instance.playerStats.savedWeapon;
			PlayerData.instance.secondStats.weapon = PlayerData.instance.secondStats.savedWeapon;
			PlayerData.instance.thirdStats.weapon = PlayerData.instance.thirdStats.savedWeapon;

			// The shop comes first; its play button starts the saved level.
			screen.switchView(GameScreen.ScreenView.SHOP_VIEW, null);
			PlatformBridge.sendEvent("general information", "option", "sound",
					Long.valueOf(SoundManager.getInstance().enabled ? 1 : 0));
			PlatformBridge.sendEvent("general information", "option", "music",
					Long.valueOf(MusicManager.getInstance().enabled ? 1 : 0));
		}
	}
}
