// Stands in for the applet host (a browser plug-in or an applet viewer), which no longer runs on
// Java 17: it gives Oporniki its stub and context, sizes it as an applet tag would, calls init(),
// shows it in a window and calls start(). It does nothing beyond that.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletHost implements AppletStub, AppletContext {
	static final int SZEROKOSC = 800;
	static final int WYSOKOSC = 500;

	private final URL codeBase;

	AppletHost(URL codeBase) {
		this.codeBase = codeBase;
	}

	public static void main(String[] args) throws Exception {
		start();
	}

	/** Starts Oporniki as a host would and returns it, shown in its window. */
	static Oporniki start() throws MalformedURLException {
		// The folder or jar root that holds Oporniki.class, where the images lie beside it.
		URL codeBase = new URL(Oporniki.class.getResource("Oporniki.class"), ".");
		Oporniki applet = new Oporniki();
		applet.setStub(new AppletHost(codeBase));
		applet.setSize(SZEROKOSC, WYSOKOSC);
		applet.setPreferredSize(new Dimension(SZEROKOSC, WYSOKOSC));
		applet.init();
		Frame frame = new Frame("Oporniki");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
		applet.start();
		return applet;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return null;
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}
}
