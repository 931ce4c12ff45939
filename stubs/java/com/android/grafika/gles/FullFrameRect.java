// Stand-in for Google's Grafika sample code (a sample app, not served by any registry).
// Draws a texture over the whole viewport as one quad through a Texture2dProgram.
package com.android.grafika.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FullFrameRect {
    // Read-only after creation (position stays 0), so threads with their own contexts can share them.
    private static final FloatBuffer VERTICES = floatBuffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    private static final FloatBuffer TEX_COORDS = floatBuffer(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);

    private Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    private static FloatBuffer floatBuffer(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public Texture2dProgram getProgram() {
        return mProgram;
    }

    /** Creates a texture for this rect's program (an external OES texture for TEXTURE_EXT). */
    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    /** texMatrix is applied to the texture coordinates (e.g. SurfaceTexture.getTransformMatrix). */
    public void drawFrame(int textureId, float[] texMatrix) {
        mProgram.draw(VERTICES, TEX_COORDS, texMatrix, textureId);
    }

    /** doEglCleanup: delete the GL program too (false when the context is already going away). */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }
}
