/*
 * Device stand-in for the tests: Android's EGL entry point, whose native code the JVM lacks.
 * getEGL() hands out an EGL10 that says yes to every boolean call, 0 to every int call, null to
 * the rest, and offers one config, so the game view can be built under Robolectric. It draws
 * nothing.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("eglChooseConfig") && args != null && args[args.length - 1] instanceof int[]) {
					((int[]) args[args.length - 1])[0] = 1;
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) {
					return true;
				}
				if (type == int.class) {
					return 0;
				}
				return null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
