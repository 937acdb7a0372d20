/*
 * A file filter that accepts regular files and rejects directories and other entries.
 */
package com.galrovo.camera;

import java.io.File;
import java.io.FileFilter;

final class OnlyFilesFilter implements FileFilter {
    @Override
    public boolean accept(File paramFile) {
        return paramFile.isFile();
    }
}
