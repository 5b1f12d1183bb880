/*
 * Has no fields, so an entity is marked just by carrying it; reset is inherited from
 * GameComponent.
 */
package com.rennovel.escaptaingun.component;

public class FollowBulletComponent extends GameComponent {
}
