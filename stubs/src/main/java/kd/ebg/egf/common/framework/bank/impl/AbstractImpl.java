package kd.ebg.egf.common.framework.bank.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

/**
 * Stand-in for the host platform's base of every bank call: a connection to the front machine,
 * sending the packed text and reading the reply in the request's charset.
 */
public abstract class AbstractImpl {

    public void configFactory(ConnectionFactory factory) {
    }

    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        configFactory(factory);
        return factory;
    }

    public IConnection getConnection(ConnectionFactory factory) {
        return factory.createExchangeConnection();
    }

    public void openConnection(IConnection conn) throws IOException {
        conn.openConnection();
    }

    public OutputStream getOutputStream(IConnection conn) throws IOException {
        return conn.getOutputStream();
    }

    public InputStream getInputStream(IConnection conn) throws IOException {
        return conn.getInputStream();
    }

    public void send(OutputStream os, String message) throws IOException {
        os.write(message.getBytes(RequestContextUtils.getCharset()));
        os.flush();
    }

    public String recv(InputStream is) throws IOException {
        return new String(is.readAllBytes(), RequestContextUtils.getCharset());
    }

    public void closeOutputStreamQuietly(OutputStream os) {
        try {
            os.close();
        } catch (IOException ignored) {
        }
    }

    public void closeInputStreamQuietly(InputStream is) {
        try {
            is.close();
        } catch (IOException ignored) {
        }
    }

    public String sendAndRecvMsg(String message) {
        try {
            IConnection conn = getConnection(getConnectionFactory());
            openConnection(conn);
            try (OutputStream os = getOutputStream(conn)) {
                send(os, message);
            }
            try (InputStream is = getInputStream(conn)) {
                return recv(is);
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
