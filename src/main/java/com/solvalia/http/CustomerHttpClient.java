/*
 * Sends HTTP POST requests and returns either a decoded image or the response text. getHttpClient
 * lazily builds one shared Apache client backed by a pooled, thread-safe connection manager.
 * getImage and postByString both send a Task's parameters as a URL-encoded form through that
 * client, and on failure they set an error code on the Task: 3 for protocol errors and 2 for other
 * I/O errors. getImage keeps the last Set-Cookie value of a 200 response in the static session
 * field, and postByString sends that value back as its Cookie header, so the cookie is only sent
 * after an image request has succeeded. post writes a multipart/form-data body by hand over
 * HttpURLConnection and lets its exceptions reach the caller instead of marking a Task.
 */
package com.solvalia.http;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Proxy;
import android.util.Log;

import com.solvalia.util.Mlog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * <dt>
 * <b>CustomerHttpClient </b>
 * </dt>
 * <dd>
 * <p>
 * Description: 请求服务器获取json字符串,支持multipart/form-data请求
 * </p>
 * </dd>
 */
public class CustomerHttpClient {

	private static final String TAG = "CustomerHttpClient";

	/**
	 * Null until the first getHttpClient call, which creates the client; every later call returns
	 * the same instance.
	 */
	public static DefaultHttpClient customerHttpClient;

	/**
	 * Pool limits: with the per-route limit equal to the total, requests to a single host may use
	 * all 100 connections.
	 */
	private static final int MAX_TOTAL_CONNECTIONS = 100;
	/**
	 * Milliseconds to wait for a free pooled connection before the request fails.
	 */
	private static final int WAIT_TIMEOUT = 30000;
	private static final int MAX_ROUTE_CONNECTIONS = 100;
	/**
	 * Both in milliseconds: 10 s to open a socket and 10 s of read inactivity before the socket
	 * times out.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 10000;

	/**
	 * Raw value of the last Set-Cookie header from a 200 image response; if a response has several
	 * such headers, the last one read is kept.
	 */
	public  static String session = null;
	
	public static DefaultHttpClient getHttpClient() {
		// Locking on the class lets only one thread run the null check and the creation at a time,
		// so concurrent first calls still build a single client.
		synchronized (CustomerHttpClient.class) {
			if (customerHttpClient == null) {
				HttpParams httpParams = new BasicHttpParams();
				
				// set proxy
				String proxyHost = Proxy.getDefaultHost();
				// Uses the system's default proxy when one is configured; otherwise requests go
				// directly to the host.
				if (proxyHost != null) {
					httpParams.setParameter("http.route.default-proxy",
							new HttpHost(proxyHost, Proxy.getDefaultPort()));
				}

				ConnManagerParams.setMaxTotalConnections(httpParams,
						MAX_TOTAL_CONNECTIONS);
				ConnManagerParams.setTimeout(httpParams, WAIT_TIMEOUT);
				ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
						new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS));
				HttpConnectionParams.setConnectionTimeout(httpParams,
						CONNECT_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
				HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

				// Asks the server for a 100-continue reply before the form body is sent.
				HttpProtocolParams.setUseExpectContinue(httpParams, true);
				HttpProtocolParams
						.setUserAgent(
								httpParams,
								"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

				// Maps http to plain sockets on port 80 and https to the default SSL socket
				// factory on port 443.
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", SSLSocketFactory
						.getSocketFactory(), 443));

				// The thread-safe manager lets several background tasks share this one client at
				// the same time.
				ClientConnectionManager manager = new ThreadSafeClientConnManager(
						httpParams, schemeRegistry);
				customerHttpClient = new DefaultHttpClient(manager, httpParams);
			}
			return customerHttpClient;
		}
	}

	/**
	 * 获取http请求返回Drawable对象
	 * 
	 * @param task
	 * @return
	 */
	public static Drawable getImage(Task task) {

		String url = task.getmTaskUrl();

		Mlog.e(TAG, url);
		Drawable drawable = null;

		// A null URL returns null without setting any error code on the task.
		if(url==null){
			return null;
		}

		HttpPost httpPost = new HttpPost(url);
		// 添加参数
		if (task.getmTaskParams() != null
				&& !task.getmTaskParams().isEmpty()) {
			// Each value passes through String.valueOf, so a null value is sent as the text
			// "null"; for example, {"id": 5} becomes the body id=5.
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			Iterator<Map.Entry<String, Object>> iter = task.getmTaskParams()
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				Object val = entry.getValue();

				nameValuePairs.add(new BasicNameValuePair(entry.getKey(), String
						.valueOf(val)));
			}
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// If UTF-8 is reported as unsupported, the request is sent without a body.
				e.printStackTrace();
			}
		}
		
	    if (task.getmTaskParams() != null) {
			Mlog.d(TAG, "url---->" + url + "    paramsMap---->"
					+ task.getmTaskParams().toString());
		} else {
			Mlog.d(TAG, "url---->" + url);
		}
		
		DefaultHttpClient httpclient = getHttpClient();

		HttpResponse response;
		try {
			response = httpclient.execute(httpPost);
			int stateCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 returns null and leaves the task's error code as it was.
			if (stateCode == 200) {
				//获取session
				Header[] headers = response.getAllHeaders();
                // Overwrites session on each match, so the last Set-Cookie header wins.
                for(Header header:headers){
                	
                	if ("Set-Cookie".equalsIgnoreCase(header.getName()))
                    {
                        session = header.getValue();
                    }
                }
				
                InputStream is = response.getEntity().getContent();
				drawable = BitmapDrawable.createFromStream(is, "bb");
				is.close();
			}
		} catch (ClientProtocolException e) {
			Mlog.e(TAG,"请求超时:"+e.getLocalizedMessage());
			e.printStackTrace();
			task.setmTaskHashException(3);
		} catch (IOException e) {
			e.printStackTrace();
			task.setmTaskHashException(2);
			Mlog.e(TAG,e.getLocalizedMessage());
		} finally {
			// Gives the pooled connection back when the body was not read to its end.
			httpPost.abort();
		}

		return drawable;
	}

	// 多事务提交入口
	public static String post(String url, Map<String, Object> paramsMap,
			Map<String, byte[]> fileBytes) throws Exception {

		// Stays empty unless the status is 200.
		String result = "";
		
		// A random UUID as the boundary makes it unlikely that the delimiter appears inside the
		// part content.
		String BOUNDARY = UUID.randomUUID().toString();

		if (paramsMap != null) {
			Log.d("postByString()", "url---->" + url + "    paramsMap---->"
					+ paramsMap);
		} else {
			Log.d("postByString()", "url---->" + url);
		}
		
		Log.i("uri--------#####------------------------",url);
		URL uri = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
		conn.setReadTimeout(6000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		// The boundary named here must match the delimiters written into the body below.
		conn.setRequestProperty("Content-Type", "multipart/form-data"
				+ ";boundary=" + BOUNDARY);

		// 文本参数
		StringBuilder paramsSb = new StringBuilder();
		// Each text parameter becomes one part, "--boundary", its headers, a blank line, then the
		// value; append turns a null value into "null".
		if (paramsMap != null) {
			for (Iterator entries = paramsMap.entrySet().iterator(); entries
					.hasNext();) {
				// 参数之间的分隔符
				paramsSb.append("--");
				paramsSb.append(BOUNDARY);
				paramsSb.append("\r\n");

				Map.Entry entry = (Map.Entry) entries.next();
				paramsSb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n");
				paramsSb.append("Content-Type: text/plain; charset=" + "UTF-8"
						+ "\r\n");
				paramsSb.append("Content-Transfer-Encoding: 8bit" + "\r\n");
				paramsSb.append("\r\n");
				paramsSb.append(entry.getValue());
				paramsSb.append("\r\n");
			}
		}

		DataOutputStream outStream = new DataOutputStream(
				conn.getOutputStream());
		try {
			// getBytes uses the platform default charset for the headers and text values.
			outStream.write(paramsSb.toString().getBytes());

			// 文件
			if (fileBytes != null) {
				// Every file part uses the field name "pic" and takes its map key as the filename,
				// so several files share one field name.
				for (Iterator entries = fileBytes.entrySet().iterator(); entries
						.hasNext();) {
					Map.Entry entry = (Map.Entry) entries.next();
					String filename = (String) entry.getKey();
					StringBuilder bytesSb = new StringBuilder();
					bytesSb.append("Content-Disposition: form-data; name=\"" + "pic"
							+ "\"; filename=\"" + filename + "\"\r\n");

					bytesSb.append("Content-Type: application/octet-stream"
							+ "; charset=" + "UTF-8" + "\r\n");
					bytesSb.append("\r\n");
					// 参数首部
					outStream.write(("--" + BOUNDARY + "\r\n"
							+ bytesSb.toString() + "\r\n").getBytes());

					outStream.write((byte[]) entry.getValue());

					outStream.write("\r\n".getBytes());
				}
			}

			// 请求结束标志
			String END = "--" + BOUNDARY + "--" + "\r\n";
			// The closing delimiter has a trailing "--", which marks the end of the multipart
			// body.
			outStream.write(END.getBytes());
			outStream.flush();
			// Completes the request and blocks until the status line arrives.
			int code = conn.getResponseCode();
			Log.i("mylog", "Url = " + url);
			if (code == 200) {
				// get the input steam
				InputStream inputStream = conn.getInputStream();
				// readLine drops line breaks, so the lines of a multi-line body are joined with no
				// separator.
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream, "utf-8");
				BufferedReader reader = new BufferedReader(inputStreamReader);
				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				// URL-decodes the whole body, so "a%20b+c" becomes "a b c"; a malformed escape
				// throws IllegalArgumentException, which reaches the caller.
				result = URLDecoder.decode(buffer.toString(), "utf-8");

				conn.disconnect();
			}
		} finally {
			// Runs on both success and exception; because nothing is caught here, exceptions still
			// propagate after the stream is closed.
			outStream.close();
			conn.disconnect();
		}
		Log.i("response11111--------", result);
		return result;
	}

	/**
	 * 单事务提交入口
	 * @param task
	 * @return
	 */
	public static String postByString(Task task) {

		String url = task.getmTaskUrl();
		
		Mlog.e(TAG, url);
		// Null is returned for a null URL, a status other than 200, or a caught exception.
		String result = null;

		if(url==null){
			return null;
		}

		HttpPost httpPost = new HttpPost(url);
		// 添加参数
		if (task.getmTaskParams() != null
				&& !task.getmTaskParams().isEmpty()) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			Iterator<Map.Entry<String, Object>> iter = task.getmTaskParams()
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				Object val = entry.getValue();

				nameValuePairs.add(new BasicNameValuePair(entry.getKey(), String
						.valueOf(val)));
			}
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// Sends back the cookie captured by getImage, if one has been captured.
		if (session!=null) {
			httpPost.setHeader("Cookie", session);
		}
		
	    if (task.getmTaskParams() != null) {
			Mlog.d(TAG, "url---->" + url + "    paramsMap---->"
					+ task.getmTaskParams().toString());
		} else {
			Mlog.d(TAG, "url---->" + url);
		}
		
		DefaultHttpClient httpclient = getHttpClient();

		HttpResponse response;
		try {
			response = httpclient.execute(httpPost);
			int stateCode = response.getStatusLine().getStatusCode();
			if (stateCode == 200) {
				StringBuilder builder = new StringBuilder();
				InputStream is = response.getEntity().getContent();
				
				/**
				 * 获取Gzip压缩内容
				 */
				Header header = response.getFirstHeader("Content-Encoding");
				// A case-insensitive contains test, so a value such as "x-gzip" also gets the gzip
				// wrapper.
				if (header != null && header.getValue() != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
					is = new GZIPInputStream(is);
				}
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					// The lines are concatenated without line breaks.
					builder.append(s);
				}
				is.close();
				result = builder.toString();
				Mlog.d(TAG, result);
			}
		} catch (ClientProtocolException e) {
			Mlog.e(TAG,"请求超时:"+e.getLocalizedMessage());
			e.printStackTrace();
			// Same codes as getImage: 3 for protocol errors, 2 for other I/O errors.
			task.setmTaskHashException(3);
		} catch (IOException e) {
			e.printStackTrace();
			task.setmTaskHashException(2);
		} finally {
			// Gives the pooled connection back when the body was not read to its end.
			httpPost.abort();
		}

		return result;
	}
}
