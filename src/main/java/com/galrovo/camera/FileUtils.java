/*
 * Reads directory contents. One method returns a sorted listing of a directory, and the other
 * returns the most recently modified regular file directly inside it.
 */
package com.galrovo.camera;

import java.io.File;
import java.util.Arrays;

public class FileUtils {

    public static File[] listImageFiles(String path) {
        File dir = new File(path);
        File[] list;

        // get all the files from a directory
        if(dir.exists() && dir.isDirectory()) {
            list = dir.listFiles();
            if(list == null) {
                list = new File[0];
            }
            else {
                // The order comes from FileDateComparator.
                Arrays.sort(list, new FileDateComparator());
            }
        }
        else {
            list = new File[0];
        }
        return list;
    }

    public static File findLatestFile(String rootDirPath) {
        File res = null;
        long max = Long.MIN_VALUE;
        File[] files = new File(rootDirPath).listFiles(new OnlyFilesFilter());
        if(files != null) {
            for (File f : files) {
                // The strict comparison keeps the first of files with equal timestamps. Null is
                // returned when there are no files or the listing fails.
                if (f.lastModified() > max) {
                    res = f;
                    max = res.lastModified();
                }
            }
        }

        return res;
    }


}
