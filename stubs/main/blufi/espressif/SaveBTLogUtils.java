/*
 * Stand-in for the BluFi client library's Bluetooth log (outside code that no registry serves):
 * keeps the lines given to addLog and exports them to a file.
 */
package blufi.espressif;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SaveBTLogUtils {
    public static final String LOG_FILE = "bluetooth_log.txt";
    private static final SaveBTLogUtils INSTANCE = new SaveBTLogUtils();
    private final List<String> mLines = new ArrayList<>();

    public static SaveBTLogUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void addLog(String line) {
        mLines.add(line);
    }

    /** Writes every kept line to LOG_FILE in the app's external files folder, off the calling thread. */
    public void exportLog(Context context, ExportLogListener listener) {
        File dir = context.getExternalFilesDir(null);
        new Thread(() -> {
            listener.exportLogStart();
            try (FileWriter writer = new FileWriter(new File(dir, LOG_FILE))) {
                synchronized (this) {
                    for (String line : mLines) writer.write(line + "\n");
                }
                listener.exportLogEnd();
            } catch (IOException | NullPointerException e) {
                listener.exportLogError("导出失败: " + e.getMessage());
            }
        }).start();
    }
}
