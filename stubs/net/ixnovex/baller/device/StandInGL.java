/*
 * Makes a GL20 and GL10 proxy that, unlike a real driver, draws nothing: glGen and glCreate calls
 * count up ids, compile and link status always read 1, glGetIntegerv gives 4096 for other
 * parameters, and other calls return "", 0, false or null.
 */
package net.ixnovex.baller.device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GPU: libGDX's AndroidGL20 needs Android's libgdx.so, which a JVM can't
 * load. It draws nothing: it hands out fresh ids, reports shaders compiled and linked and a texture
 * size, and answers "" or nothing otherwise.
 */
public final class StandInGL {
    private static final int MAX_TEXTURE_SIZE = 4096;

    private StandInGL() {
    }

    public static GL20 create() {
        final AtomicInteger ids = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        Class<?> type = method.getReturnType();
                        if (name.matches("gl(Gen|Create)[A-Z].*")) {
                            if (type == int.class) {
                                return ids.incrementAndGet();
                            }
                            IntBuffer out = (IntBuffer) args[args.length - 1];
                            for (int i = out.position(); i < out.limit(); i++) {
                                out.put(i, ids.incrementAndGet());
                            }
                        } else if (name.startsWith("glGet") && name.endsWith("iv")) {
                            int pname = (Integer) args[args.length - 2];
                            boolean status = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                            ((IntBuffer) args[args.length - 1]).put(0, status ? 1 : name.equals("glGetIntegerv") ? MAX_TEXTURE_SIZE : 0);
                        }
                        if (type == String.class) {
                            return "";
                        } else if (type == int.class) {
                            return 0;
                        } else if (type == boolean.class) {
                            return false;
                        }
                        return null;
                    }
                });
    }
}
