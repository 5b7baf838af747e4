/*
 * Stand-in for the BluFi client library's BlufiVersionResponse type (outside code that no registry serves); the app only names it.
 */
package blufi.espressif.response;

public class BlufiVersionResponse {
}
