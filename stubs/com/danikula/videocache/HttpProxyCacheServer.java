// Stand-in for the video-cache library's HttpProxyCacheServer, which no registry serves here. It
// keeps the cache folder that the real proxy fills: a URL whose file (named by the generator) is
// there is played from that file, any other URL as it is. It downloads nothing.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        fileNameGenerator = builder.fileNameGenerator;
        cacheRoot.mkdirs();
        trim(builder.maxCacheSize, builder.maxCacheFilesCount);
    }

    public boolean isCached(String url) {
        return cacheFile(url).isFile();
    }

    /** The cached file's address where the URL is cached, else the URL itself. */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        return file.isFile() ? Uri.fromFile(file).toString() : url;
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    /** Deletes the least recently used files until the cache is within both limits. */
    private void trim(long maxSize, int maxCount) {
        File[] files = cacheRoot.listFiles();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File file : files) size += file.length();
        for (int i = 0, count = files.length; i < files.length && (size > maxSize || count > maxCount); i++, count--) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public static final class Builder {
        private final File cacheRoot;
        private long maxCacheSize = Long.MAX_VALUE;
        private int maxCacheFilesCount = Integer.MAX_VALUE;
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
