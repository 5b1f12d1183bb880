/*
 * Empty marker interface, implemented by GamePooledEngine and MyClassReflection.
 */
package com.rennovel.escaptaingun;

public interface ProguardInterface {

}
