/*
 * Has no fields; carrying it marks an entity, together with the inherited active flag and
 * userData.
 */
package com.rennovel.escaptaingun.component;

public class HazardCollisionComponent extends GameComponent {
    
}
