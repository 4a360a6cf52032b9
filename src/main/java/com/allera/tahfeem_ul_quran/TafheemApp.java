/*
 * Application class that keeps itself in a static field on creation so get() can reach it from
 * anywhere. It also builds, on first request, an HTTP proxy cache for streamed audio. Before
 * onCreate runs, get() returns null.
 */
package com.allera.tahfeem_ul_quran;

import android.app.Application;
import android.net.Uri;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;

public class TafheemApp extends Application {
    HttpProxyCacheServer mProxyCacheServer;
    public static TafheemApp msTafheemApp;

    private boolean mAudioFeature = true;

    @Override

    public void onCreate() {
        super.onCreate();
        msTafheemApp = this;
    }

    public HttpProxyCacheServer getProxy() {
        // The proxy is built on the first call and reused by every later call.
        return mProxyCacheServer == null ? (mProxyCacheServer = newProxy()) : mProxyCacheServer;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024*1024*1024)
                .maxCacheFilesCount(558)
                .fileNameGenerator(new FileNameGenerator() {
                    @Override
                    public String generate(String url) {
                        // Cache file names come from the URL path with the audio folder prefix
                        // removed and slashes turned into underscores. For example,
                        // "/tafheemaudio/tafheem/a/b.mp3" becomes "a_b.mp3".
                        return Uri.parse(url).getPath().replace("/tafheemaudio/tafheem/","").replace("/","_");
                    }
                })
                .build();
    }

    public static TafheemApp get() {
        return msTafheemApp;
    }

}
