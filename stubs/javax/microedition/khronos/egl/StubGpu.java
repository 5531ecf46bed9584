// GPU stand-in (no GPU under Robolectric): the EGL10 and GL10 that the stand-in EGLContext and
// EGLContextImpl hand out. It draws nothing. Its EGL10 answers every call with success; its GL10 keeps
// each call (name and arguments) in calls for a test to read, hands out new texture ids from
// glGenTextures, and answers 0 or false to the rest. It sits in a javax package because Robolectric
// takes javax classes, unlike the framework's own, from the plain class path, where tests see them too.
package javax.microedition.khronos.egl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class StubGpu {
    /** Every GL call on every context, in order: the method's name, then its arguments. */
    public static final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /** A GL10 that keeps its calls. */
    public static GL gl() {
        return (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return objectCall(proxy, method, args);
                    }
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    calls.add(call);
                    if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            ((int[]) args[1])[(Integer) args[2] + i] = nextId.getAndIncrement();
                        }
                    }
                    // glGetString gives null here, where GL gives the vendor, renderer and version
                    // strings.
                    return zero(method.getReturnType(), false);
                });
    }

    /** An EGL10 whose every call succeeds. */
    static EGL10 egl() {
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[]{EGL10.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return objectCall(proxy, method, args);
                    }
                    switch (method.getName()) {
                        case "eglGetDisplay":
                            return new EGLDisplay() { };
                        case "eglChooseConfig":
                            // Reports one config whatever the attributes, where EGL reports as
                            // many as match.
                            if (args[2] != null && (Integer) args[3] > 0) {
                                ((EGLConfig[]) args[2])[0] = new EGLConfig() { };
                            }
                            ((int[]) args[4])[0] = 1;
                            return true;
                        case "eglCreateContext":
                            return new com.google.android.gles_jni.EGLContextImpl(nextId.getAndIncrement());
                        case "eglCreateWindowSurface":
                            return new EGLSurface() { };
                        case "eglGetError":
                            return EGL10.EGL_SUCCESS;
                        default:
                            // Object answers are null, such as from eglGetCurrentContext, where
                            // EGL gives EGL_NO_CONTEXT and its like.
                            return zero(method.getReturnType(), true);
                    }
                });
    }

    private static Object objectCall(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "GPU stand-in";
        }
    }

    private static Object zero(Class<?> type, boolean success) {
        if (type == boolean.class) {
            return success;
        }
        return type == int.class ? (Object) 0 : null;
    }
}
