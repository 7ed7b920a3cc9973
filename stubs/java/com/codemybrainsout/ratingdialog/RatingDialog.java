// Stand-in for com.codemybrainsout.rating:ratingdialog 1.0.8 (built on the old support library): a rating dialog with a feedback form.
package com.codemybrainsout.ratingdialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

public class RatingDialog extends AppCompatDialog implements RatingBar.OnRatingBarChangeListener {
    private final Builder builder;
    private final LinearLayout ratingView;
    private final LinearLayout formView;
    private final EditText feedback;

    /**
     * Builds its views in code in the constructor; the library inflates its own layout resource
     * instead.
     */
    public RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        ratingView = new LinearLayout(context);
        ratingView.setOrientation(LinearLayout.VERTICAL);
        text(ratingView, "How was your experience with us?", builder.titleTextColor);
        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setOnRatingBarChangeListener(this);
        ratingView.addView(ratingBar, new LinearLayout.LayoutParams(-2, -2));
        text(ratingView, builder.negativeText, builder.negativeTextColor).setOnClickListener(v -> dismiss());

        formView = new LinearLayout(context);
        formView.setOrientation(LinearLayout.VERTICAL);
        formView.setVisibility(View.GONE);
        text(formView, builder.formTitle, builder.titleTextColor);
        feedback = new EditText(context);
        feedback.setHint(builder.formHint);
        formView.addView(feedback);
        text(formView, builder.submitText, builder.positiveTextColor).setOnClickListener(v -> {
            if (builder.formListener != null) {
                builder.formListener.onFormSubmitted(feedback.getText().toString());
            }
            dismiss();
        });
        text(formView, builder.cancelText, builder.negativeTextColor).setOnClickListener(v -> dismiss());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(ratingView);
        root.addView(formView);
        setContentView(root);
    }

    private TextView text(LinearLayout parent, String s, int colorRes) {
        TextView view = new TextView(getContext());
        view.setText(s);
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
        parent.addView(view);
        return view;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating >= builder.threshold) {
            if (builder.thresholdClearedListener != null) {
                builder.thresholdClearedListener.onThresholdCleared(this, rating, true);
            } else {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.playstoreUrl)));
                dismiss();
            }
        } else {
            ratingView.setVisibility(View.GONE);
            formView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the dialog on every session-th call.
     */
    @Override
    public void show() {
        SharedPreferences prefs = getContext().getSharedPreferences("RatingDialog", Context.MODE_PRIVATE);
        int count = prefs.getInt("session_count", 0) + 1;
        prefs.edit().putInt("session_count", count).apply();
        if (count % builder.session == 0) {
            super.show();
        }
    }

    public static class Builder {
        private int session = 1;
        private float threshold = 1f;
        private String negativeText, formTitle, formHint, submitText, cancelText, playstoreUrl;
        private int titleTextColor, positiveTextColor, negativeTextColor;
        private RatingThresholdClearedListener thresholdClearedListener;
        private RatingDialogFormListener formListener;

        public Builder(Context context) {
            playstoreUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        }

        public Builder session(int session) { this.session = session; return this; }
        public Builder threshold(float threshold) { this.threshold = threshold; return this; }
        public Builder negativeButtonText(String text) { this.negativeText = text; return this; }
        public Builder titleTextColor(int color) { this.titleTextColor = color; return this; }
        public Builder positiveButtonTextColor(int color) { this.positiveTextColor = color; return this; }
        public Builder negativeButtonTextColor(int color) { this.negativeTextColor = color; return this; }
        public Builder formTitle(String text) { this.formTitle = text; return this; }
        public Builder formHint(String text) { this.formHint = text; return this; }
        public Builder formSubmitText(String text) { this.submitText = text; return this; }
        public Builder formCancelText(String text) { this.cancelText = text; return this; }
        public Builder playstoreUrl(String url) { this.playstoreUrl = url; return this; }
        public Builder onThresholdCleared(RatingThresholdClearedListener listener) { this.thresholdClearedListener = listener; return this; }
        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) { this.formListener = listener; return this; }

        public interface RatingThresholdClearedListener {
            void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }
    }
}
