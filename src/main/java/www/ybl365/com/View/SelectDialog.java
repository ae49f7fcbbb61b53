/*
 * A plain Dialog that adds nothing beyond passing the context up.
 */
package www.ybl365.com.View;

import android.app.Dialog;
import android.content.Context;

/**
 * 选择对话框（首页只声明了字段）
 */
public class SelectDialog extends Dialog {

    public SelectDialog(Context context) {
        super(context);
    }
}
