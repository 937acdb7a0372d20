/*
 * A dialog button click listener with an empty handler, used where only dismissal is needed.
 */
package com.galrovo.camera;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
