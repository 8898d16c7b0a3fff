/*
 * Stand-in for the device's OpenGL ES driver, for running the game off-device (Robolectric
 * never calls a GLSurfaceView's renderer). Every GL10 call is accepted and draws nothing;
 * glGenTextures hands out fresh texture names, and other calls return their type's default.
 */
package glstub;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class StubGL {

    private static int lastTexture;

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        int[] names = (int[]) args[1];
                        int offset = (Integer) args[2];
                        // Names start at 1, so 0 is never handed out, and they never repeat
                        // because glDeleteTextures is ignored.
                        for (int i = 0; i < (Integer) args[0]; i++) names[offset + i] = ++lastTexture;
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == String.class) return "";
                    return null;
                });
    }
}
