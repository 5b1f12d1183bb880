/*
 * Damages a character that touches an obstacle, with a short immunity per obstacle. The
 * character's avoids list is scanned for the obstacle. If it is absent, the obstacle's dam is
 * subtracted from health, clamped at zero, and a blood particle and a per-character hit sound
 * play. Then either the character is removed with a death particle and sound, or the obstacle is
 * added to avoids with a one-second delay.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.SnapshotArray;
import com.rennovel.escaptaingun.model.CharacterData;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.CharacterComponent.EntityAvoid;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

final class CharacterHitObstacleHandler implements CollisionSystem.CollisionListener
{
	private CollisionSystem system;

	CharacterHitObstacleHandler(CollisionSystem system) {
		this.system = system;
	}

	@Override
	public final void onCollision(Entity character, Entity obstacle) {
		CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);

		// obstacles the character was recently hit by are ignored
		boolean passedObstacle = false;
		SnapshotArray<CharacterComponent.EntityAvoid> avs = characterComponent.avoids;
		// Entries are matched by entity identity, and the list size is read once before the loop.
		for (int x = 0, xn = avs.size ; x < xn ; x++) {
			EntityAvoid ea = avs.get(x);
			if (ea.entity == obstacle) {
				passedObstacle = true;
				break;
			}
		}
		if (!passedObstacle) {
			ObstacleComponent obstacleComponent = obstacle.getComponent(ObstacleComponent.class);
			CharacterData data = characterComponent.data;
			data.health = Math.max(0, data.health - obstacleComponent.dam);
			TransformComponent ct = character.getComponent(TransformComponent.class);
			BoundComponent bt = character.getComponent(BoundComponent.class);
			
			
			this.system.addParticle(bt.rectangle.x+bt.rectangle.width/2,bt.rectangle.y+bt.rectangle.height/2,1,ParticleName.HUMANBLOOD);
			
			switch(characterComponent.name){
				case PI:	SoundManager.getInstance().play(SoundName.PI_BE_HIT,0.6f);break;
				case PO:	SoundManager.getInstance().play(SoundName.PO_BE_HIT,0.6f);break;
				case CHI:	SoundManager.getInstance().play(SoundName.CHI_BE_HIT,0.5f);break;
			}

			// Equality with zero is enough because health is clamped just above; a character that
			// dies gets no avoid entry.
			if (data.health == 0) {

				character.add(
					this.system.engine.createComponent(RemovalComponent.class)
				);
				this.system.addParticle(ct.pos.x,ct.pos.y + bt.rectangle.height,1,ParticleName.CHARACTERDEAD);
				
				switch(characterComponent.name){
					case PI:	SoundManager.getInstance().play(SoundName.PI_DIE,0.6f);break;
					case PO:	SoundManager.getInstance().play(SoundName.PO_DIE,0.6f);break;
					case CHI:	SoundManager.getInstance().play(SoundName.CHI_DIE,0.6f);break;
				}
				
			} else {
				// Entries are taken from the EntityAvoid pool rather than constructed. While this
				// entry stays in avoids, the same obstacle does no further damage to this
				// character.
				EntityAvoid ea = EntityAvoid.pools.obtain();
				ea.entity = obstacle;
				ea.delay = 1f;
				characterComponent.avoids.add(ea);
			}
		}
	}
}
