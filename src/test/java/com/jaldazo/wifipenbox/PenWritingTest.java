/*
 * Drives the writing screen through a local pen server. Each test uploads pen dots or clicks menu
 * items, then reads back two things: the dots the screen stored for a book and page, and the
 * pixels the board renders. setUp starts the server for one pen address before opening the screen,
 * then resets the board to empty, black and width 6 through the menu. tearDown calls closeAll
 * before stopping the server. Each dot is a six-number array whose last value is 0 on a stroke's
 * first dot, 1 on the dots after it and 2 on the pen-up. Pen positions become board pixels through
 * DotUtils.getPoint.
 */
package com.jaldazo.wifipenbox;

import static com.jaldazo.wifipenbox.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jaldazo.wifipenbox.activity.MyTestActivity;
import com.jaldazo.wifipenbox.activity.OidActivity;
import com.jaldazo.wifipenbox.activity.RecognitionActivity;
import com.jaldazo.wifipenbox.activity.SettingActivity;
import com.jaldazo.wifipenbox.host.PenServer;
import com.jaldazo.wifipenbox.util.DotUtils;
import com.jaldazo.wifipenbox.view.writingboard.WritingBoard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PenWritingTest {
    /**
     * Used both to start the server and to address every upload, so the two must match.
     */
    private static final String MAC = "A1B2C3D4E5F6";
    /**
     * Background the tests expect on page 1, and on page 0 of book 100. Its red differs from
     * LIGHT_BLUE's by 28, beyond near()'s limit of 20, so the two pages can be told apart.
     */
    private static final int CREAM = Color.rgb(255, 248, 225);
    private static final int LIGHT_BLUE = Color.rgb(227, 242, 253);
    private PenServer server;
    private OidActivity screen;
    private WritingBoard board;

    @Before
    public void setUp() throws InterruptedException {
        server = PenServer.startFor(MAC);
        screen = open(OidActivity.class);
        board = screen.findViewById(R.id.penview);
        // Clear, black and width 6 are chosen through the menu before each test, so every test's
        // first strokes have the same colour and width and no earlier ink.
        menu(R.id.clear);
        menu(R.id.color_black);
        menu(R.id.w6);
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
        server.stop(1000);
    }

    /**
     * Clicks through Robolectric's activity shadow, then calls idle before the test reads the
     * screen.
     */
    private void menu(int item) {
        shadowOf(screen).clickMenuItem(item);
        idle();
    }

    /** A horizontal stroke at pen row y from column x0 to x1, written on a page. */
    private void stroke(int book, int page, int x0, int x1, int y) {
        // Makes n dots two columns apart plus one pen-up entry: x0=20, x1=40 gives n=11 dots at
        // 20, 22, …, 40 and 12 entries. On an odd span the last dot stops one column short of x1,
        // but the pen-up still lands at x1.
        int n = (x1 - x0) / 2 + 1;
        int[][] points = new int[n + 1][];
        for (int i = 0; i < n; i++) points[i] = new int[]{x0 + 2 * i, 0, y, 0, 500, i == 0 ? 0 : 1};
        points[n] = new int[]{x1, 0, y, 0, 0, 2};
        // The count is taken before the upload, so the wait ends only once this stroke has added
        // entries, not on dots already stored.
        int before = screen.getRecognitionData(book, page).size();
        server.uploadPoints(MAC, book, page, points);
        until("the stroke is stored", () -> screen.getRecognitionData(book, page).size() > before);
    }

    /** The board's pixels from dy rows above to dy rows below a pen position. */
    private int[] column(float penX, float penY, int dy) {
        // The whole board is drawn into a fresh bitmap, so the check reads what the board renders
        // now, after any page switch.
        Bitmap shot = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(shot));
        // Pen positions are offset by one before DotUtils.getPoint scales them with the board's
        // background and paper sizes; the result is cut to whole pixels.
        int x = (int) DotUtils.getPoint(penX - 1, board.getBG_WIDTH(), board.getPAPER_WIDTH(), 1.3547);
        int y = (int) DotUtils.getPoint(penY - 1, board.getBG_HEIGHT(), board.getPAPER_HEIGHT(), 1.3758);
        // Index dy holds the pen row itself, so dy=10 reads 21 pixels, from 10 rows above to 10
        // below. Bitmap.getPixel throws if y±dy falls outside the bitmap.
        int[] pixels = new int[2 * dy + 1];
        for (int i = -dy; i <= dy; i++) pixels[i + dy] = shot.getPixel(x, y + i);
        return pixels;
    }

    private int pixel(float penX, float penY) {
        return column(penX, penY, 0)[0];
    }

    /** Colours as the board's 4-bit channels and smoothing leave them, near enough to tell the two pages apart. */
    private static boolean near(int expected, int actual) {
        // Each channel must differ by less than 20. CREAM against LIGHT_BLUE differs by 28 in red,
        // so it fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 20 && Math.abs(Color.green(expected) - Color.green(actual)) < 20
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 20;
    }

    private static void assertColour(int expected, int actual) {
        assertTrue(String.format("expected #%08X, was #%08X", expected, actual), near(expected, actual));
    }

    /** How many pixels around the stroke's row keep its colour. */
    private int thickness(float penX, float penY, int colour) {
        int count = 0;
        // Only the 21 pixels straight across the row are counted, so a wider stroke covers more of
        // them.
        for (int pixel : column(penX, penY, 10)) if (near(colour, pixel)) count++;
        return count;
    }

    @Test
    public void liveWritingIsDrawnPerPage() {
        // A pen-up left from before the screen opened leads the first message; the stroke after it is kept.
        server.uploadPoints(MAC, 0, 1, new int[]{20, 0, 30, 0, 0, 2}, new int[]{20, 0, 30, 0, 500, 0},
                new int[]{21, 0, 30, 0, 500, 1}, new int[]{21, 0, 30, 0, 0, 2});
        // The four entries leave 3 stored: the leading pen-up is dropped, and the stroke's down,
        // move and up are kept.
        until("the stroke after it is stored", () -> screen.getRecognitionData(0, 1).size() == 3);
        stroke(0, 1, 20, 40, 30);
        // Page 1's stroke at row 30 is drawn. Row 60, where page 2's stroke will go, is still
        // background.
        assertColour(Color.BLACK, pixel(30, 30));
        assertColour(CREAM, pixel(30, 60));

        // A new page clears the board and shows its own background.
        stroke(0, 2, 20, 40, 60);
        // Page 2 shows only its own stroke at row 60; page 1's row-30 stroke is not drawn here.
        assertColour(LIGHT_BLUE, pixel(30, 30));
        assertColour(Color.BLACK, pixel(30, 60));

        // Back on page 1, what it holds is drawn again.
        stroke(0, 1, 60, 80, 90);
        assertColour(Color.BLACK, pixel(30, 30));
        assertColour(CREAM, pixel(30, 60));

        // Points outside the pen's range are neither drawn nor kept.
        int kept = screen.getRecognitionData(0, 1).size();
        server.uploadPoints(MAC, 0, 1, new int[]{140, 0, 30, 0, 500, 0}, new int[]{142, 0, 30, 0, 500, 1}, new int[]{142, 0, 30, 0, 0, 2});
        server.uploadPoints(MAC, 0, 1, new int[]{40, 0, 0, 0, 500, 0}, new int[]{40, 0, 190, 0, 0, 2});
        stroke(0, 1, 20, 24, 120);
        // Only the 4 entries of the 20-to-24 stroke (3 dots and its pen-up) were added, so the two
        // out-of-range uploads added none. That stroke is sent after them, so its entries
        // appearing means they were sent first.
        assertEquals(kept + 4, screen.getRecognitionData(0, 1).size());

        // A pen-up that jumped far from its stroke is dropped; the stroke's own dots are kept.
        int before = screen.getRecognitionData(0, 1).size();
        server.uploadPoints(MAC, 0, 1, new int[]{20, 0, 150, 0, 500, 0}, new int[]{21, 0, 150, 0, 500, 1}, new int[]{60, 0, 150, 0, 0, 2});
        // Waits for the down and the move only, since the far pen-up at x 60 is not expected to be
        // stored.
        until("the jumped stroke", () -> screen.getRecognitionData(0, 1).size() >= before + 2);
        stroke(0, 1, 20, 24, 160);
        // Two kept dots from the jumped stroke plus the 4 entries of the stroke after it; a stored
        // pen-up would make the total 7.
        assertEquals(before + 2 + 4, screen.getRecognitionData(0, 1).size());

        // Another book's page of the same number starts blank: book 0's strokes stay with book 0.
        server.uploadPoints(MAC, 5, 1, new int[]{50, 0, 150, 0, 500, 0}, new int[]{52, 0, 150, 0, 500, 1}, new int[]{54, 0, 150, 0, 500, 1},
                new int[]{56, 0, 150, 0, 500, 1}, new int[]{58, 0, 150, 0, 500, 1}, new int[]{60, 0, 150, 0, 0, 2});
        // Book 5's stroke runs from x 50 to 60 on row 150, so black at 53 shows it is drawn. Cream
        // at (30, 30) then shows book 0's row-30 stroke is not.
        until("book 5's stroke", () -> near(Color.BLACK, pixel(53, 150)));
        assertColour(CREAM, pixel(30, 30));
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 at x and x+100, both on y 100. The trailing
     * arguments are meta state, button state, x and y precision, device, edge flags, source and
     * flags.
     */
    private static MotionEvent fingers(int action, float x) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x + 100 * i;
            at[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingerPanKeepsThePaper() {
        stroke(0, 1, 20, 40, 30);
        long now = SystemClock.uptimeMillis();
        // One finger goes down, then pointer index 1 joins, then both move 20 pixels to the right.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        board.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        board.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 120));
        // Row 60 of page 1 holds no ink, so after the pan it must still read as the paper's
        // background.
        assertColour(CREAM, pixel(30, 60));
    }

    @Test
    public void colourAndWidthApplyToWhatFollows() {
        // This stroke uses setUp's black and width 6; the menu changes below apply only to the
        // stroke at row 60.
        stroke(1, 3, 20, 40, 30);
        menu(R.id.color_red);
        menu(R.id.w2);
        stroke(1, 3, 20, 40, 60);
        assertColour(Color.BLACK, pixel(30, 30));
        assertColour(Color.RED, pixel(30, 60));
        // Width 6 leaves more of the 21 sampled rows black than width 2 leaves red.
        assertTrue(thickness(30, 30, Color.BLACK) > thickness(30, 60, Color.RED));
    }

    @Test
    public void replayRedrawsThePageDotByDot() {
        // On an empty page, picking s5 must not move the uptime clock, checked after 100 ms of
        // real waiting.
        long before = SystemClock.uptimeMillis();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.s5));
        waitReal(100);
        assertEquals("nothing written: nothing replayed", before, SystemClock.uptimeMillis());

        // 17 rows from 20 to 180, each with 64 dots from x 4 to 130 plus its pen-up, so the page
        // holds 1105 entries to replay.
        for (int y = 20; y <= 180; y += 10) stroke(0, 1, 4, 130, y);
        int dots = screen.getRecognitionData(0, 1).size();
        long start = SystemClock.uptimeMillis();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.s1));
        // While the first replay runs, picking a second speed is refused and the click returns
        // false.
        assertFalse("one replay at a time", shadowOf(screen).clickMenuItem(R.id.s2));
        // One dot every 10 ms at the first speed, in the page's own strokes.
        until("the replay ends", () -> SystemClock.uptimeMillis() - start >= dots * 10L);
        // The first and last rows are both black again, so the replay reached from the page's
        // first stroke to its last.
        assertColour(Color.BLACK, pixel(30, 30));
        assertColour(Color.BLACK, pixel(100, 180));
    }

    @Test
    public void clearEmptiesBoardAndStrokes() {
        // Book 100 page 0 shows that clear empties the stored dots of the page written, not only
        // the board.
        stroke(100, 0, 20, 40, 30);
        menu(R.id.clear);
        assertEquals(0, screen.getRecognitionData(100, 0).size());
        assertColour(CREAM, pixel(30, 30));
    }

    @Test
    public void recognitionShowsThePageAndItsResult() {
        stroke(0, 3, 20, 60, 30);
        // A 21-dot stroke and a 2-dot one; the expected text gives their count, 2, before the
        // result.
        stroke(0, 3, 20, 22, 90);
        menu(R.id.recognition);
        // The recognition item starts RecognitionActivity, and the intent it started is the one
        // opened here.
        RecognitionActivity recognition = open(RecognitionActivity.class, started(screen, RecognitionActivity.class));
        assertEquals("2 笔，识别结果：一丶", ((TextView) recognition.findViewById(R.id.recognition_result)).getText().toString());
        // The board numbers the page it shows.
        WritingBoard page = recognition.findViewById(R.id.recognition_board);
        List<String> drawn = new ArrayList<>();
        // This Canvas's drawText only records its text, so the test reads what the board writes
        // without checking pixels. Page 3 must appear as exactly one text, "03".
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(Arrays.asList("03"), drawn);
    }

    @Test
    public void menuOpensQuestionsAndSettings() {
        // Each item is only checked to start its screen; neither screen is opened.
        menu(R.id.count);
        started(screen, MyTestActivity.class);
        menu(R.id.wifi);
        started(screen, SettingActivity.class);
    }
}
