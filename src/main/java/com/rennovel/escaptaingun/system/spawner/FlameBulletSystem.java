/*
 * Spawns one flame particle entity per firing. It carries the weapon's damage, a copy of the
 * holder offset as its position, and a link to the holder's position vector. The particle effect
 * is taken from the shared cache, reset and left inactive. The bound rectangle starts at zero
 * size. The entity is added both to the engine and to the caller's appended array.
 */
package com.rennovel.escaptaingun.system.spawner;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.cache.ParticleEffectCache;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CordinateComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FlameBulletComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.WeaponHolder;

public final class FlameBulletSystem extends WeaponFireSystem.WeaponSpawner {
	private Vector3 position = new Vector3();

	public FlameBulletSystem(GamePooledEngine engine) {
		super(engine);
	}

	@Override
	final void spawn(Array<Entity> appended, WeaponHolder weaponHolder) {
		final Vector3 holderPosition = weaponHolder.position;
		// The offset is copied into the scratch vector and then copied again into the transform,
		// so the holder's own offset is never written to.
		final Vector3 origin = position.set(weaponHolder.offset);
		final float damage = weaponHolder.weapon.damage;

		Entity entity = engine.createEntity();
		TransformComponent posc = engine.createComponent(TransformComponent.class);
		FlameBulletComponent flame = engine.createComponent(FlameBulletComponent.class);
		ParticleComponent pc = engine.createComponent(ParticleComponent.class);
		BoundComponent bc = engine.createComponent(BoundComponent.class);
		DrawableComponent dc = engine.createComponent(DrawableComponent.class);
		CordinateComponent cc = engine.createComponent(CordinateComponent.class);

		// The effect is reset rather than started, and the component is flagged inactive, so
		// nothing plays when the entity is created.
		pc.active = false;
		pc.name = GameAsset.ParticleName.FLAMEBULLET;
		pc.effect = ParticleEffectCache.getInstance().obtain(pc.name);
		pc.effect.reset();

		flame.damage = damage;

		// This stores the holder's own Vector3, not a copy, so later changes to the holder
		// position show through this component.
		cc.cordinate = holderPosition;

		posc.pos.set(origin);
		// Zero width and height here, so the hit area of a new flame entity starts empty.
		bc.rectangle.set(0, 0, 0, 0);
		posc.scale.set(1, 1);
		entity.add(posc);
		entity.add(flame);
		entity.add(pc);
		entity.add(bc);
		entity.add(dc);
		entity.add(cc);
		engine.addEntity(entity);
		appended.add(entity);
	}

}
