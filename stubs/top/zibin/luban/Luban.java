// Stand-in for Luban 1.1.x (top.zibin:Luban, not served): image compression. Luban.with(ctx).setTargetDir(dir)
// .load(path | File | Uri | List of them).get() decodes each image at Luban's sample size (long side brought
// towards 1280 px), turns it upright by its EXIF orientation and writes it as a JPEG (quality 60) into the target
// directory, returning the written files in order. Files under 100 KB are returned as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int IGNORE_KB = 100;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String targetDir;
        private final List<Object> sources = new ArrayList<>();

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder load(String path) {
            sources.add(path);
            return this;
        }

        public Builder load(File file) {
            sources.add(file);
            return this;
        }

        public Builder load(Uri uri) {
            sources.add(uri);
            return this;
        }

        public <T> Builder load(List<T> list) {
            sources.addAll(list);
            return this;
        }

        /** Compresses every loaded image now (call off the main thread). */
        public List<File> get() throws IOException {
            List<File> result = new ArrayList<>();
            for (Object source : sources) result.add(compress(source));
            return result;
        }

        private File compress(Object source) throws IOException {
            File original = source instanceof File ? (File) source
                    : source instanceof String ? new File((String) source) : null;
            if (original != null && original.length() <= IGNORE_KB * 1024L) return original;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open(source)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = computeSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = open(source)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) throw new IOException("cannot decode image " + source);
            int degree;
            try (InputStream in = open(source)) {
                degree = new ExifInterface(in).getRotationDegrees();
            } catch (IOException | RuntimeException e) {
                degree = 0;
            }
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File out = new File(dir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            }
            bitmap.recycle();
            return out;
        }

        private InputStream open(Object source) throws IOException {
            if (source instanceof Uri) {
                InputStream in = context.getContentResolver().openInputStream((Uri) source);
                if (in == null) throw new IOException("cannot open " + source);
                return in;
            }
            if (source instanceof File) return new FileInputStream((File) source);
            return new FileInputStream(String.valueOf(source));
        }

        /** Luban's sample size for an image of the given size. */
        private static int computeSize(int srcWidth, int srcHeight) {
            srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
            srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;
            int longSide = Math.max(srcWidth, srcHeight);
            int shortSide = Math.min(srcWidth, srcHeight);
            if (longSide <= 0) return 1;
            float scale = ((float) shortSide / longSide);
            if (scale <= 1 && scale > 0.5625) {
                if (longSide < 1664) return 1;
                if (longSide < 4990) return 2;
                if (longSide < 10240) return 4;
                return Math.max(longSide / 1280, 1);
            } else if (scale <= 0.5625 && scale > 0.5) {
                return Math.max(longSide / 1280, 1);
            }
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }
}
