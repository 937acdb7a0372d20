/*
 * Keeps a process-wide map from numeric file ids to decoded bitmaps. A file's id is the numeric
 * part of its name before the last dot, and lookups by file go through that parse.
 */
package com.galrovo.camera;

import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BitmapCache {

    protected static final ConcurrentSkipListMap<Long, Bitmap> cache = new ConcurrentSkipListMap<>();
    protected static final CopyOnWriteArrayList loadedIds = new CopyOnWriteArrayList();


    public static Long parseFileId(File f) {
        Long id = null;
        try {
            // "1500.jpg" gives 1500. A name with no dot makes substring throw, and a non-numeric
            // stem makes valueOf throw; both end as null.
            id = Long.valueOf(f.getName().substring(0, f.getName().lastIndexOf('.')));
        }
        catch(Exception e) {
        }
        return id;
    }

    public static boolean isCached(File f) {
        Long id = parseFileId(f);
        return (id != null && cache.containsKey(id));
    }

    public static Bitmap getBitmap(long id) {
        return cache.get(id);
    }

    /**
     * Returns the live shared map, so a caller's changes are seen by every later lookup.
     */
    public static ConcurrentSkipListMap<Long, Bitmap> getCache() {
        return cache;
    }


}
