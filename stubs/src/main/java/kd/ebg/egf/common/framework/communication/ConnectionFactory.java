package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * Stand-in for the host platform's connection factory: an HTTP POST to the front machine whose
 * address and port are the bank login's "ip" and "port" values.
 */
public class ConnectionFactory {
    public static final String IP = "ip";
    public static final String PORT = "port";
    private static final int TIMEOUT_MILLIS = 60000;

    private final String ip;
    private final String port;
    private String uri = "/";

    private ConnectionFactory(String ip, String port) {
        this.ip = ip;
        this.port = port;
    }

    public static ConnectionFactory getInstanceAutoInit() {
        return new ConnectionFactory(RequestContextUtils.getBankParameterValue(IP), RequestContextUtils.getBankParameterValue(PORT));
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public IConnection createExchangeConnection() {
        String url = "http://" + ip + ":" + port + uri;
        return new IConnection() {
            private HttpURLConnection conn;

            @Override
            public void openConnection() throws IOException {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(TIMEOUT_MILLIS);
                conn.setReadTimeout(TIMEOUT_MILLIS);
                conn.setRequestProperty("Content-Type", "text/xml; charset=" + RequestContextUtils.getCharset());
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
                return conn.getOutputStream();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return conn.getInputStream();
            }
        };
    }
}
