/*
 * Dialog that shows the rows held in its own CountBean through a MathAdapter in a ListView, with
 * an OK button that only closes it.
 */
package com.jaldazo.wifipenbox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.bean.CountBean;

/**
 * Lists the answers counted on the arithmetic sheet, each right (green) or wrong (red).
 */
public class CountDialog extends Dialog {
    /**
     * count.s2.list is the list the adapter shows, so changes to it appear once the adapter is
     * notified.
     */
    private final CountBean count = new CountBean();
    private MathAdapter adapter;

    public CountDialog(Context context) {
        super(context, R.style.customDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_count);
        // The adapter exists only after onCreate, which runs when the dialog is first shown.
        adapter = new MathAdapter(getContext(), count.s2.list);
        ((ListView) findViewById(R.id.lv_count)).setAdapter(adapter);
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }

    /** Empties the rows. */
    public void clear() {
        count.s2.list.clear();
        // The null check lets clear run before the dialog was ever shown, when only the list is
        // emptied.
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
