package www.ybl365.com.View;

import android.app.Dialog;

/**
 * 选择对话框（首页只声明了字段）
 */
public class SelectDialog extends Dialog {

    public SelectDialog(android.content.Context context) {
        super(context);
    }
}
