/*
 * Spawns weapon crates as the camera scrolls, and turns an opened crate into a falling weapon
 * pickup with a following effect. The constructor builds a pool of candidate weapons from the
 * current level's weapon types. The update method adds up camera travel and, after every 1000
 * units, drops a crate holding a random pooled weapon above the view. The openBox method swaps the
 * crate sprite for the weapon, launches it and links an effect entity through
 * BoxComponent.userData. The update method keeps that effect on the crate, and onRemoved tags it
 * for removal with the crate.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BoxComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.system.process.MessageEntitySystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem.RemovalListener;
import com.rennovel.escaptaingun.weapon.LevelWeapon;
import com.rennovel.escaptaingun.weapon.Weapon;
import com.rennovel.escaptaingun.weapon.WeaponBag;

public class BoxSystem extends MessageEntitySystem implements RemovalListener<BoxComponent>{

	private DeepCamera camera;
	/**
	 * Camera travel since the last spawn check, reset to 0 each time it reaches 1000.
	 */
	private float distanceTravelled;
	private GamePooledEngine engine;
	/**
	 * Weapons the next crate may hold; entries other than DAN1THANG are taken out once handed to a
	 * crate.
	 */
	private Array<Weapon> weapons = new Array<Weapon>();
	/**
	 * Live engine view of every entity with a BoxComponent, fetched once and updated by the
	 * engine.
	 */
	private ImmutableArray<Entity> boxes;
	
	public BoxSystem(GamePooledEngine engine, DeepCamera camera) {
		
		this.engine = engine;
		this.camera = camera;
		Array<Weapon.WeaponType> arr = new Array<Weapon.WeaponType>();
		int indexLevel = PlayerData.instance.levelInfo.levelId;
		// A level id past the end of the LevelWeapon table falls back to entry 0; e.g. levelId 7
		// with 5 entries uses entry 0.
		indexLevel = indexLevel < LevelWeapon.getInstance().weapons.size ? indexLevel : 0;
		arr.addAll((Weapon.WeaponType[]) LevelWeapon.getInstance().weapons.get(indexLevel));
		for (Weapon.WeaponType typeWeapon : arr) {
			// i tracks the position in arrWeapon, so the bag's first entry (index 0) is never
			// pooled even when its type matches; each later matching entry is added, once per
			// matching type.
			int i = 0;
			for (Weapon w : WeaponBag.getInstance().arrWeapon) {
				if (w.typeWeapon == typeWeapon && i > 0) {
					weapons.add(w);
				}
				i++;
			}
		}
		
		boxes = engine.getEntitiesFor(Family.getFor(BoxComponent.class));
	}
	
	public void openBox(Entity entity) {
		BoxComponent boxCm = entity.getComponent(BoxComponent.class);
		BoundComponent boundCm = entity.getComponent(BoundComponent.class);
		
		// Opening happens once; a crate that is already open is ignored, so repeat calls neither
		// replay the sound nor spawn a second effect.
		if (!boxCm.open) {
			SoundManager.getInstance().play(GameAsset.SoundName.BOX_BREAK);
			boxCm.open = true;
			
			SpriterComponent sprCm = entity.getComponent(SpriterComponent.class);
			// The crate's sprite player goes back to the cache before the weapon sprite is
			// obtained in its place.
			SpriterPlayerCache.getInstance().free(sprCm.shape);
			sprCm.shape = SpriterPlayerCache.getInstance().obtain(
					GameAsset.getInstance().fetch(com.rennovel.escaptaingun.GameAsset.SpriterName.ENEMY).data.getEntity("Sung"));
			sprCm.shape.setAnimation(boxCm.weapon.name);
			// The bound takes the new sprite's size, and the offset centres it horizontally on the
			// transform.
			boundCm.rectangle.setWidth(sprCm.shape.getBoundingRectangle(null).size.width);
			boundCm.rectangle.setHeight(sprCm.shape.getBoundingRectangle(null).size.height);
			boundCm.offset.x = -boundCm.rectangle.width / 2f;
			
			// Velocity (-50, 200) with gravity -1000 rises for 0.2 s, and reaches the -400 cutoff
			// checked in update after 0.6 s ((200 + 400) / 1000).
			MovementComponent movCm = engine.createComponent(MovementComponent.class);
			movCm.veloc.set(-50f, 200f);
			movCm.accel.set(0, -1000f);
			entity.add(movCm);
			
			// The effect starts at the centre of the crate's bound, at z -0.1.
			float x = boundCm.rectangle.x + boundCm.rectangle.width / 2f;
			float y = boundCm.rectangle.y + boundCm.rectangle.height / 2f;
			Entity e = engine.createEntity();
			
			TransformComponent transCm = engine.createComponent(TransformComponent.class);
			BoundComponent boundCm2 = engine.createComponent(BoundComponent.class);
			SpriterComponent sprCm2 = engine.createComponent(SpriterComponent.class);
			DrawableComponent drawableCm = engine.createComponent(DrawableComponent.class);
			
			transCm.pos.set(x, y, -0.1f);
			sprCm2.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
			sprCm2.shape = SpriterPlayerCache.getInstance().obtain(
					GameAsset.getInstance().fetch(com.rennovel.escaptaingun.GameAsset.SpriterName.ENEMY).data.getEntity("Effect sung"));
			sprCm2.shape.speed = 20;
			sprCm2.shape.setAnimation(0);
			
			e.add(transCm).add(boundCm2).add(sprCm2).add(drawableCm);
			engine.addEntity(e);
			
			// The stored effect entity lets update keep it on the crate and lets onRemoved remove
			// it.
			boxCm.userData = e;
		}
	}
	
	@Override
	public void update(float deltaTime) {
		// Uses the absolute camera target y times delta; e.g. target.y 250 at 60 fps adds about
		// 4.17 per frame and reaches 1000 after 240 frames.
		distanceTravelled += Math.abs(camera.target.y * deltaTime);
		if (distanceTravelled >= 1000) {
			
			// With an empty pool the counter still resets, so no crate is made for that stretch.
			if (weapons.size > 0) {
				Weapon w = weapons.random();
				
				Entity e = engine.createEntity();
				
				TransformComponent transCm = engine.createComponent(TransformComponent.class);
				BoundComponent boundCm = engine.createComponent(BoundComponent.class);
				SpriterComponent sprCm = engine.createComponent(SpriterComponent.class);
				DrawableComponent drawableCm = engine.createComponent(DrawableComponent.class);
				BoxComponent boxCm = engine.createComponent(BoxComponent.class);
				
				boxCm.weapon = w;
				
				sprCm.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
				sprCm.shape = SpriterPlayerCache.getInstance().obtain(
						GameAsset.getInstance().fetch(com.rennovel.escaptaingun.GameAsset.SpriterName.ENEMY).data.getEntity("Box"));
				boundCm.rectangle.setWidth(sprCm.shape.getBoundingRectangle(null).size.width);
				boundCm.rectangle.setHeight(sprCm.shape.getBoundingRectangle(null).size.height);
				// x is random between one crate width and the viewport width minus one crate
				// width, and y is one full viewport height above the camera position.
				transCm.pos.set(
						MathUtils.random(boundCm.rectangle.width, camera.viewportWidth - boundCm.rectangle.width), 
						camera.position.y + camera.viewportHeight, 
						0);
				e.add(transCm).add(boundCm).add(sprCm).add(drawableCm).add(boxCm);
				engine.addEntity(e);
				
				// DAN1THANG stays in the pool and can repeat; any other weapon loses one pooled
				// occurrence, matched by identity.
				if (w.typeWeapon != Weapon.WeaponType.DAN1THANG)
					weapons.removeValue(w, true);
				
			}
			
			distanceTravelled = 0;
		}
		
		int size = boxes.size();
		for (int i = 0; i < size; i++) {
			Entity entity = boxes.get(i);
			
			MovementComponent movCm = entity.getComponent(MovementComponent.class);
			if (movCm != null) {
				// Once an opened crate falls at 400 or faster, its MovementComponent's active flag
				// is cleared.
				if (movCm.veloc.y <= -400f) {
					movCm.active = false;
				}
			}
			
			BoxComponent boxCm = entity.getComponent(BoxComponent.class);
			BoundComponent boundCm = entity.getComponent(BoundComponent.class);
			
			// The linked effect follows the crate, centred horizontally on its bound and placed at
			// the bound's bottom edge.
			if (boxCm.userData != null) {
				Entity e = (Entity) boxCm.userData;
				TransformComponent transCm = e.getComponent(TransformComponent.class);
				transCm.pos.x = boundCm.rectangle.x + boundCm.rectangle.width / 2f;
				transCm.pos.y = boundCm.rectangle.y;
			}
		}
		
		super.update(deltaTime);
	}

	@Override
	public Class<BoxComponent> getComponentType() {
		// Ties this removal listener to entities carrying a BoxComponent.
		return BoxComponent.class;
	}

	@Override
	public void onRemoved(Entity entity) {
		BoxComponent boxCm = entity.getComponent(BoxComponent.class);
		
		// Tags the crate's effect entity for removal as well.
		if (boxCm.userData != null) {
			((Entity) boxCm.userData).add(engine.createComponent(RemovalComponent.class));
		}
	}
}
