package kd.ebg.egf.common.constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import kd.ebg.egf.common.utils.file.ClassPathResource;

/**
 * Stand-in for the host platform's bank properties: the values come from the plug-in's
 * classpath file ebg-aqap-banks-boc-net.properties (UTF-8).
 */
public class PropertiesConstants {
    private static final String FILE = "ebg-aqap-banks-boc-net.properties";
    private static Properties properties;

    public static synchronized String getValue(String key) {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream is = new ClassPathResource(FILE).getInputStream()) {
                loaded.load(new InputStreamReader(is, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + FILE, e);
            }
            properties = loaded;
        }
        return properties.getProperty(key);
    }
}
