import static org.junit.Assert.assertEquals;

import java.awt.AWTEvent;
import java.awt.Choice;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Before;

/** Starts the applet through the host stand-in and drives it with events, as a user would. */
public abstract class OpornikiTestBase {
	Oporniki o;

	@Before
	public void startuj() throws Exception {
		o = AppletHost.start();
		long koniec = System.currentTimeMillis() + 10000;
		while (!o.PP.isShowing() && System.currentTimeMillis() < koniec) {
			Thread.sleep(20);
		}
		odswiez();
	}

	@After
	public void zamknij() throws Exception {
		((Window) o.getParent()).dispose();
	}

	/** Lets the drawing panel paint and every event that follows run out. */
	void odswiez() throws Exception {
		o.PP.repaint();
		EventQueue kolejka = Toolkit.getDefaultToolkit().getSystemEventQueue();
		for (int spokojne = 0; spokojne < 3;) {
			EventQueue.invokeAndWait(() -> { });
			Thread.sleep(15);
			spokojne = kolejka.peekEvent() == null ? spokojne + 1 : 0;
		}
	}

	void wyslij(Component c, AWTEvent e) throws Exception {
		EventQueue.invokeAndWait(() -> c.dispatchEvent(e));
		odswiez();
	}

	void mysz(Component c, int id, int x, int y, int maska, int przycisk) throws Exception {
		wyslij(c, new MouseEvent(c, id, System.currentTimeMillis(), maska, x, y, 1, false, przycisk));
	}

	/** A left press and release in the middle of a button. */
	void przycisk(int nr) throws Exception {
		IconButton b = o.przyciski[nr];
		mysz(b, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
		mysz(b, MouseEvent.MOUSE_RELEASED, 5, 5, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
	}

	/** A left click on a resistor in the drawing panel. */
	void wybierz(int slot) throws Exception {
		klik(o.tablica_wszystkiego[slot].x, o.tablica_wszystkiego[slot].y, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
	}

	void klik(int x, int y, int maska, int przycisk) throws Exception {
		mysz(o.PP, MouseEvent.MOUSE_PRESSED, x, y, maska, przycisk);
		mysz(o.PP, MouseEvent.MOUSE_RELEASED, x, y, maska, przycisk);
	}

	void wpisz(TextField pole, String tekst) throws Exception {
		EventQueue.invokeAndWait(() -> pole.setText(tekst));
		odswiez();
	}

	void enter(TextField pole) throws Exception {
		wyslij(pole, new KeyEvent(pole, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
	}

	void jednostka(Choice c, int nr) throws Exception {
		EventQueue.invokeAndWait(() -> c.select(nr));
		wyslij(c, new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getItem(nr), ItemEvent.SELECTED));
	}

	/** The selected resistor's R, U and I, then the total R and I, each with its label's unit. */
	void pola(String R, String U, String I, String Rc, String Ic) {
		assertEquals(R, o.text.getText() + " " + o.jednostka.getSelectedItem());
		assertEquals(U, o.napiecie.getText() + " " + o.L3.getText());
		assertEquals(I, o.prad.getText() + " " + o.L5.getText());
		assertEquals(Rc, o.oporCalk.getText() + " " + o.L2.getText());
		assertEquals(Ic, o.pradCalk.getText() + " " + o.L6.getText());
	}

	/** Active resistors in the slots in use. */
	int oporniki() {
		int n = 0;
		for (int k = 0; k < o.ilosc_opornikow + o.ilosc_kropek; k++) {
			n += o.tablica_wszystkiego[k].aktywnosc && o.tablica_wszystkiego[k].Rez ? 1 : 0;
		}
		return n;
	}
}
