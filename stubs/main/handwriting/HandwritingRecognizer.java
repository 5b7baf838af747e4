/*
 * Stand-in for a handwriting recognition engine (no served package offers one). It does not read
 * characters; its result is computed from the strokes it is given: each stroke becomes the basic
 * stroke it is shaped like, by its extent and direction (一 horizontal, 丨 vertical, 丿 down to the
 * left, ㇏ down to the right, 丶 a dot, 〇 a closed loop).
 */
package handwriting;

import android.graphics.PointF;

import java.util.List;

public class HandwritingRecognizer {

    public static String recognize(List<List<PointF>> strokes) {
        StringBuilder result = new StringBuilder();
        for (List<PointF> stroke : strokes) {
            if (!stroke.isEmpty()) result.append(classify(stroke));
        }
        return result.toString();
    }

    private static String classify(List<PointF> stroke) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (PointF p : stroke) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }
        float width = maxX - minX, height = maxY - minY, size = Math.max(width, height);
        PointF first = stroke.get(0), last = stroke.get(stroke.size() - 1);
        if (size < 8) return "丶";
        if (Math.hypot(last.x - first.x, last.y - first.y) < size / 4) return "〇";
        if (width > 2 * height) return "一";
        if (height > 2 * width) return "丨";
        return (last.x - first.x) * (last.y - first.y) < 0 ? "丿" : "㇏";
    }
}
