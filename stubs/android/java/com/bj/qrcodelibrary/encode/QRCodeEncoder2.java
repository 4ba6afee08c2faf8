// Stand-in for qrcodelibrary's QRCodeEncoder2 (not served by any registry here).
package com.bj.qrcodelibrary.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for qrcodelibrary's QRCodeEncoder2 (not served by any registry here): encodes text with
 * zxing core into a black-on-white square Bitmap of the given size in pixels. A size of 0 or less
 * gives the code's smallest size.
 */
public class QRCodeEncoder2 {
    private final int size;

    public QRCodeEncoder2(int size) {
        this.size = Math.max(size, 0);
    }

    public Bitmap encodeAsBitmap(String contents, BarcodeFormat format) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, size, size, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
