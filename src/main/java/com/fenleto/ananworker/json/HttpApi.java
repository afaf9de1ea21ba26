/*
 * Sends blocking HTTP requests with Apache HttpClient and returns the response body as a String,
 * plus one helper that decodes image bytes into a Drawable. Each request method opens its own
 * DefaultHttpClient, so no cookies or connections carry over between calls, and it shuts the
 * connection manager down in a finally block. Any failure, including a non-200 status, is printed
 * and turned into a null return, so a caller cannot tell a network error from a server error.
 */
package com.fenleto.ananworker.json;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.fenleto.ananworker.util.LoveUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 使用HttpClient实现Get方式和Post方式的提交
 */
public class HttpApi {

    /**
     * 使用HttpClient post方式提交
     *
     * @param path   url
     * @param params 参数
     * @return String
     */
    public static String sendDataByHttpClientPost(String path,
                                                  HashMap<String, String> params) {

        // 使用默认的HttpClient
        DefaultHttpClient client = new DefaultHttpClient();
        // A null params map fails at isEmpty inside this try, so that case also ends in the catch
        // and a null result.
        try {
            client.getCookieStore();
            HttpPost post = new HttpPost(path);

            // 设置要提交的数据
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            // 开始添加参数
            if (!params.isEmpty()) {
                // HashMap iteration order is unspecified, so the form fields may be sent in any
                // order.
                Set<Map.Entry<String, String>> ent = params.entrySet();// 把它转换为一个对应的集合
                Iterator<Map.Entry<String, String>> it = ent.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    formparams.add(new BasicNameValuePair(entry.getKey(), entry
                            .getValue()));
                }
                // The pairs are form-encoded as UTF-8, so name=a b becomes name=a+b in the body.
                // An empty map skips this step and sends a POST with no body.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                        formparams, "utf-8");
                post.setEntity(entity);
            }

            // 发送请求
            HttpResponse response = client.execute(post);
            // 如果服务器成功地返回响应
            int code = response.getStatusLine().getStatusCode();
            System.out.println("code..=" + code);
            if (code == 200) {
                // 获取服务器响应字符串
                InputStream is = response.getEntity().getContent();
                // The body is read fully here, before the finally block shuts the connection
                // manager down; returning the raw stream instead would leave it unreadable.
                return LoveUtils.getBytes(is);

            } else {

                // Thrown only to reach the catch below, which swallows it, so a non-200 status
                // ends in a null return.
                throw new IllegalStateException("服务器状态异常,code:" + code);
            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * 使用HttpClient get 方式提交
     *
     * @param path
     * @return String
     */
    public static String sendDataByHttpClientGet(String path) {
        HttpClient client = new DefaultHttpClient();
        try {
            // HttpGet接受的url且不能为空,否则会抛出空异常
            HttpGet get = new HttpGet(path);
            // 发送请求
            HttpResponse response = client.execute(get);
            // 如果服务器成功地返回响应
            if (response.getStatusLine().getStatusCode() == 200) {
                // 获取服务器响应字符串
                InputStream is = response.getEntity().getContent();
                return LoveUtils.getBytes(is);
            } else {
                throw new IllegalStateException("服务器状态异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * 使用HttpClient get 方式提交
     *
     * @param path   url
     * @param params 参数
     * @return String
     */
    public static String sendDataByHttpClientGet(String path, List<BasicNameValuePair> params) {
        //把要提交的参数加到URL地址后面(字符串形式)
        String param = URLEncodedUtils.format(params, "UTF-8");
        // The query string is built before the try, so an exception while formatting params leaves
        // this method instead of producing null. An empty list still appends a trailing question
        // mark.
        HttpClient client = new DefaultHttpClient();
        try {

            // HttpGet接受的url且不能为空,否则会抛出空异常,格式为"url?参数"
            HttpGet get = new HttpGet(path + "?" + param);

            //打印发送的URL, 用于调试
            Log.e("http", get.getURI().toString());

            // 发送请求
            HttpResponse response = client.execute(get);

            // 如果服务器成功地返回响应
            if (response.getStatusLine().getStatusCode() == 200) {
                // 获取服务器响应字符串
                InputStream is = response.getEntity().getContent();
                return LoveUtils.getBytes(is);
            } else {
                throw new IllegalStateException("服务器状态异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * 把byte[]格式的图片转换为Drawable
     *
     * @param bytes
     * @return Drawable
     */
    public static Drawable byteToDrawable(byte[] bytes) {
        // Drawable.createFromStream returns null when the bytes do not decode as an image, and a
        // null array fails in the ByteArrayInputStream constructor.
        return Drawable.createFromStream(new ByteArrayInputStream(bytes), null);
    }
}
