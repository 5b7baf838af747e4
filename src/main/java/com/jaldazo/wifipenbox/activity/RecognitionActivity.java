/*
 * Takes the page's dots left in DataHolder under "value" and replays them onto a WritingBoard once
 * it has been laid out. Separately, it groups the same dots into strokes for HandwritingRecognizer
 * and shows the stroke count with the result.
 */
package com.jaldazo.wifipenbox.activity;

import android.graphics.PointF;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.bean.Dots;
import com.jaldazo.wifipenbox.util.DataHolder;
import com.jaldazo.wifipenbox.view.writingboard.WritingBoard;

import java.util.ArrayList;
import java.util.List;

import handwriting.HandwritingRecognizer;

/**
 * Shows the strokes of the page that OidActivity hands over in DataHolder under "value", and what
 * the recogniser reads in them.
 */
public class RecognitionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition);
        @SuppressWarnings("unchecked")
        List<Dots> dots = (List<Dots>) DataHolder.getInstance().getData("value");
        // A missing entry becomes an empty page, so nothing is drawn and the recogniser gets zero
        // strokes.
        List<Dots> page = dots == null ? new ArrayList<>() : dots;
        WritingBoard board = findViewById(R.id.recognition_board);
        // Only the first dot's book and page go to the board, even if later dots carry others.
        if (!page.isEmpty()) board.setNoteParameter(page.get(0).bookID, page.get(0).pageID);
        // The board has its bitmap once it is laid out.
        board.post(() -> {
            for (Dots dot : page) board.processDot(dot.pointX, dot.pointY, dot.force, dot.ntype);
        });
        List<List<PointF>> strokes = new ArrayList<>();
        for (Dots dot : page) {
            // A pen-down (ntype 0) starts a new stroke, as does the first dot of any type; moves
            // and the pen-up join the current stroke. Example: types 0,1,2,0,1 give two strokes of
            // 3 and 2 points.
            if (dot.ntype == 0 || strokes.isEmpty()) strokes.add(new ArrayList<>());
            strokes.get(strokes.size() - 1).add(new PointF(dot.pointX, dot.pointY));
        }
        ((TextView) findViewById(R.id.recognition_result)).setText(
                getString(R.string.recognition_result, strokes.size(), HandwritingRecognizer.recognize(strokes)));
    }
}
