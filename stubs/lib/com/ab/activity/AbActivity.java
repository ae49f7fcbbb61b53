// A small stand-in for AndBase's AbActivity, written for this project.
package com.ab.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ab.view.titlebar.AbTitleBar;

/** An Activity whose content is a title bar on top of the given layout. */
public class AbActivity extends Activity {

    private AbTitleBar titleBar;

    public void setAbContentView(int layoutResId) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(getTitleBar(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View content = getLayoutInflater().inflate(layoutResId, root, false);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    public AbTitleBar getTitleBar() {
        if (titleBar == null) {
            titleBar = new AbTitleBar(this);
        }
        return titleBar;
    }
}
