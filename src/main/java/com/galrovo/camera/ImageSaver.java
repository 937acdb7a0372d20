/*
 * Runs photo saves on a fixed-size thread pool sized from the heap limit, and holds state shared
 * with save tasks: the listener set told of each outcome, and the thumbnails whose saves are in
 * progress. save wraps each capture in an ImageSaveTask and hands it to the pool; tasks beyond the
 * pool size wait in an unbounded queue.
 */
package com.galrovo.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.galrovo.render.logging.FilterSettings;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton utility class for saving photos.
 */
public class ImageSaver {
    private static final String TAG = "Galrovo." + ImageSaver.class.getSimpleName();

    /**
     * This is created during class initialization, before the static block runs. That works
     * because the private constructor touches no other static field.
     */
    public static ImageSaver INSTANCE =  new ImageSaver();

    /**
     * The queue is unbounded. Queued tasks wait here, and getQueueSize reports how many there are.
     */
    private static BlockingQueue<Runnable> TASK_QUEUE = new LinkedBlockingQueue<>();
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    static CopyOnWriteArrayList<Bitmap> SAVED_BITMAPS = new CopyOnWriteArrayList<>();

    private static final int MAX_POOL_SIZE;
    /**
     * A copy-on-write set lets listeners be added or removed while a task iterates over it, and a
     * duplicate add is ignored.
     */
    static CopyOnWriteArraySet<SaveListener> LISTENERS;
    private static ThreadPoolExecutor executor;

    private ImageSaver(){}

    public static ImageSaver getInstance(){
        return INSTANCE;
    }

    public static void addListener(SaveListener listener){
        LISTENERS.add(listener);
    }

    public static void removeListener(SaveListener listener){
        LISTENERS.remove(listener);
    }

    static {
        LISTENERS = new CopyOnWriteArraySet<>();

        long maxMem = Runtime.getRuntime().maxMemory();
        // memory budget per save task: 70 MB
        float taskSize = 70f * 1024 * 1024;
        // A 256 MB heap gives 268435456 / 73400320 = 3 threads. A 128 MB heap gives 1, which is
        // raised to the minimum of 2.
        MAX_POOL_SIZE = Math.max(2, (int) (maxMem / taskSize));
        Log.i(TAG, "MAX_POOL_SIZE = " + MAX_POOL_SIZE + ", runtime max mem = " + Runtime.getRuntime().maxMemory());

        // Core and maximum sizes are equal, so the pool never grows past MAX_POOL_SIZE. The
        // 2-second keep-alive applies only to threads above the core size, and there are none.
        executor = new ThreadPoolExecutor(MAX_POOL_SIZE, MAX_POOL_SIZE, 2, TIME_UNIT, TASK_QUEUE);
    }

    public static ArrayList<Bitmap> getSavedBitmaps() {
        // Returns a copy, so the caller's list is unaffected by later adds and removes.
        return new ArrayList<>(SAVED_BITMAPS);
    }

    public void save(Context context, byte[] imageData, int rotation, FilterSettings settings, PinchData pinchData) {
        // create the save task
        final Runnable task = new ImageSaveTask(context, imageData, rotation, settings, pinchData);

        Log.i(TAG, "Active thread count: " + executor.getActiveCount());
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "Failed to save image, save task rejected by thread pool executor", e);
        }
    }

    public int getQueueSize() {
        return TASK_QUEUE.size();
    }
}
