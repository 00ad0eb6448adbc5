package kd.ebg.egf.common.utils.file;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Stand-in for the host platform's classpath resource.
 */
public class ClassPathResource {
    private final String path;

    public ClassPathResource(String path) {
        this.path = path;
    }

    public InputStream getInputStream() throws FileNotFoundException {
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
        if (is == null) {
            throw new FileNotFoundException("classpath resource not found: " + path);
        }
        return is;
    }
}
