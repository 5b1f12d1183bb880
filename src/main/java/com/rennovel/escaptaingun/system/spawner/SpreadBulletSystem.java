/*
 * Fires a fan of "dantoa" bullets whose count grows with weapon level. All start at the holder
 * offset, and each gets the weapon's speed turned by its own angle. The texture region is looked
 * up once, when the spawner is constructed, and shared by every bullet. Each pass of the loop
 * builds a full entity from pooled components and adds it to the engine. The scratch position and
 * velocity are copied into the components, so they can be overwritten on the next pass.
 */
package com.rennovel.escaptaingun.system.spawner;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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

public final class SpreadBulletSystem extends WeaponFireSystem.WeaponSpawner {
	private Vector3 position = new Vector3();
	private Vector2 velocity = new Vector2();
	/**
	 * Fetched once, when the spawner is constructed, rather than once per bullet.
	 */
	private TextureRegion bulletRegion = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.CHARACTER).findRegion("dantoa");

	public SpreadBulletSystem(GamePooledEngine engine) {
		super(engine);
	}

	@Override
	final void spawn(Array<Entity> appended, WeaponHolder weaponHolder) {
		final Weapon weapon = weaponHolder.weapon;
		final Vector3 origin = weaponHolder.offset;
		// The loop runs from 0 to n inclusive, so it makes level + 2 bullets, and the first angle
		// is -3n. Level 0 gives angles -3 and 3; level 1 gives -6, 0 and 6.
		final int n = weapon.level + 1;
		final float start = -n * 6f;
		float degree = 0.5f * start;

		Vector3 bulletPos;
		Vector2 bulletVel;
		float bulletDamage;
		// fan of bullets 6 degrees apart, centred on the firing direction
		for (int i = 0; i <= n; i++, degree += 6) {
			bulletDamage = weapon.damage;
			bulletVel = velocity.set(0, weapon.speed).rotate(degree);
			bulletPos = position.set(origin);
			Entity entity = engine.createEntity();
			BoundComponent boundc = engine.createComponent(BoundComponent.class);
			DrawableComponent drawc = engine.createComponent(DrawableComponent.class);
			MovementComponent movement = engine.createComponent(MovementComponent.class);
			TextureComponent texc = engine.createComponent(TextureComponent.class);
			TransformComponent posc = engine.createComponent(TransformComponent.class);
			BulletAliveComponent alive = engine.createComponent(BulletAliveComponent.class);
			movement.veloc.set(bulletVel);
			movement.accel.set(0, 1000);
			texc.region = bulletRegion;
			texc.width = bulletRegion.getRegionWidth() * 0.4f;
			// Width and height both scale by 0.4 here, unlike the 0.4 by 0.6 single-shot bullets,
			// and the bounds repeat the same size.
			texc.height = bulletRegion.getRegionHeight() * 0.4f;
			boundc.rectangle.width = bulletRegion.getRegionWidth() * 0.4f;
			boundc.rectangle.height = bulletRegion.getRegionHeight() * 0.4f;
			posc.pos.set(bulletPos);
			posc.originX = boundc.rectangle.width / 2;
			posc.originY = boundc.rectangle.height / 2;
			posc.current_rotation = 180;
			// For a positive speed, the rotated velocity's angle is 90 plus degree, so the
			// sprite's rotation becomes 180 + degree. For example, the -6 bullet gets 174.
			posc.current_rotation += (bulletVel.angle() - 90);
			alive.damage = bulletDamage;
			entity.add(boundc);
			entity.add(drawc);
			entity.add(movement);
			entity.add(texc);
			entity.add(posc);
			entity.add(alive);
			engine.addEntity(entity);
		}
	}
}
