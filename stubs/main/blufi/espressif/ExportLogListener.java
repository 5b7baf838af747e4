/*
 * Stand-in for the BluFi client library's log export listener (outside code that no registry serves).
 */
package blufi.espressif;

public interface ExportLogListener {
    void exportLogStart();

    void exportLogEnd();

    void exportLogError(String error);
}
