/*
 * Queries one transaction by its bank serial number through the b2e0705 request and returns the
 * raw response text without parsing it. pack builds the XML message. sendAndRecvMsg opens a
 * connection from the factory whose URI configFactory sets, writes the packed message, then reads
 * the reply. Unlike the salary packer, this request takes no login token.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.oversea;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class b2e0705Impl  extends AbstractImpl {


    @Override
    public void configFactory(ConnectionFactory factory) {
        // Every request from this class goes to this servlet path, because sendAndRecvMsg gets its
        // connection from this factory.
        factory.setUri("/B2EC/E2BServlet");

    }

    @Override
    public String sendAndRecvMsg(String tradeNo) {


        // The result is only returned after recv completes; any failure before that is thrown
        // rather than returned as an empty string.
        String rspStr="";
        try{
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getConnection(factory);
            openConnection(connection);
            // pack is called inside this try, so packing errors are also wrapped by the catch
            // below.
            try (OutputStream os = getOutputStream(connection)) {
                String str =  pack(tradeNo);

                send(os, str);

                // The input stream is opened only after the whole request has been written.
                try (InputStream is = getInputStream(connection);) {
                    rspStr = recv(is);
                    closeOutputStreamQuietly(os);
                    closeInputStreamQuietly(is);
                }
            }

        }catch(Exception e){
            // Connection, packing and reading failures all surface as a service exception from the
            // common exception helper.
            throw EBExceiptionUtil.serviceException(e);
        }

        return rspStr;
    }


    /**
     * Builds the b2e0705 request for tradeNo, reading the terminal, customer and operator ids from
     * the current request's bank parameters.
     */
    private String pack(String tradeNo){

        Element root = BocNetUtils.createRoot();
        Element head = JDomUtils.addChild(root,"head");
        JDomUtils.addChild(head,"termid", RequestContextUtils.getBankParameterValue("termid"));
        JDomUtils.addChild(head,"trnid", Packer.getTrnid());
        JDomUtils.addChild(head,"custid", RequestContextUtils.getBankParameterValue("custid"));
        JDomUtils.addChild(head,"cusopr",  RequestContextUtils.getBankParameterValue("cusopr"));
        JDomUtils.addChild(head,"trncod","b2e0705");
        // The token element is sent empty, because this query does not ask the login manager for a
        // token.
        JDomUtils.addChild(head,"token","");

        Element trans = JDomUtils.addChild(root, "trans");

        Element trn = JDomUtils.addChild(trans, "trn-b2e0705-rq");
        Element rq = JDomUtils.addChild(trn, "b2e0705-rq");
        JDomUtils.addChild(rq, "obssid", tradeNo);

        // Defaults to 1 and changes to 4 only when the running params name the foreign-currency
        // company pay class, compared ignoring case; missing params or a null class name keep 1.
        String screenagetranstype="1";
        Map<String,String>runningParams=   EBContext.getContext().getRunningParams();

        if(runningParams!=null){
            String payImplClassName=runningParams.get("payImplClassName");

            if("kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency.FCurrencyPayImpl".equalsIgnoreCase(payImplClassName)){
                screenagetranstype = "4";
            }

        }
        JDomUtils.addChild(rq, "screenagetranstype", screenagetranstype);//,screenagetranstype	是否属于同业往来业务	String	1	否 1 是 4 否
        JDomUtils.addChild(rq, "usageScene", "1");//断点续传查询标识:1第一次查询，2.第二次查询（断点续传）
        // The message is serialised in the charset of the current request context.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }






}
