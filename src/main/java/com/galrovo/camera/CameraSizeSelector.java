/*
 * Picks a camera preview size whose aspect ratio is within 0.01 of a target and whose height is
 * nearest a target height. When no size matches the ratio, it falls back to the nearest height
 * alone.
 */
package com.galrovo.camera;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

public class CameraSizeSelector {
    public static Camera.Size selectOptimalSize(Context context, List<Camera.Size> supportedPreviewSizes, float targetRatio, int height) {

        int minHeight = height;
        double minDiff = Double.MAX_VALUE;

        // Ratios are compared as long side over short side. A portrait 0.5625 becomes 1.7778,
        // which matches a 1280x720 size.
        if (targetRatio < 1) {
            targetRatio = 1 / targetRatio; // swap ratio in case of portrait orientation
        }


        if (supportedPreviewSizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        int optimalIndex = -1;

        // minimal difference between target and supported ratio with minimal height
        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            Camera.Size size = supportedPreviewSizes.get(i);
            float ratio = (float) size.width / size.height;
            // For a 16:9 target, a 4:3 size (1.3333) is skipped.
            if (Math.abs(ratio - targetRatio) > 0.01f) {
                continue;
            }

            double dh = Math.abs(size.height - minHeight);
            if (dh < minDiff) {
                optimalIndex = i;
                minDiff = dh;
            }
            else {
                // On a tie, the size below the target height wins. With a target of 720, heights
                // 740 then 700 end on 700, and 700 then 740 also keep 700.
                if((dh == minDiff) && (size.height < minHeight)) {
                    optimalIndex = i;
                    minDiff = dh;
                }
            }
        }

        // just find minimal difference between target and supported height
        if (optimalIndex == -1) {
            // This pass ignores ratio, and the strict less-than keeps the first of equally near
            // heights.
            minDiff = Double.MAX_VALUE;
            for (int i = 0; i < supportedPreviewSizes.size(); i++) {
                Camera.Size size = supportedPreviewSizes.get(i);
                if (Math.abs(size.height - minHeight) < minDiff) {
                    optimalIndex = i;
                    minDiff = Math.abs(size.height - minHeight);
                }
            }
        }

        // Any non-empty list yields an index in the second pass.
        if(optimalIndex >= 0){
            optimalSize = supportedPreviewSizes.get(optimalIndex);
        }
        else {
            optimalSize = supportedPreviewSizes.get(0);
        }

        return optimalSize;
    }
}
