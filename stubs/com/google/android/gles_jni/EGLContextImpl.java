// GPU stand-in: replaces the framework's EGLContextImpl, whose GL is the GPU driver's native code, which
// Robolectric does not have. Its GL is StubGpu's, which keeps the calls and draws nothing.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.StubGpu;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    private final GL gl = StubGpu.gl();

    /**
     * The handle is dropped; the framework keeps it for equality.
     */
    public EGLContextImpl(long ctx) {
    }

    @Override
    public GL getGL() {
        return gl;
    }
}
