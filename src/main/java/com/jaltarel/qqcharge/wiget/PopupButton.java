/*
 * Compound control that inflates the popupbutton layout into itself: a text view showing HTML and
 * a button. The popupText attribute sets the initial text (empty if absent), and popupEnabled sets
 * the inner button's enabled state, defaulting to false. Clicks on either child go through this
 * class and reach the single registered listener with the PopupButton itself as the source view.
 */
package com.jaltarel.qqcharge.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarel.qqcharge.R;

public class PopupButton extends LinearLayout implements
        View.OnClickListener {

    private TextView textView;
    private Button button;
    private CharSequence text = "";
    private boolean enabled = false;

    private View.OnClickListener clickListener;

    public PopupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupbutton, null);
        addView(view);
        // Attributes must be read before recycle at the end of the constructor; the typed array is
        // not usable afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.PopupButton);

        textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setOnClickListener(this);
        CharSequence charSequence = typedArray.getText(R.styleable.PopupButton_popupText);
        if (charSequence == null) {
            charSequence = text;
        }
        text = charSequence;
        // The text is rendered through Html.fromHtml, so tags in the attribute become styling
        // rather than literal characters.
        setHtmlText(charSequence);

        button = (Button) view.findViewById(android.R.id.button1);
        button.setOnClickListener(this);

        enabled = typedArray.getBoolean(R.styleable.PopupButton_popupEnabled, enabled);
        button.setEnabled(enabled);

        typedArray.recycle();

    }

    public final void setHtmlText(CharSequence htmlText) {
        textView.setText(Html.fromHtml(htmlText.toString()));
    }

    public boolean isEnabled() {
        // Reports the inner button's state, which comes from popupEnabled, not this layout's own
        // enabled flag.
        return button.isEnabled();
    }

    public void onClick(View view) {
        // Clicks on both the text and the button arrive here; with no listener set they are
        // ignored.
        if (clickListener != null)
            clickListener.onClick(PopupButton.this);
    }

    /**
     * Stores the listener here instead of registering it on the layout, so only clicks on the two
     * children trigger it.
     */
    public void setOnClickListener(
            View.OnClickListener listener) {
        clickListener = listener;
    }
}
