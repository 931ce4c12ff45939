/*
 * Renders a live external texture full screen in a GLSurfaceView. On the GL thread it creates a
 * texture and a SurfaceTexture bound to it, then gives the SurfaceTexture to a delegate so a
 * producer can feed frames into it. Each frame latches the newest image, reports the texture id
 * and SurfaceTexture to the delegate, and draws with the SurfaceTexture's transform. Drawing is
 * skipped until setCameraPreviewSize supplies positive dimensions; the size reaches the GL program
 * on the GL thread. notifyPausing releases the GL objects and resets the size to -1.
 */
package com.bravalin.insaitjoyball.modules.train.recorder;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.android.grafika.gles.FullFrameRect;
import com.android.grafika.gles.Texture2dProgram;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraSurfaceRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = "CameraSurfaceRenderer";
    private final float[] mTransform = new float[16];
    private FullFrameRect mFullScreen;
    private Delegate mDelegate;
    private SurfaceTexture mSurfaceTexture;
    private int mTextureId;
    private boolean mPreviewSizeUpdated;
    private int mPreviewWidth;
    private int mPreviewHeight;
    public CameraSurfaceRenderer(Delegate delegate)
    {
        this.mDelegate = delegate;
        // Stays -1 until onSurfaceCreated makes a texture object.
        this.mTextureId = -1;
        mPreviewSizeUpdated = false;
        // -1 marks the size as unknown; onDrawFrame draws nothing while either value is not
        // positive.
        mPreviewWidth = mPreviewHeight = -1;
    }

    public interface Delegate
    {
        void onRendererSurfaceTextureCreated(SurfaceTexture surfaceTexture);
        void onRendererFrameAvailable(int textureId, SurfaceTexture surfaceTexture);
    }

    // Releases GL resources including the SurfaceTexture used by the camera
    public void notifyPausing() {
        if (mSurfaceTexture != null) {
            Log.d(TAG, "renderer pausing -- releasing SurfaceTexture");
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mFullScreen != null) {
            mFullScreen.release(false);     // assume the GLSurfaceView EGL context is about
            mFullScreen = null;             //  to be destroyed
        }
        // After a pause, frames are skipped again until a new preview size is set.
        mPreviewHeight = mPreviewWidth = -1;
    }

    /**
     * Only records the values and raises the flag; the setTexSize call needs a current GL context,
     * so onDrawFrame makes it.
     */
    public void setCameraPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        mPreviewSizeUpdated = true;
    }

    // Hands the existing SurfaceTexture to the delegate again, if there is one
    public void notifySurfaceTexture() {
        if (mDelegate != null){
            if (mSurfaceTexture != null) {
                mDelegate.onRendererSurfaceTextureCreated(mSurfaceTexture);
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {

        mFullScreen = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        // The texture is created in the GL context, and the SurfaceTexture writes its frames into
        // that texture id.
        mTextureId = mFullScreen.createTextureObject();
        mSurfaceTexture = new SurfaceTexture(mTextureId);

        // onSurfaceCreated calls the delegate with no null check, unlike notifySurfaceTexture.
        mDelegate.onRendererSurfaceTextureCreated(mSurfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Log.d(TAG, "onSurfaceChanged " + width + "x" + height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // Latching the image first means the delegate and the draw both see the newest frame. The
        // delegate is called even when drawing is skipped below.
        mSurfaceTexture.updateTexImage();

        mDelegate.onRendererFrameAvailable(mTextureId, mSurfaceTexture);

        // With a size of 1280x720 this branch proceeds; with -1 it logs and returns before
        // drawing.
        if (mPreviewWidth > 0 && mPreviewHeight > 0)
        {
            if (mPreviewSizeUpdated)
            {
                //@ NOTE: Must be called while the context has been set.
                mFullScreen.getProgram().setTexSize(mPreviewWidth,mPreviewHeight);
                // Clearing the flag limits setTexSize to one call per size change.
                mPreviewSizeUpdated = false;
            }
        }else {
            Log.i(TAG,"Drawing before incoming texture size set; skipping");
            return;
        }

        // Draw a flat surface to the display.
        mSurfaceTexture.getTransformMatrix(mTransform);
        // The transform from the SurfaceTexture is applied so the image is drawn with the
        // orientation and crop the producer set.
        mFullScreen.drawFrame(mTextureId, mTransform);
    }
}
