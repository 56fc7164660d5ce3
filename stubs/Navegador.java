import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Stand-in for the web browser that hosts the applet: it is its stub and its context. Pages that
 * the applet asks to open and status texts are printed to standard output; the code base is the
 * folder the program runs in.
 */
public class Navegador implements AppletStub, AppletContext {

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return getCodeBase();
    }

    public URL getCodeBase() {
        try {
            return new File(System.getProperty("user.dir")).toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public String getParameter(String nome) {
        return null;
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int ancho, int alto) {
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return null;
    }

    public Applet getApplet(String nome) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.emptyEnumeration();
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    /**
     * This only prints the address and target; a browser's context would open the page in that
     * window.
     */
    public void showDocument(URL url, String destino) {
        System.out.println("Navegador: abre " + url + " en " + destino);
    }

    public void showStatus(String texto) {
        System.out.println(texto);
    }

    public void setStream(String clave, InputStream fluxo) {
    }

    public InputStream getStream(String clave) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
