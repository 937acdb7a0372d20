/*
 * Waits for the editor's crop view to be laid out, then turns on its guidelines and starts loading
 * the file passed in the intent extra "file".
 */
package com.galrovo.ui.activity;

import android.view.View;

import com.galrovo.cropper.CropImageView;

import java.io.File;

/**
 * Layout ready callback.
 *
 */
class LayoutReadyListener implements View.OnLayoutChangeListener {

    final ImageEditorActivity editor;

    LayoutReadyListener(ImageEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first makes it run only once; BitmapLoadTask reads the view's size,
        // which is known only after layout.
        editor.cropImageView.removeOnLayoutChangeListener(this);
        editor.cropImageView.setGuidelines(CropImageView.GUIDELINES_ON);
        File path = (File) editor.getIntent().getSerializableExtra("file");
        if (path != null) {
            //load from file
            new BitmapLoadTask(editor, path).execute();
        } else {
            // Without a file there is nothing to edit, so the editor closes.
            editor.finish();
        }
    }
}
