/*
 * Keeps pictures within the print head's dot width before they go to the printer, and never
 * enlarges one.
 */
package uni.dcloud.io.uniplugin_lcprint;

import android.graphics.Bitmap;

public class BitmapUtils {
    // Width of the print head in dots: a 58 mm head at 203 dpi
    public static final int PRINT_WIDTH = 384;

    /**
     * Scales a picture wider than the print head down to its width, keeping the aspect ratio. A
     * narrower picture comes back as it is.
     */
    public static Bitmap compressPic(Bitmap bitmap) {
        if (bitmap.getWidth() <= PRINT_WIDTH) {
            return bitmap;
        }
        // The float cast keeps the fraction until rounding, so 768x100 gives 100*384/768 = 50 and
        // comes back as 384x50.
        int height = Math.round((float) bitmap.getHeight() * PRINT_WIDTH / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, PRINT_WIDTH, height, true);
    }
}
