/*
 * Turns a weapon firing event into one or three straight bullet entities, chosen by weapon level.
 * Each bullet is built by createBullet from pooled engine components and registered with the
 * engine. spawn reads the weapon's damage, speed and level plus the holder offset, fills the two
 * scratch vectors and passes them to createBullet, which copies their values into the new
 * components. Every bullet created is also added to the caller's appended array.
 */
package com.rennovel.escaptaingun.system.spawner;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.WeaponHolder;
import com.rennovel.escaptaingun.weapon.Weapon;

final class BulletSystem extends WeaponFireSystem.WeaponSpawner {
	/**
	 * Scratch vectors reused on every call. createBullet copies them with set, so overwriting them
	 * for the next bullet leaves earlier bullets unchanged.
	 */
	private Vector3 position = new Vector3();
	private Vector2 velocity = new Vector2();

	public BulletSystem(GamePooledEngine engine) {
		super(engine);
	}

	private Entity createBullet(float damage, Vector2 velocity, Vector3 origin, String name) {
		Entity newBullet = engine.createEntity();
		BulletAliveComponent alive = engine.createComponent(BulletAliveComponent.class);
		TransformComponent t = engine.createComponent(TransformComponent.class);
		BoundComponent bc = engine.createComponent(BoundComponent.class);
		MovementComponent movement = engine.createComponent(MovementComponent.class);
		TextureComponent texc = engine.createComponent(TextureComponent.class);
		DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
		alive.damage = damage;
		// set returns the same vector, so the 8 is added after the copy: an origin x of 100 places
		// the bullet at 108.
		t.pos.set(origin).x += 8;
		movement.veloc.set(velocity);
		movement.accel.set(0, 1000);
		texc.region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.CHARACTER).findRegion(name);
		// The drawn size is scaled unevenly, 0.4 of the region width and 0.6 of its height. The
		// bounds below reuse this size, so the hit box matches the sprite.
		texc.width = texc.region.getRegionWidth() * 0.4f;
		texc.height = texc.region.getRegionHeight() * 0.6f;
		bc.rectangle.width = texc.width;
		bc.rectangle.height = texc.height;
		t.originX = texc.width / 2;
		t.originY = texc.height / 2;
		t.current_rotation = 180;

		newBullet.add(alive);
		newBullet.add(t);
		newBullet.add(bc);
		newBullet.add(movement);
		newBullet.add(texc);
		newBullet.add(drawable);
		engine.addEntity(newBullet);

		return newBullet;
	}

	@Override
	final void spawn(Array<Entity> appended, WeaponHolder weaponHolder) {
		Weapon weapon = weaponHolder.weapon;
		Vector3 origin = weaponHolder.offset;
		// Levels 0 or below fire one "dantoa" bullet, levels 1 and 2 fire one "danthang2" bullet,
		// and level 3 and up fire three "danthang2" bullets.
		if (weapon.level <= 0)
			appended.add(createBullet(weapon.damage, velocity.set(0, weapon.speed), position.set(origin), "dantoa"));
		else if (weapon.level <= 2)
			appended.add(createBullet(weapon.damage, velocity.set(0, weapon.speed), position.set(origin), "danthang2"));
		else {
			appended.add(createBullet(weapon.damage, velocity.set(0, weapon.speed), position.set(origin), "danthang2"));
			// With the +8 added in createBullet, the three bullets sit at x offsets 8, 18 and 28
			// from the holder offset, and the middle one sits 40 units lower.
			appended.add(createBullet(weapon.damage, velocity.set(0, weapon.speed), position.set(origin).add(10, -40, 0), "danthang2"));
			appended.add(createBullet(weapon.damage, velocity.set(0, weapon.speed), position.set(origin).add(20, 0, 0), "danthang2"));
		}
	}
}
