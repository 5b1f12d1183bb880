/*
 * Progress bar group whose act method places its images each frame from the player's distance over
 * the level's map size.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.rennovel.escaptaingun.PlayerData;

final class StatusBar extends Group
{
	private final Image marker;
	private final Image track;
	private final Image icon;
	private final Image fill;
	private final Image tip;
	
	StatusBar(	LevelScreen screen,
				Image marker,
				Image track,
				Image icon,
				Image fill,
				Image tip )
	{
		super();
		this.marker = marker;
		this.track = track;
		this.icon = icon;
		this.fill = fill;
		this.tip = tip;
	}
	
	@Override
	public final void act( float delta )
	{
		// The share of the map travelled, clamped to 1.
		float progress = Math.min(1, PlayerData.instance.distance/PlayerData.instance.levelInfo.mapSize);
		// Clamped so the marker never runs past the track: with track 200, marker 10 and progress
		// 1, x is 190.
		marker.setPosition(Math.min(track.getWidth()-marker.getWidth(), track.getWidth()*Math.min(1, progress)), marker.getY());
		
		icon.setPosition(4, track.getHeight()/2-icon.getHeight()/2);
		fill.setPosition(icon.getX()+icon.getWidth(), icon.getY());
		
		fill.setOrigin(0, fill.getHeight()/2);
		// The fill spans the track minus 4 px of padding on each side, the icon and the tip. With
		// track 200, icon 20, tip 6, fill 10 and progress 0.5 that gives 83 px, a scale of 8.3.
		fill.setScale(progress*(track.getWidth()-4-4
										-icon.getWidth()-tip.getWidth())/fill.getWidth(), 1);
		
		tip.setPosition(fill.getX()+fill.getWidth()*fill.getScaleX(), fill.getY());
		
		super.act(delta);
	}
}
