/*
 * Turns encoded image bytes into 512x512 bitmaps, and reads a stream into a byte array. Each
 * bitmap method first decodes only the bounds with a chosen pixel config. getSourceBitmap then
 * reuses that same Options object to pick a sample size and decode for real, so the config chosen
 * in the bounds pass also governs the full decode. The decoded image is either centre-cropped by
 * ThumbnailUtils or cropped, scaled and rotated onto a fresh 512-pixel canvas.
 */
package melmelio.makemeold.agepreditctor.agingface.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class ByteImageToSquareBitmapConverter {

    private static final String TAG = "ByteImageToSquareBitmapConverter";
    /**
     * Holds the array from the latest readBytesFromInputStream call, shared by every caller, so
     * the returned value is whatever the most recent call stored.
     */
    static byte[] toByteArray;

    /**
     * With inJustDecodeBounds set, no pixels are allocated and only outWidth and outHeight are
     * filled. The RGB_565 preference stays in the returned options for the later full decode.
     */
    private static BitmapFactory.Options decodeBitmapForOptions(byte[] asset) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeByteArray(asset, 0, asset.length, options);
        return options;
    }

    /**
     * Same bounds pass, but leaves ARGB_8888 in the options so the full decode keeps an alpha
     * channel.
     */
    private static BitmapFactory.Options decodeBitmapForOptions_ARGB8888(byte[] asset) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeByteArray(asset, 0, asset.length, options);
        return options;
    }

    private static Bitmap getSourceBitmap(BitmapFactory.Options options, int desiredSize, byte[] asset) {
        options.inSampleSize = 1;
        if (options.outHeight > desiredSize) {
            // Integer division runs before Math.round, so the ratio is truncated, and only height
            // is compared. Example: outHeight 3000 gives 3000/512 = 5, which is halved below to 2,
            // so the image decodes at 1500 high; outHeight 600 gives 1 and decodes at full size.
            options.inSampleSize = Math.round(options.outHeight / desiredSize);
        }
        // Halving keeps the decode larger than desiredSize and leaves the final downscale to the
        // caller; a value of 1 is left alone.
        if (options.inSampleSize >= 2) {
            options.inSampleSize /= 2;
        }
        // Cleared so this second decode returns pixels; it yields null when the bytes are not a
        // decodable image.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(asset, 0, asset.length, options);
    }

    public static Bitmap scaleAndCropBytes(byte[] bytes) {
        // OPTIONS_RECYCLE_INPUT recycles the intermediate decoded bitmap. A null decode is passed straight through.
        return ThumbnailUtils.extractThumbnail(getSourceBitmap(decodeBitmapForOptions(bytes), 512, bytes), 512, 512, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public static Bitmap scaleCropAndRotateBytes(float angle, byte[] bytes) {
        Bitmap sourceBitmap = getSourceBitmap(decodeBitmapForOptions(bytes), 512, bytes);
        if (sourceBitmap == null) {
            return null;
        }
        int cropX;
        int cropY;
        int cropWidth;
        int cropHeight;
        int scaleSize;
        // Trim a quarter of the excess from each side of the longer dimension
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
            cropX = (sourceBitmap.getWidth() - sourceBitmap.getHeight()) / 4;
            cropY = 0;
            cropWidth = sourceBitmap.getWidth() - (cropX * 2);
            cropHeight = sourceBitmap.getHeight();
            scaleSize = cropWidth;
        } else {
            cropX = 0;
            cropY = (sourceBitmap.getHeight() - sourceBitmap.getWidth()) / 4;
            cropWidth = sourceBitmap.getWidth();
            cropHeight = sourceBitmap.getHeight() - (cropY * 2);
            scaleSize = cropHeight;
        }
        Bitmap result = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        // Example: a 1500x1000 source gives cropX 125, cropWidth 1250, cropHeight 1000 and scale
        // 512/1250 = 0.4096. Both operations are pre-applied, so points are rotated first and then
        // scaled.
        float scale = 512f / scaleSize;
        matrix.preScale(scale, scale);
        matrix.preRotate(angle);
        // createBitmap applies the matrix to the cropped region. At 90 degrees the 1250x1000 crop
        // becomes about 410x512, and the x offset |1250 - 1000| / 2 * 0.4096 = 51 centres it
        // horizontally; a square source gets offset 0.
        canvas.drawBitmap(Bitmap.createBitmap(sourceBitmap, cropX, cropY, cropWidth, cropHeight, matrix, true), (int) (Math.abs(cropWidth - cropHeight) / 2.0d * scale), 0f, null);
        return result;
    }

    /**
     * Decode failure leaves the thumbnail null, so getWidth throws and the Exception branch
     * returns null. On OutOfMemoryError the uncopied thumbnail is returned. The copy uses an
     * identity matrix.
     */
    public static Bitmap scaleCropAndRotateBytes_SelectedImage_ARGB8888(byte[] bytes) {
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(getSourceBitmap(decodeBitmapForOptions_ARGB8888(bytes), 512, bytes), 512, 512, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), new Matrix(), true);
        } catch (OutOfMemoryError unused) {
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same crop, scale and rotate steps as scaleCropAndRotateBytes, but decodes and draws in
     * ARGB_8888, so canvas areas the image does not cover stay transparent instead of black.
     */
    public static Bitmap scaleCropAndRotateBytes_ARGB8888(float angle, byte[] bytes) {
        Bitmap sourceBitmap = getSourceBitmap(decodeBitmapForOptions_ARGB8888(bytes), 512, bytes);
        if (sourceBitmap == null) {
            return null;
        }
        int cropX;
        int cropY;
        int cropWidth;
        int cropHeight;
        int scaleSize;
        // Trim a quarter of the excess from each side of the longer dimension
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
            cropX = (sourceBitmap.getWidth() - sourceBitmap.getHeight()) / 4;
            cropY = 0;
            cropWidth = sourceBitmap.getWidth() - (cropX * 2);
            cropHeight = sourceBitmap.getHeight();
            scaleSize = cropWidth;
        } else {
            cropX = 0;
            cropY = (sourceBitmap.getHeight() - sourceBitmap.getWidth()) / 4;
            cropWidth = sourceBitmap.getWidth();
            cropHeight = sourceBitmap.getHeight() - (cropY * 2);
            scaleSize = cropHeight;
        }
        Bitmap result = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        float scale = 512f / scaleSize;
        matrix.preScale(scale, scale);
        matrix.preRotate(angle);
        canvas.drawBitmap(Bitmap.createBitmap(sourceBitmap, cropX, cropY, cropWidth, cropHeight, matrix, true), (int) (Math.abs(cropWidth - cropHeight) / 2.0d * scale), 0f, null);
        return result;
    }


    public static byte[] readBytesFromInputStream(InputStream inputStream) {
        try {
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            try {
                // Reads in 1024-byte chunks until read returns -1; an empty stream yields a
                // zero-length array, not null.
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    int read = dataInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                toByteArray = byteArrayOutputStream.toByteArray();
                try {
                    dataInputStream.close();
                } catch (Exception ignored) {
                }
            } catch (Throwable throwable) {
                try {
                    // A read failure returns null, not what an earlier call stored, and closes
                    // the stream.
                    throwable.printStackTrace();
                    toByteArray = null;
                    dataInputStream.close();
                } catch (Exception e) {
                    Log.w(TAG, e);
                    toByteArray = null;
                    dataInputStream.close();
                }
            }
        } catch (Exception e1) {
            Log.w(TAG, e1);
            toByteArray = null;
        }
        // Null if the stream setup or a read threw.
        return toByteArray;
    }

}
