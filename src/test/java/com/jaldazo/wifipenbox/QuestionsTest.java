/*
 * Checks the list of questions and the nine question screens it leads to, with the pen server
 * standing in for the pen. Uploaded codes pick answers, steps or resets, and uploaded dots write
 * into the screens' boxes. code() sends one code and waits on a condition, such as an image's
 * source resource, a view's visibility or dark pixels counted by ink(). Each question test ends by
 * checking where its navigation buttons lead. setUp empties the default EventBus of sticky events
 * before starting the server, since question 1 posts sticky ReceiveCode events directly. tearDown
 * calls closeAll before stopping the server.
 */
package com.jaldazo.wifipenbox;

import static com.jaldazo.wifipenbox.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldazo.wifipenbox.activity.DoQuestionActivity1;
import com.jaldazo.wifipenbox.activity.DoQuestionActivity2;
import com.jaldazo.wifipenbox.activity.DoQuestionActivity3;
import com.jaldazo.wifipenbox.activity.DoQuestionActivity4;
import com.jaldazo.wifipenbox.activity.DoQuestionActivity5;
import com.jaldazo.wifipenbox.activity.DoQuestionActivity6;
import com.jaldazo.wifipenbox.activity.DoQuestionActivity7;
import com.jaldazo.wifipenbox.activity.DoQuestionActivity8;
import com.jaldazo.wifipenbox.activity.DoQuestionActivity9;
import com.jaldazo.wifipenbox.activity.MyTestActivity;
import com.jaldazo.wifipenbox.activity.OidActivity;
import com.jaldazo.wifipenbox.bean.Events;
import com.jaldazo.wifipenbox.bean.QuestionBean;
import com.jaldazo.wifipenbox.host.PenServer;
import com.jaldazo.wifipenbox.view.dialog.StartDialog;
import com.jaldazo.wifipenbox.view.dialog.SuccessDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionsTest {
    private static final String MAC = "A1B2C3D4E5F6";
    private PenServer server;

    @Before
    public void setUp() throws InterruptedException {
        // Sticky events stay in the bus after the test that posted them; removing them first keeps
        // a code from an earlier test from reaching a screen opened in this one.
        EventBus.getDefault().removeAllStickyEvents();
        server = PenServer.startFor(MAC);
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
        server.stop(1000);
    }

    /** The pen taps a code and the screen shows what it calls for. */
    private void code(int code, String what, BooleanSupplier shown) {
        // The code is sent first, then the condition is handed to until with what as its
        // description.
        server.uploadCode(MAC, code);
        until(what, shown);
    }

    private static int image(Activity screen, int id) {
        ImageView view = screen.findViewById(id);
        // Returns the resource id the drawable was created from, or 0 when the view has no
        // drawable. Question 6 relies on the 0 to see that no mark is set.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static BooleanSupplier shows(Activity screen, int id, int image) {
        return () -> image(screen, id) == image;
    }

    /** A short stroke written around (x, y) on the question sheet. */
    private void write(int x, int y) {
        // Four entries on page 1 of book 0: a down, two moves one column apart, and a pen-up on
        // the last dot. Each dot carries 300 in its fifth field and the pen-up 0; only the first
        // move has 50 in its fourth field.
        server.uploadPoints(MAC, 0, 1, new int[]{x, 0, y, 0, 300, 0}, new int[]{x + 1, 0, y, 50, 300, 1},
                new int[]{x + 2, 0, y + 1, 0, 300, 1}, new int[]{x + 2, 0, y + 1, 0, 0, 2});
    }

    /** How many dark pixels a view shows (its blank parts are transparent). */
    private static int ink(View view) {
        // The view is drawn alone into a transparent bitmap, so anything it does not draw has
        // alpha 0 and is never counted.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        int dark = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                int pixel = shot.getPixel(x, y);
                // Dark means mostly opaque with red below 100: black ink (alpha 255, red 0)
                // counts, a transparent pixel does not.
                if (Color.alpha(pixel) > 128 && Color.red(pixel) < 100) dark++;
            }
        }
        return dark;
    }

    private static BooleanSupplier inked(Activity screen, int id) {
        // Counts as inked as soon as a single pixel is dark.
        return () -> ink(screen.findViewById(id)) > 0;
    }

    /** Writes in the box and outside it; only the box's view takes ink. */
    private void writeInBox(Activity screen, int box, int x, int y, int outX, int outY) {
        // The outside stroke is uploaded first, so by the time the box shows ink, the outside
        // stroke has been sent ahead of it. The caller's zero-ink check on a neighbouring box
        // comes after that.
        write(outX, outY);
        write(x, y);
        until("the stroke in its box", inked(screen, box));
    }

    /** Each view shows whole on the screen, none on top of another. */
    private static void apart(Activity screen, int... ids) {
        // Only the sideways position is bounded: each box must lie between 0 and the decor view's
        // width, while its vertical position is not checked.
        int width = screen.getWindow().getDecorView().getWidth();
        List<Rect> shown = new ArrayList<>();
        for (int id : ids) {
            View view = screen.findViewById(id);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            Rect box = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            // An empty rect is a view with no width or height, and it fails just like one that
            // overflows sideways.
            assertTrue(screen.getResources().getResourceEntryName(id) + " " + box, !box.isEmpty() && box.left >= 0 && box.right <= width);
            // Rect.intersects needs a real overlap, so views whose edges only touch still count as
            // apart. The resource entry name in the message tells which view failed.
            for (Rect other : shown) assertFalse(screen.getResources().getResourceEntryName(id) + " " + box, Rect.intersects(box, other));
            shown.add(box);
        }
    }

    /** Previous and next open the neighbouring screens; back closes the screen. */
    private static void navigates(Activity screen, Class<?> previous, Class<?> next) {
        // previous is null for question 1, which has no previous screen to check.
        if (previous != null) {
            click(screen, R.id.tv_previous);
            started(screen, previous);
        }
        click(screen, R.id.tv_next);
        started(screen, next);
        // Finishing is checked only after next, so it does not show whether previous alone also
        // finishes the screen.
        assertTrue(screen.isFinishing());
    }

    private static void back(Activity screen) {
        click(screen, R.id.rl_left);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listShowsNineQuestionsThatOpenTheirScreens() {
        // The list is reached from the writing screen's count menu item, then opened from the
        // intent that item started.
        OidActivity writing = open(OidActivity.class);
        shadowOf(writing).clickMenuItem(R.id.count);
        MyTestActivity list = open(MyTestActivity.class, started(writing, MyTestActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_test);
        // Waits for nine items in the adapter and also for at least one laid-out row, since child
        // 0 is read next.
        until("nine rows", () -> rows.getAdapter().getItemCount() == 9 && rows.getChildCount() > 0);
        assertEquals(Arrays.asList(list.getString(R.string.title_1)), texts(rows.getChildAt(0)));
        ImageView icon = rows.getChildAt(0).findViewById(R.id.iv_test_img);
        assertEquals(R.mipmap.biaoqian_shuxue, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Rows 0 to 2 are read without scrolling. Each must start its own screen with the question
        // whose id equals its row index.
        Class<?>[] screens = {DoQuestionActivity1.class, DoQuestionActivity2.class, DoQuestionActivity3.class};
        for (int i = 0; i < screens.length; i++) {
            click(rows.getChildAt(i));
            QuestionBean question = (QuestionBean) started(list, screens[i]).getSerializableExtra("question");
            assertEquals(i, question.id);
        }
        // Row 8 needs a scroll first. The last laid-out child is then taken as that row, and its
        // question must have type 2 and the ninth title.
        rows.scrollToPosition(8);
        idle();
        click(rows.getChildAt(rows.getChildCount() - 1));
        QuestionBean last = (QuestionBean) started(list, DoQuestionActivity9.class).getSerializableExtra("question");
        assertEquals(2, last.type);
        assertEquals(list.getString(R.string.title_9), last.title);
    }

    @Test
    public void question1AcceptsTenCodesInOrder() {
        DoQuestionActivity1 screen = open(DoQuestionActivity1.class);
        // Codes in the order they must be tapped; steps[i] is the image once codes[0] to codes[i]
        // have come in that order.
        int[] codes = {100075, 100076, 100082, 100083, 100065, 100066, 100060, 100061, 100079, 100080};
        int[] steps = {R.mipmap.a1_1, R.mipmap.a1_2, R.mipmap.a1_3, R.mipmap.a1_4, R.mipmap.a1_5,
                R.mipmap.a1_6, R.mipmap.a1_7, R.mipmap.a1_8, R.mipmap.a1_9, R.mipmap.a1_10};
        code(codes[0], "step 1", shows(screen, R.id.iv_answer, steps[0]));
        // Out of order: the progress stays.
        server.uploadCode(MAC, codes[5]);
        // codes[5], sent out of turn, did not move the step on, so codes[1] still gives step 2.
        code(codes[1], "step 2", shows(screen, R.id.iv_answer, steps[1]));
        for (int i = 2; i < 10; i++) code(codes[i], "step " + (i + 1), shows(screen, R.id.iv_answer, steps[i]));
        // After the tenth step, the latest dialog must be a SuccessDialog.
        until("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);

        // 100084 restarts: it must show a StartDialog and hide the answer image.
        code(100084, "the start dialog", () -> ShadowDialog.getLatestDialog() instanceof StartDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_answer).getVisibility());
        Dialog start = ShadowDialog.getLatestDialog();
        // The start dialog is clicked through before the first code is sent again.
        click(start.findViewById(R.id.cl_root));
        code(codes[0], "step 1 again", shows(screen, R.id.iv_answer, steps[0]));
        // Codes that come in quick succession (posted as the app's link posts them) are taken one
        // at a time, in their order.
        for (int round = 0; round < 20; round++) {
            // Each of the 20 rounds restarts and then posts all ten codes at once, and every round
            // must reach step 10.
            code(100084, "a restart", () -> screen.findViewById(R.id.iv_answer).getVisibility() == View.INVISIBLE);
            // Posted straight to the default EventBus as sticky ReceiveCode events, not through
            // the server; setUp clears whatever is left before the next test.
            for (int code : codes) EventBus.getDefault().postSticky(new Events.ReceiveCode(code));
            until("all ten in a row", shows(screen, R.id.iv_answer, steps[9]));
        }
        navigates(screen, null, DoQuestionActivity2.class);
    }

    /**
     * The fixed 360 by 640 dp screen gives apart a set width to check the sixteen views against.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void question2MarksEachComparison() {
        DoQuestionActivity2 screen = open(DoQuestionActivity2.class);
        apart(screen, R.id.iv_7_6, R.id.iv_7_6_result, R.id.iv_7_8, R.id.iv_7_8_result, R.id.iv_9_8, R.id.iv_9_8_result,
                R.id.iv_9_10, R.id.iv_9_10_result, R.id.iv_4_3, R.id.iv_4_3_result, R.id.iv_4_5, R.id.iv_4_5_result,
                R.id.iv_8_7, R.id.iv_8_7_result, R.id.iv_8_9, R.id.iv_8_9_result);
        // 100092 and 100093 are the right and wrong marks for 7-6, and the later mark replaces the
        // earlier one on the same view.
        code(100092, "right", shows(screen, R.id.iv_7_6_result, R.mipmap.b5_6_ok));
        code(100093, "wrong", shows(screen, R.id.iv_7_6_result, R.mipmap.b5_6_error));
        code(100107, "wrong", shows(screen, R.id.iv_8_9_result, R.mipmap.b7_9_error));
        // Writes in at (28, 138) and outside at (40, 140); the 7-8 box must stay blank.
        writeInBox(screen, R.id.iv_7_6, 28, 138, 40, 140);
        assertEquals(0, ink(screen.findViewById(R.id.iv_7_8)));
        // Reset 100085 restores the unmarked image of every comparison, 8-9 as well as 7-6, and
        // wipes the ink.
        code(100085, "reset", shows(screen, R.id.iv_7_6_result, R.mipmap.b5_6));
        assertEquals(R.mipmap.b7_9, image(screen, R.id.iv_8_9_result));
        assertEquals(0, ink(screen.findViewById(R.id.iv_7_6)));
        navigates(screen, DoQuestionActivity1.class, DoQuestionActivity3.class);
    }

    @Test
    public void question3DrawsMatchesAndListsMistakes() {
        DoQuestionActivity3 screen = open(DoQuestionActivity3.class);
        // The pair 100036 then 100041 must draw into rl_line.
        server.uploadCode(MAC, 100036);
        code(100041, "a line", inked(screen, R.id.rl_line));
        RecyclerView mistakes = screen.findViewById(R.id.recycler_view);
        server.uploadCode(MAC, 100036);
        // The pair 100036 then 100037 adds exactly one row to the mistakes list, shown as the
        // first attempt.
        code(100037, "a mistake", () -> mistakes.getChildCount() == 1);
        assertEquals(Arrays.asList("第1次：3——5"), texts(mistakes.getChildAt(0)));
        // Reset must clear both the drawn lines and the adapter's rows.
        code(100035, "reset", () -> ink(screen.findViewById(R.id.rl_line)) == 0 && mistakes.getAdapter().getItemCount() == 0);
        navigates(screen, DoQuestionActivity2.class, DoQuestionActivity4.class);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void question4MarksShapes() {
        DoQuestionActivity4 screen = open(DoQuestionActivity4.class);
        code(100044, "right", shows(screen, R.id.triangle_1, R.mipmap.triangle_1_lv));
        code(100050, "wrong", shows(screen, R.id.square_3, R.mipmap.square_3_hong));
        // Layout is checked after two marks have changed images, so marked images must still sit
        // apart from their neighbours.
        apart(screen, R.id.triangle, R.id.triangle_1, R.id.triangle_2, R.id.triangle_3, R.id.bv_triangle,
                R.id.square, R.id.square_1, R.id.square_2, R.id.square_3, R.id.bv_square,
                R.id.polygon, R.id.polygon_1, R.id.polygon_2, R.id.polygon_3, R.id.bv_polygon,
                R.id.parallelogram, R.id.parallelogram_1, R.id.parallelogram_2, R.id.parallelogram_3, R.id.bv_parallelogram);
        code(100045, "wrong", shows(screen, R.id.triangle_2, R.mipmap.triangle_2_hong));
        // The wrong mark on triangle 2 turns triangle 1's earlier right mark back to
        // triangle_1_hui.
        assertEquals(R.mipmap.triangle_1_hui, image(screen, R.id.triangle_1));
        writeInBox(screen, R.id.bv_triangle, 40, 150, 70, 150);
        assertEquals(0, ink(screen.findViewById(R.id.bv_square)));
        // Reset restores the _hui image on every shape, square 3 included.
        code(100042, "reset", shows(screen, R.id.triangle_2, R.mipmap.triangle_2_hui));
        assertEquals(R.mipmap.square_3_hui, image(screen, R.id.square_3));
        navigates(screen, DoQuestionActivity3.class, DoQuestionActivity5.class);
    }

    @Test
    public void question5SpellsAppleInOrder() {
        DoQuestionActivity5 screen = open(DoQuestionActivity5.class);
        // Letters count only once the word is started.
        server.uploadCode(MAC, 100116);
        // With () -> true, code() only uploads; the waits on the following codes show the effect.
        code(100112, "started", () -> true);
        code(100116, "a", shows(screen, R.id.iv_a, R.mipmap.icon_a1));
        // The first 100117 fills iv_p0 and the second fills iv_p1, so the same code goes to the
        // next empty p.
        code(100117, "p", shows(screen, R.id.iv_p0, R.mipmap.icon_p1));
        code(100117, "p", shows(screen, R.id.iv_p1, R.mipmap.icon_p1));
        // e is sent before l without waiting; the check after l shows iv_e was left unchanged.
        code(100119, "e too early", () -> true);
        code(100118, "l", shows(screen, R.id.iv_l, R.mipmap.icon_l1));
        assertEquals(R.mipmap.icon_e, image(screen, R.id.iv_e));
        code(100119, "e", shows(screen, R.id.iv_e, R.mipmap.icon_e1));
        // A short stroke on page 1 must reach block_view, which the reset then empties.
        server.uploadPoints(MAC, 0, 1, new int[]{50, 0, 150, 0, 300, 0}, new int[]{51, 0, 151, 0, 300, 1},
                new int[]{52, 0, 152, 0, 300, 1}, new int[]{52, 0, 152, 0, 0, 2});
        until("the spelling is written", inked(screen, R.id.block_view));
        code(100111, "reset", shows(screen, R.id.iv_a, R.mipmap.icon_a));
        assertEquals(0, ink(screen.findViewById(R.id.block_view)));
        navigates(screen, DoQuestionActivity4.class, DoQuestionActivity6.class);
    }

    @Test
    public void question6ChecksTheNamedAnimals() {
        DoQuestionActivity6 screen = open(DoQuestionActivity6.class);
        // The cat box takes the stroke at (20, 145), and the dog box must stay blank.
        writeInBox(screen, R.id.bv_cat, 20, 145, 80, 100);
        assertEquals(0, ink(screen.findViewById(R.id.bv_dog)));
        // Checking cat with ink in its box gives yes; checking dog with nothing written gives no.
        code(100127, "cat right", shows(screen, R.id.iv_cat_result, R.mipmap.icon_yes));
        code(100125, "dog unwritten", shows(screen, R.id.iv_dog_result, R.mipmap.icon_no));
        code(100126, "pig wrong", shows(screen, R.id.iv_pig_result, R.mipmap.icon_no));
        // Reset hides the result marks and wipes the cat box's ink.
        code(100124, "reset", () -> screen.findViewById(R.id.iv_cat_result).getVisibility() == View.INVISIBLE);
        assertEquals(0, ink(screen.findViewById(R.id.bv_cat)));
        // Checked again with nothing written, the earlier mark does not come back.
        code(100127, "cat checked again", () -> screen.findViewById(R.id.iv_cat_result).getVisibility() == View.VISIBLE);
        // The mark is visible but has no drawable, so image() reads 0 and the old yes image was
        // not kept.
        assertEquals(0, image(screen, R.id.iv_cat_result));
        navigates(screen, DoQuestionActivity5.class, DoQuestionActivity7.class);
    }

    @Test
    public void question7ChecksTheChosenFruit() {
        DoQuestionActivity7 screen = open(DoQuestionActivity7.class);
        // Each check follows a choice: 100131 then 100136 gives banana yes, and 100133 then 100134
        // gives cherries no.
        server.uploadCode(MAC, 100131);
        code(100136, "banana right", shows(screen, R.id.iv_banana_rsult, R.mipmap.icon_yes));
        server.uploadCode(MAC, 100133);
        code(100134, "cherries wrong", shows(screen, R.id.iv_cherries_rsult, R.mipmap.icon_no));
        code(100130, "reset", () -> screen.findViewById(R.id.iv_banana_rsult).getVisibility() == View.INVISIBLE
                && screen.findViewById(R.id.iv_cherries_rsult).getVisibility() == View.INVISIBLE);
        navigates(screen, DoQuestionActivity6.class, DoQuestionActivity8.class);
    }

    @Test
    public void question8WritesEachCharacterInItsBox() {
        DoQuestionActivity8 screen = open(DoQuestionActivity8.class);
        // Each character box takes only strokes written inside it, so tian1 stays blank beside
        // tian0.
        writeInBox(screen, R.id.bv_tian0, 55, 30, 90, 30);
        assertEquals(0, ink(screen.findViewById(R.id.bv_tian1)));
        writeInBox(screen, R.id.bv_he1, 110, 92, 90, 60);
        // One reset code must empty both boxes that were written in.
        code(100137, "reset", () -> ink(screen.findViewById(R.id.bv_tian0)) == 0 && ink(screen.findViewById(R.id.bv_he1)) == 0);
        navigates(screen, DoQuestionActivity7.class, DoQuestionActivity9.class);
    }

    @Test
    public void question9WritesHanziStepByStep() {
        DoQuestionActivity9 screen = open(DoQuestionActivity9.class);
        // 100152 shows 上's first stroke image; 100166 and 100167 show right, then wrong, in the
        // same result view.
        code(100152, "first stroke of 上", shows(screen, R.id.iv_hanzi_1, R.mipmap.shang_1));
        code(100166, "right", shows(screen, R.id.iv_result, R.mipmap.dui));
        code(100167, "wrong", shows(screen, R.id.iv_result, R.mipmap.cuo));
        writeInBox(screen, R.id.iv_hanzi, 60, 150, 100, 150);
        // 100158 switches the steps to 日, shows iv_hanzi_4 and wipes the writing box.
        code(100158, "the step of 日", shows(screen, R.id.iv_hanzi_1, R.mipmap.bg_ri1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_hanzi_4).getVisibility());
        assertEquals(0, ink(screen.findViewById(R.id.iv_hanzi)));
        // Reset returns to 上's first image and hides the result.
        code(100148, "reset", shows(screen, R.id.iv_hanzi_1, R.mipmap.bg_shang1));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_result).getVisibility());
        // Question 9 has only previous and back to check, and back must finish the screen.
        click(screen, R.id.tv_previous);
        started(screen, DoQuestionActivity8.class);
        back(screen);
    }
}
