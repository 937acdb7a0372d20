package com.galrovo.camera;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by lastModified.
 */
public class FileDateComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
