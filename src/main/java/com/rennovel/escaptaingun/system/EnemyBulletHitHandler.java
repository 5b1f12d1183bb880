/*
 * Applies an enemy bullet's damage to a character. The bullet is queued for removal, health drops
 * by the bullet's damage and is clamped at zero, and a blood particle and per-character hit sound
 * follow. At zero health a death sound and particle are added and the character is queued for
 * removal; the blood particle and hit sound still play afterwards. Unlike obstacle contact, no
 * per-source immunity is recorded.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.rennovel.escaptaingun.model.CharacterData;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

final class EnemyBulletHitHandler implements CollisionSystem.CollisionListener
{
	@Override
	public final void onCollision(Entity bullet, Entity character) {
		bullet.add(this.system.engine.createComponent(RemovalComponent.class));
		// The local variable shares the class name, so in expressions below this line the name
		// refers to the variable, not the type.
		BulletEnemyComponent BulletEnemyComponent = bullet.getComponent(BulletEnemyComponent.class);

		CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
		TransformComponent bt = character.getComponent(TransformComponent.class);
		BoundComponent bound = character.getComponent(BoundComponent.class);
		CharacterData data = characterComponent.data;

		data.health = Math.max(0, data.health - BulletEnemyComponent.damage); 

		if(data.health == 0){
			switch(characterComponent.name){
				case PI:	SoundManager.getInstance().play(SoundName.PI_DIE,0.6f);break;
				case PO:	SoundManager.getInstance().play(SoundName.PO_DIE,0.6f);break;
				case CHI:	SoundManager.getInstance().play(SoundName.CHI_DIE,0.6f);break;
			}
			character.add(this.system.engine.createComponent(RemovalComponent.class));
			// Both particles are placed at the character's transform x and the top of its bound
			// height, not at its center.
			this.system.addParticle(bt.pos.x,bt.pos.y + bound.rectangle.height,1,ParticleName.CHARACTERDEAD);
		}
		
		this.system.addParticle(bt.pos.x,bt.pos.y + bound.rectangle.height,1,ParticleName.HUMANBLOOD);

		switch(characterComponent.name){
			case PI:	SoundManager.getInstance().play(SoundName.PI_BE_HIT,0.6f);break;
			case PO:	SoundManager.getInstance().play(SoundName.PO_BE_HIT,0.6f);break;
			case CHI:	SoundManager.getInstance().play(SoundName.CHI_BE_HIT,0.5f);break;
		}
	}
	
	
	private CollisionSystem system;

	EnemyBulletHitHandler(CollisionSystem system) {
		this.system = system;
	}
}
