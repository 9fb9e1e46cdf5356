package com.dallevo.flashplayerpro.preferences;

import java.lang.reflect.Method;

/**
 * Reflection calls that answer null or a default instead of throwing, for classes and methods that
 * may be missing at run time.
 */
public class ReflectHelper {
	public static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public static Method findMethod(Class cls, String name, Class... parameterTypes) {
		if (cls == null) return null;
		try {
			return cls.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public static Object invoke(Object target, Object defaultValue, Method method, Object[] args) {
		if (method == null) return defaultValue;
		try {
			return method.invoke(target, args);
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
