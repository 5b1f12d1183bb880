/*
 * Removes every entity that carries a removal component. Before each removal, it calls every
 * listener registered for a component type the entity holds. Listeners are grouped by component
 * type in a map. A key array mirrors that map so update can walk the types.
 */
package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.component.RemovalComponent;

import java.util.HashMap;

public final class RemovalSystem extends EntitySystem {
	private Engine engine;
	private ImmutableArray<Entity> entities;
	private HashMap<Class<Component>, Array<RemovalListener>> listeners;
	private Class<Component>[] componentTypes; 
	
	public RemovalSystem() {
    	this.listeners = new HashMap<Class<Component>, Array<RemovalListener>>();
    }
    
    public final void clear(){
    	listeners.clear();
    	componentTypes = null;
    }
    
    public final <T extends Component> void addListener(Class<T> componentType, RemovalListener listener) {
        if (listeners.containsKey(componentType)) {
			listeners.get(componentType).add(listener);
		} else {
			Array<RemovalListener> new_listeners = new Array<RemovalListener>();
			new_listeners.add(listener);
			listeners.put((Class)componentType, new_listeners);
		}
        
        // The key array is rebuilt after each registration so it matches the map's keys; clear
        // sets it to null, which update treats as having no listeners.
        componentTypes = (Class<Component>[]) new Class[listeners.size()];
        listeners.keySet().toArray(componentTypes);
    }
    
    @Override
    public final void addedToEngine(Engine engine) {
    	this.engine = engine;
    	entities = engine.getEntitiesFor(Family.getFor(RemovalComponent.class));
    }
    
	@Override
	public final void update(float delta) {
    	// Each pass takes the family's first entity, notifies its listeners and removes it,
    	// repeating until no entity carries a removal component.
    	while (entities.size() > 0) {
    		Entity entity = entities.first();
    		
    		if (componentTypes != null) {
	    		for (Class<Component> component_type : componentTypes) {
	    			// A group fires only when the entity has that component type; an entity
	    			// matching several types notifies each group.
	    			if (entity.getComponent(component_type) != null) {
	    				Array<RemovalListener> rlisteners = listeners.get(component_type);
	    				for (RemovalListener r : rlisteners) {
	    					r.onRemoved(entity);
	    				}
	    			}
	    		}
    		}
    		
    		engine.removeEntity(entity);
    	}
	}
	
	public static interface RemovalListener<T extends Component> {
		public void onRemoved(Entity entity);
		
		public Class<T> getComponentType();
	}
}
