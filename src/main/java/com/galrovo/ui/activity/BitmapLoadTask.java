/*
 * Loads an image file as two bitmaps for the editor's crop view: one at full size and one resized
 * to fit the view. The constructor reads the file's bounds and the view's current size on the
 * calling thread, so the view must already be laid out. doInBackground loads both bitmaps off the
 * main thread. onPostExecute hands them to the view only when both arrived.
 */
package com.galrovo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Bitmap loading task.
 *
 */
class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap[]> {

	private final int width, height;
	private final float aspectRatio;
    private File file;
    final ImageEditorActivity activity;

    public BitmapLoadTask(ImageEditorActivity activity, File file) {
        this.activity = activity;
		this.file = file;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding only the bounds fills outWidth and outHeight without allocating pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(this.file.getAbsolutePath(), options);

		width = activity.cropImageView.getWidth();
		height = activity.cropImageView.getHeight();

		float fullWidth = options.outWidth;
		float fullHeight = options.outHeight;
        float aspectRatio = fullWidth / fullHeight;

        // The ratio is kept as long side over short side, so it is at least 1; e.g. 3000x4000
        // gives 0.75, stored as 1.333.
        if (aspectRatio > 1) {
            this.aspectRatio = aspectRatio;
        } else {
            this.aspectRatio = (1 / aspectRatio);
        }
	}

	@Override
	protected Bitmap[] doInBackground(Void... params) {

		Bitmap[] bitmaps;
		try {
			// run in background
			Bitmap fullRotated = Picasso.with(activity).load(file).get();

            // A square image counts as portrait and is fitted to the view's height.
            boolean isPortrait = fullRotated.getWidth() <= fullRotated.getHeight();

			Bitmap preRotated = null;
			if (isPortrait) {
                int targetHeight = height;
                // The long side fills the view height; e.g. a 1000 px high view with ratio 1.333
                // gives a 750 px wide preview.
                int targetWidth = (int) (targetHeight / aspectRatio);
                preRotated = Picasso.with(activity).load(file).resize(targetWidth, targetHeight).get();
			} else {
                int targetWidth = width;
                int targetHeight = (int) (targetWidth / aspectRatio);
                preRotated = Picasso.with(activity).load(file).resize(targetWidth, targetHeight).get();
			}

			bitmaps = new Bitmap[]{preRotated, fullRotated};
		} catch (Exception e) {
            e.printStackTrace();
            // Any load failure yields null, and showBitmaps then leaves the view unchanged.
            bitmaps = null;
        }

        return bitmaps;

    }

    @Override
    protected void onPostExecute(Bitmap[] bitmaps) {
        showBitmaps(bitmaps);
    }

    protected void showBitmaps(Bitmap[] bitmaps) {
        // Both the preview and the full-size bitmap must exist before either is shown.
        if (bitmaps != null && bitmaps.length >= 2 && bitmaps[0] != null && bitmaps[1] != null) {
            activity.cropImageView.requestLayout();
            activity.cropImageView.setImageBitmap(bitmaps[0]);
            activity.cropImageView.setImageFullResolutionBitmapOnly(bitmaps[1]);
        }
    }

}
