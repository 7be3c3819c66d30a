package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.ui.CSFloatViewManage;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Menu that the old float button opens beside itself: side 101 when the button is on the right,
 * 102 when on the left. Its entry opens the user centre.
 */
public class NewFloatMenuItem extends PopupWindow {

    public NewFloatMenuItem(final Context context, int side, int width) {
        super(View.inflate(context, ResourceUtil.getLayoutId(context, "cs_float_menu_item"), null), width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout root = (LinearLayout) getContentView();
        root.setGravity((side == 101 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        TextView userCenter = (TextView) root.findViewById(ResourceUtil.getId(context, "txt_float_menu_user_center"));
        userCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CSFloatViewManage.showFloatDialog(context);
            }
        });
    }
}
