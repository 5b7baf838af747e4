/*
 * Stand-in for the TQL pen SDK's file helper (outside code that no registry serves).
 */
package com.midera.tqlpencomm.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class BLEFileUtil {

    /** Appends the text as a line to the file in the folder, creating both when missing. */
    public static void writeTxtToFile(String text, String folder, String fileName) {
        File dir = new File(folder);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            BLELogUtil.e("BLEFileUtil", "write failed: " + e.getMessage());
        }
    }
}
