/*
 * Stand-in for the BluFi client library's BlufiScanResult type (outside code that no registry serves); the app only names it.
 */
package blufi.espressif.response;

public class BlufiScanResult {
}
