package calvovo.ctf.smartlearning.util;

// ImageUtil, written from its callers: ProfileFrag and
// DiscussionReplyFrag decode picked photos, BadgeListAdapter shows a badge image.

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import calvovo.ctf.smartlearning.R;

public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Decodes the image at uri, subsampled by a power of two so that it is not much larger than
     * reqWidth x reqHeight (the standard inSampleSize approach). Returns null when it cannot be
     * read.
     */
    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null)
                    in.close();
            }

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null)
                    in.close();
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A view not yet measured reports 0: decode at full size then.
        if (reqWidth <= 0 || reqHeight <= 0)
            return inSampleSize;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
                inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * The drawable for a badge's image name (Badge.getImage()). The name, without any path or
     * file extension, is looked up among the app's drawables; an unknown or empty name gives the
     * generic image.
     */
    public static int getBadgetResouces(String image) {
        if (image != null) {
            String name = image;
            int slash = name.lastIndexOf('/');
            if (slash >= 0)
                name = name.substring(slash + 1);
            int dot = name.indexOf('.');
            if (dot >= 0)
                name = name.substring(0, dot);
            name = name.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
            if (!name.isEmpty()) {
                try {
                    Field field = R.drawable.class.getField(name);
                    return field.getInt(null);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    // Not an app drawable: fall through to the generic image.
                }
            }
        }
        return R.drawable.icon_courses_noimage;
    }
}
