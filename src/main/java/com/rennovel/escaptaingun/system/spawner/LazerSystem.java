/*
 * Spawns laser beams as pairs of overlapping entities: a white one at 0.8 alpha with the larger
 * ranges, and a cyan one at full alpha. The number of pairs depends on weapon level. spawn chooses
 * the angle and rotate value for each pair and calls createLazer. createLazer builds a polygon
 * shape, a laser component with fixed timings, a transform shifted from the holder offset, and a
 * started head particle, then registers the entity with the engine. Each beam also keeps a
 * reference to the holder's position vector, and every beam is added to the caller's appended
 * array.
 */
package com.rennovel.escaptaingun.system.spawner;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.cache.ParticleEffectCache;
import com.rennovel.escaptaingun.component.CordinateComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.LazerComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.PolygonShapeComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.WeaponHolder;

public final class LazerSystem extends WeaponFireSystem.WeaponSpawner {
	private Vector3 position = new Vector3();

	public LazerSystem(GamePooledEngine engine) {
		super(engine);
	}

	private Entity createLazer(float damage, Vector3 cordinate, Vector3 offset, float angleIn, float alpha, float range1, float range2, float rotate, Color color) {
		Entity entity = engine.createEntity();
		LazerComponent lazer = engine.createComponent(LazerComponent.class);
		lazer.damage = damage;
		// Every beam gets the same timing values, maxTime 0.2 and delayTime 0.75, whatever the
		// level.
		lazer.maxTime = 0.2f;
		lazer.delayTime = 0.75f;
		lazer.range1 = range1;
		lazer.range2 = range2;
		lazer.rotate = rotate;

		DrawableComponent dc = engine.createComponent(DrawableComponent.class);
		TransformComponent posc = engine.createComponent(TransformComponent.class);
		ParticleComponent particle = engine.createComponent(ParticleComponent.class);
		// The offset is copied by value with a fixed shift, so a holder offset of (0, 0) places
		// the beam at (30, 80). The shared scratch offset can then be reused for the next beam.
		posc.pos.set(offset.x + 30, offset.y + 80, offset.z);
		posc.scale.set(0.5f, 0.5f);

		PolygonShapeComponent shape = engine.createComponent(PolygonShapeComponent.class);
		shape.color.set(color);
		shape.color.a = alpha;
		// Five points are added: the origin, then two identical points 100 units out and two
		// identical points 1000 units out, all along angleIn. setAngle keeps the 100 or 1000
		// length and only turns the vector, so angleIn 90 points straight up and 100 leans 10
		// degrees left.
		shape.points.add(new Vector2(0, 0));
		shape.points.add(new Vector2(0, 100).setAngle(angleIn));
		shape.points.add(new Vector2(0, 100).setAngle(angleIn));
		shape.points.add(new Vector2(0, 1000).setAngle(angleIn));
		shape.points.add(new Vector2(0, 1000).setAngle(angleIn));

		CordinateComponent cc = engine.createComponent(CordinateComponent.class);
		// The holder's position vector is shared by reference, not copied.
		cc.cordinate = cordinate;

		particle.name = GameAsset.ParticleName.LAZERHEAD;
		particle.effect = ParticleEffectCache.getInstance().obtain(particle.name);
		// Unlike the flame and freeze spawners, this head effect is started immediately and placed
		// at the beam's shifted start position.
		particle.effect.start();
		particle.effect.setPosition(posc.pos.x, posc.pos.y);

		entity.add(shape);
		entity.add(dc);
		entity.add(posc);
		entity.add(lazer);
		entity.add(cc);
		entity.add(particle);
		engine.addEntity(entity);
		return entity;
	}

	@Override
	final void spawn(Array<Entity> appended, WeaponHolder weaponHolder) {
		final int level = weaponHolder.weapon.level;
		// Level 0 fires one straight-up pair. Level 1 fires one pair at angle 100 with rotate -20.
		// Level 2 adds a mirrored pair at 80 with rotate 20. Any other level, including negative
		// ones, falls to the last branch and fires all three pairs, six entities in total.
		if (level == 0) {
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 90, 0.8f, 2.0f, 0.2f, 0, Color.WHITE));
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 90, 1.0f, 1.0f, 0.1f, 0, Color.CYAN));
		} else if (level == 1) {
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 100, 0.8f, 2.0f, 0.2f, -20, Color.WHITE));
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 100, 1.0f, 1.0f, 0.1f, -20, Color.CYAN));
		} else if (level == 2) {
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 100, 0.8f, 2.0f, 0.2f, -20, Color.WHITE));
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 100, 1.0f, 1.0f, 0.1f, -20, Color.CYAN));
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 80, 0.8f, 2.0f, 0.2f, 20, Color.WHITE));
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 80, 1.0f, 1.0f, 0.1f, 20, Color.CYAN));
		} else {
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 90, 0.8f, 2.0f, 0.2f, 0, Color.WHITE));
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 90, 1.0f, 1.0f, 0.1f, 0, Color.CYAN));
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 100, 0.8f, 2.0f, 0.2f, -20, Color.WHITE));
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 100, 1.0f, 1.0f, 0.1f, -20, Color.CYAN));
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 80, 0.8f, 2.0f, 0.2f, 20, Color.WHITE));
			appended.add(createLazer(weaponHolder.weapon.damage, weaponHolder.position, position.set(weaponHolder.offset), 80, 1.0f, 1.0f, 0.1f, 20, Color.CYAN));
		}
	}
}
