/*
 * Extends Ashley's PooledEngine and, while it is being built, reaches its private fields and
 * nested classes by reflection to size and pre-fill its pools before play. ensureComponent runs
 * first and raises the component pool limits. Next, 200 created entities are added and then
 * removed. Last, components are created in the counts listed in data/components.txt and handed
 * back to their pools. refreshEngine empties the engine's entities, pending entity operations,
 * systems, family lists and listeners in place, so the same engine object can be reused. Every
 * lookup uses Ashley's private names, and a failed lookup is only printed and does not stop the
 * engine.
 */
package com.rennovel.escaptaingun;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.rennovel.escaptaingun.component.GameComponent;

public class GamePooledEngine extends PooledEngine implements ProguardInterface {

	/**
	 * One entry of data/components.txt: the simple class name of a component, and how many
	 * instances to create up front.
	 */
	static class ComponentInfo {
		String name;
		int number;
	}

	/**
	 * Root object of data/components.txt, a JSON object whose "components" array holds
	 * ComponentInfo entries.
	 */
	static class ComponentInfoBag {
		Array<ComponentInfo> components;

		/**
		 * setElementType is needed because the element type of the generic Array is erased at
		 * runtime, and without it Json could not build ComponentInfo objects for the "components"
		 * array.
		 */
		public static ComponentInfoBag fetch() {
			Json json = new Json(JsonWriter.OutputType.json);
			json.setElementType(ComponentInfoBag.class, "components", ComponentInfo.class);
			FileHandle internal = Gdx.files.internal("data/components.txt");
			return json.fromJson(ComponentInfoBag.class, internal.readString());
		}
	}

	public GamePooledEngine(int entityPoolInitialSize, int entityPoolMaxSize, int componentPoolInitialSize, int componentPoolMaxSize) {
		super(entityPoolInitialSize, entityPoolMaxSize, componentPoolInitialSize, componentPoolMaxSize);
		// If the pool fields cannot be reached, the stack trace is printed and construction goes
		// on with the pool sizes passed to super.
		try {
			ensureComponent();
		} catch (ReflectionException e) {
			e.printStackTrace();
		}

		/* pre-fill the entity pool */
		Array<Entity> entities = MyClassReflection.getValue(Engine.class, "entities", this, Array.class);
		// Space for 200 entities is reserved on Engine's private entities array, which the loop
		// then fills and removeAllEntities empties again, so the engine starts with no entities.
		entities.ensureCapacity(200);
		for (int i = 0; i < 200; i++) {
			addEntity(createEntity());
		}
		removeAllEntities();

		/* pre-fill the component pools with the counts listed in data/components.txt */
		String pkgName = GameComponent.class.getPackage().getName();
		// Each name in the file is resolved against GameComponent's package, so an entry named "X"
		// loads the class pkgName + ".X".
		ComponentInfoBag bag = ComponentInfoBag.fetch();
		Array<Component> components = new Array<Component>(500);
		// componentPools and ComponentPools.freeAll are private, so both are reached by
		// reflection, and setAccessible must run before invoke.
		Object componentPools = MyClassReflection.getValue(PooledEngine.class, "componentPools", this, Object.class);
		Method freeAll = MyClassReflection.getMethod(MyClassReflection.forName("com.badlogic.ashley.core.PooledEngine$ComponentPools"), "freeAll",
				Array.class);
		freeAll.setAccessible(true);
		for (ComponentInfo info : bag.components) {
			Class clazz = MyClassReflection.forName(pkgName + "." + info.name);
			// forName returns null for a name that resolves to no class, so such an entry is
			// skipped; a number of zero or less creates nothing and frees an empty array.
			if (clazz != null) {
				int number = info.number;
				for (int i = 0; i < number; ++i) {
					components.add(createComponent(clazz));
				}
				try {
					freeAll.invoke(componentPools, components);
				} catch (ReflectionException e) {
					e.printStackTrace();
				}
				// The array is cleared after each type, otherwise the next freeAll would free the
				// previous type's components a second time.
				components.clear();
			}
		}
		// Sets Engine's private componentOperationHandler field to null as the final step, after
		// all the createComponent calls above.
		MyClassReflection.setValue(Engine.class, "componentOperationHandler", this, null);
	}

	/**
	 * Sets initialSize to 300 and maxSize to 1000 on the engine's ComponentPools object, and
	 * throws ReflectionException if the nested class or either field is not found.
	 */
	private void ensureComponent() throws ReflectionException {
		Field field = ClassReflection.getDeclaredField(PooledEngine.class, "componentPools");
		field.setAccessible(true);
		Object componentPools = field.get(this);

		Field sizeField = ClassReflection.getDeclaredField(ClassReflection.forName("com.badlogic.ashley.core.PooledEngine$ComponentPools"), "initialSize");
		sizeField.setAccessible(true);
		sizeField.set(componentPools, 300);

		sizeField = ClassReflection.getDeclaredField(ClassReflection.forName("com.badlogic.ashley.core.PooledEngine$ComponentPools"), "maxSize");
		sizeField.setAccessible(true);
		sizeField.set(componentPools, 1000);
	}

	/**
	 * Removes all entities first, then clears each private collection and reserves room for 100
	 * more items in it with ensureCapacity.
	 */
	@SuppressWarnings("unchecked")
	public void refreshEngine() throws ReflectionException {
		/* entities */
		removeAllEntities();

		/* entityOperations */
		Field field = ClassReflection.getDeclaredField(Engine.class, "entityOperations");
		field.setAccessible(true);
		Array<?> arr = (Array<?>) field.get(this);
		arr.ensureCapacity(100);
		arr.clear();

		/* systems */
		field = ClassReflection.getDeclaredField(Engine.class, "systems");
		field.setAccessible(true);
		Array<EntitySystem> arrSystem = (Array<EntitySystem>) field.get(this);
		arrSystem.ensureCapacity(100);
		arrSystem.clear();

		/* systemsByClass */
		field = ClassReflection.getDeclaredField(Engine.class, "systemsByClass");
		field.setAccessible(true);
		ObjectMap<Class<? extends EntitySystem>, EntitySystem> systemsByClass = (ObjectMap<Class<? extends EntitySystem>, EntitySystem>) field
				.get(this);
		// Clearing systemsByClass along with systems keeps the two consistent, so lookups of a
		// system by class find nothing after the refresh.
		systemsByClass.clear();
		systemsByClass.ensureCapacity(100);

		/* families */
		field = ClassReflection.getDeclaredField(Engine.class, "families");
		field.setAccessible(true);
		ObjectMap<Family, Array<Entity>> families = (ObjectMap<Family, Array<Entity>>) field.get(this);
		// The families map keeps its Family keys, and only each family's entity list is emptied,
		// so families that are already registered stay registered.
		for (Array<Entity> arr_k : families.values()) {
			arr_k.clear();
			arr_k.ensureCapacity(100);
		}
		families.ensureCapacity(100);

		/* immutableFamilies */
		field = ClassReflection.getDeclaredField(Engine.class, "immutableFamilies");
		field.setAccessible(true);
		ObjectMap<Family, ImmutableArray<Entity>> immuFamilies = (ObjectMap<Family, ImmutableArray<Entity>>) field.get(this);
		for (ImmutableArray<Entity> imtuarr : immuFamilies.values()) {
		}
		immuFamilies.ensureCapacity(100);

		/* listeners */
		field = ClassReflection.getDeclaredField(Engine.class, "listeners");
		field.setAccessible(true);
		// Listeners added before the refresh are dropped, so any that are still needed must be
		// added again afterwards.
		Array<EntityListener> listeners = (Array<EntityListener>) field.get(this);
		listeners.clear();
		listeners.ensureCapacity(100);
	}
}
