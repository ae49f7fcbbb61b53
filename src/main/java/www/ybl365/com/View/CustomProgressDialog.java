/*
 * Builds its content in code: a LinearLayout, horizontal by default, with a spinner followed by a
 * padded TextView whose text setMessage replaces.
 */
package www.ybl365.com.View;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度对话框：转圈和提示文字
 */
public class CustomProgressDialog extends Dialog {
    /**
     * Made in the constructor, so setMessage works any time after construction.
     */
    private TextView message;

    public CustomProgressDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(30, 30, 30, 30);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(20, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
