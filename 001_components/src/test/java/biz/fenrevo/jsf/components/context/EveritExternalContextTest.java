/*
 * Writes a jar holding META-INF/pages/inJar.xhtml and makes a class loader over only that jar the
 * thread's context loader. It then expects EveritExternalContext.getResource("/inJar.xhtml") to
 * return the jar URL of that entry when the wrapped context finds nothing.
 */
package biz.fenrevo.jsf.components.context;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EveritExternalContextTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A servlet context without the page, and a GET request. */
    private final ExternalContext servlet = new ExternalContextWrapper() {
        @Override
        public ExternalContext getWrapped() {
            // ExternalContextWrapper passes calls it does not override to getWrapped(), so any
            // such call here would throw NullPointerException.
            return null;
        }

        @Override
        public String getRequestContentType() {
            return null;
        }

        @Override
        public URL getResource(String path) {
            // Answering null for every path means the page can only be found somewhere other than
            // the servlet context.
            return null;
        }

        @Override
        public Object getContext() {
            return null;
        }
    };

    @Test
    public void findsAPageUnderMetaInfPagesInAJar() throws Exception {
        File jar = folder.newFile("pages.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("META-INF/pages/inJar.xhtml"));
            out.write("<html/>".getBytes("UTF-8"));
        }
        Thread thread = Thread.currentThread();
        ClassLoader classLoader = thread.getContextClassLoader();
        // With a null parent, only bootstrap classes and the new jar are visible, so a match can
        // only come from the jar.
        thread.setContextClassLoader(new URLClassLoader(new URL[] {jar.toURI().toURL()}, null));
        try {
            assertEquals("jar:" + jar.toURI() + "!/META-INF/pages/inJar.xhtml",
                    String.valueOf(new EveritExternalContext(servlet).getResource("/inJar.xhtml")));
        } finally {
            // Restores the previous loader so that later tests on this thread see the usual class
            // path.
            thread.setContextClassLoader(classLoader);
        }
    }
}
