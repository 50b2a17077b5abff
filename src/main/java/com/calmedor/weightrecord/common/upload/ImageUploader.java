package com.calmedor.weightrecord.common.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.calmedor.weightrecord.common.OSSTokenResponse;
import com.calmedor.weightrecord.common.ResolvedImageUrl;
import com.calmedor.weightrecord.common.http.HttpClients;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient;
import com.yunmai.library.util.DataCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the app's images (sign-card, weight and body photos) and turns stored image references
 * into loadable URLs. Images go to the object storage the storage token names (its endpoint and
 * bucket), written with a plain HTTP PUT; without a token (guests) they go to the app server's
 * "images/" store. An upload answers with the full URL of each stored image, so saved references
 * are plain http URLs.
 */
public class ImageUploader {
    private static final MediaType IMAGE = MediaType.parse("image/jpeg");
    private static ImageUploader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Where stored images live, ending in "/"; null until known. */
    private String storageUrl;

    public interface UploadCallback {
        /** The URLs of the uploaded images, in the order of the files given. */
        void onSuccess(ArrayList<String> urls);

        void onError(String err);
    }

    private ImageUploader() {
    }

    public static synchronized ImageUploader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUploader();
        }
        return instance;
    }

    /**
     * Points uploads at the storage of the current token: an endpoint given as a URL is used as it
     * is, a host name is addressed through the bucket ("https://bucket.host/").
     */
    public void initOssClient() {
        String json = UserPrefs.getOssTokenJson();
        OSSTokenResponse token = json == null || json.isEmpty() ? null : JSON.parseObject(json, OSSTokenResponse.class);
        if (token == null || token.getEndpoint() == null) {
            storageUrl = null;
            return;
        }
        String endpoint = token.getEndpoint();
        String url = endpoint.startsWith("http") ? endpoint : "https://" + token.getBucketName() + "." + endpoint;
        storageUrl = url.endsWith("/") ? url : url + "/";
    }

    private String storageUrl() {
        return storageUrl != null ? storageUrl : apiUrl() + "images/";
    }

    public void uploadImages(List<String> paths, UploadCallback callback) {
        upload(paths, callback);
    }

    /**
     * Uploads the local files one after another on a background thread. The callback runs on the
     * main thread: onSuccess with every URL, or onError at the first failure.
     */
    public void upload(final List<String> paths, final UploadCallback callback) {
        final List<String> files = new ArrayList<>(paths);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> urls = new ArrayList<>();
                try {
                    for (String path : files) {
                        urls.add(uploadFile(new File(path)));
                    }
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.getMessage() == null ? e.toString() : e.getMessage());
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(urls);
                    }
                });
            }
        }, "image-upload").start();
    }

    private String uploadFile(File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("no such image: " + file);
        }
        String key = UserPrefs.getUserId() + "/" + UUID.randomUUID().toString().replace("-", "")
                + extension(file.getName());
        String url = getImageUrl(key);
        Request request = new Request.Builder().url(url).put(RequestBody.create(file, IMAGE)).build();
        try (Response response = HttpClients.client().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("upload failed: HTTP " + response.code());
            }
        }
        return url;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : ".jpg";
    }

    /** A stored reference as a loadable URL: URLs and local paths stay as they are, storage keys point at the storage. */
    public String getImageUrl(String reference) {
        if (reference == null || reference.startsWith("http") || reference.startsWith("file:")
                || reference.startsWith("res:") || reference.startsWith("/")) {
            return reference;
        }
        return storageUrl() + reference;
    }

    /** Like getImageUrl; a storage key comes back as a ResolvedImageUrl, anything else as given. */
    public Object resolveUrl(String reference) throws ClientException {
        if (reference == null || reference.startsWith("http") || reference.startsWith("file:")
                || reference.startsWith("res:") || reference.startsWith("/")) {
            return reference;
        }
        return new ResolvedImageUrl(getImageUrl(reference));
    }

    /** Hands the loadable URL of an image in a folder (e.g. "skin") to the callback. */
    public void fetchImage(String reference, String folder, DataCallback<Object> callback) throws ClientException {
        if (reference != null && !reference.startsWith("http") && !reference.contains("/")) {
            reference = folder + "/" + reference;
        }
        callback.done(getImageUrl(reference));
    }

    /** The app's server, as the Retrofit layers build it (tests point it at the stand-in server). */
    static String apiUrl() {
        String url = System.getProperty(RetrofitClient.BASE_URL_PROPERTY, RetrofitClient.BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }
}
