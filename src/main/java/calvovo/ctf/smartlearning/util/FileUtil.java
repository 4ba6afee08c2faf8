package calvovo.ctf.smartlearning.util;

// FileUtil, written from its callers: the app's working
// folders and small file helpers.

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Attachment;

/**
 * Folders and file helpers.
 *
 * Downloaded course material lives in getFilesDir()/courseId/lessonId (see MainBase, CourseInfoFrag,
 * CacheManagerFrag), and the cache size shown in the settings is the size of getFilesDir(). The
 * working folder baseFolder is kept apart from it: it is cleared separately on login and logout,
 * and holds temporary work (picked and recorded videos per item, the picked reply photo, the HLS
 * key served to the player). It lies in the app's external files folder, which the FileProvider
 * paths cover for the camera app, or in getFilesDir() when there is no external storage.
 */
public class FileUtil {

    /** The app's working folder. Set by makeAppFolder at application start. */
    public static File baseFolder;
    /** Root served by the local web server of VideoFrag (localhost:8080). */
    public static File baseHLSFolder;
    /** The AES-128 key of the HLS stream being played, written by VideoFrag before playing. */
    public static File hlsKeyFile;

    private FileUtil() {
    }

    /**
     * Sets the folder fields and creates the folders. Called from Application.onCreate.
     */
    public static void makeAppFolder(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null)
            root = context.getFilesDir();
        baseFolder = new File(root, "LocalStore");
        baseHLSFolder = new File(baseFolder, "hls");
        hlsKeyFile = new File(baseHLSFolder, "key");
        if (!baseHLSFolder.exists())
            baseHLSFolder.mkdirs();
    }

    /**
     * Deletes a file, or a folder with all its content. Null or missing files are ignored.
     */
    public static void deleteFolder(File file) {
        if (file == null || !file.exists())
            return;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children)
                    deleteFolder(child);
            }
        }
        file.delete();
    }

    /**
     * Total size in bytes of a file or of everything under a folder; 0 when it does not exist.
     */
    public static long dirSize(File file) {
        if (file == null || !file.exists())
            return 0;
        if (!file.isDirectory())
            return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                size += dirSize(child);
        }
        return size;
    }

    /**
     * A byte count as text, e.g. 1536 gives "1.5 kB" with si (units of 1000) and "1.5 KiB"
     * without (units of 1024).
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Writes bytes to a file, replacing it. Errors are printed.
     */
    public static void byteToFile(byte[] bytes, File file) {
        FileOutputStream out = null;
        try {
            if (file.getParentFile() != null && !file.getParentFile().exists())
                file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Reads a whole file. Returns null when it cannot be read.
     */
    public static byte[] readFileToBytes(File file, Context context) {
        if (file == null || !file.exists())
            return null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1)
                offset += read;
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies src to dst, replacing dst. Errors are printed.
     */
    public static void copy(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (dst.getParentFile() != null && !dst.getParentFile().exists())
                dst.getParentFile().mkdirs();
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * The file system path behind a picked content or file Uri (VideoFrag, request 612). Returns
     * null when the provider gives no path.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0)
                    return cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * The icon shown for an attachment that has no thumbnail, by its MIME type: video, SCORM
     * package, or the generic course image for anything else.
     */
    public static int fileTypeDrawable(Attachment attachment) {
        String type = attachment != null ? attachment.getType() : null;
        if (type != null) {
            type = type.toLowerCase(Locale.US);
            if (type.contains("video"))
                return R.drawable.videoactivity;
            if (type.contains("scorm") || type.contains("zip"))
                return R.drawable.scorm_icon;
        }
        return R.drawable.icon_courses_noimage;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
