/*
 * Base screen for the app's activities. onCreate registers the activity with MainApplication and
 * inflates a shared frame with a title, two header buttons and a loading pane with a spinning
 * image. It then calls the onPreCreate hook, asks the subclass for its view through
 * createContentView, and adds that view to the pane. setLoading switches between the loading pane
 * and that content view. request hands network calls to ApiRequestTask together with this
 * activity's handler. startActivity is overridden so that a failed launch does nothing visible.
 */
package com.jaltarel.qqcharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltarel.qqcharge.lds.api.ApiRequestTask;

import java.util.Map;

public class BaseActivity extends Activity {

    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private FrameLayout contentContainer;
    private View loadingView;
    protected TextView titleText;
    private Handler handler = new BaseActivityHandler(this);
    protected Button leftButton;
    protected Button rightButton;

    private Context context;

    /**
     * Returning null leaves the content pane empty, and setLoading then only toggles the loading
     * pane.
     */
    protected View createContentView() {
        return null;
    }

    protected final void openActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    protected void onResultReceived(Object result) {
    }

    /**
     * Builds the task with the activity's handler so results can come back on this activity. The
     * task instance is not stored.
     */
    protected final void request(String url,
            Map<String, String> params, Class cls) {
         new ApiRequestTask<>(context,
                url, params, cls, handler);
    }

    /**
     * Needs loadingView, so it is only valid once onCreate has found the views. When called from
     * inside createContentView, contentView is still null and only the loading pane changes.
     */
    protected final void setLoading(boolean loading) {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        } else {
            loadingView.setVisibility(View.GONE);
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Created by a field initializer, so it already exists when onCreate attaches it to both
     * header buttons.
     */
    private View.OnClickListener clickListener = new BaseNavigationListener(this);

    protected void onPreCreate() {
    }

    /**
     * Uses titleText, so subclasses must call it after super.onCreate.
     */
    protected final void setDefaultTitle() {
        titleText.setText(R.string.help_title);
    }

    public final void showLoading() {
        setLoading(true);
    }

    public final void hideLoading() {
        setLoading(false);
    }

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getApplication()).registerActivity(this);

        // Set before openActivity and request can run, since both use this context.
        context = this;
        setContentView(R.layout.propertyview);

        titleText = (TextView) findViewById(R.id.titleText);
        leftButton = (Button) findViewById(R.id.leftButton);
        rightButton = (Button) findViewById(R.id.rightButton);

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        contentContainer = (FrameLayout) findViewById(R.id.pane);
        loadingView = findViewById(R.id.loadingPane);

        View view = findViewById(R.id.loadingimg);
        Animation rotateAnimation = AnimationUtils.loadAnimation(context,
                R.anim.rotate_refreshing);
        view.startAnimation(rotateAnimation);

        // The hook runs after the header views exist but before createContentView, so subclasses
        // can already use leftButton and rightButton while building content.
        onPreCreate();

        contentView = createContentView();

        // contentParams is assigned only here, so the content view always fills the pane in both
        // directions.
        if (contentParams == null) {
            contentParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
        }

        if (contentView != null) {
            contentContainer.addView(contentView, contentParams);
        }
    }
    
    @Override
    public void startActivity(Intent intent) {
        // Any exception from the launch, such as no activity matching the intent, is swallowed.
        // Callers get no signal that nothing opened.
        try {
           super.startActivity(intent);
        } catch (Exception exception) {
        }
    }
}
