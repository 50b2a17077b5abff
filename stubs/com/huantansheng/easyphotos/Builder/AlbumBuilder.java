// Stand-in for EasyPhotos 3.x (not served) com.huantansheng.easyphotos.Builder.AlbumBuilder. start() hands the
// choice to the system: the album opens the system image picker (several images when the count allows), the
// camera the system camera writing to a FileProvider Uri (setFileProviderAuthority). A headless fragment gets the
// result; each image becomes a Photo with its Uri and a readable file (picked images are copied into the app's
// cache), images below the minimum file size are left out, at most count are returned.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one pick or capture through the system picker or camera rather than the library's own album
 * screen. Because of this, album UI options have no effect, and the count and minimum file size
 * are applied only after the user has chosen.
 */
public class AlbumBuilder {
    private static final String TAG = "EasyPhotosResult";
    private final FragmentActivity activity;
    private final Fragment fragment;
    private final boolean camera;
    private ImageEngine imageEngine;
    private int count = 1;
    private long minFileSize;
    private String fileProviderAuthority;
    private boolean puzzleMenu = true;

    private AlbumBuilder(FragmentActivity activity, Fragment fragment, boolean camera) {
        this.activity = activity;
        this.fragment = fragment;
        this.camera = camera;
    }

    public static AlbumBuilder album(FragmentActivity activity, Fragment fragment, ImageEngine engine) {
        AlbumBuilder builder = new AlbumBuilder(activity, fragment, false);
        // The engine is stored but never read, since no album thumbnails are drawn.
        builder.imageEngine = engine;
        return builder;
    }

    public static AlbumBuilder camera(FragmentActivity activity, Fragment fragment) {
        return new AlbumBuilder(activity, fragment, true);
    }

    public AlbumBuilder setCount(int selectorMaxCount) {
        this.count = selectorMaxCount;
        return this;
    }

    /** Bytes; smaller images are not offered. */
    public AlbumBuilder setMinFileSize(long minFileSize) {
        this.minFileSize = minFileSize;
        return this;
    }

    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    /** Whether the album offers the collage menu; the system picker has none. */
    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        this.puzzleMenu = shouldShow;
        return this;
    }

    public void start(SelectCallback callback) {
        FragmentManager fm = fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
        ResultFragment holder = (ResultFragment) fm.findFragmentByTag(TAG);
        if (holder == null) {
            holder = new ResultFragment();
            fm.beginTransaction().add(holder, TAG).commitNowAllowingStateLoss();
        }
        holder.builder = this;
        holder.callback = callback;
        holder.launch();
    }

    /** The headless fragment that starts the picker/camera and receives its result. */
    public static class ResultFragment extends Fragment {
        private static final int REQUEST_ALBUM = 0x10, REQUEST_CAMERA = 0x11;
        AlbumBuilder builder;
        SelectCallback callback;
        private File cameraFile;
        private Uri cameraUri;

        @SuppressWarnings("deprecation")
        void launch() {
            Context context = requireContext();
            if (builder.camera) {
                File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
                if (dir == null) dir = new File(context.getFilesDir(), "Pictures");
                dir.mkdirs();
                cameraFile = new File(dir, "IMG" + System.currentTimeMillis() + ".jpg");
                String authority = builder.fileProviderAuthority != null ? builder.fileProviderAuthority
                        : context.getPackageName() + ".fileprovider";
                cameraUri = FileProvider.getUriForFile(context, authority, cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, builder.count > 1);
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (callback == null || (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA)) return;
            SelectCallback cb = callback;
            callback = null;
            if (resultCode != Activity.RESULT_OK) return;
            ArrayList<Photo> photos = new ArrayList<>();
            if (requestCode == REQUEST_CAMERA) {
                if (cameraFile != null && cameraFile.length() > 0) photos.add(photo(cameraUri, cameraFile));
            } else {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data == null ? null : data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data != null && data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    if (photos.size() >= builder.count) break;
                    File file = copyToCache(uri);
                    if (file != null && file.length() >= builder.minFileSize) photos.add(photo(uri, file));
                }
            }
            // isOriginal is always reported as false. A cancelled pick or an empty result calls
            // nothing on the callback, not even onCancel as the library would.
            if (!photos.isEmpty()) cb.onResult(photos, false);
        }

        private Photo photo(Uri uri, File file) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            return new Photo(file.getName(), uri, file.getAbsolutePath(), file.lastModified(), options.outWidth,
                    options.outHeight, file.length(), options.outMimeType);
        }

        private File copyToCache(Uri uri) {
            File dir = new File(requireContext().getCacheDir(), "easy_photos");
            dir.mkdirs();
            File file = new File(dir, "IMG" + System.nanoTime() + ".jpg");
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) return null;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return file;
            } catch (IOException | SecurityException e) {
                return null;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
