package com.rennovel.escaptaingun;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * Thin wrappers over libGDX reflection. On any ReflectionException they print the stack trace and
 * return null, or do nothing, so callers must handle null.
 */
public class MyClassReflection implements ProguardInterface {
	public static Class forName(String s) {
		Class class_;
		try {
			class_ = ClassReflection.forName(s);
		} catch (ReflectionException e) {
			e.printStackTrace();
			class_ = null;
		}
		return class_;
	}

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
	public static <T extends Object> T getValue(Class<?> type, String name, Object i, Class<T> class2) {
		T t = null;
		try {
			Field field = ClassReflection.getDeclaredField(type, name);
			field.setAccessible(true);
			t = (T) field.get(i);
		} catch (ReflectionException e) {
			e.printStackTrace();
		}

		return t;
	}

	public static void setValue(Class<?> type, String name, Object i, Object value) {
		try {
			Field field = ClassReflection.getDeclaredField(type, name);
			field.setAccessible(true);
			field.set(i, value);
		} catch (ReflectionException e) {
			e.printStackTrace();
		}
	}
}
