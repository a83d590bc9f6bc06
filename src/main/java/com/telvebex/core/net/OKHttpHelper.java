/*
 * Wraps OkHttp to run asynchronous GET and POST calls, file downloads with optional byte-range
 * resume, and HTTPS client setup, reporting each outcome through a handler's onFailure or
 * onSuccess. Each request method first checks its inputs and builds a Request, then enqueues it;
 * OkHttp's callback converts the response into a string, or streams it to disk while reporting
 * progress. Requests carry a caller tag so cancel can find them in the dispatcher's queued and
 * running calls. The connect and read timeouts are static, so every helper shares whatever values
 * the most recent constructor stored.
 */
package com.telvebex.core.net;

import com.telvebex.core.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OKHttpHelper {
// GB2312是简体中文使用的字符集。

public final static String CharsetNameGB2312 = "GB2312";

/**
 * Fallback failure text passed to handlers when an exception or response supplies no message of
 * its own.
 */
private String defaultErrorMessage = "";
private String defaultUrlErrorMessage = "url is empty";

/**
 * Static, not per-instance: each constructor call overwrites both values, and the HTTPS client
 * builders read them later, so they see the timeouts of whichever helper was built last.
 */
private static int ConnectTimeout = 18;
private static int ReadTimeout = 18;

/**
 * Client used for GET and POST; downloads use their own client, so cancel never reaches them.
 */
private OkHttpClient clientDefault;

/**
 * Stores the timeouts in seconds, then builds the shared client from them; OkHttp takes the values
 * at build time, so a later change to the statics does not alter this client.
 */
public OKHttpHelper(int ConnectTimeout, int ReadTimeout) {
	this.ConnectTimeout = ConnectTimeout;
	this.ReadTimeout = ReadTimeout;
	this.clientDefault = new OkHttpClient.Builder().connectTimeout(this.ConnectTimeout, TimeUnit.SECONDS).readTimeout(this.ReadTimeout, TimeUnit.SECONDS).build();
}

/**
 * Each factory call builds a new helper and a new OkHttpClient with no caching: 8-second timeouts
 * here, 18 seconds and 6 seconds in the next two.
 */
public static OKHttpHelper getPayClientOKHttpHelperInstance() {
	OKHttpHelper instance = new OKHttpHelper(8, 8);
	return instance;
}

public static OKHttpHelper getTelvebexServerOKHttpHelperInstance() {
	OKHttpHelper instance = new OKHttpHelper(18, 18);
	return instance;
}

public static OKHttpHelper getApiServiceOKHttpHelperInstance() {
	OKHttpHelper instance = new OKHttpHelper(6, 6);
	return instance;
}

// 取服务器返回的 X-SvrT 响应头追踪信息
private final static String X_SvrT = "X-SvrT"; 
private final static String emptyString = "";
public final static String NO_X_SVRT = "NO_" + X_SvrT;
/**
 * Joins every value of the trace header with commas, so two values a and b give "X-SvrT:a,b"; a
 * null response, no such header, or any exception while reading yields NO_X_SVRT.
 */
public static String getApTag(Response resp) {
	if (resp != null) {
		try {
			List<String> X_SvrTs = resp.headers(X_SvrT);
			if (X_SvrTs != null && !X_SvrTs.isEmpty()) {
				return X_SvrT + ":" + String.join(",", X_SvrTs);
			}
		} catch(Exception ee) {}
	}

	return NO_X_SVRT;
}

/**
 * 取消请求
 */
public void cancel(Object tag) {
	// The tag must not be null once a client exists, because equals is called on it; requests
	// built without a tag never match.
	if (clientDefault == null) return;

	// Both lists are scanned so a call is cancelled whether it is still waiting for a dispatcher
	// slot or already on the wire.
	for (Call call : clientDefault.dispatcher().queuedCalls()) {
		if (tag.equals(call.request().tag())) call.cancel();
	}
	for (Call call : clientDefault.dispatcher().runningCalls()) {
		if (tag.equals(call.request().tag())) call.cancel();
	}
}

/**
 * 异步的 get 请求
 */
public void startAsyncGetRequest(Object tag, String url, OKHttpAsyncHandler handler) {
	startAsyncGetRequest(tag, url, null, handler);
}

/**
 * 异步的 get 请求
 *
 * @param charsetName 编码, 可空
 */
public void startAsyncGetRequest(Object tag, String url, String charsetName, OKHttpAsyncHandler handler) {
	startAsyncGetRequest(tag, url, charsetName, handler, false);
}

/**
 * Every early failure passes null for both call and response, so handlers must accept nulls; a
 * malformed URL makes Request.Builder throw, and that message is delivered as the failure.
 */
private void startAsyncGetRequest(Object tag, String url, String charsetName, OKHttpAsyncHandler handler, boolean innerCall) {
	if (clientDefault == null) {
		if (null != handler) handler.onFailure(null, null, defaultErrorMessage, null);
		return;
	}
	if (StringUtil.isNullOrTrimEmpty(url)) {
		if (null != handler) handler.onFailure(null, null, defaultUrlErrorMessage, null);
		return;
	}

	Request request;
	try {
		request = new Request.Builder().url(url).tag(tag).build();
	} catch (Exception ee) {
		if (null != handler) handler.onFailure(null, null, ee.getMessage(), ee);
		return;
	}

	clientDefault.newCall(request).enqueue(new Callback() {
		@Override
		public void onFailure(Call call, IOException e) {
			// https 握手或证书校验失败时也直接返回失败，不降级为 http
			if (null != handler) handler.onFailure(call, null, StringUtil.notNullString(e.getMessage(), defaultErrorMessage), e);
		}

		@Override
		public void onResponse(Call call, Response response) {
			if (null == handler) return;

			// Only exactly 200 counts as success, so 204 or 206 go to onFailure; as a result, the
			// isSuccessful flag passed to onSuccess is always true.
			if (response.code() != 200) {
				handler.onFailure(call, response, StringUtil.notNullString(response.message(), defaultErrorMessage), new Exception(response.message()));
				return;
			}

			try {
				ResponseBody body = response.body();
				// With no charset, OkHttp decodes using the response's Content-Type charset or
				// UTF-8; with one, the raw bytes are decoded by name, and an unknown name throws
				// UnsupportedEncodingException, which the IOException catch reports as a failure.
				String string = (body == null) ? (emptyString) : (charsetName == null) ? (body.string()) : new String(body.bytes(), charsetName);
				handler.onSuccess(call, response, response.isSuccessful(), string);
			} catch (IOException e) {
				handler.onFailure(call, response, StringUtil.notNullString(e.getMessage(), defaultErrorMessage), e);
			}
		}
	});
}

/**
 * 异步的 post 请求
 */
public void startAsyncPostRequest(Object tag, String url, HttpParams params, OKHttpAsyncHandler handler) {
	startAsyncPostRequest(tag, url, params, null, handler);
}

/**
 * 异步的 post 请求
 *
 * @param charsetName 编码, 可为空
 */
public void startAsyncPostRequest(Object tag, String url, HttpParams params, String charsetName, OKHttpAsyncHandler handler) {
	startAsyncPostRequest(tag, url, params, charsetName, handler, false);
}

/**
 * Same flow as the GET path; the only difference is the body built from params.
 */
private void startAsyncPostRequest(Object tag, String url, HttpParams params, String charsetName, OKHttpAsyncHandler handler, boolean innerCall) {
	if (clientDefault == null) {
		if (null != handler) handler.onFailure(null, null, defaultErrorMessage, null);
		return;
	}
	if (StringUtil.isNullOrTrimEmpty(url)) {
		if (null != handler) handler.onFailure(null, null, defaultUrlErrorMessage, null);
		return;
	}

	Request request;
	try {
		// Body building sits inside the try, so a null params makes generateMultipartRequestBody
		// throw and is reported through onFailure instead of escaping.
		request = new Request.Builder().url(url).tag(tag).post(generateMultipartRequestBody(params)).build();
	} catch (Exception ee) {
		if (null != handler) handler.onFailure(null, null, ee.getMessage(), ee);
		return;
	}

	clientDefault.newCall(request).enqueue(new Callback() {
		@Override
		public void onFailure(Call call, IOException e) {
			// https 握手或证书校验失败时也直接返回失败，不降级为 http
			if (null != handler) handler.onFailure(call, null, StringUtil.notNullString(e.getMessage(), defaultErrorMessage), e);
		}

		@Override
		public void onResponse(Call call, Response response) {
			if (null == handler) return;

			if (response.code() != 200) {
				handler.onFailure(call, response, StringUtil.notNullString(response.message(), defaultErrorMessage), new Exception(response.message()));
				return;
			}

			try {
				ResponseBody body = response.body();
				String string = (body == null) ? (emptyString) : (charsetName == null) ? (body.string()) : new String(body.bytes(), charsetName);
				handler.onSuccess(call, response, response.isSuccessful(), string);
			} catch (IOException e) {
				handler.onFailure(call, response, StringUtil.notNullString(e.getMessage(), defaultErrorMessage), e);
			}
		}
	});
}

/**
 * 异步的下载文件
 *
 * @param destFileDir  下载的文件存放目录
 * @param destFileName 下载的文件名字
 */
public void startAsyncDownloadFile(String url, String destFileDir, String destFileName, OKHttpAsyncDownloadHandler handler) {
	startAsyncDownloadFile(url, destFileDir, destFileName, handler, false);
}

/**
 * Starts from scratch: any existing file is removed and saveFile writes the whole body anew,
 * sending progress to the handler on OkHttp's callback thread.
 */
private void startAsyncDownloadFile(String url, String destFileDir, String destFileName, OKHttpAsyncDownloadHandler handler, boolean innerCall) {
	if (StringUtil.isNullOrTrimEmpty(url)) {
		if (null != handler) handler.onFailure(null, null, defaultUrlErrorMessage, null);
		return;
	}

	File file;
	Request request;
	try {
		File dir = new File(destFileDir);
		if (!dir.exists()) dir.mkdirs();
		// Plain string concatenation, so destFileDir must end with a separator: "dl/" plus "a.apk"
		// gives dl/a.apk, but "dl" gives dla.apk.
		file = new File(destFileDir + destFileName);
		if (file.exists()) file.delete();

		request = new Request.Builder().url(url).build();
	} catch (Exception ee) {
		if (null != handler) handler.onFailure(null, null, ee.getMessage(), ee);
		return;
	}

	// 下载文件使用新的 OkHttpClient，不受默认超时设置影响
	new OkHttpClient().newCall(request).enqueue(new Callback() {
		@Override
		public void onFailure(Call call, IOException e) {
			// https 握手或证书校验失败时也直接返回失败，不降级为 http
			if (null != handler) handler.onFailure(call, null, StringUtil.notNullString(e.getMessage(), defaultErrorMessage), e);
		}

		@Override
		public void onResponse(Call call, Response response) {
			try {
				if (!response.isSuccessful()) {
					if (null != handler) handler.onFailure(call, response, StringUtil.notNullString(response.message(), defaultErrorMessage), new Exception(response.message()));
					return;
				}
				saveFile(response, file, handler);
				if (null != handler) handler.onSuccess(call, response, true, "", file);
			} catch (IOException e) {
				if (null != handler) handler.onFailure(call, response, StringUtil.notNullString(e.getMessage(), defaultErrorMessage), e);
			}
		}
	});
}

public void startAsyncResumeDownloadFile(String url, String destFileDir, String destFileName, long startByte, OKHttpAsyncDownloadHandler handler) {
	startAsyncResumeDownloadFile(url, destFileDir, destFileName, startByte, handler, false);
}

/**
 * Resumes into an existing file: the local file is kept, a Range header asks only for the
 * remaining bytes, and after appending, the file's length is compared with the total size reported
 * by the server.
 */
private void startAsyncResumeDownloadFile(String url, String destFileDir, String destFileName, long startByte, OKHttpAsyncDownloadHandler handler, boolean innerCall) {
	if (StringUtil.isNullOrTrimEmpty(url)) {
		if (null != handler) handler. onFailure(null, null, defaultUrlErrorMessage, null);
		return;
	}

	File file;
	Request request;
	try {
		File dir = new File(destFileDir);
		if (!dir.exists()) dir.mkdirs();
		file = new File(destFileDir + destFileName);

		// A startByte of 0 or below sends a plain request, and the whole body then overwrites the
		// file in appendFile; for example, startByte 400 sends "Range: bytes=400-".
		request = (startByte > 0) ?
		new Request.Builder().url(url).addHeader("Range", "bytes=" + startByte + "-").build() :
		new Request.Builder().url(url).build();
	} catch (Exception ee) {
		if (null != handler) handler.onFailure(null, null, ee.getMessage(), ee);
		return;
	}

	// 下载文件使用新的 OkHttpClient，不受默认超时设置影响
	new OkHttpClient().newCall(request).enqueue(new Callback() {
		@Override
		public void onFailure(Call call, IOException e) {
			// https 握手或证书校验失败时也直接返回失败，不降级为 http
			if (null != handler) handler.onFailure(call, null, StringUtil.notNullString(e.getMessage(), defaultErrorMessage), e);
		}

		@Override
		public void onResponse(Call call, Response response) {
			try {
				// 416 means the requested range is not satisfiable for this resource, so the
				// partial file is discarded and the next attempt starts from zero.
				if (response.code() == 416) {
					file.delete();
					if (null != handler) handler.onFailure(call, response, "resp code 416", null);
					return;
				}
				if (!response.isSuccessful()) {
					if (null != handler) handler.onFailure(call, response, StringUtil.notNullString(response.message(), defaultErrorMessage), new Exception(response.message()));
					return;
				}

				long total = 0;  // file total size
				{
					String count = "";
					{
						String Content_Range = response.headers().get("Content-Range");
						String Content_Length = response.headers().get("Content-Length");
						// Total size comes from the part after the slash: "bytes 400-999/1000"
						// splits into two pieces and gives 1000; with no Content-Range, or a
						// startByte of -1, Content-Length is used instead; a missing header leaves
						// null, which Long.parseLong rejects as a parse error.
						if (StringUtil.isNullOrTrimEmpty(Content_Range) || (startByte == -1)) {  // startByte == -1
							count = Content_Length;
						} else {
							String[] split = Content_Range.split("/");
							if (split.length != 2) {
								file.delete();
								if (null != handler) handler.onFailure(call, response, "Content-Range err", null);
							  return;
							}
							count = split[1];
						}
					}

					try {
						total = Long.parseLong(count);
					} catch (NumberFormatException nfe) {
						file.delete();
						if (null != handler) handler.onFailure(call, response, "file len parse err", null);
						return;
					}
				}

				// 本地文件已写入的大小大于总大小，说明文件有误，删除后重下
				if (file.length() > total) {
					file.delete();
					if (null != handler) handler.onFailure(call, response, "file len err", null);
					return;
				}

				// Appends when startByte > 0 and overwrites otherwise, so the file length
				// afterwards is the old length plus the bytes received, or just the bytes
				// received.
				appendFile(response, file, startByte, handler);

				// 如果当前文件已写入大小等于总大小，则下载完成
				if (file.length() == total) {
					if (null != handler) handler.onSuccess(call, response, true, "", file);
					return;
				}

				if (file.length() > total) {
					file.delete();
					if (null != handler) handler.onFailure(call, response, "file len err", null);
				} else {
					if (null != handler) handler.onFailure(call, response, "file incomplete", null);
				}
			} catch (IOException e) {
				if (null != handler) handler.onFailure(call, response, StringUtil.notNullString(e.getMessage(), defaultErrorMessage), e);
			}
		}
	});
}

// 每隔200ms或下载完成时回调一次下载进度
private static void saveFile(Response response, File file, OKHttpAsyncDownloadHandler handler) throws IOException {
	// Copies the body in 2048-byte chunks into a fresh FileOutputStream, and closes both streams
	// in finally, even if a write throws.
	byte[] buf = new byte[2048];
	InputStream inputStream = null;
	FileOutputStream outputStream = null;
	try {
		ResponseBody body = response.body();
		if (body == null) return;
		inputStream = body.byteStream();
		final long total;
		long sum; // 已下载的长度
		long lastTime;
		long lastContent;

		// contentLength is -1 when the server sends no length, so sum never equals total, and only
		// the 200 ms rule triggers progress; the fraction then comes out negative.
		total = body.contentLength();
		outputStream = new FileOutputStream(file);
	
		sum = 0;
		lastTime = 0;
		lastContent = 0;

		int len = 0;
		while ((len = inputStream.read(buf)) != -1) { // 如果读到文件未尾，len返回为-1
			sum += len;
			outputStream.write(buf, 0, len);

			// 200ms回调一次 or 下载完成回调一次

			long current = System.currentTimeMillis() - lastTime;
			// lastTime starts at 0, so the elapsed time for the first chunk is huge and the first
			// chunk always reports progress.
			if (current >= 200 || sum == total) {
				// 避免除以零
				current = current / 1000;
				// Milliseconds are divided down to whole seconds, so any gap under one second
				// counts as one, and the speed is the bytes since the last report over that count;
				// 300 ms and 50000 new bytes gives 50000.
				if (current == 0) current += 1;
				long speed = (sum - lastContent) / current;

				if (null != handler) {
					// The fraction is rounded to two decimals for the text: 5000 of 10000 gives
					// 0.5, Math.round(5000) is 5000, divided by 100 gives "50.0%".
					float div = sum * 1.0f/ total;
					String speedStat = Math.round(div * 10000) * 1.0f/ 100 + "%";
					handler.downloadProgress(sum, total, div, speed, speedStat);
				}

				// 重新下次计数的初始数据
				lastTime = System.currentTimeMillis();
				lastContent = sum;
			}
		}
		outputStream.flush();
	} finally {
		if (inputStream != null) inputStream.close();
		if (outputStream != null) outputStream.close();
	}
}

// startByte > 0 时从startByte位置断点续传，追加写入文件；否则覆盖写入
// 文件总大小 = startByte + contentLength
private static void appendFile(Response response, File file, long startByte, OKHttpAsyncDownloadHandler handler) throws IOException {
	// Same chunked copy and progress timing as saveFile; the difference is that writing can
	// continue an existing file.
	byte[] buf = new byte[2048];
	InputStream inputStream = null;
	FileOutputStream outputStream = null;
	try {
		ResponseBody body = response.body();
		if (body == null) return;
		inputStream = body.byteStream();

		long total;
		if (startByte > 0) {
			// Example: startByte 400 with a 600-byte body gives total 1000, while sum counts only
			// this response's bytes.
			total = startByte + body.contentLength();
		} else {
			total = body.contentLength();
		}

		// Append mode keeps the bytes already on disk; without it, a resumed body would overwrite
		// the file's start.
		outputStream = new FileOutputStream(file, (startByte > 0) ? true : false);
	
		long sum; // 已下载的长度
		long lastTime;
		long lastContent;

		sum = 0;
		lastTime = 0;
		lastContent = 0;

		int len = 0;
		while ((len = inputStream.read(buf)) != -1) { // 如果读到文件未尾，len返回为-1
			sum += len;
			outputStream.write(buf, 0, len);

			// 200ms回调一次 or 下载完成回调一次

			long current = System.currentTimeMillis() - lastTime;
			if (current >= 200 || sum == total) {
				// 避免除以零
				current = current / 1000;
				if (current == 0) current += 1;
				long speed = (sum - lastContent) / current;

				if (null != handler) {
					float div = sum * 1.0f/ total;
					String speedStat = Math.round(div * 10000) * 1.0f/ 100 + "%";
					handler.downloadProgress(sum, total, div, speed, speedStat);
				}

				// 重新下次计数的初始数据
				lastTime = System.currentTimeMillis();
				lastContent = sum;
			}
		}
		outputStream.flush();
	} finally {
		if (inputStream != null) inputStream.close();
		if (outputStream != null) outputStream.close();
	}
}

/**
 * Picks the encoding from the content: with no file parameters, a urlencoded FormBody; otherwise a
 * multipart/form-data body that carries both text fields and files, and each value of a repeated
 * key becomes its own field.
 */
private RequestBody generateMultipartRequestBody(HttpParams httpParam) {
	MultipartBody.Builder builder;

	// 一个普通表单请求
	if (httpParam.fileParamsMap.isEmpty()) {
		// Each key is sent once per value, so a key with values x and y gives key=x&key=y.
		FormBody.Builder formbuilder = new FormBody.Builder();

		for (String key : httpParam.urlParamsMap.keySet()) {
			List<String> values = httpParam.urlParamsMap.get(key);
			for (String value : values) {
				formbuilder.add(key, value);
			}
		}

		return formbuilder.build();
	}

	// 一个复杂表单请求
	builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

	// 添加表单参数
	if (!httpParam.urlParamsMap.isEmpty()) {
		// Text fields go before the file parts, in the maps' iteration order.
		for (Map.Entry<String, List<String>> urlParams : httpParam.urlParamsMap.entrySet()) {
			List<String> objects = urlParams.getValue();
			for (String object : objects) {
				builder.addFormDataPart(urlParams.getKey(), object);
			}
		}
	}

	// 添加一个或多个上传文件
	for (Map.Entry<String, List<HttpParams.FileWrapper>> fileParams : httpParam.fileParamsMap.entrySet()) {
		List<HttpParams.FileWrapper> objects = fileParams.getValue();
		for (HttpParams.FileWrapper fileWrapper : objects) {
			// Each file becomes its own part under the map key, with the wrapper's file name and
			// content type.
			RequestBody fileBody = RequestBody.create(fileWrapper.contentType, fileWrapper.file);
			builder.addFormDataPart(fileParams.getKey(), fileWrapper.fileName, fileBody);
		}
	}
	return builder.build();
}

// 不校验服务器证书的 HTTPS 客户端
private OkHttpClient initUnsafeHttpsClientDefault() throws NoSuchAlgorithmException, KeyManagementException {
	// The trust manager below has empty check methods, so no server chain is rejected; the
	// hostname check then depends only on trustHostname.
	UnsafeTrustManager unsafeTrustManager = new UnsafeTrustManager();

	// Provider-chosen protocol versions; the null key managers mean no client certificate is
	// offered.
	SSLContext sslContext = SSLContext.getInstance("SSL");
	sslContext.init(null, new TrustManager[] { unsafeTrustManager }, new SecureRandom());

	// OkHttp requires the same trust manager that backs the socket factory, hence both are passed
	// together.
	OkHttpClient client = new OkHttpClient.Builder().sslSocketFactory(sslContext.getSocketFactory(), unsafeTrustManager)
																									.hostnameVerifier(new DefaultHostnameVerifier())
																									.connectTimeout(ConnectTimeout, TimeUnit.SECONDS).readTimeout(ReadTimeout, TimeUnit.SECONDS)
																									.retryOnConnectionFailure(true).build();
	return client;
}

/**
 * Both certificate checks return without throwing, so every chain is accepted, and no issuers are
 * advertised.
 */
private class UnsafeTrustManager implements X509TrustManager {
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}

/**
 * When set, the hostname verifier accepts only this exact, case-sensitive host; while null, every
 * host passes.
 */
private String trustHostname;

/**
 * 设置了 trustHostname 时只信任该主机名，否则不校验主机名。
 */
private class DefaultHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Compared with String.equals, so "Example.com" does not match "example.com".
		if (trustHostname != null) {
			return trustHostname.equals(hostname);
		}
		return true;
	}
}

/**
 * 初始化客户端 - 验证证书问题
 *
 * @param certificates 证书输入流
 */
private OkHttpClient initHttpsClientDefault(InputStream... certificates) throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException, UnrecoverableKeyException {

  // Builds a client that trusts the system roots plus the supplied certificates, with the same
  // hostname rule, timeouts and retry setting as the other HTTPS builder.
  SSLParams sslParams;
  OkHttpClient client;

  // Null key store and password make prepareKeyManager return null, so the handshake is one-way
  // with no client certificate.
  sslParams = getSslSocketFactory(null, null, certificates);
  client = new OkHttpClient.Builder().sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager).hostnameVerifier(new DefaultHostnameVerifier()).connectTimeout(ConnectTimeout, TimeUnit.SECONDS).readTimeout(ReadTimeout, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();

  return client;
}

/**
 * Pairs the socket factory with its trust manager, because OkHttp's sslSocketFactory call needs
 * both.
 */
public class SSLParams {
	public SSLSocketFactory sSLSocketFactory;
	public X509TrustManager trustManager;
}

/**
 * Loads optional client keys and the required trusted certificates, then wraps them in an
 * SSLContext; checked failures are rethrown as AssertionError, so callers get an unchecked error
 * instead of a checked exception.
 */
public SSLParams getSslSocketFactory(InputStream bksFile, String password, InputStream[] certificates) {
	SSLParams sslParams = new SSLParams();
	try {
		KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
		TrustManager[] trustManagers = prepareTrustManager(certificates);
		SSLContext sslContext = SSLContext.getInstance("TLS");

		// prepareTrustManager returns null for no certificates or any load error, and that case
		// fails here instead of building a context.
		if (trustManagers == null) {
			throw new AssertionError();
		}
		// The local trust manager is wrapped, so system roots are still tried first.
		X509TrustManager trustManager = new MyTrustManager(chooseTrustManager(trustManagers));
		sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);

		sslParams.sSLSocketFactory = sslContext.getSocketFactory();
		sslParams.trustManager = trustManager;
		return sslParams;
	} catch (NoSuchAlgorithmException e) {
		throw new AssertionError(e);
	} catch (KeyManagementException e) {
		throw new AssertionError(e);
	} catch (KeyStoreException e) {
		throw new AssertionError(e);
	}
}


/**
 * 先用系统默认的证书校验，失败后再用本地证书校验。
 */
private class MyTrustManager implements X509TrustManager {

	/**
	 * Default holds the platform's trust store and local holds only the supplied certificates;
	 * both are chosen once in the constructor.
	 */
	private X509TrustManager defaultTrustManager;
	private X509TrustManager localTrustManager;

	/**
	 * Initialising the factory with a null KeyStore loads the platform's default trusted roots.
	 */
	public MyTrustManager(X509TrustManager localTrustManager) throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init((KeyStore) null);
		defaultTrustManager = chooseTrustManager(trustManagerFactory.getTrustManagers());
		this.localTrustManager = localTrustManager;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// A chain rejected by the system roots gets a second check against the local certificates;
		// only if both reject does the CertificateException from the local check reach the
		// handshake.
		try {
			defaultTrustManager.checkServerTrusted(chain, authType);
		} catch (CertificateException ce) {
			localTrustManager.checkServerTrusted(chain, authType);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}

/**
 * 加载 BKS 格式的客户端证书。
 */
private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
	// Returns null when either input is null, or when loading fails for any reason, including a
	// wrong password or no provider for BKS, which silently falls back to one-way authentication.
	try {
		// 没有客户端证书时，采用HTTPS单向认证。
		if (bksFile == null || password == null) return null;

		KeyStore clientKeyStore = KeyStore.getInstance("BKS");
		clientKeyStore.load(bksFile, password.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(clientKeyStore, password.toCharArray());
		KeyManager[] keyManagers = kmf.getKeyManagers();
		return keyManagers;
	} catch (Exception e) {
		return null;
	}
}

private static TrustManager[] prepareTrustManager(InputStream... certificates) {
	// Null or zero streams give null, which makes getSslSocketFactory throw.
	if (certificates == null || certificates.length <= 0) return null;

	try {
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with null creates an empty store that receives only the supplied certificates.
		keyStore.load(null);

		int index = 0;
		for (InputStream certificate : certificates) {
			// Aliases are "0", "1" and so on in argument order; each stream is closed after it is
			// parsed, so callers must not reuse them.
			String certificateAlias = Integer.toString(index++);
			keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

			try {
				if (certificate != null)
					certificate.close();
			} catch (IOException e) {
			}
		}

		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(keyStore);
		return trustManagerFactory.getTrustManagers();
	} catch (Exception e) {
		return null;
	}
}

/**
 * Returns the first X509TrustManager in array order, or null if there is none.
 */
private X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
	for (TrustManager trustManager : trustManagers) {
		if (trustManager instanceof X509TrustManager) {
			return (X509TrustManager) trustManager;
		}
	}
	return null;
}

// URL编码
// URL参数中含有=,?或者&等特殊字符时，使用URLEncoder.encode方法对其进行编码

public static String encodeUrl(String url) {
	return encodeUrl(url, "UTF-8");
}

/**
 * Encodes the whole string as form data, so every reserved character is escaped, including ':' and
 * '/'; null, blank or an unsupported encoding name gives StringUtil's empty string.
 */
public static String encodeUrl(String url, String enc) {
	if (StringUtil.isNullOrTrimEmpty(url)) return StringUtil.emptyString();
	try {
		// Example: "a b&c" becomes "a+b%26c", with the space encoded as '+' rather than "%20".
		return URLEncoder.encode(url, enc);
	} catch (Exception e) {
		return StringUtil.emptyString();
	}
}

}
