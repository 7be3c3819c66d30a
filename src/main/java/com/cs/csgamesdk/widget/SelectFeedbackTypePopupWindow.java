/*
 * Popup list of three fixed feedback categories. processLogic fills an ArrayAdapter with the
 * category strings, and setListener passes the tapped string to the registered listener and then
 * closes the popup.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 选择反馈类型的PopupWindow
 */
public class SelectFeedbackTypePopupWindow extends BasePopupWindow {

    private ListView mLvSelectQuestion;
    private ArrayAdapter<String> mAdapter;
    private OnItemClickListener mItemClickListener;

    public SelectFeedbackTypePopupWindow(Context context, int width) {
        super(context, width);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void loadViewLayout() {
        setContentView("cs_popup_selectquestion");
    }

    @Override
    public void findViewById() {
        mLvSelectQuestion = (ListView) findViewById("cs_lv_selectquestion");
    }

    @Override
    public void setListener() {
        mLvSelectQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the adapter's string, so the listener receives the display text
                // rather than the position.
                String question = (String) parent.getAdapter().getItem(position);
                // The popup closes even when no listener has been set.
                if (mItemClickListener != null){
                    mItemClickListener.onItemClick(question);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void processLogic() {
        String[] questions=new String[]{"游戏建议","BUG反馈","举报玩家"};
        // Each row inflates cs_adapter_selectquesion and writes the text into
        // txt_selectqueston_question, with both ids looked up by name.
        mAdapter = new ArrayAdapter<>(mContext, ResourceUtil.getLayoutId(mContext, "cs_adapter_selectquesion"), ResourceUtil.getId(mContext, "txt_selectqueston_question"),questions);
        mLvSelectQuestion.setAdapter(mAdapter);
    }

    /**
     * 选择问题选择项的点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(String question);
    }
}
