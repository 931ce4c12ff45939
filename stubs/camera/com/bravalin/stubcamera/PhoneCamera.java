/*
 * STAND-IN for the phone's camera, GPU, video encoder and microphone, which Robolectric doesn't
 * have: Robolectric shadows (registered in robolectric.properties) that let the app's recorder run.
 * The camera latches a frame, with its time, each time the renderer updates its preview texture; a
 * frame drawn into a video encoder's input surface and swapped becomes one encoded sample of the
 * encoder (Robolectric's pass-through codec hands it to the muxer, which writes it to the file); the
 * end of the input stream ends the encoder's output; the microphone gives silence in real time.
 * The host's display draws the shown GLSurfaceViews (AppHost).
 */
package com.bravalin.stubcamera;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceTexture;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneCamera {
    /** Encoders by their input surface; window surfaces by their EGL surface; presentation times by EGL surface. */
    private static final Map<Surface, MediaCodec> encoderInputs = new ConcurrentHashMap<>();
    private static final Map<EGLSurface, Object> windows = new ConcurrentHashMap<>();
    private static final Map<EGLSurface, Long> presentationTimes = new ConcurrentHashMap<>();

    /** The microphone: silence, delivered as fast as it is recorded (16-bit mono at the asked rate). */
    public static void installMicrophone() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                int n = Math.min(buffer.remaining(), sizeInBytes);
                try {
                    Thread.sleep(n * 1000L / 2 / record.getSampleRate());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                buffer.position(buffer.position() + n);
                return n;
            }
        });
    }

    /** The camera's preview texture: updateTexImage latches the newest frame and its time. */
    @Implements(SurfaceTexture.class)
    public static class PreviewTexture extends ShadowSurfaceTexture {
        private volatile long timestamp;

        @Implementation
        protected void updateTexImage() {
            timestamp = System.nanoTime();
        }

        @Implementation
        protected long getTimestamp() {
            return timestamp;
        }
    }

    /** A video encoder that takes its frames from an input surface. */
    @Implements(MediaCodec.class)
    public static class Encoder extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;
        private long lastTimeUs;

        @Implementation
        protected Surface createInputSurface() {
            Surface surface = new Surface(new SurfaceTexture(false));
            encoderInputs.put(surface, codec);
            return surface;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            int index = codec.dequeueInputBuffer(-1);
            codec.queueInputBuffer(index, 0, 0, lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        /** One frame rendered into the input surface: an encoded sample (here its time, 8 bytes). */
        void frame(long timeNs) {
            int index = codec.dequeueInputBuffer(-1);
            ByteBuffer in = codec.getInputBuffer(index);
            in.clear();
            in.putLong(timeNs);
            lastTimeUs = timeNs / 1000;
            codec.queueInputBuffer(index, 0, 8, lastTimeUs, 0);
        }
    }

    /** The GPU's EGL: a swap on a window surface over an encoder's input surface hands the frame to the encoder. */
    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object win, int[] attribs, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, win, attribs, offset);
            if (win != null) windows.put(surface, win);
            return surface;
        }

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            windows.remove(surface);
            presentationTimes.remove(surface);
            return true;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Object win = windows.get(surface);
            MediaCodec encoder = win == null ? null : encoderInputs.get(win);
            if (encoder != null) {
                Long time = presentationTimes.get(surface);
                ((Encoder) Shadow.extract(encoder)).frame(time == null ? System.nanoTime() : time);
            }
            return true;
        }
    }

    /** EGL's Android extension: the time stamp of the next swapped frame. */
    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nsecs) {
            presentationTimes.put(surface, nsecs);
            return true;
        }
    }
}
