/*
 * Sends a request over plain HTTP POST to the front proxy and returns the reply body as a string.
 * Host, port and timeout come from the bank parameters of the current request. The request charset
 * is used both to encode the body and to decode the reply.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.oversea;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kd.ebg.aqap.banks.boc.net.BocNetMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Sends a packed request to the front proxy service, whose address and port are the
 * front_proxy_ip and frontProxy_Port fields of getFrontProxyConfig, and returns its reply.
 */
public class FrontProxy {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(FrontProxy.class);

    /**
     * 代理服务的请求路径。
     */
    public static final String URI = "/frontproxy";

    /**
     * 默认超时时间（秒），可由登录参数 frontProxy_timeOut 修改。
     */
    private static final int DEFAULT_TIMEOUT = 60;

    public String sendAndRecvMsg(String request) {
        // These two keys are read by literal name, while the timeout key comes from
        // BocNetMetaDataImpl.
        String ip = RequestContextUtils.getBankParameterValue("front_proxy_ip");
        String port = RequestContextUtils.getBankParameterValue("frontProxy_Port");
        String timeOut = RequestContextUtils.getBankParameterValue(BocNetMetaDataImpl.frontProxy_timeOut);
        // An empty setting gives 60 seconds, so 60000 ms. A setting of "30" gives 30000 ms,
        // applied to both connecting and reading.
        int timeout = (StringUtils.isEmpty(timeOut) ? DEFAULT_TIMEOUT : Integer.parseInt(timeOut.trim())) * 1000;
        String charset = RequestContextUtils.getCharset();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://" + ip + ":" + port + URI).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            // The declared charset matches the one used to encode the body on the next lines.
            conn.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(request.getBytes(charset));
            }
            try (InputStream is = conn.getInputStream()) {
                // The whole reply is read into memory and decoded with the same request charset.
                return new String(is.readAllBytes(), charset);
            }
        } catch (Exception e) {
            // Any failure, including HttpURLConnection throwing from getInputStream on an error
            // status, is logged and rethrown as a service exception.
            logger.error("前置代理服务请求异常", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
