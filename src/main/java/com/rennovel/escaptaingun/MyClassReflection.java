/*
 * Wraps libGDX ClassReflection lookups so that a ReflectionException is printed and turned into a
 * null result, or for setValue into no change, instead of being thrown. Fields and methods are
 * looked up among the declared members of the class passed in, not inherited ones, so callers pass
 * the class that declares the member.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public class MyClassReflection implements ProguardInterface {
	/**
	 * Returns null when the class cannot be found.
	 */
	public static Class forName(String name) {
		Class type;
		try {
			type = ClassReflection.forName(name);
		} catch (ReflectionException e) {
			e.printStackTrace();
			type = null;
		}
		return type;
	}

	/**
	 * Returns null when no declared method has this name and these parameter types, so calling
	 * setAccessible on the result then throws a NullPointerException.
	 */
	public static Method getMethod(Class<?> type, String name, Class... parameterTypes) {
		Method declaredMethod;
		try {
			declaredMethod = ClassReflection.getDeclaredMethod(type, name, parameterTypes);
		} catch (ReflectionException e) {
			e.printStackTrace();
			declaredMethod = null;
		}
		return declaredMethod;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Object> T getValue(Class<?> type, String name, Object object, Class<T> valueType) {
		T t = null;
		try {
			Field field = ClassReflection.getDeclaredField(type, name);
			field.setAccessible(true);
			t = (T) field.get(object);
		} catch (ReflectionException e) {
			e.printStackTrace();
		}

		return t;
	}

	/**
	 * A missing field or a rejected value leaves the object unchanged after printing the stack
	 * trace.
	 */
	public static void setValue(Class<?> type, String name, Object object, Object value) {
		try {
			Field field = ClassReflection.getDeclaredField(type, name);
			field.setAccessible(true);
			field.set(object, value);
		} catch (ReflectionException e) {
			e.printStackTrace();
		}
	}
}
