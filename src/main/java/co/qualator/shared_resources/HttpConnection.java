package co.qualator.shared_resources;

import android.content.Context;
import android.content.SharedPreferences;

import co.qualator.shared_resources.utils.CrashReportHandler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.sentry.android.core.SentryLogcatAdapter;
import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

/**
 * Sends one HTTP request per call and keeps cookies per host in SharedPreferences between calls.
 */
public final class HttpConnection {

    // region Properties Declaration
    public final CookieManager cookieManager;
    // endregion Properties Declaration

    // region Constructor
    public HttpConnection(Context context) {
        cookieManager = new CookieManager(context);
    }
    // endregion Constructor

    // region Public Methods

    // region Request
    /**
     * Make a <code>request</code> to some <code>url</code> using a specific <code>method</code> and give or not some form data
     * params of a <code>POST</code> request go as <code>multipart/form-data</code> request, a <code>File</code> in <code>value</code> is sent as a file part
     * @param url the URL we want to get data
     * @param method the method to use in the request (GET, POST, PUT, DELETE, etc)
     * @param headers a <code>Map</code> of parameters to set as request headers
     * @param params a <code>Map</code> of parameters to send in request body or GET params
     * @return a <code>HttpResponse</code> with the <code>String</code> response in <code>body</code> and the status code in <code>statusCode</code>
     */
    public final HttpResponse request(String url, @RequestMethod String method, Map headers, Map<String, Object> params) {
        // connection used on http operations, need to declare here in order to be available on finally block to disconnect(), if it was.
        HttpURLConnection con = null;

        // response that we'll return at the end of all this
        HttpResponse response = new HttpResponse(url);
        // a reader in order to get the response
        BufferedReader in;

        try {
            // if method is GET and there is some data to send
            if (method.equals("GET") && params != null && !params.isEmpty()) {
                String queryString = buildQueryString(params);
                if (!queryString.isEmpty()) url += (url.contains("?") ? "&" : "?") + queryString;
            }

            // open connection
            con = (HttpURLConnection) new URL(url).openConnection();
            // set timeout to 30 seconds
            con.setConnectTimeout(30000);
            // read timeout to 45 seconds
            con.setReadTimeout(45000);
            // set method to request
            con.setRequestMethod(method);
            // disable cache
            con.setUseCaches(false);
            // set request charset
            con.setRequestProperty("Accept-Charset", "UTF-8");
            // set request accepted response format (json in this case)
            con.setRequestProperty("Accept", "application/json");

            String domain = con.getURL().getHost();

            // Sent on every request, even when empty, with the stored cookies of this host and its
            // parent domains.
            con.setRequestProperty("Cookie", CookieManager.getCookieHeader(cookieManager, domain));

            // if there is any headers to send to the request, we send them
            if (headers != null && !headers.isEmpty()) {
                // The raw map's keys and values must be Strings, or the cast throws
                // ClassCastException.
                for (Object header : headers.entrySet())
                    con.setRequestProperty(((Map.Entry<String, String>) header).getKey(), ((Map.Entry<String, String>) header).getValue());
            }

            // if method is POST and have some params to send
            // they are sent as multipart/form-data, a File value (or a File inside a List value) goes as a file part
            if (method.equals("POST")) {
                if (params != null && !params.isEmpty()) {
                    String contentType;
                    DataOutputStream request;

                    // Each part opens with "--" plus this boundary. The closing "--boundary--"
                    // must come after every part.
                    String boundary = "---" + System.currentTimeMillis() + "---";
                    contentType = "multipart/form-data; boundary=" + boundary;

                    con.setRequestProperty("Content-Type", contentType);
                    con.setRequestProperty("Connection", "Keep-Alive");

                    // set that we want to give data with request
                    con.setDoOutput(true);

                    // prepare OutputStream to write the POST data
                    request = new DataOutputStream(con.getOutputStream());

                    // write params in the body
                    for (String key : params.keySet()) {
                        Object value = params.get(key);

                        if (value instanceof List) {
                            for (Object o : ((List) value)) {
                                // Only an exact File class is sent as a file part; any other
                                // object, including a File subclass, goes through String.valueOf
                                // as a text field. Each element of a List becomes its own part
                                // under the same name.
                                if (o != null && o.getClass() == File.class) writeFilePart(request, boundary, key, (File) o);
                                else writeFormField(request, boundary, key, o);
                            }
                        }
                        else {
                            if (value != null && value.getClass() == File.class) writeFilePart(request, boundary, key, (File) value);
                            else writeFormField(request, boundary, key, value);
                        }
                    }

                    request.writeBytes("--" + boundary + "--" + "\r\n");
                    request.flush();
                    request.close();
                }
            }

            // make the request (response can be got after this line)
            con.connect();
            // just put the status code in the response
            response.statusCode = con.getResponseCode();

            // get cookies
            List<String> cookiesHeader = con.getHeaderFields().get("Set-Cookie");
            CookieManager.storeCookies(cookieManager, domain, cookiesHeader);

            // try to get response info messages
            try {
                in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            }
            // if it fails we get the error messages because with this
            // we can know if the request failed and why
            catch (IOException e) {
                response.error = "IOException: " + e.getMessage();
                SentryLogcatAdapter.f("HttpConnection", e.getMessage(), e);
                // An error answer with no body has no error stream.
                InputStream errorStream = con.getErrorStream();
                in = new BufferedReader(new InputStreamReader(errorStream != null ? errorStream
                        : new ByteArrayInputStream(new byte[0])));
            }

            // read as string the response
            StringBuilder builderStr = new StringBuilder();
            String line;

            // readLine strips line breaks, so the body is the lines joined with no newline between
            // them.
            while ((line = in.readLine()) != null)
                builderStr.append(line);
            in.close();

            response.body = builderStr.toString();
        } catch (SocketTimeoutException e) {
            // 408 marks a client-side timeout. Other IOExceptions leave statusCode at -1 unless a
            // response code was already read.
            response.statusCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
            response.error = "SocketTimeoutException: " + e.getMessage();
            SentryLogcatAdapter.f("HttpConnection", e.getMessage(), e);
        } catch (SSLHandshakeException e) {
            // 525 marks a failed SSL handshake
            response.statusCode = 525;
            response.error = "SSLHandshakeException: " + e.getMessage();
            SentryLogcatAdapter.f("HttpConnection", e.getMessage(), e);
        } catch (IOException e) {
            response.error = "IOException: " + e.getMessage();
            SentryLogcatAdapter.f("HttpConnection", e.getMessage(), e);
        } finally {
            // don't forget to disconnect, in case
            if (con != null) con.disconnect();
        }

        return response;
    }
    // endregion Request

    // endregion Public Methods

    // region Internal Methods

    // region Auxiliary
    public static String buildQueryString(Map<String, Object> params) throws UnsupportedEncodingException {
        // if the params is empty we return an empty string
        if (params.isEmpty()) return "";

        final StringBuilder result = new StringBuilder();

        for (String key : params.keySet()) {
            Object value = params.get(key);
            result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");

            // A null value yields "key=" with nothing after it.
            result.append(value != null ? URLEncoder.encode(String.valueOf(value), "UTF-8") : "");
        }

        // Removes the leading "&", e.g. {a:1, b:null} gives "a=1&b=".
        if (result.length() > 0) result.deleteCharAt(0);

        return result.toString();
    }
    // endregion Auxiliary

    // region Multipart Data
    public static void writeFormField(DataOutputStream request, String boundary, String field, Object value) throws IOException {
        request.writeBytes("--" + boundary + "\r\n");
        request.write(("Content-Disposition: form-data; name=\"" + field + "\"" + "\r\n").getBytes(StandardCharsets.UTF_8));
        request.writeBytes("Content-Type: text/plain; charset=UTF-8" + "\r\n");
        request.writeBytes("\r\n");
        // A null value is written as an empty line.
        request.write(((value != null ? String.valueOf(value) : "") + "\r\n").getBytes(StandardCharsets.UTF_8));
        request.flush();
    }

    public static void writeFilePart(DataOutputStream request, String boundary, String field, File file) throws IOException {
        String filename = file.getName();

        request.writeBytes("--" + boundary + "\r\n");
        request.write(("Content-Disposition: form-data; name=\"" + field + "\"; filename=\"" + filename + "\"" + "\r\n").getBytes(StandardCharsets.UTF_8));
        // The type is guessed from the file name's extension.
        request.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(filename) + "\r\n");
        request.writeBytes("Content-Transfer-Encoding: binary" + "\r\n");
        request.writeBytes("\r\n");

        // The stream is closed once the file has been copied into the request, or the copy failed.
        try (InputStream inputStream = SentryFileInputStream.Factory.create(new FileInputStream(file), file)) {
            byte[] buffer = new byte[4 * 1024];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                request.write(buffer, 0, bytesRead);
            }
        }

        // CRLF ends the file bytes before the next boundary line.
        request.writeBytes("\r\n");
        request.flush();
    }
    // endregion Multipart Data
    // endregion Internal Methods

    // region Inner Classes

    // region HttpResponse - Class
    public static class HttpResponse {
        public String body;
        public final String url;
        public int statusCode;
        public String error;

        public HttpResponse(String url) {
            body = null;
            this.url = url;
            // -1 means no response code was obtained.
            statusCode = -1;
        }
    }
    // endregion HttpResponse - Class

    // region Cookie Manager - Class
    public static class CookieManager {
        public final SharedPreferences prefs;
        public final Gson gson;

        public CookieManager(Context context) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Keeps the transient dateFormat and any static fields out of the JSON stored in
            // prefs.
            gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC);

            // One preferences entry per host, holding a JSON map of cookie name to Cookie.
            prefs = context.getSharedPreferences("cookie_store_v2", Context.MODE_PRIVATE);
            gson = gsonBuilder.create();
        }

        /**
         * Builds the Cookie header for the given host from the stored cookies of the host and its parent domains;
         * cookies of a parent domain are only sent if they carry a domain attribute
         */
        public static String getCookieHeader(CookieManager manager, String domain) {
            // Taken once, so every domain level is checked against the same instant.
            Date currentTime = new Date();

            StringBuilder cookieHeader = new StringBuilder();
            // split takes a regex, so the dot is escaped; the list holds the labels still to be
            // stripped from currentDomain.
            ArrayList<String> subdomains = new ArrayList<>(Arrays.asList(domain.split("\\.")));
            String currentDomain = domain;

            while (subdomains.size() > 1) {
                Map<String, Cookie> cookies = manager.getCookies(currentDomain);

                for (String entry : cookies.keySet()) {
                    Cookie cookie = cookies.get(entry);
                    // Skip cookies whose expiry has passed; a null expiry never expires here.
                    // Cookies stored under the exact host are always sent, but those stored under
                    // a parent domain only if they carried a domain attribute.
                    if ((cookie.expires == null || currentTime.before(cookie.expires)) && (currentDomain.equals(domain) || cookie.domain != null)) {
                        cookieHeader.append(cookie.name + "=" + cookie.value + ";");
                    }
                }
                // Drop the leftmost label and its dot, e.g. "api.shop.example.com" becomes
                // "shop.example.com", then "example.com". The loop stops once a single label
                // remains, so a bare top-level label like "com" is never looked up.
                currentDomain = currentDomain.substring(subdomains.remove(0).length() + 1);
            }

            return cookieHeader.toString();
        }

        public static void storeCookies(CookieManager manager, String domain, List<String> cookiesHeader) {
            // Cookies are filed under the response host, not under their domain attribute.
            Map<String, Cookie> storedCookies = manager.getCookies(domain);
            if (cookiesHeader != null && !cookiesHeader.isEmpty()) {
                for (String cookieHeader : cookiesHeader) {
                    Cookie cookie = new Cookie(cookieHeader);

                    Cookie storedCookie = storedCookies.get(cookie.name);
                    // Same name replaces value, domain and expiry in place; other stored cookies
                    // for the host are kept.
                    if (storedCookie != null) {
                        storedCookie.value = cookie.value;
                        storedCookie.domain = cookie.domain;
                        storedCookie.expires = cookie.expires;
                    } else
                        storedCookies.put(cookie.name, cookie);
                }
            } else
                return;

            manager.prefs.edit().putString(domain, manager.gson.toJson(storedCookies)).apply();
        }

        public final HashMap<String, Cookie> getCookies(String domain) {
            HashMap<String, Cookie> cookies = new HashMap<>();
            try {
                String stringCookies = prefs.getString(domain, null);
                if (stringCookies != null) {
                    Type listType = new TypeToken<Map<String, Cookie>>() {
                    }.getType();
                    // Malformed stored JSON is logged by the catch below, and the host then has no
                    // cookies.
                    cookies.putAll(gson.fromJson(stringCookies, listType));
                }
            } catch (Exception e) {
                CrashReportHandler.Companion.logException(getClass(), e);
            }

            return cookies;
        }

        public static class Cookie {
            public final String name;
            public String value;
            public Date expires;
            public String domain;
            public transient SimpleDateFormat dateFormat;

            /**
             * Parses the string passed as parameter into a Java Cookie object
             * @param cookie must follow the "KEY=VALUE" pattern (otherwise the method will throw an Exception)
             */
            public Cookie(String cookie) {
                int semicolonIdx = cookie.indexOf(";");

                String definition = (semicolonIdx > -1) ? cookie.substring(0, semicolonIdx) : cookie;

                int equalsOperatorIdx = definition.indexOf("=");
                // A header without "=" throws IllegalArgumentException, which storeCookies does
                // not catch, so it leaves request() uncaught as well.
                if (equalsOperatorIdx == -1 || equalsOperatorIdx + 1 > definition.length()) {
                    throw new IllegalArgumentException("cookieHeader '" + cookie + "' does not follow KEY=VALUE pattern");
                }

                String domainAttr = "domain=";
                // Only matches after position 0, because position 0 is the cookie name itself. The
                // value ends at the next ";", so a domain or expires attribute that ends the
                // header with no trailing ";" is left null.
                int domainAttrIdx = (cookie.indexOf(domainAttr) > 0) ? (cookie.indexOf(domainAttr) + domainAttr.length()) : -1;
                int endDomainAttrIdx = (domainAttrIdx > 0) ? cookie.indexOf(";", domainAttrIdx) : -1;

                String expiresAttr = "expires=";
                int expiresAttrIdx = (cookie.indexOf(expiresAttr) > 0) ? (cookie.indexOf(expiresAttr) + expiresAttr.length()) : -1;
                int endExpiresAttrIdx = (expiresAttrIdx > 0) ? cookie.indexOf(";", expiresAttrIdx) : -1;

                // Name is everything before the first "=" and value the rest up to the first ";",
                // e.g. "a=b=c; path=/" gives name "a" and value "b=c".
                name = definition.substring(0, equalsOperatorIdx);
                value = definition.substring(equalsOperatorIdx + 1);

                domain = (domainAttrIdx > 0 && endDomainAttrIdx > 0) ? cookie.substring(domainAttrIdx, endDomainAttrIdx) : null;

                String expireString = (expiresAttrIdx > 0 && endExpiresAttrIdx > 0) ? cookie.substring(expiresAttrIdx, endExpiresAttrIdx) : null;
                if (expireString != null) {
                    try {
                        // The date format is transient, so it is not stored with the cookie and is
                        // rebuilt lazily after deserialization. Locale.US keeps English day and
                        // month names. A failed parse leaves expires null, and the cookie then
                        // counts as non-expiring.
                        if (dateFormat == null)
                            dateFormat = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
                        expires = dateFormat.parse(expireString);
                    } catch (ParseException e) {
                        CrashReportHandler.Companion.logException(getClass(), e);
                    }
                }

                // A leading dot is stripped, e.g. ".example.com" becomes "example.com", which
                // matches the keys getCookieHeader walks.
                if (domain != null && domain.startsWith("."))
                    domain = domain.substring(1);
            }

            @Override
            public final String toString() {
                StringBuilder cookieStr = new StringBuilder();

                cookieStr.append(name + "=");
                cookieStr.append(value + ";");

                if (domain != null) {
                    cookieStr.append("domain=");
                    cookieStr.append(domain + ";");
                }

                if (expires != null) {
                    cookieStr.append("expires=");
                    if (dateFormat == null)
                        dateFormat = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
                    String expiresStr = (expires == null) ? null : dateFormat.format(expires);
                    cookieStr.append(expiresStr + ";");
                }

                return cookieStr.toString();
            }
        }
    }
    // endregion Cookie Manager - Class

    // region Request Method - Annotation
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestMethod {
    }
    // endregion Request Method - Annotation

    // endregion Inner Classes
}
