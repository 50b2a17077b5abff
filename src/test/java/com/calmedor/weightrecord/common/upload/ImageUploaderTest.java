/*
 * Uploads a five-byte temp file through ImageUploader to the StandInApi server, then fetches the
 * single returned URL and expects the same bytes back.
 */
package com.calmedor.weightrecord.common.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmedor.weightrecord.common.http.HttpClients;
import com.calmedor.weightrecord.network.StandInApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {

    @Test
    public void anUploadedPhotoCanBeLoadedFromItsUrl() throws Exception {
        StandInApi.INSTANCE.getServer();
        File photo = File.createTempFile("photo", ".jpg");
        // The first two bytes are the JPEG start-of-image marker, followed by three arbitrary
        // bytes that the download is compared against.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Files.write(photo.toPath(), bytes);
        final AtomicReference<ArrayList<String>> uploaded = new AtomicReference<>();
        ImageUploader uploader = ImageUploader.getInstance(RuntimeEnvironment.getApplication());

        // The callback is not called on this thread; onError fails the test with the server's
        // message instead of leaving it to time out.
        uploader.upload(Collections.singletonList(photo.getPath()), new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(ArrayList<String> urls) {
                uploaded.set(urls);
            }

            @Override
            public void onError(String err) {
                throw new AssertionError(err);
            }
        });
        // Polls at most 100 times at 50 ms, about 5 seconds. Each pass idles the main looper, so a
        // callback posted there can run and fill uploaded.
        for (int i = 0; i < 100 && uploaded.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(uploaded.get());
        assertEquals(1, uploaded.get().size());
        String url = uploaded.get().get(0);
        // getImageUrl returns a URL that is already complete unchanged.
        assertEquals(url, uploader.getImageUrl(url));
        // The download goes through the app's own HTTP client, so it reaches the same server.
        try (Response response = HttpClients.client().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(bytes, response.body().bytes());
        }
    }
}
