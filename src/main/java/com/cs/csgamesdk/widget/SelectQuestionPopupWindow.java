/*
 * Popup list of the current user's security questions, fetched from /v2/sdk/secret when
 * processLogic runs. fastjson parses the response into QuestionResponse, and each entry's question
 * text fills an ArrayAdapter. A tap passes the chosen text to the listener and dismisses the
 * popup. Every outcome also reports a forget_password_next_result event: code 0 when at least one
 * question came back, and code 1 for an empty list, a parse or other error, or a cancelled
 * request.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.entity.Question;
import com.cs.csgamesdk.http.response.QuestionResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择常见问题的PopupWindow
 */
public class SelectQuestionPopupWindow extends BasePopupWindow {

    private ListView mLvSelectQuestion;
    private ArrayAdapter<String> mAdapter;
    private OnItemClickListener mItemClickListener;

    public SelectQuestionPopupWindow(Context context, int width) {
        super(context, width);
    }

    public void setOnItemClickListener(
            OnItemClickListener itemClickListener) {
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
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The listener receives the question text shown in the row, not the Question
                // object or its position.
                String question = (String) parent.getAdapter().getItem(pos);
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
        // Final so the callback can fill it; being local, each processLogic call starts from an
        // empty list.
        final List<String> questionList=new ArrayList<>();
        // The adapter is set only inside this callback, so the list stays blank until a response
        // arrives.
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doGet(mContext, "/v2/sdk/secret", null, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    QuestionResponse questionResponse= JSON.parseObject(response, QuestionResponse.class);
                    // A null data object or list throws a NullPointerException, which the generic
                    // catch below turns into a failure report.
                    for (Question question:questionResponse.getData().getList()){
                        questionList.add(question.getQuestion());
                    }
                    // toArray(new String[0]) yields a String array of the right size; an empty
                    // result still installs an empty adapter.
                    mAdapter = new ArrayAdapter<>(mContext, ResourceUtil.getLayoutId(mContext, "cs_adapter_selectquesion"), ResourceUtil.getId(mContext, "txt_selectqueston_question"), questionList.toArray(new String[0]));
                    mLvSelectQuestion.setAdapter(mAdapter);
                    // For example, two questions report code 0, and an empty list reports code 1.
                    if (questionResponse.getData().getList().size()>0){
                        ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 0, "", "检查密保成功：" + LanvoLorSDK.userName, true), null);
                    }else {
                        ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查密保失败：" + LanvoLorSDK.userName + ":" , true), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查密保失败：" + LanvoLorSDK.userName , true), null);
                }catch (Exception e){
                    e.printStackTrace();
                    ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查密保失败：" + LanvoLorSDK.userName , true), null);
                }

            }

            @Override
            public void onCancel() {
                ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查密保失败：" + LanvoLorSDK.userName , true), null);

            }
        });
    }


    /**
     * 选择问题选择项的点击事件
     *
     */
    public interface OnItemClickListener {
        void onItemClick(String question);
    }
}
