/*
 * Runs one HTTP GET or POST on an AsyncTask background thread and hands the body to a
 * CSMasterHttpCallBack on the main thread, making up to four attempts. Callers get an instance
 * from newInstance and call doPost or doGet; each stores the context, the callback and an optional
 * progress dialog, then calls execute with the action, the params, the method name and a
 * host-rotation flag. doInBackground builds the URL and the JSON or form parameters, sends cookies
 * and headers, and keeps the body only on HTTP 200. onPostExecute and onCancelled close the dialog
 * and clear the callback after delivering onResponse or onCancel, so the callback fires at most
 * once.
 */
package com.cs.csgamesdk.http.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.report.center.ReportCenterManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The execute arguments are fixed by position: action path or full URL, parameter HashMap, "POST"
 * or "GET", and a Boolean rotation flag.
 */
public class LanvoLorSDKMasterNoChangeDomainAsyTask extends AsyncTask<Object, Void, String> {
    //超时设置
    private static final int TIME_OUT = 30 * 1000;
    //域名重试检验次数
    private static final int MAX_RETRY_TIME = 4;
    //域名重试计数器
    private int retryCount;
    //调用回调
    private CSMasterHttpCallBack callBack;
    //提示框
    private ProgressDialog progressDialog;

    /**
     * Read in the background only to fetch the stored session_id for the CSRFAUTH header.
     */
    private Context mContext;
    private static final String TAG = "NC_Network_Request";

    /**
     * Each instance can run one request, since AsyncTask rejects a second execute.
     */
    private LanvoLorSDKMasterNoChangeDomainAsyTask() {

    }

    public static LanvoLorSDKMasterNoChangeDomainAsyTask newInstance() {
        return new LanvoLorSDKMasterNoChangeDomainAsyTask();
    }

    /**
     * Copies the body in 1024-byte chunks until read returns -1, so the whole response is held in
     * memory before it is decoded.
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        byte[] bytes = new byte[1024];
        int len;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(bytes)) != -1) {
            outStream.write(bytes,0,len);
        }
        byte[] data = outStream.toByteArray();
        inStream.close();
        outStream.close();
        return data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Must run on the main thread, because both ProgressDialog.show and execute require it.
     */
    public void doPost(Context ctx, String actionName, Map<String,Object> params, String msg, boolean needRetry, CSMasterHttpCallBack callBack) {
        mContext = ctx;
        this.callBack = callBack;
        if (!(msg==null)) {
            this.progressDialog = ProgressDialog.show(ctx,null,msg);
        }
        // Null params become an empty map so the HashMap casts in doInBackground still succeed.
        if (params==null) {
            params = new HashMap<>();
        }
        //POST 请求始终进行切换域名重试
        this.execute(actionName, params, "POST",true);

    }

    public void doGet(Context ctx, String actionName, Map<String, Object> params, String msg, boolean needRetry, CSMasterHttpCallBack callBack) {
        mContext = ctx;
        this.callBack = callBack;
        if (!(msg==null)) {
            this.progressDialog = ProgressDialog.show(ctx,null,msg);
        }
        if (params==null) {
            params = new HashMap<>();
        }
        //对于上报来说，不需要域名切换重试
        //如果不包含这个，则标识为切换域名重试
        boolean reportFlag = !params.containsKey("recordflag");
        // Any map containing the key recordflag, whatever its value, turns rotation off, so every
        // attempt uses the default host.
        this.execute(actionName, params, "GET",reportFlag);

    }

    /**
     * 数组第四位放的代表是否进行切换域名重试的Boolean
     */
    @Override
    protected String doInBackground(Object... args) {
        //获取是否需要切换域名重试标识
        boolean needRetry = (boolean) args[3];
        //可用域名列表
        List<String> avaiableURL = new LinkedList<>();
        // With rotation off the list stays empty, and chost keeps its default on every attempt.
        if (needRetry == true) {
            avaiableURL = new LinkedList<>(Arrays.asList(Constant.NEW_BASE_ULRS));
        }
        //开始网络请求，直到结果不为空或者重试次数达到设定最大值
        String result = null;
        // A non-200 status and a caught exception both leave result null, so either one counts as
        // a failed attempt, and the next attempt starts immediately with no delay.
        while (null == result && retryCount < MAX_RETRY_TIME) {
            //如果被取消网络请求，则直接结束
            if (isCancelled()) {
                // Cancellation is checked only between attempts, so a request already in flight
                // runs until it completes or times out.
                return null;
            }
            String chost = "https://api-v2.sdkhost.example";
            //请求连接
            HttpURLConnection urlConn = null;
            try {
                if (needRetry == true) {
                    // With three hosts in the list, attempts 0 to 3 use indices 0, 1, 2, 0.
                    if (avaiableURL.size() > 0){
                        //按重试次数轮换域名
                        chost = avaiableURL.get(retryCount % avaiableURL.size());
                    }
                }
                String actionname = (String) args[0];
                String url = "";
                // A full https action ignores chost, so every retry goes to the same URL even when
                // rotation is on.
                if (actionname.startsWith("https:")) {
                    url = actionname;
                } else {
                    url = chost + actionname;
                }
                //此处构建请求参数
                String param;
                boolean needMap2Json = false;
                // The exclusion list below is checked second, so it overrides this match.
                if (url.contains("encrypt_api") || url.contains("api-v2")) {
                    //地址包含encrypt_api或api-v2即采用Json请求报文
                    needMap2Json = true;
                }
                //以下接口仍使用旧的参数方式
                if (url.contains("/user/info")
                        || url.contains("/v2/sdk/logoutPop")
                        || url.contains("/v2/sdk/getGame")) {
                    needMap2Json = false;
                }
                // For GET this value is replaced below by a URL-encoded form, so it ends up as the
                // body only for POST.
                if (needMap2Json) {
                    //进行新的参数化兼容
                    param = HttpUtil.JSONParams((HashMap) args[1]);
                } else {
                    param = HttpUtil.prepareParam((HashMap) args[1]);
                }
                //请求方式,GET还是POST
                String reqMethod = (String) args[2];
                Logger.e(TAG, "第" + retryCount + "次请求" + "\n"
                        + "请求URL：" + url + "\n");
                // doPost and doGet pass only "POST" or "GET", so one of these branches always
                // opens the connection.
                if ("POST".equals(reqMethod)) {
                    Logger.e(TAG, "POST 请求参数：" + param);
                    //1、打开连接
                    URL actionURL = new URL(url);
                    urlConn = (HttpURLConnection) actionURL.openConnection();
                    //2、设置连接方式
                    urlConn.setRequestMethod("POST");
                    //3、POST提交需要设置为true
                    urlConn.setDoOutput(true);
                } else if ("GET".equals(reqMethod)) {
                    //GET 参数进行URL编码
                    if (needMap2Json) {
                        //进行新的参数化兼容
                        param = HttpUtil.JSONParamsAddUrlEncoder((HashMap) args[1], true);
                    } else {
                        param = HttpUtil.prepareParamAddUrlEncoder((HashMap) args[1], true);
                    }
                    Logger.e(TAG, "POST 请求参数：" + param);
                    // An empty parameter string adds nothing; otherwise "&" is used when the URL
                    // already has a query and "?" when it does not.
                    if (!TextUtils.isEmpty(param)) {
                        if (url.contains("?")) {
                            url = url + "&" + param;
                        } else {
                            url = url + "?" + param;
                        }
                    }
                    URL actionURL = new URL(url);
                    urlConn = (HttpURLConnection) actionURL.openConnection();
                    urlConn.setRequestMethod("GET");
                }
                //判断如果时不是像CRM，那么我们需要加上cookie
                if( url.contains("crm-api.sdkhost.example") == false ) {
                    HttpUtil.sendLastCookie(TAG, url, urlConn);
                }
                //网络连接时间
                urlConn.setConnectTimeout(TIME_OUT);
                urlConn.setReadTimeout(TIME_OUT);
                //关闭缓存，允许重定向
                urlConn.setUseCaches(false);
                urlConn.setInstanceFollowRedirects(true);
                //header
                urlConn.setRequestProperty("Charset", "UTF-8");
                // Every request carries the report centre's session id, whatever the host.
                urlConn.setRequestProperty("Session-Id",ReportCenterManager.getInstance().getSession_id());
                //判断是否requesturl里面是使用原生的API,这个需要加上CSRFAUTH加密的校验
                if (url.contains("api.php?m=game&c=ReportRole&a=push")) {
                    Logger.e("CSRFAUTH", "contains-------------CSRFAUTH---");
                    //上报接口，需要添加CSRFAUTH校验
                    StringBuilder accountCsrfbuilder = new StringBuilder().append((String)SharedPreferenceUtil.getPreference(mContext, "session_id", ""));
                    //session_id+时间戳+随机数
                    urlConn.setRequestProperty("CSRFAUTH", MD5.getMD5(accountCsrfbuilder.append(System.currentTimeMillis())
                            .append(Math.random()* 100).toString()));
                }
                //Json报文需要设置对应的Content-Type
                if (needMap2Json) {
                    urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                }
                urlConn.connect();
                //POST请求
                if ("POST".equals(reqMethod)) {
                    // The body goes out as UTF-8 bytes of param, and the stream is closed before
                    // the response code is read.
                    DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                    //获取字节
                    byte[] bytes = param.getBytes(StandardCharsets.UTF_8);
                    //写入数据
                    dos.write(bytes);
                    dos.flush();
                    dos.close();
                }
                // Uses the same CRM exclusion as the sending step, so cookies are stored and
                // replayed for the same set of hosts.
                if( url.contains("crm-api.sdkhost.example") == false ) {
                    HttpUtil.saveLastCookie(TAG, urlConn);
                }
                //获取返回状态
                Logger.e(TAG, "请求返回code:" + urlConn.getResponseCode());
                //200代表请求成功,获取底层数据返回给上层进行解析操作
                if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    //接受返回的字节
                    byte[] data = readStream(urlConn.getInputStream());
                    //转换成字符串
                    result = new String(data, StandardCharsets.UTF_8);
                    Logger.e(TAG, "请求成功，返回数据如下：" + result);
                } else {
                    Logger.e(TAG, "请求失败");
                    // The error body of a non-200 reply is not read.
                    result = null;
                }
            } catch (UnknownHostException e) {
                Log.e(TAG, "LanvoLorSDKMasterAsyTask-UnknownHostException");
                e.printStackTrace();
                result = null;
            } catch (ConnectException e) {
                Log.e(TAG, "LanvoLorSDKMasterAsyTask-ConnectException");
                e.printStackTrace();
                result = null;
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "LanvoLorSDKMasterAsyTask-SocketTimeoutException");
                e.printStackTrace();
                result = null;
            } catch (ProtocolException e) {
                Log.e(TAG, "LanvoLorSDKMasterAsyTask-ProtocolException");
                e.printStackTrace();
                result = null;
            } catch (IOException e) {
                Log.e(TAG, "LanvoLorSDKMasterAsyTask-IOException msg: " + e.getMessage() + " , " + e.toString());
                e.printStackTrace();
                result = null;
            } catch (Exception e) {
                Log.e(TAG, "LanvoLorSDKMasterAsyTask-Exception" + e.toString());
                e.printStackTrace();
                result = null;
            } finally {
                if (urlConn != null) {
                    // Disconnecting in finally frees each attempt's connection even when an
                    // exception ends the attempt.
                    urlConn.disconnect();
                }
            }
            // Incremented after successes too, but a non-null result ends the loop first.
            retryCount++;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Logger.e("tag","返回 5-1 result:" + s);
        // The dialog exists only if a message was passed to doPost or doGet.
        if (progressDialog!=null) {
            progressDialog.dismiss();
        }
        // A cancelled task is handled by onCancelled, and clearing the callback afterwards
        // prevents a second delivery.
        if (!(null == callBack) && !isCancelled()){
            Logger.i(TAG, "网络请求:onPostExecute：" + s);
            // A null result, meaning all attempts failed, is reported as onCancel, the same as a
            // user cancel.
            if (null != s)callBack.onResponse(s);
            else callBack.onCancel();
            callBack = null ;
        }
    }

    @Override
    protected void onCancelled() {
        // Runs on the main thread after cancel, in place of onPostExecute, so this is where a
        // cancelled request closes its dialog and notifies the callback.
        super.onCancelled();
        if (progressDialog!=null) {
            progressDialog.dismiss();
        }
        if (!(null == callBack)){
            Logger.e(TAG, "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null ;
        }
    }
}
