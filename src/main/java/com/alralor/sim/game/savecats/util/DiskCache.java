/*
 * Stores string and JSON values as one file per key under a cache directory, evicting the least
 * recently used files when a count or byte limit would be exceeded. DiskCache owns the read and
 * write paths and shares one FileCacheStore, which tracks per-file usage times and running size
 * and count totals; CacheExpiry parses an optional expiry header at the start of a stored value.
 * getInstance returns one instance per directory and process id, so callers naming the same
 * directory share the counters. Reads refresh a file's usage time, and expired values are deleted
 * when read.
 */
package com.alralor.sim.game.savecats.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class DiskCache {
    private FileCacheStore store;
    /**
     * Keyed by absolute directory path plus "_" and the process id, e.g. "<cacheDir>/ACache_1234".
     */
    private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

    public static DiskCache getInstance(Context ctx) {
        return getInstance(ctx, "ACache");
    }

    public static DiskCache getInstance(Context ctx, String cacheName) {
        File f = new File(ctx.getCacheDir(), cacheName);
        // The default limits are 1000 × 1000 × 50 = 50,000,000 bytes and Integer.MAX_VALUE files,
        // so with this overload eviction is driven by the byte limit.
        return getInstance(f, 1000 * 1000 * 50, Integer.MAX_VALUE);
    }

    public static DiskCache getInstance(File cacheDir, long maxSize, int maxCount) {
        DiskCache manager = instances.get(cacheDir.getAbsoluteFile() + processSuffix());
        if (manager == null) {
            manager = new DiskCache(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + processSuffix(), manager);
        }
        return manager;
    }

    private static String processSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private DiskCache(File cacheDir, long maxSize, int maxCount) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        this.store = new FileCacheStore(cacheDir, maxSize, maxCount);
    }

    public void put(String key, String value) {
        File file = store.fileFor(key);
        // A rewrite replaces the old value, whose size and count go first.
        store.removeEntry(key);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // admitFile runs in finally, so the file is counted and may trigger eviction even when
            // the write threw an IOException.
            store.admitFile(file);
        }
    }

    public String getAsString(String key) {
        // touchFile stamps an existing file as used now, moving it to the back of the eviction
        // order; a missing file returns null without creating anything.
        File file = store.touchFile(key);
        if (!file.exists())
            return null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            StringBuilder content = new StringBuilder();
            char[] buffer = new char[1024];
            int length;
            while ((length = br.read(buffer)) != -1) {
                content.append(buffer, 0, length);
            }
            String readString = content.toString();
            // A value with a valid header whose lifetime has passed falls through to deletion, and
            // null is returned; a value without a header never expires.
            if (!CacheExpiry.isExpired(readString)) {
                return CacheExpiry.stripHeader(readString);
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    public JSONObject getAsJSONObject(String key) {
        String jsonString = getAsString(key);
        try {
            // A missing entry passes null here; that, or any text that is not a JSON object, ends
            // in the catch, so callers get null in both cases.
            return new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public boolean remove(String key) {
        return store.removeEntry(key);
    }

    // A stored value may start with a "<13-digit save time>-<lifetime in seconds> " header.
    private static class CacheExpiry {

        private static boolean isExpired(String string) {
            return isExpired(string.getBytes());
        }

        private static boolean isExpired(byte[] data) {
            String[] strings = splitHeader(data);
            if (strings != null && strings.length == 2) {
                // Leading zeros are stripped before Long.valueOf; for "1234567890123-60 hello" the
                // value expires once the clock passes 1234567890123 + 60 × 1000 = 1234567950123
                // ms.
                while (strings[0].startsWith("0")) {
                    strings[0] = strings[0].substring(1, strings[0].length());
                }
                long createTime = Long.valueOf(strings[0]);
                long lifetimeSeconds = Long.valueOf(strings[1]);
                return (System.currentTimeMillis() > (createTime + lifetimeSeconds * 1000));
            }
            return false;
        }

        private static String stripHeader(String string) {
            if (string != null && hasValidHeader(string.getBytes())) {
                // Returns the text after the first space, so "1234567890123-60 hello" gives
                // "hello"; text without a valid header comes back unchanged.
                return string.substring(string.indexOf(' ') + 1, string.length());
            }
            return string;
        }

        private static boolean hasValidHeader(byte[] data) {
            // A valid header needs more than 15 bytes, a '-' at index 13 right after the 13-digit
            // save time, and its first space after index 14, so the lifetime has at least one
            // digit.
            return data != null && data.length > 15 && data[13] == '-' && indexOfByte(data, ' ') > 14;
        }

        private static String[] splitHeader(byte[] data) {
            if (hasValidHeader(data)) {
                final String saveTime = new String(copyRange(data, 0, 13));
                final String deleteAfter = new String(copyRange(data, 14, indexOfByte(data, ' ')));
                return new String[]{saveTime, deleteAfter};
            }
            return null;
        }

        private static int indexOfByte(byte[] data, char ch) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == ch) {
                    return i;
                }
            }
            return -1;
        }

        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            // When the range runs past the end of the array, only the available bytes are copied
            // and the rest stay zero; to < from throws IllegalArgumentException.
            System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));
            return copy;
        }
    }

    public class FileCacheStore {
        /**
         * Maps each cache file to its last use time in millis; evictOldest picks the smallest
         * value and iterates inside synchronized (lastUsageDates), as Collections.synchronizedMap
         * requires.
         */
        private final Map<File, Long> lastUsageDates = Collections.synchronizedMap(new HashMap<File, Long>());
        protected File cacheDir;
        private final long maxSize;
        private final int maxCount;
        private final AtomicLong cacheSize;
        private final AtomicInteger cacheCount;

        private FileCacheStore(File cacheDir, long maxSize, int maxCount) {
            this.cacheDir = cacheDir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            cacheSize = new AtomicLong();
            cacheCount = new AtomicInteger();
            // The totals start at zero and are filled in by a directory scan on a new thread, so
            // they include existing files only after that thread finishes.
            calculateCacheSizeAndCacheCount();
        }

        private void calculateCacheSizeAndCacheCount() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = 0;
                    int count = 0;
                    File[] cachedFiles = cacheDir.listFiles();
                    if (cachedFiles != null) {
                        for (File cachedFile : cachedFiles) {
                            size += sizeOf(cachedFile);
                            count += 1;
                            lastUsageDates.put(cachedFile, cachedFile.lastModified());
                        }
                        cacheSize.set(size);
                        cacheCount.set(count);
                    }
                }
            }).start();
        }

        private void admitFile(File file) {
            int curCacheCount = cacheCount.get();
            // Room is made by count first: files are evicted until adding one more stays within
            // maxCount, with the count lowered per eviction, and then the new file is counted.
            while (curCacheCount + 1 > maxCount) {
                long freedSize = evictOldest();
                cacheSize.addAndGet(-1 * freedSize);

                curCacheCount = cacheCount.addAndGet(-1);
            }
            cacheCount.addAndGet(1);

            long valueSize = sizeOf(file);
            long curCacheSize = cacheSize.get();
            // Room is then made by bytes; e.g. with maxSize 50,000,000, a total of 49,999,000 and
            // a 2,000-byte file, the oldest files are evicted until the total plus 2,000 fits.
            while (curCacheSize + valueSize > maxSize) {
                long freedSize = evictOldest();
                curCacheSize = cacheSize.addAndGet(-1 * freedSize);
            }
            cacheSize.addAndGet(valueSize);

            long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            lastUsageDates.put(file, currentTime);
        }

        private File touchFile(String key) {
            File file = fileFor(key);
            long currentTime = System.currentTimeMillis();
            if (file.exists()) {
                file.setLastModified(currentTime);
                lastUsageDates.put(file, currentTime);
            }
            return file;
        }

        private File fileFor(String key) {
            // The file name is the key's hashCode in decimal, e.g. "abc" maps to "96354"; keys
            // with equal hash codes share one file.
            return new File(cacheDir, "" + key.hashCode());
        }

        private boolean removeEntry(String key) {
            File targetFile = fileFor(key);
            // The size is read before delete because length() of a deleted file is 0; the totals
            // change only when the delete succeeds, and a key with no file returns false.
            long fileSize = sizeOf(targetFile);
            boolean deleted = targetFile.delete();
            if (deleted) {
                lastUsageDates.remove(targetFile);
                cacheSize.addAndGet(-1 * fileSize);
                cacheCount.addAndGet(-1);
            }
            return deleted;
        }

        private long evictOldest() {
            if (lastUsageDates.isEmpty())
                return 0;

            File leastAccessDateFile = null;
            Set<Map.Entry<File, Long>> entries = lastUsageDates.entrySet();
            synchronized (lastUsageDates) {
                Long leastAccessDate = null;
                for (Map.Entry<File, Long> entry : entries) {
                    if (leastAccessDateFile == null) {
                        leastAccessDateFile = entry.getKey();
                        leastAccessDate = entry.getValue();
                    } else {
                        Long lastValueUsage = entry.getValue();
                        if (lastValueUsage < leastAccessDate) {
                            leastAccessDate = lastValueUsage;
                            leastAccessDateFile = entry.getKey();
                        }
                    }
                }
            }

            // Returns the size of the chosen file, read before it is deleted, or 0 when the map is
            // empty; the caller subtracts it from cacheSize.
            long fileSize = sizeOf(leastAccessDateFile);
            if (leastAccessDateFile.delete()) {
                lastUsageDates.remove(leastAccessDateFile);
            }
            return fileSize;
        }

        private long sizeOf(File file) {
            return file.length();
        }
    }

}
