/*
 * Runs one HTTP request off the UI thread and hands a typed DJResult back to the caller. A send
 * overload stores the flag and the parser, then starts the task. In doInBackground, a String first
 * argument becomes a JSON POST body, and a Map becomes a GET query string. An HTTP 200 body goes
 * to the IParseResult. Any other status, an unknown argument type or any exception produces an
 * ERROR result instead. onPostExecute then delivers the result to the IAsyncNotice on the UI
 * thread. An AsyncTask instance can execute only once, so each request needs a new
 * DJCommunication.
 */
package com.calmeno.djandroidmould.comm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.xianyun.entity.User;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class DJCommunication<T> extends AsyncTask<Object, Integer, DJResult<T>> {

    private final String TAG = DJCommunication.class.getName();

    /**
     * 异步回调
     */
    private IAsyncNotice notice;

    /**
     * 回调更新UI flag
     */
    private int flag;

    /**
     * 服务器地址
     */
    public static final String HOME_URL = System.getProperty("xianyun.home_url", "http://203.0.113.10:9090");
    /**
     * 待解析结果对象
     */
    private IParseResult pr;

    private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
    private static final String APPLICATION_JSON = "application/json";

    public DJCommunication(IAsyncNotice notice) {
        this.notice = notice;
    }

    /**
     * The string passed as url is not part of the address. It becomes params[0] and is sent as the
     * POST body, while path is appended to HOME_URL.
     */
    public void send(int flag, String url, String path, User user, IParseResult<T> pr) {
        this.pr = pr;
        this.flag = flag;
        this.execute(url, path, user);
    }

    /**
     * The map is sent as a GET query string on HOME_URL plus path.
     */
    public void send(int flag, Map<String, String> params, String path, User user, IParseResult<T> pr) {
        this.pr = pr;
        this.flag = flag;
        this.execute(params, path, user);
    }

    /**
     * The argument order is fixed by send: body or map, then path, then user. The type of
     * params[0] alone decides between POST and GET.
     */
    @Override
    protected DJResult<T> doInBackground(Object... params) {
        DJResult<T> result;
        try {
            HttpRequestBase request;
            DefaultHttpClient httpClient = new DefaultHttpClient();

            if (params[0] instanceof String) {
                request = new HttpPost(HOME_URL + params[1]);
                request.addHeader("Content-Type", "application/json");
                // Without a user the TEACH header is still sent, with an empty value.
                if(params[2] != null) {
                    request.addHeader("TEACH",((User) params[2]).getSessionId());
                } else {
                    request.addHeader("TEACH", "");
                }
                StringEntity se = new StringEntity((String) params[0], "UTF8");
                se.setContentType(CONTENT_TYPE_TEXT_JSON);
                se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                        APPLICATION_JSON));
                Log.d(TAG, "post " + params[0]);
                ((HttpPost) request).setEntity(se);
            } else if (params[0] instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, String> paramss = (Map<String, String>) params[0];
                // Builds the query from "?" plus key=value& for each entry. Only values are
                // URL-encoded, not keys. For example, {a:"1 2", b:"x"} gives "?a=1+2&b=x&" before
                // the trim below.
                String paramString = "?";
                for (Iterator<?> iterator = paramss.entrySet().iterator(); iterator.hasNext();) {
                    @SuppressWarnings("unchecked")
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                    paramString += entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8") + "&";
                }
                // Drops the last character, which is the trailing "&". For an empty map that
                // character is the "?", so no query string is appended at all.
                paramString = paramString.substring(0, paramString.length() - 1);
                Log.d(TAG, "paramString: " + paramString);
                request = new HttpGet(HOME_URL + params[1] + paramString);
                if(params[2] != null) {
                    request.addHeader("TEACH",((User) params[2]).getSessionId());
                } else {
                    request.addHeader("TEACH", "");
                }
            } else {
                // Neither a String nor a Map was given, so the request fails without any message
                // text.
                result = new DJResult<T>();
                result.setStatus(DJResult.Status.ERROR.getCode());
                result.setFlag(this.flag);
                return result;
            }

            // The connect timeout is 8 seconds and the read timeout is 10 seconds. A timeout
            // throws and ends up in the catch block.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

            Log.d(TAG, "url: " + request.getRequestLine().toString());
            for (Header header : request.getAllHeaders()) {
                Log.d(TAG, "header: " + header.toString());
            }
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // result to string
                String s = EntityUtils.toString(response.getEntity());
                Log.d(TAG, "comm receive: " + s);
                // pr was set by send. A JSONException from the parser also falls through to the
                // catch block.
                result = pr.onParseResult(s);
            } else {
                result = new DJResult<T>();
                result.setStatus(DJResult.Status.ERROR.getCode());
                Log.e(TAG, "url: " + request.getRequestLine().toString() +", response.getStatusLine().getStatusCode(): " + response.getStatusLine().getStatusCode());
                // notice is cast to Context for the error report, so the callback object must also
                // be a Context.
                MobclickAgent.reportError((Context)notice, "url: " + request.getRequestLine().toString() +", response.getStatusLine().getStatusCode(): " + response.getStatusLine().getStatusCode());
            }

            // Every result carries the caller's flag, so a callback shared by several requests can
            // tell which one finished.
            result.setFlag(this.flag);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError((Context)notice, e);
            // 解析异常，或其他异常，标识发生异常
            result = new DJResult<T>();
            result.setStatus(DJResult.Status.ERROR.getCode());
            result.setFlag(this.flag);
            result.setMsg("通信异常 ");
        }
        return result;
    }

    @Override
    protected void onPostExecute(DJResult<T> result) {
        // Runs on the UI thread, so the callback may update views directly.
        notice.onAsyncResult(result);
    }

}
