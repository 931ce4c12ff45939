// Stand-in for Google's Grafika sample code (a sample app, not served by any registry).
// An EGL window surface over an android.view.Surface (e.g. a MediaCodec input surface), bound to an EglCore.
package com.android.grafika.gles;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

public class WindowSurface {
    private EglCore mEglCore;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
    private Surface mSurface;
    private final boolean mReleaseSurface;

    /** releaseSurface: whether release() also releases the given Surface. */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mSurface = surface;
        mReleaseSurface = releaseSurface;
        createEglSurface();
    }

    private void createEglSurface() {
        mEglSurface = EGL14.eglCreateWindowSurface(mEglCore.mDisplay, mEglCore.mConfig, mSurface,
                new int[]{EGL14.EGL_NONE}, 0);
        if (mEglSurface == null || mEglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(mEglCore.mDisplay, mEglSurface, mEglSurface, mEglCore.mContext)) {
            throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    /** Stamps the next swapped frame with this time (ns) for the encoder. */
    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(mEglCore.mDisplay, mEglSurface, nsecs);
    }

    public void swapBuffers() {
        EGL14.eglSwapBuffers(mEglCore.mDisplay, mEglSurface);
    }

    /** Destroys only the EGL surface; the Surface is kept so recreate() can bind it again. */
    public void releaseEglSurface() {
        if (mEglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(mEglCore.mDisplay, mEglSurface);
            mEglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    public void release() {
        releaseEglSurface();
        if (mReleaseSurface && mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
    }

    /** Binds the kept Surface to a new EglCore (after releaseEglSurface on the old one). */
    public void recreate(EglCore newEglCore) {
        if (mSurface == null) {
            throw new RuntimeException("surface already released");
        }
        mEglCore = newEglCore;
        createEglSurface();
    }
}
