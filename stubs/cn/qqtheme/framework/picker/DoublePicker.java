/*
 * Stand-in for the AndroidPicker library's DoublePicker, which is not served: a dialog with two
 * wheels (NumberPicker) under a bar with cancel and submit; submit reports both positions.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class DoublePicker extends Dialog {
    private final View topLine;
    private final TextView cancel;
    private final TextView submit;
    private final TextView secondPrefix;
    private final TextView secondSuffix;
    private final NumberPicker first;
    private final NumberPicker second;
    private OnPickListener onPickListener;

    public DoublePicker(Activity activity, List<String> firstData, List<String> secondData) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        cancel = text(bar, "取消", 1);
        submit = text(bar, "确定", 1);
        root.addView(bar);
        topLine = new View(activity);
        root.addView(topLine, LinearLayout.LayoutParams.MATCH_PARENT, 2);
        LinearLayout wheels = new LinearLayout(activity);
        first = wheel(wheels, firstData);
        secondPrefix = text(wheels, "", 0);
        second = wheel(wheels, secondData);
        secondSuffix = text(wheels, "", 0);
        root.addView(wheels);
        setContentView(root);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            if (onPickListener != null) {
                onPickListener.onPicked(first.getValue(), second.getValue());
            }
            dismiss();
        });
    }

    /** A text in the bar (weight 1) or beside a wheel (weight 0, as wide as its text). */
    private TextView text(LinearLayout parent, String text, int weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(24, 24, 24, 24);
        parent.addView(view, weight == 0
                ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private NumberPicker wheel(LinearLayout parent, List<String> data) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(0);
        wheel.setMaxValue(data.size() - 1);
        wheel.setDisplayedValues(data.toArray(new String[0]));
        wheel.setWrapSelectorWheel(false);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setTopLineColor(int color) {
        topLine.setBackgroundColor(color);
    }

    public void setSubmitTextColor(int color) {
        submit.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        cancel.setTextColor(color);
    }

    /** Spaces the wheels' rows by this multiple of the text size. */
    public void setLineSpaceMultiplier(float multiplier) {
        // Pads each whole wheel above and below by the extra space a 15sp row would get, e.g.
        // multiplier 2.0 at scaledDensity 2 gives 30 px; the library's wheel instead spaces every
        // row by the multiplier.
        int padding = (int) (getContext().getResources().getDisplayMetrics().scaledDensity * 15 * (multiplier - 1));
        first.setPadding(0, padding, 0, padding);
        second.setPadding(0, padding, 0, padding);
    }

    /** Text size of the wheels in sp (NumberPicker takes one from Android 10 on). */
    public void setTextSize(int size) {
        // Below Android 10 the size is ignored here, whereas the library's own wheel applies it on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            float px = size * getContext().getResources().getDisplayMetrics().scaledDensity;
            first.setTextSize(px);
            second.setTextSize(px);
        }
    }

    /** Texts before and after the second wheel. */
    public void setSecondLabel(String prefix, String suffix) {
        secondPrefix.setText(prefix);
        secondSuffix.setText(suffix);
    }

    public void setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    public interface OnPickListener {
        void onPicked(int firstPosition, int secondPosition);
    }
}
