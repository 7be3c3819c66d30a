/*
 * Customer-service screen with two entries: one opens a contact dialog, the other checks an
 * online-service flag and then opens a web address in a browser. When the fragment gathers its
 * parameters, it posts to a fixed endpoint and keeps the "url" value from the reply in serverUrl.
 * Tapping the online entry creates a PicHandler on the calling thread and starts a LoadPicThread.
 * That thread fetches a status code off the main thread and posts it to the handler. The handler
 * opens serverUrl only when the code is 1 and the address has already arrived; every other outcome
 * shows a toast.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cs.csgamesdk.http.utils.CSMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.CsOursDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServiceFragment extends BaseFragment {

    private RelativeLayout mRlayoutContactUs;

    private RelativeLayout mRlayoutOnline;
    /**
     * Recreated on every tap of the online entry with the default constructor on the UI thread, so
     * its messages are handled there, where starting activities and showing toasts is allowed.
     */
    private Handler pic_hdl;
    private String s;
    /**
     * Stays null until the reply in getExtraParams parses, and stays null if parsing fails;
     * PicHandler then shows the toast instead of opening a page.
     */
    private String serverUrl;
    private final String CS_SERVER_URL = "http://data.example/api/data_json.php?page=game&postfix=sdk_domain&name=SDK%E5%AE%A2%E6%9C%8DURL";
    private long lastClickTime ;
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "rlayout_gameservice_contactus")) {
            CsOursDialog contact = new CsOursDialog(getActivity());
            contact.show();
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "rlayout_gameservice_online")) {
            //在线客服
            pic_hdl = new PicHandler();
            // Networking has to run off the main thread on Android, so every tap spawns a fresh
            // thread that reports back through pic_hdl.
            Thread t = new LoadPicThread();
            t.start();
        }
    }

    @Override
    protected void findViewById() {
        mRlayoutContactUs = (RelativeLayout) findViewById("rlayout_gameservice_contactus");
        mRlayoutOnline = (RelativeLayout) findViewById("rlayout_gameservice_online");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_fragment_gameservice");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        mRlayoutContactUs.setOnClickListener(this);
        mRlayoutOnline.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

        CSMasterAsyTask.newInstance().doPost(getContext(), CS_SERVER_URL, null,
                new CSMasterHttpCallBack() {

                    @Override
                    public void onResponse(String response) {

                        JSONObject jsonObject;
                        try {

                            // Drops the first and last characters before parsing, e.g.
                            // [{"url":"u"}] becomes {"url":"u"}; a reply shorter than two
                            // characters makes substring throw, which the second catch handles.
                            jsonObject = new JSONObject(response.substring(1, response.length() - 1));
                            serverUrl = jsonObject.getString("url");

                        } catch (JSONException e) {

                            Logger.e("tag", "客户链接请求失败");

                        } catch (StringIndexOutOfBoundsException e) {

                            Logger.e("tag", "客户链接请求失败");

                        }

                    }

                    @Override
                    public void onCancel() {

                        Logger.e("tag", "客户链接请求失败");
                        // 弹出网络请求失败提示框
                        if (LanvoLorSDK.mContext != null && LanvoLorSDK.mContext instanceof Activity) {
                            // Only an Activity context can host the network prompt, so other
                            // context types skip it.
                            NetWorkUtil.checkNetworkTip((Activity) LanvoLorSDK.mContext);
                        }

                    }
                });


    }

    class LoadPicThread extends Thread {


        @Override
        public void run() {

            HttpClient httpclient = new DefaultHttpClient();
            try {
                String url = "http://service.example/api/qq_group.php?game=kefu";
                HttpGet get = new HttpGet(url);
                HttpResponse response = null;
                response = httpclient.execute(get);

                // For any status other than 200 nothing is posted, so the tap has no visible
                // effect.
                if (response.getStatusLine().getStatusCode() == 200) {

                    // 获取响应内容
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is));
                    String s = reader.readLine();
                    reader.close();
                    // Only the first body line is read; an empty body gives null, parseInt(null)
                    // throws NumberFormatException, and the catch below turns that into message 0.
                    int flag = Integer.parseInt(s);
                    Logger.e("在线客服状态码", s);
                    Message msg = pic_hdl.obtainMessage();
                    msg.what = flag;
                    pic_hdl.sendMessage(msg);

                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // Each failure path posts 0, which the handler shows as the toast.
                pic_hdl.sendEmptyMessage(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                pic_hdl.sendEmptyMessage(0);
            } catch (IOException e) {
                e.printStackTrace();
                pic_hdl.sendEmptyMessage(0);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                pic_hdl.sendEmptyMessage(0);
            } finally {
                // Runs on success and failure alike, releasing the client's connections.
                httpclient.getConnectionManager().shutdown();
            }
        }

    }


    class PicHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Both conditions are needed, e.g. flag 1 with serverUrl still null falls through to
            // the toast, as does flag 0 with a known address.
            if (msg.what == 1 && serverUrl != null) {
                Uri uri = Uri.parse(serverUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(it);
            } else {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        }


    }

}
