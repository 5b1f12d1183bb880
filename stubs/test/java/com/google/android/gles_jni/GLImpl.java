/*
 * Device stand-in for the tests: Android's native GL binding, which the JVM lacks.
 */
package com.google.android.gles_jni;

public class GLImpl {
}
