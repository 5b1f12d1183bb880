/*
 * Lets a character collect a weapon box. Boxes without a MovementComponent, or whose movement is
 * still active, are ignored. Otherwise the box is queued for removal and CharacterSystem upgrades
 * the character to the box's weapon. A star particle then appears at the character's center and a
 * gun-change sound plays.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BoxComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;

final class WeaponBoxHandler implements CollisionSystem.CollisionListener
{
	private CollisionSystem system;

	WeaponBoxHandler(CollisionSystem system) {
		this.system = system;
	}

	@Override
	public final void onCollision(Entity character, Entity box) {
		MovementComponent flw = box.getComponent(MovementComponent.class);
		if(flw == null || flw.active)return;
		
		box.add( this.system.engine.createComponent(RemovalComponent.class) );

		// Requires a CharacterSystem in the engine and a BoxComponent on the box.
		system.engine.getSystem(CharacterSystem.class).upgradeWeapon(character, box.getComponent(BoxComponent.class).weapon);
		BoundComponent bb = character.getComponent(BoundComponent.class);
		this.system.addParticle(bb.rectangle.x+bb.rectangle.width/2,bb.rectangle.y+bb.rectangle.height/2,1,ParticleName.STARCOIN);
		
		
		SoundManager.getInstance().play(SoundName.CHANGE_GUN);
	}
}
