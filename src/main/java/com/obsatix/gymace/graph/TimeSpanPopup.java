/*
 * Shows a popup of five preset graph time spans and keeps one of them as the current choice. The
 * choice is mirrored in an outside label button and in the default shared preferences under
 * graph_timespan. The constructor inflates the layout, restores the saved code (1, meaning All,
 * when none is stored) and applies it without running the update callback. Each preset button
 * applies its span, dismisses the popup and then runs the callback. setVariableSpan only relabels
 * and raises a flag, which showAt reads to remove every button highlight before showing.
 */
package com.obsatix.gymace.graph;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obsatix.gymace.pro.R;

public class TimeSpanPopup extends PopupWindow {
    Context context;
    View contentView;
    Button allButton;
    Button oneMonthButton;
    Button threeMonthsButton;
    Button sixMonthsButton;
    Button oneYearButton;
    private final Button timeLabel;
    private TimeSpan timeSpan;
    private boolean variableSpan;

    public enum TimeSpan
    {
        /**
         * The codes, not the ordinal positions, are what gets persisted and read back through
         * fromCode, so renumbering a constant changes which span an already saved value restores.
         */
        All(1),
        OneMonth(2),
        ThreeMonths(3),
        SixthMonths(4),
        OneYear(5);

        private final int code;
        TimeSpan(int c){code = c;}

        /**
         * Scans the five constants in order; a code with no match, such as 0 or 6, gives null.
         */
        public static TimeSpan fromCode(int code) {
            for (TimeSpan value : TimeSpan.values()) {
                if (value.code == code)
                    return value;
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * timeLabel is not part of the popup's layout; its text is kept in step with the selection.
     * updateAction runs only after a button tap, not for the span restored here.
     */
    public TimeSpanPopup(Context context, Button timeLabel, Runnable updateAction)
    {
        super(context);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_graph_popup, null);
        setContentView(contentView);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(true);
        setFocusable(true);

        allButton = contentView.findViewById(R.id.buttonTimeSelectAll);
        oneMonthButton = contentView.findViewById(R.id.buttonTimeSelect1Month);
        threeMonthsButton = contentView.findViewById(R.id.buttonTimeSelect3Months);
        sixMonthsButton = contentView.findViewById(R.id.buttonTimeSelect6Months);
        oneYearButton = contentView.findViewById(R.id.buttonTimeSelect1Year);

        this.timeLabel = timeLabel;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key yields 1, which fromCode maps to All.
        this.timeSpan = TimeSpan.fromCode(sharedPrefs.getInt("graph_timespan", 1));
        this.variableSpan = false;
        // Applying here also writes the restored code back and sets the label and highlight before
        // the popup is first shown.
        applyTimeSpan(this.timeSpan);

        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // applyTimeSpan updates state, label and preference first, so the callback that
                // follows sees the new span through getTimeSpan; the other four listeners differ
                // only in the span passed.
                applyTimeSpan(TimeSpan.All);
                dismiss();
                updateAction.run();
            }
        });

        oneMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                applyTimeSpan(TimeSpan.OneMonth);
                dismiss();
                updateAction.run();
            }
        });

        threeMonthsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                applyTimeSpan(TimeSpan.ThreeMonths);
                dismiss();
                updateAction.run();
            }
        });

        sixMonthsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                applyTimeSpan(TimeSpan.SixthMonths);
                dismiss();
                updateAction.run();
            }
        });

        oneYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                applyTimeSpan(TimeSpan.OneYear);
                dismiss();
                updateAction.run();
            }
        });
    }

    /**
     * Makes span the single current choice: clears the variable flag, gives only the matching
     * button the accent color and the rest white, sets the label's text for that span and saves
     * its code. The constructor, each button and resetToAll all go through here.
     */
    private void applyTimeSpan(TimeSpan span)
    {
        this.timeSpan = span;
        this.variableSpan = false;

        int colorAccent = contentView.getResources().getColor(R.color.color_accent);
        int colorWhite = Color.WHITE;

        allButton.setTextColor(span == TimeSpan.All ? colorAccent : colorWhite);
        oneMonthButton.setTextColor(span == TimeSpan.OneMonth ? colorAccent : colorWhite);
        threeMonthsButton.setTextColor(span == TimeSpan.ThreeMonths ? colorAccent : colorWhite);
        sixMonthsButton.setTextColor(span == TimeSpan.SixthMonths ? colorAccent : colorWhite);
        oneYearButton.setTextColor(span == TimeSpan.OneYear ? colorAccent : colorWhite);

        switch (span)
        {
            case All:
                timeLabel.setText(R.string.TimeSelectAll);
                break;
            case OneMonth:
                timeLabel.setText(R.string.TimeSelect1Month);
                break;
            case ThreeMonths:
                timeLabel.setText(R.string.TimeSelect3Months);
                break;
            case SixthMonths:
                timeLabel.setText(R.string.TimeSelect6Months);
                break;
            case OneYear:
                timeLabel.setText(R.string.TimeSelect1Year);
                break;
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() queues the disk write without blocking, while the in-memory preference value
        // changes at once.
        sharedPrefs.edit().putInt("graph_timespan", span.getCode()).apply();
    }

    public TimeSpan getTimeSpan()
    {
        return this.timeSpan;
    }

    /**
     * Only the label changes; timeSpan keeps its last value until a preset is applied, which
     * sets variableSpan back to false.
     */
    public void setVariableSpan()
    {
        variableSpan = true;
        timeLabel.setText(R.string.TimeSelectVariable);
    }

    /**
     * Applies All like its button: recolors the buttons and saves the preference.
     */
    public void resetToAll()
    {
        applyTimeSpan(TimeSpan.All);
    }

    public void showAt(View parent, int xOff, int yOff)
    {
        // After setVariableSpan, the last applied preset still has the accent color from
        // applyTimeSpan; this turns all five white so no preset looks selected. Nothing highlights
        // them again until a span is applied.
        if (variableSpan)
        {
            int colorWhite = Color.WHITE;
            allButton.setTextColor(colorWhite);
            oneMonthButton.setTextColor(colorWhite);
            threeMonthsButton.setTextColor(colorWhite);
            sixMonthsButton.setTextColor(colorWhite);
            oneYearButton.setTextColor(colorWhite);
        }

        // Anchored at the top center of the parent's window, shifted by xOff and yOff.
        showAtLocation(parent, Gravity.TOP | Gravity.CENTER, xOff, yOff);
    }
}
