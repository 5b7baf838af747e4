package com.jaldazo.wifipenbox.bean;

/**
 * What the pen server pushes, as EventBus events.
 */
public class Events {

    /** Points that a pen wrote, as the JSON that PointBean parses. */
    public static class ReceiveMessage {
        public final String msg;

        public ReceiveMessage(String msg) {
            this.msg = msg;
        }
    }

    /** A code that a pen tapped on a question sheet. */
    public static class ReceiveCode {
        public final int code;

        public ReceiveCode(int code) {
            this.code = code;
        }
    }

    /** The server's answer to a request, as a text to show. */
    public static class ReceiveStatus {
        public final String status;

        public ReceiveStatus(String status) {
            this.status = status;
        }
    }
}
