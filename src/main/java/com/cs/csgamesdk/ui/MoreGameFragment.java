/*
 * Shows a "more games" entry whose click is routed to group() and captures the SDK's game
 * parameters when its logic step runs. LoadPicThread fetches one line for the current game from a
 * service endpoint and hands it to pic_hdl as the message object. PicHandler appends that value to
 * a deep-link URI and asks the system to open it, ignoring the case where no app can handle it.
 */
package com.cs.csgamesdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.ResourceUtil;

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

public class MoreGameFragment extends BaseFragment {

    private RelativeLayout mRlayoutOnline;

    private Handler pic_hdl;
    private GameParams mGameParams;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "lv_moregame")) {
            group();
        }
    }

    private void group() {

    }

    @Override
    protected void findViewById() {
        mRlayoutOnline = (RelativeLayout) findViewById("lv_moregame");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_fragment_more_game");
    }

    @Override
    protected void processLogic() {

        // Copies the SDK-wide parameters; LoadPicThread reads the game name from this field, so it
        // depends on this step having run.
        this.mGameParams = LanvoLorSDK.mGameParams;
    }

    public void HttpGetData() {

    }

    @Override
    protected void setListener() {

        mRlayoutOnline.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    class LoadPicThread extends Thread {
        private String s;

        @Override
        public void run() {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The game name goes into the query unencoded and is also sent as a "game" header.
                String url = "http://service.example/api/qq_group.php?game=" + mGameParams.getGame();
                HttpGet get = new HttpGet(url);
                get.addHeader("game", mGameParams.getGame());
                HttpResponse response = null;
                response = httpclient.execute(get);

                if (response.getStatusLine().getStatusCode() == 200) {

                    // 获取响应内容
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is));
                    // Only the first line of the body is taken as the key; a non-200 status or a
                    // network error posts nothing, so the handler is never reached.
                    String s = reader.readLine();
                    Logger.e("qq群key", s);
                    Message msg = pic_hdl.obtainMessage();
                    msg.obj = s;
                    pic_hdl.sendMessage(msg);

                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    class PicHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The key is appended as is after the already percent-encoded prefix, e.g. a key abc
            // simply ends the URI with abc, and a null key appends the text "null".
            String key = (String) msg.obj;
            Intent intent = new Intent();
            intent.setData(Uri
                    .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                            + key));
            // NEW_TASK lets the target app open in a task of its own rather than on top of this
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                // 未安装QQ等无法处理时忽略
            }
        }

    }
}
