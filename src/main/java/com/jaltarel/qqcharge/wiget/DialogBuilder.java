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
    DialogInterface.OnClickListener positiveListener;
    private String positiveText;
    private DialogInterface.OnClickListener negativeListener;
    private View customView;

    public DialogBuilder(Context cxt) {
        context = cxt;
    }

    final DialogInterface.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    public final DialogBuilder setDefaultTitle() {
        title = (String) context.getText(R.string.prompt_dialog_title);
        return this;
    }

    public final DialogBuilder setMessage(String paramString) {
        message = paramString;
        return this;
    }

    public final DialogBuilder setCustomView(View paramView) {
        customView = paramView;
        return this;
    }

    public final DialogBuilder setTitle(String paramString) {
        title = paramString;
        return this;
    }

    public final DialogBuilder setPositiveButton(String paramString,
                                                 DialogInterface.OnClickListener paramOnClickListener) {
        positiveText = paramString;
        positiveListener = paramOnClickListener;
        return this;
    }

    public final DialogBuilder setPositiveButton(int paramInt,
                                                 DialogInterface.OnClickListener paramOnClickListener) {
        positiveText = (String) context.getText(paramInt);
        positiveListener = paramOnClickListener;
        return this;
    }

    public final DialogBuilder setNegativeButton(String paramString,
                                                 DialogInterface.OnClickListener paramOnClickListener) {
        negativeText = paramString;
        negativeListener = paramOnClickListener;
        return this;
    }

    public final DialogBuilder setNegativeButton(int paramInt,
                                                 DialogInterface.OnClickListener paramOnClickListener) {
        negativeText = (String) context.getText(paramInt);
        negativeListener = paramOnClickListener;
        return this;
    }

    public final ThemedDialog create() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ThemedDialog dialog = new ThemedDialog(
                context);
        View localView = inflater.inflate(R.layout.dialog_chongzhi, null);
        dialog.addContentView(localView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) localView.findViewById(R.id.divider))
                .setText(title);

        Button pButton = (Button) localView.findViewById(android.R.id.button1);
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
        Button nButton = (Button) localView.findViewById(android.R.id.button2);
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


        Button nuButton = (Button) localView.findViewById(android.R.id.button3);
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


        if (this.message != null) {
            ((TextView) localView.findViewById(R.id.message)).setText(Html
                    .fromHtml(message));
        } else if (customView != null) {
            ((LinearLayout) localView.findViewById(R.id.customPanel)).removeAllViews();
            ((LinearLayout) localView.findViewById(R.id.customPanel)).addView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(localView);
        return dialog;
    }
}
