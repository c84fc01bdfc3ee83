package melmelio.makemeold.agepreditctor.agingface.helper;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLSnapshotHelper {
    public static Bitmap savePixels(int x, int y, int width, int height, GL10 gl) {
        // One int per RGBA pixel; width*height must fit in an int.
        int[] source = new int[(width * height)];
        int[] flipped = new int[(width * height)];
        IntBuffer intBuffer = IntBuffer.wrap(source);
        intBuffer.position(0);
        // GL rows start at the bottom.
        gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
        // Flip rows vertically and swap the red and blue channels
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int pixel = source[(row * width) + col];
                // On a little-endian int the bytes read as ABGR. The mask 0xff00ff00 keeps alpha
                // and green, and the red and blue bytes swap to match Android's ARGB layout.
                flipped[(((height - row) - 1) * width) + col] = (pixel & 0xff00ff00) | ((pixel << 16) & 0x00ff0000) | ((pixel >> 16) & 0xff);
            }
        }
        return Bitmap.createBitmap(flipped, width, height, Bitmap.Config.ARGB_8888);
    }
}
