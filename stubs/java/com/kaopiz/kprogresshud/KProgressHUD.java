// Stand-in for the KProgressHUD library: a dialog with a spinner or a progress bar and a label.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    /**
     * Only two of the library's four styles exist here: PIE_DETERMINATE and ANNULAR_DETERMINATE
     * are absent.
     */
    public enum Style { SPIN_INDETERMINATE, BAR_DETERMINATE }

    private final Dialog dialog;
    private Style style = Style.SPIN_INDETERMINATE;
    private String label;
    private float dimAmount;
    private int maxProgress = 100;
    private int progress;
    private ProgressBar bar;

    /**
     * The library also builds a HUD through the static KProgressHUD.create(context), which this
     * stub lacks, so this constructor is the only way to get one here.
     */
    public KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (bar != null) {
            bar.setProgress(progress);
        }
    }

    public KProgressHUD show() {
        Context context = dialog.getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB0000000);
        background.setCornerRadius(10 * dp);
        box.setBackground(background);
        if (style == Style.BAR_DETERMINATE) {
            bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(maxProgress);
            bar.setProgress(progress);
            box.addView(bar, new LinearLayout.LayoutParams((int) (160 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            bar = null;
            box.addView(new ProgressBar(context));
        }
        if (label != null) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, pad / 2, 0, 0);
            box.addView(text);
        }
        dialog.setContentView(box);
        dialog.getWindow().setDimAmount(dimAmount);
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
