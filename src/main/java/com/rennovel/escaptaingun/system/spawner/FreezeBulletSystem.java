/*
 * Spawns one freeze particle entity per firing, carrying the weapon's damage, a copy of the holder
 * offset as its position and a link to the holder's position vector. The cached particle effect is
 * reset and left inactive, and the bound rectangle starts at zero size. The entity goes both into
 * the engine and into the caller's appended array. Apart from the component type, the particle
 * name and the taller scale, the steps match the flame spawner.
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
import com.rennovel.escaptaingun.component.FreezeBulletComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.WeaponHolder;

public final class FreezeBulletSystem extends WeaponFireSystem.WeaponSpawner {
	private Vector3 position = new Vector3();

	public FreezeBulletSystem(GamePooledEngine engine) {
		super(engine);
	}

	@Override
	final void spawn(Array<Entity> appended, WeaponHolder weaponHolder) {
		final Vector3 holderPosition = weaponHolder.position;
		final Vector3 origin = position.set(weaponHolder.offset);
		final float damage = weaponHolder.weapon.damage;

		Entity entity = engine.createEntity();
		TransformComponent posc = engine.createComponent(TransformComponent.class);
		FreezeBulletComponent flame = engine.createComponent(FreezeBulletComponent.class);
		ParticleComponent pc = engine.createComponent(ParticleComponent.class);
		BoundComponent bc = engine.createComponent(BoundComponent.class);
		DrawableComponent dc = engine.createComponent(DrawableComponent.class);
		CordinateComponent cc = engine.createComponent(CordinateComponent.class);

		// The effect is reset rather than started, and the component is flagged inactive, so
		// nothing plays when the entity is created.
		pc.active = false;
		pc.name = GameAsset.ParticleName.FREEZEBULLET;
		pc.effect = ParticleEffectCache.getInstance().obtain(pc.name);
		pc.effect.reset();

		flame.damage = damage;

		// The holder's Vector3 is shared by reference, not copied, so later moves of the holder
		// show through this component.
		cc.cordinate = holderPosition;

		posc.pos.set(origin);
		bc.rectangle.set(0, 0, 0, 0);
		// The y scale of 1.3 stretches this effect vertically, where the flame spawner uses 1 on
		// both axes.
		posc.scale.set(1, 1.3f);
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
