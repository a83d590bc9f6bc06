/*
 * Wraps OkHttp for tagged asynchronous GET and form POST calls that report through an
 * OkHttpAsyncHandler, and for file downloads, plain or resumed from a byte offset, that stream to
 * disk and report progress through an OkHttpAsyncDownloadHandler. The constructors pick the shared
 * client used by GET, POST and cancel: the default client, one whose trust manager delegates to
 * the platform trust store, or one that trusts the platform store and then the supplied
 * certificates. If building that client fails, clientDefault stays null and each GET or POST
 * reports defaultErrorMessage instead of sending. Each download method builds its own fresh
 * OkHttpClient, so downloads work without the shared client and cannot be cancelled by tag.
 */
package com.telvebex.commonandroidlib.net.http;

import cl.common.extension.StringExt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Instance state is fixed at construction apart from genUselessHelper, which rewrites
 * clientDefault and defaultErrorMessage right after building a helper.
 */
public class OkHttpHelper {

    /**
     * Can be passed as charsetName to the GET and POST methods so the response body bytes are
     * decoded with this charset instead of OkHttp's string decoding.
     */
    public static final String CharsetNameGB2312 = "GB2312";

    private static final String emptyString = "";

    /**
     * Used as the message when clientDefault is null, and as the fallback when an exception or
     * response carries a null message.
     */
    private String defaultErrorMessage = emptyString;
    /**
     * Reported by every request method when the url is null or blank after trimming.
     */
    private String defaultUrlErrorMessage = "url is empty";

    /**
     * Null when an SSL constructor failed or the helper came from genUselessHelper; GET, POST and
     * cancel all check it before use.
     */
    private OkHttpClient clientDefault;

    /**
     * Set only by the (String, InputStream...) constructor; DefaultHostnameVerifier reads it at
     * handshake time, so when it is non-null it replaces normal hostname checking.
     */
    private String trustHostname;

    /**
     * Uses OkHttp's default timeouts and trust settings, unlike the SSL constructors, which set
     * 20-second connect and read timeouts.
     */
    public OkHttpHelper() {
        clientDefault = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
    }

    /**
     * With false this matches the no-argument constructor; with true, a failure in
     * initUnsafeHttpsClientDefault leaves clientDefault null, so later GET and POST calls fail
     * with the empty defaultErrorMessage.
     */
    public OkHttpHelper(boolean isUnsafeSSLFactory) {

        if (isUnsafeSSLFactory) {

            try {

                clientDefault = initUnsafeHttpsClientDefault();

            } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException ignored) {

            }

        } else {

            clientDefault = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();

        }
    }

    /**
     * The streams are read and closed by prepareTrustManager; passing none makes
     * getSslSocketFactory throw AssertionError, which is an Error and not one of the exceptions
     * caught here.
     */
    public OkHttpHelper(InputStream... cerInputSteams) {

        try {

            // A checked failure while building the client leaves clientDefault null rather than
            // throwing.
            clientDefault = initHttpsClientDefault(cerInputSteams);

        } catch (CertificateException | KeyStoreException | IOException |
                NoSuchAlgorithmException | KeyManagementException | UnrecoverableKeyException ignored) {

        }
    }

    public OkHttpHelper(String trustHostname, InputStream... cerInputSteams) {

        try {

            // Assigned before the client is built, though DefaultHostnameVerifier only reads the
            // field later, when a connection is verified.
            this.trustHostname = trustHostname;
            clientDefault = initHttpsClientDefault(cerInputSteams);

        } catch (CertificateException | KeyStoreException | IOException |
                NoSuchAlgorithmException | KeyManagementException | UnrecoverableKeyException ignored) {

        }
    }

    /**
     * Gives a helper whose GET and POST calls immediately report errorMessage through onFailure
     * with a null call and exception; download methods do not use clientDefault and still run.
     */
    public static OkHttpHelper genUselessHelper(String errorMessage) {

        OkHttpHelper helper = new OkHttpHelper();

        // The no-argument constructor has just built a client; nulling it is what switches the
        // request methods into their failure path.
        helper.clientDefault = null;
        helper.defaultErrorMessage = errorMessage;

        return helper;
    }

    /**
     * Cancels every queued and running call on the shared client whose request tag equals the
     * given tag; tag must be non-null because equals is called on it.
     */
    public void cancel(Object tag) {

        if (clientDefault == null)
            return;

        // Queued calls are scanned first, then running ones; a call is cancelled wherever it is
        // found.
        for (Call call : clientDefault.dispatcher().queuedCalls()) {

            if (tag.equals(call.request().tag())) {

                call.cancel();

            }
        }

        for (Call call : clientDefault.dispatcher().runningCalls()) {

            if (tag.equals(call.request().tag())) {

                call.cancel();

            }
        }
    }

    /**
     * Passing a null charset makes the response decode through ResponseBody.string().
     */
    public void startAsyncGetRequest(Object tag, String url, OkHttpAsyncHandler handler) {

        startAsyncGetRequest(tag, url, null, handler);
    }

    /**
     * Checks run in order: missing client, blank url, then request building; each reports through
     * onFailure with a null call and returns without sending, and a null handler just means
     * nothing is reported.
     */
    public void startAsyncGetRequest(Object tag, String url, String charsetName, OkHttpAsyncHandler handler) {

        if (clientDefault == null) {

            if (handler != null)
                handler.onFailure(null, defaultErrorMessage, null);

            return;
        }

        if (StringExt.isNullOrTrimEmpty(url)) {

            if (handler != null)
                handler.onFailure(null, defaultUrlErrorMessage, null);

            return;
        }

        okhttp3.Request request;

        try {

            // Request.Builder.url throws on a malformed or non-HTTP url, which the catch below
            // turns into an onFailure callback.
            request = new Request.Builder()
                    .url(url)
                    .tag(tag)
                    .build();

        } catch (Exception exception) {

            if (handler != null)
                handler.onFailure(null, exception.getMessage(), exception);

            return;
        }

        // The callbacks run on OkHttp's dispatcher threads, not the caller's thread, so a handler
        // that touches UI must switch threads itself.
        clientDefault.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                if (handler != null)
                    handler.onFailure(call, StringExt.notNullString(e.getMessage(), defaultErrorMessage), e);
            }

            @Override
            public void onResponse(Call call, final Response response) {

                if (handler == null)
                    return;

                // Only status 200 counts as success; any other code, 204 and 206 included, goes to
                // onFailure with the status message.
                if (response.code() != 200) {

                    handler.onFailure(call, StringExt.notNullString(response.message(), defaultErrorMessage), new Exception(response.message()));

                    return;
                }

                try {

                    ResponseBody body = response.body();
                    // A null body yields an empty string; with charsetName null, OkHttp decodes
                    // using the Content-Type charset, otherwise the raw bytes are decoded with the
                    // named charset, and an unsupported name raises UnsupportedEncodingException,
                    // an IOException caught below.
                    String content = body == null ? emptyString : charsetName == null ? body.string() : new String(body.bytes(), charsetName);

                    // After the 200 check above, response.isSuccessful() is always true here.
                    handler.onSuccess(call, response.isSuccessful(), content);

                } catch (IOException e) {

                    handler.onFailure(call, StringExt.notNullString(e.getMessage(), defaultErrorMessage), e);

                }
            }
        });
    }

    /**
     * Delegates with a null charset, so the body decodes through ResponseBody.string().
     */
    public void startAsyncPostRequest(Object tag, String url, OkHttpParams params, OkHttpAsyncHandler handler) {

        startAsyncPostRequest(tag, url, params, null, handler);
    }

    /**
     * Follows the same validation order and response handling as the GET variant, but sends a form
     * or multipart body built from params.
     */
    public void startAsyncPostRequest(Object tag, String url, OkHttpParams params, String charsetName, OkHttpAsyncHandler handler) {

        if (clientDefault == null) {

            if (handler != null)
                handler.onFailure(null, defaultErrorMessage, null);

            return;
        }

        if (StringExt.isNullOrTrimEmpty(url)) {

            if (handler != null)
                handler.onFailure(null, defaultUrlErrorMessage, null);

            return;
        }

        okhttp3.Request request;

        try {

            // The body is built inside the try, so a null params, whose maps are dereferenced, is
            // reported through onFailure instead of escaping the method.
            request = new okhttp3.Request.Builder()
                    .url(url)
                    .tag(tag)
                    .post(generateMultipartRequestBody(params))
                    .build();

        } catch (Exception exception) {

            if (handler != null)
                handler.onFailure(null, exception.getMessage(), exception);

            return;
        }

        clientDefault.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                if (handler != null)
                    handler.onFailure(call, StringExt.notNullString(e.getMessage(), defaultErrorMessage), e);

            }

            @Override
            public void onResponse(Call call, final Response response) {

                if (handler == null)
                    return;

                // As with GET, only status 200 reaches onSuccess.
                if (response.code() != 200) {

                    handler.onFailure(call, StringExt.notNullString(response.message(), defaultErrorMessage), new Exception(response.message()));

                    return;
                }

                try {

                    ResponseBody body = response.body();
                    // Decoding is the same as in the GET callback: empty for a null body, OkHttp
                    // decoding without a charset name, otherwise the named charset.
                    String content = body == null ? emptyString : charsetName == null ? body.string() : new String(body.bytes(), charsetName);

                    handler.onSuccess(call, response.isSuccessful(), content);

                } catch (IOException e) {

                    handler.onFailure(call, StringExt.notNullString(e.getMessage(), defaultErrorMessage), e);

                }
            }
        });
    }

    /**
     * The target file is filePath and fileName joined with no separator, so filePath must end in
     * one: "/data/dl/" and "a.apk" give "/data/dl/a.apk".
     */
    public void startAsyncDownloadFile(String url, String filePath, String fileName, OkHttpAsyncDownloadHandler handler) {

        // Missing parent directories are created before the url is checked, so they exist even
        // when the call then fails on a blank url.
        File outputFilePath = new File(filePath);

        if (!outputFilePath.exists())
            outputFilePath.mkdirs();

        final File outputFile = new File(filePath + fileName);

        // Any previous file is removed first, so a full download always starts from an empty file.
        if (outputFile.exists())
            outputFile.delete();

        if (StringExt.isNullOrTrimEmpty(url)) {

            if (handler != null)
                handler.onFailure(null, defaultUrlErrorMessage, null);

            return;
        }

        okhttp3.Request request;

        try {

            request = new okhttp3.Request.Builder().url(url).build();

        } catch (Exception exception) {

            if (handler != null)
                handler.onFailure(null, exception.getMessage(), exception);

            return;
        }

        // A new client per download means these calls ignore the SSL setup and timeouts of
        // clientDefault and carry no tag for cancel.
        OkHttpClient asyncHttpClient = new OkHttpClient();

        asyncHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                if (handler != null)
                    handler.onFailure(call, StringExt.notNullString(e.getMessage(), defaultErrorMessage), e);

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {

                // Unlike GET and POST, any 2xx status is accepted here.
                if (!response.isSuccessful()) {

                    if (handler != null)
                        handler.onFailure(call, StringExt.notNullString(response.message(), defaultErrorMessage), new Exception(response.message()));

                    return;
                }

                try {

                    // Runs on the dispatcher thread; onSuccess is reported only after saveFile has
                    // written, flushed and closed the file.
                    saveFile(response, outputFile, handler);

                    if (handler != null)
                        handler.onSuccess(call, true, emptyString, outputFile);

                } catch (IOException e) {

                    if (handler != null)
                        handler.onFailure(call, StringExt.notNullString(e.getMessage(), defaultErrorMessage), e);
                }
            }
        });
    }

    /**
     * downloadLength is the number of bytes already on disk; a value of zero or less means a full
     * download into a cleared file.
     */
    public void startAsyncResumeDownloadFile(final String url, final String filePath, final String fileName, final long downloadLength, final OkHttpAsyncDownloadHandler handler) {

        File outputFilePath = new File(filePath);

        if (!outputFilePath.exists())
            outputFilePath.mkdirs();

        final File outputFile = new File(filePath + fileName);

        // A positive downloadLength keeps the partial file so appendFile can extend it.
        if (outputFile.exists() && downloadLength <= 0)
            outputFile.delete();

        if (StringExt.isNullOrTrimEmpty(url)) {

            if (handler != null)
                handler.onFailure(null, defaultUrlErrorMessage, null);

            return;
        }

        okhttp3.Request request;

        try {

            if (downloadLength > 0) {
                // The Range header asks for the bytes from that offset to the end, e.g.
                // downloadLength 1000 gives "bytes=1000-".
                request = new okhttp3.Request.Builder().url(url).addHeader("Range", "bytes=" + downloadLength + "-").build();
            } else {
                request = new okhttp3.Request.Builder().url(url).build();
            }

        } catch (Exception exception) {

            if (handler != null)
                handler.onFailure(null, exception.getMessage(), exception);

            return;
        }

        // As with plain downloads, a fresh default client is used, not clientDefault.
        OkHttpClient asyncHttpClient = new OkHttpClient();

        asyncHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                if (handler != null)
                    handler.onFailure(call, StringExt.notNullString(e.getMessage(), defaultErrorMessage), e);

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {

                // Any 2xx, including 206 Partial Content from a range request, is accepted.
                if (!response.isSuccessful()) {

                    if (handler != null)
                        handler.onFailure(call, StringExt.notNullString(response.message(), defaultErrorMessage), new Exception(response.message()));

                    return;
                }

                try {

                    // The file is opened in append mode, so the received bytes land after the
                    // downloadLength bytes already on disk.
                    appendFile(response, outputFile, downloadLength, handler);

                    if (handler != null)
                        handler.onSuccess(call, true, emptyString, outputFile);

                } catch (IOException e) {

                    if (handler != null)
                        handler.onFailure(call, StringExt.notNullString(e.getMessage(), defaultErrorMessage), e);

                }
            }
        });
    }

    /**
     * Streams the body into outputFile, overwriting it, in 2048-byte reads and reporting progress
     * at most about every 200 ms plus when the byte count reaches the content length.
     */
    private static void saveFile(Response response, File outputFile, OkHttpAsyncDownloadHandler handler) throws IOException {

        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {

            byte[] buffer = new byte[2048];

            ResponseBody body = response.body();

            // With a null body the method returns without opening the file.
            if (body == null)
                return;

            inputStream = body.byteStream();

            long total = 0;
            long allLength;
            int length;
            // Starting at zero makes the first time difference equal the current epoch time, so
            // the first chunk always triggers a progress report.
            long startTime = 0;
            long oldTmpBytes = 0;
            long curTmpBytes;
            long downloadSpeed;

            // ResponseBody.contentLength() is -1 when the server sends no length, in which case
            // total never equals it and reports come only from the 200 ms timer.
            allLength = body.contentLength();

            // Opened without append, so any existing content is truncated.
            outputStream = new FileOutputStream(outputFile);

            while ((length = inputStream.read(buffer)) != -1) {

                total += length;
                outputStream.write(buffer, 0, length);

                long timeDiff = System.currentTimeMillis() - startTime;

                if (timeDiff >= 200 || total == allLength) {

                    // The gap is turned into whole seconds with a floor of 1, so a 450 ms gap
                    // counts as 1 s and a 2300 ms gap as 2 s.
                    timeDiff = timeDiff / 1000 == 0 ? 1 : timeDiff / 1000;
                    curTmpBytes = total;
                    downloadSpeed = (curTmpBytes - oldTmpBytes) / timeDiff;//字节/秒

                    // The percentage is rounded to two decimals: 512 of 2048 bytes gives 0.25 ×
                    // 10000 = 2500, then 2500 / 100 = 25.0, shown as "25.0%".
                    if (handler != null)
                        handler.downloadProgress(total, allLength, (total * 1.0f) / allLength, downloadSpeed, Math.round(((total * 1.0f) / allLength * 10000)) * 1.0F / 100 + "%");

                    // Resetting the timer and byte mark here means the next speed counts only
                    // bytes received since this report.
                    startTime = System.currentTimeMillis();
                    oldTmpBytes = total;
                }
            }

            outputStream.flush();

        } finally {

            // The input is closed before the output; an IOException from either close goes to the
            // caller, which reports it through onFailure.
            if (inputStream != null)
                inputStream.close();

            if (outputStream != null)
                outputStream.close();
        }
    }

    /**
     * Works like saveFile but appends to outputFile and counts the bytes already on disk toward
     * the expected total.
     */
    private static void appendFile(Response response, File outputFile, long downloadLength, OkHttpAsyncDownloadHandler handler) throws IOException {

        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {

            byte[] buffer = new byte[2048];

            ResponseBody body = response.body();

            if (body == null)
                return;

            inputStream = body.byteStream();

            long total = 0;
            long allLength;
            int length;
            long startTime = 0;
            long oldTmpBytes = 0;
            long curTmpBytes;
            long downloadSpeed;

            if (downloadLength > 0) {
                // With a range response, contentLength covers only the remaining bytes, so the
                // bytes already on disk are added to get the full size.
                allLength = downloadLength + body.contentLength();
            } else {
                allLength = body.contentLength();
            }

            // The second argument opens the file for appending, keeping the bytes already written.
            outputStream = new FileOutputStream(outputFile, true);

            while ((length = inputStream.read(buffer)) != -1) {

                total += length;
                outputStream.write(buffer, 0, length);

                long timeDiff = System.currentTimeMillis() - startTime;

                // The throttle and the end condition work the same way as in saveFile.
                if (timeDiff >= 200 || total == allLength) {

                    timeDiff = timeDiff / 1000 == 0 ? 1 : timeDiff / 1000;
                    curTmpBytes = total;
                    downloadSpeed = (curTmpBytes - oldTmpBytes) / timeDiff;//字节/秒

                    if (handler != null)
                        handler.downloadProgress(total, allLength, (total * 1.0f) / allLength, downloadSpeed, Math.round(((total * 1.0f) / allLength * 10000)) * 1.0F / 100 + "%");

                    startTime = System.currentTimeMillis();
                    oldTmpBytes = total;
                }
            }

            outputStream.flush();

        } finally {

            if (inputStream != null)
                inputStream.close();

            if (outputStream != null)
                outputStream.close();
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body when there are no files, otherwise
     * multipart/form-data holding the text fields first, then the files.
     */
    private RequestBody generateMultipartRequestBody(OkHttpParams params) {

        if (params.fileParamsMap.isEmpty()) {

            okhttp3.FormBody.Builder builder = new FormBody.Builder();

            // Each value in a key's list becomes its own field, so {"a": ["1","2"]} is sent as
            // a=1&a=2.
            for (String key : params.urlParamsMap.keySet()) {

                for (String value : params.urlParamsMap.get(key)) {

                    builder.add(key, value);
                }
            }

            return builder.build();
        }

        // Any file entry switches the whole request to multipart, with the plain fields sent as
        // form-data parts.
        okhttp3.MultipartBody.Builder requestBody = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);

        if (!params.urlParamsMap.isEmpty()) {

            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {

                for (String value : entry.getValue()) {

                    requestBody.addFormDataPart(entry.getKey(), value);
                }
            }
        }

        for (Map.Entry<String, List<OkHttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {

            for (OkHttpParams.FileWrapper fileWrapper : entry.getValue()) {

                // The file body is read from disk when the request is written, not here, so the
                // file must still exist when the call runs.
                RequestBody fileBody = RequestBody.create(fileWrapper.contentType, fileWrapper.file);
                // fileName is sent as the part's filename; the map key is the form field name,
                // shared by all files in that list.
                requestBody.addFormDataPart(entry.getKey(), fileWrapper.fileName, fileBody);
            }
        }

        return requestBody.build();
    }

    /**
     * Pairs the socket factory with the trust manager behind it, since OkHttp's sslSocketFactory
     * builder method takes both.
     */
    public class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * When trustHostname is set, a connection passes only if the requested host string equals it
     * exactly and the session is not inspected; otherwise OkHttp's standard hostname verifier
     * decides.
     */
    private class DefaultHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String s, SSLSession sslSession) {

            return OkHttpHelper.this.trustHostname != null ? OkHttpHelper.this.trustHostname.equals(s) : OkHostnameVerifier.INSTANCE.verify(s, sslSession);
        }
    }

    /**
     * Server chains are judged by the platform's default trust store, which the constructor loads.
     */
    private class UnsafeTrustManager implements X509TrustManager {

        private X509TrustManager defaultTrustManager;

        /**
         * Initialising the factory with a null KeyStore loads the platform's default trust
         * anchors.
         */
        public UnsafeTrustManager() throws NoSuchAlgorithmException, KeyStoreException {

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            trustManagerFactory.init((KeyStore) null);

            defaultTrustManager = chooseTrustManager(trustManagerFactory.getTrustManagers());
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {

            // Returns an empty array rather than the issuers of the wrapped trust manager.
            return new X509Certificate[0];
        }
    }

    /**
     * Builds the client used by the boolean constructor: an SSLContext around UnsafeTrustManager,
     * DefaultHostnameVerifier, 20-second connect and read timeouts, and retry on connection
     * failure.
     */
    private OkHttpClient initUnsafeHttpsClientDefault() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {

        UnsafeTrustManager unsafeTrustManager = new UnsafeTrustManager();

        // A null key manager array means no client key material is supplied by this code.
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, new TrustManager[]{unsafeTrustManager}, new SecureRandom());

        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslContext.getSocketFactory(), unsafeTrustManager)
                .hostnameVerifier(new DefaultHostnameVerifier())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        return client;
    }

    /**
     * Builds the certificate-backed client with the same verifier and timeouts as
     * initUnsafeHttpsClientDefault.
     */
    private OkHttpClient initHttpsClientDefault(InputStream... cerInputSteams) throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException, UnrecoverableKeyException {

        // No BKS keystore or password is given, so prepareKeyManager returns null and only the
        // trust side is set up.
        SSLParams sslParams = getSslSocketFactory(null, null, cerInputSteams);

        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .hostnameVerifier(new DefaultHostnameVerifier())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        return client;
    }

    /**
     * Builds a TLS socket factory from an optional BKS client keystore and a set of trusted
     * certificate streams; checked setup failures are rethrown as AssertionError.
     */
    public SSLParams getSslSocketFactory(InputStream bksFile, String password, InputStream[] certificates) {

        SSLParams sslParams = new SSLParams();

        try {

            // A null bksFile or password, or any load failure, leaves keyManagers null.
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            TrustManager[] trustManagers = prepareTrustManager(certificates);

            SSLContext sslContext = SSLContext.getInstance("TLS");

            X509TrustManager trustManager;

            // trustManagers is null when no certificates are given or any of them fails to parse,
            // and that case ends in AssertionError.
            if (trustManagers != null) {

                trustManager = new MyTrustManager(chooseTrustManager(trustManagers));

            } else {

                throw new AssertionError();
            }

            // A null SecureRandom leaves the choice of random source to the SSLContext
            // implementation.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);

            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;

        } catch (NoSuchAlgorithmException e) {

            throw new AssertionError(e);

        } catch (KeyManagementException e) {

            throw new AssertionError(e);

        } catch (KeyStoreException e) {

            throw new AssertionError(e);
        }

        return sslParams;
    }

    /**
     * A server chain is checked against the platform trust store first and, if that rejects it,
     * against the trust manager built from the supplied certificates.
     */
    private class MyTrustManager implements X509TrustManager {

        private X509TrustManager defaultTrustManager;
        private X509TrustManager localTrustManager;

        /**
         * localTrustManager is the X509 trust manager picked from prepareTrustManager's result.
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

            try {

                defaultTrustManager.checkServerTrusted(chain, authType);

            } catch (CertificateException ce) {

                // Only a CertificateException from the platform check leads here; if the local
                // store also rejects the chain, its exception ends the handshake.
                localTrustManager.checkServerTrusted(chain, authType);

            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {

            return new X509Certificate[0];
        }
    }

    /**
     * Returns the first X509TrustManager in the array, or null when none is present.
     */
    private X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {

        for (TrustManager trustManager : trustManagers) {

            if (trustManager instanceof X509TrustManager) {

                return (X509TrustManager) trustManager;
            }
        }

        return null;
    }

    /**
     * Loads every stream as an X.509 certificate into an empty in-memory keystore and builds trust
     * managers over it; any failure returns null.
     */
    private static TrustManager[] prepareTrustManager(InputStream... certificates) {

        if (certificates == null || certificates.length <= 0)
            return null;

        try {

            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            // Loading with null creates an empty keystore of the default type.
            keyStore.load(null);

            int index = 0;

            for (InputStream certificate : certificates) {

                // Aliases are the stream positions "0", "1" and so on, so each certificate gets
                // its own entry.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                // Each stream is closed once its certificate is parsed, so callers must not reuse
                // the streams.
                try {

                    if (certificate != null) {

                        certificate.close();
                    }

                } catch (IOException ignored) {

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
     * Reads a BKS keystore, whose type must be provided by the platform's security providers, and
     * uses the same password for the store and its keys; a missing input or any failure returns
     * null.
     */
    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) {

        if (bksFile == null || password == null)
            return null;

        try {

            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(bksFile, password.toCharArray());

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password.toCharArray());

            return keyManagerFactory.getKeyManagers();

        } catch (Exception e) {

            return null;
        }
    }
}
