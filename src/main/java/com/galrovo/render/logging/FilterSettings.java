package com.galrovo.render.logging;

/**
 * The look of the preview, handed to the filter of a saved picture: which adjustments are on,
 * the contrast and the white balance temperature.
 */
public interface FilterSettings {

    /**
     * Mode bit: contrast is applied.
     */
    int MODE_CONTRAST = 1;
    /**
     * Mode bit: white balance is applied.
     */
    int MODE_WHITE_BALANCE = 2;

    /**
     * @return the adjustments to apply, a combination of MODE_CONTRAST and MODE_WHITE_BALANCE
     */
    int getMode();

    /**
     * @return contrast factor, 1 leaves the picture as it is
     */
    float getContrast();

    /**
     * @return white balance temperature in kelvin, 5000 leaves the picture as it is
     */
    float getWhiteBalance();
}
