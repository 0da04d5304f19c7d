/*
 * Fluent builder that collects a title, HTML message or custom view, and up to two button labels
 * with callbacks, then builds a ThemedDialog from the dialog_chongzhi layout. In create, each
 * button with non-empty text gets one of the small listener classes. That class either forwards
 * the click to the caller's callback, read back from this builder at click time, or just dismisses
 * the dialog; buttons without text are hidden. The positive label goes on button1, and the
 * negative label on button3, which reports BUTTON_NEGATIVE through the neutral listener classes.
 */
package com.jaltarel.qqcharge.wiget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarel.qqcharge.R;

public final class DialogBuilder {
    private Context context;
    private String negativeText;
    private String title;
    private String message;
    /**
     * Package-private so PositiveButtonListener can read it at click time; setting a new positive
     * button after create changes what the existing button calls.
     */
    DialogInterface.OnClickListener positiveListener;
    private String positiveText;
    private DialogInterface.OnClickListener negativeListener;
    private View customView;

    public DialogBuilder(Context cxt) {
        context = cxt;
    }

    /**
     * Read by NeutralButtonListener when the third button is clicked.
     */
    final DialogInterface.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    public final DialogBuilder setDefaultTitle() {
        // Loads the title from a string resource through the context given to the constructor.
        title = (String) context.getText(R.string.prompt_dialog_title);
        return this;
    }

    public final DialogBuilder setMessage(String text) {
        message = text;
        return this;
    }

    public final DialogBuilder setCustomView(View view) {
        customView = view;
        return this;
    }

    public final DialogBuilder setTitle(String text) {
        title = text;
        return this;
    }

    public final DialogBuilder setPositiveButton(String text,
                                                 DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public final DialogBuilder setPositiveButton(int resId,
                                                 DialogInterface.OnClickListener listener) {
        positiveText = (String) context.getText(resId);
        positiveListener = listener;
        return this;
    }

    public final DialogBuilder setNegativeButton(String text,
                                                 DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public final DialogBuilder setNegativeButton(int resId,
                                                 DialogInterface.OnClickListener listener) {
        negativeText = (String) context.getText(resId);
        negativeListener = listener;
        return this;
    }

    /**
     * Builds a new dialog from the current settings on each call; the text, visibility and message
     * are fixed at this point, while the callbacks are read when clicked.
     */
    public final ThemedDialog create() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ThemedDialog dialog = new ThemedDialog(
                context);
        // The layout must provide views with ids divider (used for the title), message,
        // customPanel and android button1 to button3.
        View view = inflater.inflate(R.layout.dialog_chongzhi, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) view.findViewById(R.id.divider))
                .setText(title);

        Button pButton = (Button) view.findViewById(android.R.id.button1);
        // Empty or null text hides the button. With text, a callback gets a forwarding listener,
        // otherwise the button only dismisses the dialog.
        if (!TextUtils.isEmpty(positiveText)) {
            pButton.setText(positiveText);
            if (positiveListener != null) {
                pButton.setOnClickListener(new PositiveButtonListener(this,
                        dialog));
            } else {
                pButton.setOnClickListener(new PositiveDismissListener(
                        dialog));
            }
        } else {
            pButton.setVisibility(View.GONE);
        }


        // The second button is always hidden; the negative text goes to the third one.
        Button nButton = (Button) view.findViewById(android.R.id.button2);
        if (!TextUtils.isEmpty(null)) {
            nButton.setText(negativeText);
            if (negativeListener != null) {
                nButton.setOnClickListener(new NegativeButtonListener(this, dialog));
            } else {
                nButton.setOnClickListener(new NegativeDismissListener(
                        dialog));
            }
        } else {
            nButton.setVisibility(View.GONE);

        }


        Button nuButton = (Button) view.findViewById(android.R.id.button3);
        // Negative text is shown on the third button. Its listeners still pass BUTTON_NEGATIVE to
        // the caller's negative callback, or only dismiss when none was set.
        if (!TextUtils.isEmpty(negativeText)) {
            nuButton.setText(negativeText);
            if (negativeListener != null) {
                nuButton.setOnClickListener(new NeutralButtonListener(this, dialog));
            } else {
                nuButton.setOnClickListener(new NeutralDismissListener(
                        dialog));
            }
        } else {
            nuButton.setVisibility(View.GONE);

        }


        // A message takes precedence and is parsed as HTML. The custom view replaces the panel's
        // children only when no message was set, and neither is shown when both are null.
        if (this.message != null) {
            ((TextView) view.findViewById(R.id.message)).setText(Html
                    .fromHtml(message));
        } else if (customView != null) {
            ((LinearLayout) view.findViewById(R.id.customPanel)).removeAllViews();
            ((LinearLayout) view.findViewById(R.id.customPanel)).addView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(view);
        return dialog;
    }
}
