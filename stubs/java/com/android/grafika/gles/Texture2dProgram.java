// Stand-in for Google's Grafika sample code (a sample app, not served by any registry).
// A GLES20 shader program that copies a 2D or external OES texture through a texture matrix,
// with optional alpha blending (for overlays).
package com.android.grafika.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class Texture2dProgram {

    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT
    }

    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";

    private static final String FRAGMENT_BODY =
            "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    private int mProgram;
    private final int mTextureTarget;
    private final int mTexMatrixLoc;
    private final int mPositionLoc;
    private final int mTextureCoordLoc;
    private boolean mAlphaBlend;

    /** Must be built on a thread with a current GL context. */
    public Texture2dProgram(ProgramType type) {
        String fragment;
        if (type == ProgramType.TEXTURE_EXT) {
            mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            fragment = "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "uniform samplerExternalOES sTexture;\n" + FRAGMENT_BODY;
        } else {
            mTextureTarget = GLES20.GL_TEXTURE_2D;
            fragment = "precision mediump float;\n"
                    + "uniform sampler2D sTexture;\n" + FRAGMENT_BODY;
        }
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, compile(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(mProgram);
        int[] status = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(mProgram);
            GLES20.glDeleteProgram(mProgram);
            throw new RuntimeException("program link failed: " + log);
        }
        mTexMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
    }

    private static int compile(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("shader compile failed: " + log);
        }
        return shader;
    }

    /**
     * This program samples one texel per fragment at the interpolated coordinate, so it needs no
     * texel size; the call is accepted for the renderer and changes nothing.
     */
    public void setTexSize(int width, int height) {
    }

    /** When on, draws blend over what is there (premultiplied alpha, as Android bitmaps upload). */
    public void enableAlphaBlend(boolean enable) {
        mAlphaBlend = enable;
    }

    /** Makes a texture of this program's target with linear filtering and edge clamping. */
    int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(mTextureTarget, textures[0]);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /** Draws a 4-vertex triangle strip (2 floats per vertex and per texture coordinate). */
    void draw(FloatBuffer vertices, FloatBuffer texCoords, float[] texMatrix, int textureId) {
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        GLES20.glUniformMatrix4fv(mTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(mTextureCoordLoc);
        GLES20.glVertexAttribPointer(mTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        if (mAlphaBlend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (mAlphaBlend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTextureCoordLoc);
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
    }

    void release() {
        GLES20.glDeleteProgram(mProgram);
        mProgram = -1;
    }
}
