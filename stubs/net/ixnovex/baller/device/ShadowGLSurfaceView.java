package net.ixnovex.baller.device;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's GL thread: Robolectric's GLSurfaceView never calls its renderer. Once
 * the view is laid out, this one sizes the renderer and then draws a frame each 16 ms, on a thread
 * of its own and with the GPU stand-in, until the view pauses. EGL can't run here, so
 * onSurfaceCreated is never called.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
    private static final int FRAME_MILLIS = 16;

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private Thread glThread;
    private volatile boolean running;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void onResume() {
        running = true;
        glThread = new Thread(new Runnable() {
            @Override
            public void run() {
                GL20 gl = StandInGL.create();
                while (running && view.getWidth() == 0) {
                    pace();
                }
                if (!running) {
                    return;
                }
                Gdx.gl = gl;
                Gdx.gl20 = gl;
                renderer.onSurfaceChanged((GL10) gl, view.getWidth(), view.getHeight());
                while (running) {
                    pace();
                    renderer.onDrawFrame((GL10) gl);
                }
            }
        }, "GLThread");
        glThread.setDaemon(true);
        // As on a device, an exception on the GL thread ends the app's process, here the tests' JVM:
        // AndroidApplication.onPause would otherwise wait for the dead thread forever.
        glThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                e.printStackTrace();
                System.exit(1);
            }
        });
        glThread.start();
    }

    /** Waits one frame: 16 ms of Robolectric's clock, which the game reads, and of real time. */
    private static void pace() {
        SystemClock.sleep(FRAME_MILLIS);
        try {
            Thread.sleep(FRAME_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Implementation
    protected void onPause() {
        running = false;
        try {
            glThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }
}
