// GPU stand-in: replaces the framework's EGLContext, whose EGL is the GPU driver's native code, which
// Robolectric does not have. getEGL() hands out StubGpu's EGL10. Nothing is drawn.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = StubGpu.egl();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
