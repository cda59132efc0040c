/*
 * Injects WebActivity's four view fields by looking up each id under a source view and checking
 * its type, and unbind clears them again. The single-argument constructor searches the activity
 * window's decor view. Unbind drops the target, so a second unbind throws IllegalStateException.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvonix.compex.R;
import com.selvonix.compex.view.AdvancedWebView;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    public WebActivity_ViewBinding(WebActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebActivity_ViewBinding(WebActivity target, View source) {
        this.target = target;

        // Each lookup is required; the description string names the field in the error raised when
        // the view is missing or of another type.
        target.wbWeb = Utils.findRequiredViewAsType(source, R.id.wb_web, "field 'wbWeb'", AdvancedWebView.class);
        target.webProgressBar = Utils.findRequiredViewAsType(source, R.id.web_progress_bar, "field 'webProgressBar'", ProgressBar.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.barTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'barTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        WebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wbWeb = null;
        target.webProgressBar = null;
        target.toolbar = null;
        target.barTitle = null;
    }
}
