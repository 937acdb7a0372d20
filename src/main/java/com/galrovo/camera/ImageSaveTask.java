/*
 * Renders one captured JPEG through the image filter twice: first at thumbnail size, then at full
 * output size, and writes the result to the public Pictures/Galrovo folder. The thumbnail goes to
 * every SaveListener and stays in ImageSaver.SAVED_BITMAPS while the full image is processed. It
 * is removed once the file is written or the save fails. Failures notify listeners through
 * onSaveFailed, and success is reported later by ScanListener once the media scanner has indexed
 * the file. Elapsed time and all-black thumbnails are logged as Flurry events.
 */
package com.galrovo.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.galrovo.render.GlUtils;
import com.galrovo.render.ImageFilter;
import com.galrovo.render.PixelBuffer;
import com.galrovo.render.logging.FilterSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

class ImageSaveTask implements Runnable {

    private static final String TAG = "Galrovo." + ImageSaveTask.class.getSimpleName();

    private final Context context;
    private final byte[] imageData;
    private final int rotation;
    private final FilterSettings settings;
	/**
	 * This is a snapshot of the framing taken at capture time, so gestures made later do not
	 * affect this save.
	 */
	private final PinchData pinchData;

    public ImageSaveTask(Context context, byte[] imageData, int rotation, FilterSettings settings, PinchData pinchData){
        this.context = context;
        this.imageData = imageData;
        this.rotation = rotation;
        this.settings = settings;
		this.pinchData = pinchData;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();

        // Slot 0 holds the full decode. Slot 1 holds the downsampled decode and later the rendered
        // full image. Slot 2 holds the thumbnail.
        Bitmap[] bitmap = {null, null, null};

        BitmapFactory.Options opts = new BitmapFactory.Options();

        // A bounds-only decode reads the JPEG dimensions without allocating any pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(this.imageData, 0, this.imageData.length, opts);
        int w = opts.outWidth, h = opts.outHeight;
        DebugLog.logStep("w and h: " + w + "x" + h);

        boolean swap = this.rotation % 180 != 0;
        // The shorter side is scaled to 2448 pixels and the other side keeps the ratio; a rotation
        // of 90 or 270 swaps width and height. For a 3264x2448 JPEG at rotation 90, scale is 1.0
        // and the output is 2448x3264.
        float scale = 2448f / Math.min(w, h);
        int outW = (int) ((swap ? h : w) * scale), outH = (int) ((swap ? w : h) * scale);
        DebugLog.logStep("out: " + outW + "x" + outH);

        // This aims at a decode near 400 pixels high: 2448 / 400 truncates to 6. A JPEG under 400
        // pixels high gives 0, which BitmapFactory treats as 1.
        opts.inSampleSize = (int) (opts.outHeight / (float) 400);
        Log.d(TAG, "sample size = " + opts.inSampleSize);
        DebugLog.logStep("sample size = " + opts.inSampleSize);
        opts.inJustDecodeBounds = false;
        bitmap[1] = BitmapFactory.decodeByteArray(this.imageData, 0, this.imageData.length, opts);

        // If decoding fails, listeners are told and nothing is written or added to SAVED_BITMAPS.
        if(bitmap[1] == null) {
            for (SaveListener listener : ImageSaver.LISTENERS) {
                listener.onSaveFailed();
            }
            return;
        }

		// The small decode is cropped with the same offset as the full image, so the thumbnail
		// shows the same square.
		if(pinchData.pinched) {
            long start_pinch_time = System.currentTimeMillis();
            bitmap[1] = PinchController.cropToSquare(bitmap[1], pinchData.offset, rotation);
            long pinch_time = System.currentTimeMillis() - start_pinch_time;
            Log.d(TAG, ">Squared Bitmap[1]: " + pinch_time + " ms");

            // square output: both sides take the smaller one
            if (outW > outH) {
                outW = outH;
            } else {
                outH = outW;
            }
		}

		// Process bitmap to create thumbnail:
		DebugLog.logStep("Save thumbnail");

		// Uses the same mode, contrast and white balance as the full image below, so the thumbnail
		// matches the saved file.
		ImageFilter thumbFilter = new ImageFilter(bitmap[1], rotation);
		thumbFilter.setMode(settings.getMode());
		thumbFilter.setContrast(settings.getContrast());
		thumbFilter.setWhiteBalance(settings.getWhiteBalance());

        // The thumbnail is 400 pixels high, with width taken from the output ratio: 400 * 2448 /
        // 3264 = 300, or 400 for a square output.
        int thumbWidth = (int) (((float) 400 * outW) / outH);

        PixelBuffer thumbBuffer = new PixelBuffer(thumbWidth, 400);
        thumbBuffer.create();
        thumbBuffer.preRender(thumbFilter);
        thumbBuffer.render(thumbFilter);

        // At four bytes per RGBA pixel, 300 x 400 x 4 = 480,000 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(thumbWidth * 400 * 4);
        bb.order(ByteOrder.nativeOrder());
        IntBuffer ib = bb.asIntBuffer();

        // The read happens before destroy, while the rendered pixels still exist.
        GLES20.glReadPixels(0, 0, thumbWidth, 400, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
        GlUtils.checkGlError("CIS | read thumb");
        thumbBuffer.destroy();

		bitmap[2] = Bitmap.createBitmap(thumbWidth, 400, Bitmap.Config.ARGB_8888);
		bitmap[2].copyPixelsFromBuffer(ib);

		// Listeners get the thumbnail before the slower full-size render starts.
		for(SaveListener listener : ImageSaver.LISTENERS) {
			listener.onThumbnailReady(bitmap[2]);
		}

        // The thumbnail stays listed until the file is written or the save fails, so
        // getSavedBitmaps includes saves still in progress.
        ImageSaver.SAVED_BITMAPS.add(bitmap[2]);

		long thumbTime = System.currentTimeMillis() - start;
		Log.d(TAG, ">thumbnail in " + thumbTime + " ms");

        // Check whether the image is entirely black
        long blackStart = System.currentTimeMillis();
        boolean isHeavyBlack = true;
        int[] arr = new int[thumbWidth * 400];
        bitmap[2].getPixels(arr, 0, thumbWidth, 0, 0, thumbWidth, 400);
        // Only the RGB bits are tested, so alpha is ignored. The loop stops at the first pixel
        // with any nonzero channel.
        for(int pix : arr) {
            int r = (pix & 0x00ff0000) >> 16;
            if(r != 0) {
                isHeavyBlack = false;
                break;
            }
            int g = (pix & 0x0000ff00) >> 8;
            if(g != 0) {
                isHeavyBlack = false;
                break;
            }
            int b = pix & 0x000000ff;
            if(b != 0) {
                isHeavyBlack = false;
                break;
            }
        }

        if(isHeavyBlack) {
            FlurryAgent.logEvent("Event_BlackImageRendered");
        }

        Log.d(TAG, ">thumbnail black check: " + (System.currentTimeMillis() - blackStart) + " ms");

        long start_bmp_time = System.currentTimeMillis();
		DebugLog.logStep("Process image data");
		// The small decode is freed before the full-resolution decode, so both are never held in
		// memory at once.
		bitmap[1].recycle();

        // With no options, this decodes at the JPEG's full size.
        bitmap[0] = BitmapFactory.decodeByteArray(this.imageData, 0, this.imageData.length);

        long bmp_time = System.currentTimeMillis() - start_bmp_time;
        Log.d(TAG, ">decode JPEG byte data to Bitmap: " + bmp_time + " ms");

        if(bitmap[0] == null) {
            // The thumbnail was already announced, so it is only dropped from the in-progress list
            // before failure is reported.
            ImageSaver.SAVED_BITMAPS.remove(bitmap[2]);
            for (SaveListener listener : ImageSaver.LISTENERS) {
                listener.onSaveFailed();
            }
            return;
        }

		if(pinchData.pinched) {
            long start_pinch_time = System.currentTimeMillis();
            bitmap[0] = PinchController.cropToSquare(bitmap[0], pinchData.offset, rotation);
            long pinch_time = System.currentTimeMillis() - start_pinch_time;
            Log.d(TAG, ">Squared Bitmap[0]: " + pinch_time + " ms");
		}

        long pbufferTime = System.currentTimeMillis();
		ImageFilter filter = new ImageFilter(
					bitmap[0],
					rotation);
		filter.setMode(settings.getMode());
		filter.setContrast(settings.getContrast());
		filter.setWhiteBalance(settings.getWhiteBalance());

		// The output size is the 2448-based size computed earlier, made square when pinched.
		PixelBuffer pbuffer = new PixelBuffer(outW, outH);
		pbuffer.create();
        pbufferTime = System.currentTimeMillis() - pbufferTime;
        Log.d(TAG, ">pbuffer create: " + pbufferTime + " ms");

        long preRenderTime = System.currentTimeMillis();
		pbuffer.preRender(filter);
        preRenderTime = System.currentTimeMillis() - preRenderTime;
        Log.d(TAG, ">pbuffer preRender: " + preRenderTime + " ms");

        long renderTime = System.currentTimeMillis();
		pbuffer.render(filter);
        renderTime = System.currentTimeMillis() - renderTime;
        Log.d(TAG, ">pbuffer render: " + renderTime + " ms");

		long readTime = System.currentTimeMillis();

		int rw = pbuffer.getWidth();
		int rh = pbuffer.getHeight();
		DebugLog.logStep("w = " + w + ", h = " + h + ", rw = " + rw + ", rh = " + rh);

		// The source bitmap is not used after rendering, so it is freed before the large readback
		// buffer is allocated.
		bitmap[0].recycle();

		// At 2448x3264 this buffer is 31,961,088 bytes.
		ByteBuffer bytebuf = ByteBuffer.allocateDirect(rw * rh * 4);
		bytebuf.order(ByteOrder.nativeOrder());
		ib = bytebuf.asIntBuffer();
        long bufferTime = System.currentTimeMillis() - readTime;
        Log.d(TAG, "<create IntBuffer ms = " + bufferTime);

		GLES20.glReadPixels(0, 0, rw, rh, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
        GlUtils.checkGlError("CIS | read img");
		long readPixelsTime = System.currentTimeMillis() - readTime;
		Log.d(TAG, "<glReadPixels ms = " + readPixelsTime + " for size: " + rw + "x" + rh);

		pbuffer.destroy();
        long destTime = System.currentTimeMillis() - readTime;
        Log.d(TAG, ">pbuffer destroy: " + destTime + " ms");

		// Slot 1 is reused to hold the rendered full image for compression.
		bitmap[1] = Bitmap.createBitmap(rw, rh, Bitmap.Config.ARGB_8888);
		bitmap[1].copyPixelsFromBuffer(ib);

		FileOutputStream outStream = null;

		// Save image:
		DebugLog.logStep("Saving...");

        try {
            File storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File out = new File(storagePath.getPath() + File.separator + "Galrovo");

            // A plain file named Galrovo would block mkdirs, so it is deleted first.
            if(out.exists() && !out.isDirectory()) {
                out.delete();
            }
            out.mkdirs();
            // Files are named by the current time in milliseconds.
            out = new File(out, "IMG_" + System.currentTimeMillis() + ".jpg");
            outStream = new FileOutputStream(out);

            DebugLog.logStep("Compress...");
            // The image is compressed at JPEG quality 85, and the bitmap is freed right after.
            bitmap[1].compress(Bitmap.CompressFormat.JPEG, 85, outStream);
            bitmap[1].recycle();

            // Change orientation metadata:
            ExifInterface  oldExif = new ExifInterface(out.getAbsolutePath());
            // The orientation tag is set to normal because the output size was already swapped for
            // the rotation.
            oldExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            oldExif.saveAttributes();

            ImageSaver.SAVED_BITMAPS.remove(bitmap[2]);

            DebugLog.logStep("Scan image...");
            // Completion is reported asynchronously by ScanListener, not here.
            MediaScannerConnection.scanFile(context,
                    new String[] {out.getAbsolutePath()}, null,
                    new ScanListener(this));

        }
        catch (Exception e) {
            // Any exception from folder creation, writing or the EXIF update lands here. The
            // thumbnail is dropped and every listener is told the save failed.
            ImageSaver.SAVED_BITMAPS.remove(bitmap[2]);

            for (SaveListener listener : ImageSaver.LISTENERS) {
                listener.onSaveFailed();
            }
            DebugLog.logStep("Exception - " + e.getClass().getName() + " - " + e.getMessage());
            e.printStackTrace();
        } finally {
            if(outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The try block's failures also reach this point, but the early decode failures return
        // before it. For example, 3100 ms logs "Save picture 4000" and 9000 ms logs "Save picture
        // over 8000".
        long time = System.currentTimeMillis() - start;
        if(time > 0 && time <= 2500l) {
            FlurryAgent.logEvent("Save picture 2500");
        }
        else if(time <= 4000l) {
            FlurryAgent.logEvent("Save picture 4000");
        }
        else if(time <= 6000l) {
            FlurryAgent.logEvent("Save picture 6000");
        }
        else if(time <= 8000l) {
            FlurryAgent.logEvent("Save picture 8000");
        }
        else {
            FlurryAgent.logEvent("Save picture over 8000");
        }
    }
}
