/*
 * Interactive applet that builds a series-parallel resistor network, lays it out, draws it, and
 * computes total resistance, total current and each resistor's voltage and current from a user-set
 * total voltage. Elements live in tablica_wszystkiego and are chained through next and next2
 * references: slot 1 is the left terminal and slot 0 the right one, a splitting dot (we) forks
 * into next and next2 and names its joining dot (wy) in zamkniecie. The editing operations tnij,
 * kladz, usun and reset first save a snapshot with kopia so undo can restore it. After any change
 * oblicz recomputes the values and repaint leads to rysujElementy, which repositions every element
 * before drawing and refreshing the text fields.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;



/**
 * All model state is kept in instance fields that the inner listener classes read and change
 * directly.
 */
public class Oporniki extends Applet {
	static int NAPIECIE_DEFAULT = 100;
	static int R_DEFAULT = 10;

	/**
	 * Set in init from the applet size; WYS_APLETU is the height minus 2*WYS_PRZYCISKU (100 px).
	 */
	static int SZER_APLETU;
	static int WYS_APLETU;
	static int GRUBOSC_LINII = 2;
	static int BOCZNY_ODSTEP = 50;
	/**
	 * Toolbar slot counts; their sum of 7 sizes przesuniecie_przycisku, and 7*50 px is subtracted
	 * from the width to get gap.
	 */
	static int ILOSC_LEWYCH_ELEMENTOW_OBSLUGI = 4;
	static int ILOSC_PRAWYCH_ELEMENTOW_OBSLUGI = 3;
	static int SZER_PRZYCISKU = 50;
	static int WYS_PRZYCISKU = 50;
	static int WYS_GORNEGO_PASKA;
	/**
	 * Their sum, 100, is the capacity of tablica_wszystkiego, of each undo column and of
	 * przesuniecie_boczne; the button guards compare counts against it minus what an operation
	 * adds.
	 */
	static int MAX_ODCINKOW_KABLA = 50;
	static int MAX_ELEMENTOW = 50;
	static int KWANT_ODLEGLOSCI = 30;
	static int KWANT_WYSOKOSCI = 20;
	static int SZER_KROPKI = 26;
	static int WYS_KROPKI = 26;
	/**
	 * An element's x,y is its centre, so hit tests and image placement use half of these sizes (22
	 * and 7 px).
	 */
	static int SZER_OPORNIKA = 45;
	static int WYS_OPORNIKA = 14;
	/**
	 * Number of slots in the undo ring; once they are all used, kopia overwrites the oldest.
	 */
	static int POZIOMY_UNDO = 100;


	// horizontal spacing: resistor-resistor, resistor-dot, dot-dot
	final static int ODL_X_RR = 55;
	final static int ODL_X_RK = 32;
	final static int ODL_X_KK = 10;
	final static int ODL_Y = 15;


	/**
	 * Vertical centre line of the drawing; set in init and reset from the panel height at every
	 * rysujElementy, and all y layout is measured from it.
	 */
	static int SRODEK;

	/**
	 * Button images in triples: entry 3k is the _h image of button k, 3k+1 the _p and 3k+2 the _n
	 * image.
	 */
	Image elementy[];
	/**
	 * Back buffer created lazily at the component's size on the first paint; naszPanel draws into
	 * it, then copies it to the screen.
	 */
	Image offscreen;

	Image kropka;
	Image opornik[];

	Image tlo[];

	/**
	 * Total applied voltage in volts; Rc and Ic are recomputed from the chain by oblicz.
	 */
	double Uc = NAPIECIE_DEFAULT;

	/**
	 * The initial value is the integer quotient 100/10 = 10, widened to double; oblicz overwrites
	 * it in init.
	 */
	double Ic = NAPIECIE_DEFAULT/R_DEFAULT;
	double Rc = R_DEFAULT;

	/**
	 * Pressed flag per toolbar slot: set to 1 on a press, cleared by cancel or on mouse release.
	 */
	int przesuniecie_przycisku[];

	/**
	 * Live circuit: slot 0 is the right terminal, slot 1 the left one, slot 2 the first resistor;
	 * later slots are allocated by tnij and kladz and freed in place by del_el.
	 */
	Element tablica_wszystkiego[];
	/**
	 * Snapshot ring indexed [slot][level]; each column holds a full copy of the circuit whose
	 * links point into that same column, so a snapshot never refers to live objects.
	 */
	Element tablica_undo[][];
	int gap;
	/**
	 * Instance fields reused as loop counters by init, the drawing, tnij, kladz, sprawdz_max and
	 * the mouse adapter; a method looping on i must not call another that loops on the same field.
	 */
	int i, j;
	int kursor_x;
	int kursor_y;
	/**
	 * Index of the selected resistor; its R and U feed the left-hand fields and the Ω choice, and
	 * the editing buttons act on it. usun sets it to -1 when no resistor is close enough.
	 */
	int kontekst;
	int lewa_kropka;
	int bardzo_lewa_kropka;
	boolean przesuniecie_boczne[];
	/**
	 * ilosc_opornikow + ilosc_kropek is the number of occupied slots at the front of
	 * tablica_wszystkiego; every scan uses that sum as its bound, and freed slots stay inside it,
	 * marked inactive, until they are reused.
	 */
	int ilosc_opornikow;
	int ilosc_kropek;
	/**
	 * Starts at 97 (100 minus the three initial slots): tnij takes 3, kladz takes 1, del_el gives
	 * 1 back; the delete guard requires it below 97, so the lone initial resistor cannot be
	 * removed.
	 */
	int ilosc_wolnych;
	/**
	 * Per-level copies of the counters and the selection, written by kopia and read back by undo.
	 */
	int ilosc_kropek_undo[];
	int ilosc_opornikow_undo[];
	int ilosc_wolnych_undo[];
	int kontekst_undo[];
	TextField text;
	TextField napiecie;
	TextField prad;
	TextField napiecieCalk;
	TextField pradCalk;
	TextField oporCalk;

	Choice jednostka; int mnoznik=1;
	Choice jednostka_U;
	int potega;

	naszPanel PP;

	Panel PS;

	Panel PN;
	Panel P_LEFT;
	Panel P_RIGHT;

	Panel PL;
	Panel PC;
	Panel PR;
	Panel PLewy;
	Panel PPrawy;
	Panel LabelLewy;
	Panel LabelPrawy;
	Panel TextLewy;
	Panel TextPrawy;
	Panel PRr;
	Panel PUr;
	Panel PIr;
	Panel PRc;
	Panel PUc;
	Panel PIc;
	Panel LRr;
	Panel LUr;
	Panel LIr;
	Panel Lrc;
	Panel LUc;
	Panel LIc;

	/**
	 * At most six fraction digits with a forced '.' separator, so text written by the applet
	 * parses back with Double.valueOf in any locale; 4.70 prints as 4.7.
	 */
	DecimalFormat dec;

	MyTextListener TekstLisner;


	/**
	 * Used once in init to block until each image has loaded.
	 */
	public static MediaTracker track;

	/**
	 * Indices into przyciski and into the image triples of elementy; they match cases 0 to 5 of
	 * obsluga_gornego_paska.
	 */
	public static int ILE_PRZYCISKOW = 6;

	public static int P_NOZYCZKI = 0;

	public static int P_OPORNIK = 1;

	public static int P_USUN = 2;

	public static int P_WARTOSC = 3;

	public static int P_UNDO = 4;

	public static int P_RESET = 5;

	public static int P_START = 6;

	/**
	 * Next ring slot that kopia writes; undo steps back one slot, wrapping from 0 to
	 * POZIOMY_UNDO-1.
	 */
	int nr_undo;

	/**
	 * Width and height per button index: 33×31 for indices 0 to 3, 58×31 for 4, 69×31 for 5 and
	 * 44×31 for 6.
	 */
	public static int rozmiary[][] = { { SZER_PRZYCISKU - 17,
			WYS_PRZYCISKU - 19 }, { SZER_PRZYCISKU - 17, WYS_PRZYCISKU - 19 },
			{ SZER_PRZYCISKU - 17, WYS_PRZYCISKU - 19 },
			{ SZER_PRZYCISKU - 17, WYS_PRZYCISKU - 19 },
			{ SZER_PRZYCISKU + 8, WYS_PRZYCISKU - 19 },
			{ SZER_PRZYCISKU + 19, WYS_PRZYCISKU - 19 },
			{ SZER_PRZYCISKU - 6, WYS_PRZYCISKU - 19 } };

	IconButton przyciski[];


	ButtonListener buttonListener;

	Label L1;
	Label L2;
	Label L3;
	Label L4;
	Label L5;
	Label L6;

	/**
	 * prefix[k] is the symbol for the factor prefix_val[k], from 1E-12 up to 1E+9; daj_prefix
	 * returns such a k.
	 */
	static final int ILOSC_PREFIKSOW = 8;
	static final String[] prefix = { "p", "n", "\u03BC", "m", "", "k", "M", "G" };
	static final double[] prefix_val = { 1E-12, 1E-9, 1E-6, 1E-3, 1E-0,
			1E+3, 1E+6, 1E+9 };
	/**
	 * Entry k of the Ω choice maps to prefix_val[k+JEDN_POCZ_R], so mΩ to MΩ use 1E-3 to 1E+6.
	 */
	static int ILOSC_JEDNOSTEK = 4;
	static int JEDN_POCZ_R = 3;
	static String[] JEDNOSTKI = { "m\u03A9", "\u03A9", "k\u03A9", "M\u03A9" };
	/**
	 * Entry k of the voltage choice maps to prefix_val[k+JEDN_POCZ_U], so μV to MV use 1E-6 to
	 * 1E+6.
	 */
	static int ILOSC_JEDNOSTEK_U = 5;
	static int JEDN_POCZ_U = 2;
	static String[] JEDNOSTKI_U = { "\u03BCV", "mV", "V", "kV", "MV" };


	/**
	 * Dispatches the toolbar buttons; whichever button fired, the handler ends with oblicz and
	 * repaint so the values and the layout follow the change.
	 */
	class ButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == przyciski[P_NOZYCZKI]) {
				// kontekst > 0 rules out the -1 "nothing selected" state; a cut adds three
				// elements, so the occupied count must stay below 97.
				if ((kontekst) > 0
						&& ilosc_kropek + ilosc_opornikow < MAX_ELEMENTOW
								+ MAX_ODCINKOW_KABLA - 3) {
					tnij(tablica_wszystkiego[kontekst].x,
							tablica_wszystkiego[kontekst].y);
				}
			} else if (evt.getSource() == przyciski[P_OPORNIK]) {
				// Adding one resistor needs the occupied count below 99.
				if ((kontekst) > 0
						&& ilosc_kropek + ilosc_opornikow < MAX_ELEMENTOW
								+ MAX_ODCINKOW_KABLA - 1) {
					kladz(tablica_wszystkiego[kontekst].x,
							tablica_wszystkiego[kontekst].y);
				}
			} else if (evt.getSource() == przyciski[P_USUN]) {
				// ilosc_wolnych falls below 97 only after something was added, so the starting
				// resistor is never deleted.
				if ((kontekst) > 0
						&& ilosc_wolnych < MAX_ELEMENTOW + MAX_ODCINKOW_KABLA
								- 3) {
					usun();
				}
			} else if (evt.getSource() == przyciski[P_WARTOSC]) {
				if ((kontekst) > 0) {
					wartosc();
				}
			} else if (evt.getSource() == przyciski[P_UNDO]) {
				undo();
			} else if (evt.getSource() == przyciski[P_RESET]) {
				reset();
			}
			oblicz();
			repaint();
		}
	}

	/**
	 * Each edit of the resistor field or the total-voltage field is parsed and recomputed at once.
	 */
	class MyTextListener implements TextListener {

		public void textValueChanged(TextEvent e) {
			if (e.getSource() == text) {
				wartosc();
			}
			if (e.getSource() == napiecieCalk) {
				wartosc_U();
			}
			oblicz();
		}
	}

	/**
	 * A unit change re-reads both fields under the new multiplier, so the displayed digits stay
	 * the same and the stored value changes: 4.7 switched from Ω to kΩ stores 4700.
	 */
	class JednostkaListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
			if (kontekst > -1) {
				wartosc_U();
				wartosc();
				oblicz();
			}
		}
	}

	/**
	 * On Enter, after both values are stored, ustaw_mnoznik re-picks the units from the stored
	 * magnitudes: typing 4700 under Ω selects kΩ, and the next repaint shows 4.7.
	 */
	static class MyKeyAdapter extends KeyAdapter {
		private Oporniki oporniki;

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				oporniki.wartosc_U();
				oporniki.wartosc();
				oporniki.ustaw_mnoznik();
				oporniki.oblicz();
			}
		}

		MyKeyAdapter(Oporniki param) {
			oporniki = param;
		}
	}

	/**
	 * Drawing surface in the centre of the applet; update calls paint directly so the background
	 * is not cleared first, and all drawing goes through the shared back buffer.
	 */
	static class naszPanel extends Panel {
		private Oporniki oporniki;
		int i;

		public void paint(Graphics g) {
			if (oporniki.offscreen == null) {
				// The buffer is created on the first paint only; later size changes keep it.
				oporniki.offscreen = createImage(getSize().width, getSize().height);
			}
			Graphics offscreenGraphics = oporniki.offscreen.getGraphics();
			// rysujElementy also recomputes every position and refreshes the text fields, so each
			// repaint redoes the whole layout.
			oporniki.rysujElementy(offscreenGraphics, 0);
			g.drawImage(oporniki.offscreen, 0, 0, null);
			offscreenGraphics.dispose();
		}

		public void update(Graphics g) {
			paint(g);
		}

		naszPanel(Oporniki param) {
			oporniki = param;
		}
	}

	/**
	 * Loads the images, builds the buttons and panels and the initial three-slot circuit, then
	 * fills every undo level with that state.
	 */
	public void init() {

		// The 2*WYS_PRZYCISKU taken off the applet height leaves WYS_APLETU for the drawing.
		SZER_APLETU = size().width;
		WYS_APLETU = size().height - 2 * WYS_PRZYCISKU;
		SRODEK = WYS_APLETU / 2;
		setBackground(new Color(192, 192, 192));
		setFont(new Font("TimesRoman", Font.PLAIN, 12));
		// 7 toolbar slots × 3 images = 21 entries, matching the 21 files loaded below.
		elementy = new Image[3 * (ILOSC_LEWYCH_ELEMENTOW_OBSLUGI + ILOSC_PRAWYCH_ELEMENTOW_OBSLUGI)];
		opornik = new Image[2];
		tlo = new Image[3];
		przesuniecie_przycisku = new int[ILOSC_LEWYCH_ELEMENTOW_OBSLUGI
				+ ILOSC_PRAWYCH_ELEMENTOW_OBSLUGI];
		for (i = 0; i < ILOSC_LEWYCH_ELEMENTOW_OBSLUGI
				+ ILOSC_PRAWYCH_ELEMENTOW_OBSLUGI; i++) {
			przesuniecie_przycisku[i] = 0;
		}

		przesuniecie_boczne = new boolean[MAX_ELEMENTOW + MAX_ODCINKOW_KABLA];
		tablica_wszystkiego = new Element[MAX_ELEMENTOW + MAX_ODCINKOW_KABLA];
		// Every undo cell is allocated here, so kopia and del_el_undo only overwrite fields and
		// never allocate.
		tablica_undo = new Element[MAX_ELEMENTOW + MAX_ODCINKOW_KABLA][POZIOMY_UNDO];

		for (i = 0; i < MAX_ELEMENTOW + MAX_ODCINKOW_KABLA; i++) {
			for (j = 0; j < POZIOMY_UNDO; j++) {
				tablica_undo[i][j] = new Element(0, 0);
			}
		}
		ilosc_kropek_undo = new int[POZIOMY_UNDO];
		ilosc_opornikow_undo = new int[POZIOMY_UNDO];
		ilosc_wolnych_undo = new int[POZIOMY_UNDO];
		kontekst_undo = new int[POZIOMY_UNDO];
		elementy[0] = getImage(this.getCodeBase(), "Vertical_h.gif");
		elementy[1] = getImage(this.getCodeBase(), "Vertical_p.gif");
		elementy[2] = getImage(this.getCodeBase(), "Vertical_n.gif");
		elementy[3] = getImage(this.getCodeBase(), "Horizontal_h.gif");
		elementy[4] = getImage(this.getCodeBase(), "Horizontal_p.gif");
		elementy[5] = getImage(this.getCodeBase(), "Horizontal_n.gif");
		elementy[6] = getImage(this.getCodeBase(), "Delete_h.gif");
		elementy[7] = getImage(this.getCodeBase(), "Delete_p.gif");
		elementy[8] = getImage(this.getCodeBase(), "Delete_n.gif");
		elementy[9] = getImage(this.getCodeBase(), "Apply_h.gif");
		elementy[10] = getImage(this.getCodeBase(), "Apply_p.gif");
		elementy[11] = getImage(this.getCodeBase(), "Apply_n.gif");
		elementy[12] = getImage(this.getCodeBase(), "Undo_h.gif");
		elementy[13] = getImage(this.getCodeBase(), "Undo_p.gif");
		elementy[14] = getImage(this.getCodeBase(), "Undo_n.gif");
		elementy[15] = getImage(this.getCodeBase(), "Clear_h.gif");
		elementy[16] = getImage(this.getCodeBase(), "Clear_p.gif");
		elementy[17] = getImage(this.getCodeBase(), "Clear_n.gif");
		elementy[18] = getImage(this.getCodeBase(), "Start_h.gif");
		elementy[19] = getImage(this.getCodeBase(), "Start_p.gif");
		elementy[20] = getImage(this.getCodeBase(), "Start_n.gif");
		kropka = getImage(this.getCodeBase(), "dot.gif");
		opornik[0] = getImage(this.getCodeBase(), "Resistor_n.gif");
		opornik[1] = getImage(this.getCodeBase(), "Resistor_h.gif");
		tlo[0] = getImage(this.getCodeBase(), "Window_top.gif");
		tlo[1] = getImage(this.getCodeBase(), "Window_middle.gif");
		tlo[2] = getImage(this.getCodeBase(), "Window_bottom.gif");
		track = new MediaTracker(this);
		// Tracker IDs: buttons 0 to 20, dot 21, resistor images 22 and 23, backgrounds 24 to 26;
		// the loops leave j = 27, and each ID is then waited for in turn before anything is drawn.
		for (i = 0; i < 21; i++) {
			track.addImage(elementy[i], i);
		}
		track.addImage(kropka, i);
		i++;
		for (j = i; j < i + 2; j++) {
			track.addImage(opornik[j-i], j);
		}
		i = j;
		for (; i < j + 3; i++) {
			track.addImage(tlo[i-j], i);
		}
		j = i;
		for (i = 0; i < j; i++) {
			try {
				track.waitForID(i);
			} catch (InterruptedException e) {
			}
		}

		przyciski = new IconButton[ILE_PRZYCISKOW];
		for (i = 0; i < ILE_PRZYCISKOW; i++) {
			// Button k takes its size from rozmiary[k] and its images in the order _n, _p, _h
			// (entries 3k+2, 3k+1, 3k).
			przyciski[i] = new IconButton(rozmiary[i][0], rozmiary[i][1],
					elementy[3 * i + 2], elementy[3 * i + 1], elementy[3 * i]);
		}
		// Free width between the four left and three right slots, e.g. 600 - 7*50 = 250 for a 600
		// px applet; obsluga_gornego_paska uses it to locate the right-hand slots.
		gap = SZER_APLETU
				- (ILOSC_LEWYCH_ELEMENTOW_OBSLUGI + ILOSC_PRAWYCH_ELEMENTOW_OBSLUGI)
				* SZER_PRZYCISKU;
		buttonListener = new ButtonListener();
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		dec = new DecimalFormat("0.######", symbols);
		PP = new naszPanel(this);
		// The mouse listener sits on the drawing panel, so press coordinates are relative to that
		// panel.
		PP.addMouseListener(new MyMouseAdapter(this));
		setLayout(new BorderLayout());
		add("Center", PP);
		P_LEFT = new Panel();
		P_LEFT.setLayout(new FlowLayout(FlowLayout.LEFT));
		// The left panel receives buttons 0 to 2 and the right one buttons 4 up to
		// ILE_PRZYCISKOW-1, all wired to the same listener.
		for (i = 0; i < ILOSC_LEWYCH_ELEMENTOW_OBSLUGI - 1; i++) {
			P_LEFT.add(przyciski[i]);
			przyciski[i].addActionListener(buttonListener);
		}
		P_RIGHT = new Panel();
		P_RIGHT.setLayout(new FlowLayout(FlowLayout.RIGHT));
		for (i = ILOSC_LEWYCH_ELEMENTOW_OBSLUGI; i < ILE_PRZYCISKOW; i++) {
			P_RIGHT.add(przyciski[i]);
			przyciski[i].addActionListener(buttonListener);
		}
		// Provisional centre; rysujElementy replaces it from the panel height before any layout.
		SRODEK = (WYS_APLETU/2-20);
		PN = new Panel();
		PN.setLayout(new GridLayout(1, 2));
		PN.add(P_LEFT);
		PN.add(P_RIGHT);
		add("North", PN);
		PS = new Panel();
		PS.setLayout(new GridLayout(1, 2));
		add("South", PS);
		PLewy = new Panel();
		PLewy.setLayout(new BorderLayout());
		PPrawy = new Panel();
		PPrawy.setLayout(new BorderLayout());
		PS.add(PLewy);
		PS.add(PPrawy);
		LabelLewy = new Panel();
		LabelLewy.setLayout(new GridLayout(3, 1));
		LabelPrawy = new Panel();
		LabelPrawy.setLayout(new GridLayout(3, 1));
		TextLewy = new Panel();
		TextLewy.setLayout(new GridLayout(3, 1));
		TextPrawy = new Panel();
		TextPrawy.setLayout(new GridLayout(3, 1));
		PLewy.add("West", LabelLewy);
		PLewy.add("Center", TextLewy);
		PPrawy.add("West", LabelPrawy);
		PPrawy.add("Center", TextPrawy);
		PRr = new Panel();
		PRr.setLayout(new FlowLayout(FlowLayout.LEFT));
		Label l1=new Label("Rezystancja rezystora", Label.RIGHT);
		LabelLewy.add(l1);
		// The resistor field is parsed on every change and again on Enter.
		text = new TextField(10);
		TekstLisner = new MyTextListener();
		text.addTextListener(TekstLisner);
		text.addKeyListener(new MyKeyAdapter(this));
		PRr.add(text);

		jednostka = new Choice();
		for (i = 0; i < ILOSC_JEDNOSTEK; i++) {
			jednostka.add(JEDNOSTKI[i]);			
		}
		PRr.add(jednostka);
		jednostka.addItemListener(new JednostkaListener());


		TextLewy.add(PRr);
		PRc = new Panel();
		PRc.setLayout(new FlowLayout(FlowLayout.LEFT));
		Label l2=new Label("Rezystancja całkowita", Label.RIGHT);
		LabelPrawy.add(l2);
		oporCalk = new TextField(10);
		oporCalk.setEditable(false);
		PRc.add(oporCalk);
		L2 = new Label("[\u03A9]");
		PRc.add(L2);
		TextPrawy.add(PRc);
		PUr = new Panel();
		PUr.setLayout(new FlowLayout(FlowLayout.LEFT));
		Label l3=new Label("Napięcie na rezystorze", Label.RIGHT);
		LabelLewy.add(l3);
		napiecie = new TextField(10);
		napiecie.setEditable(false);
		PUr.add(napiecie);
		L3 = new Label("[V]");
		PUr.add(L3);
		TextLewy.add(PUr);
		PUc = new Panel();
		PUc.setLayout(new FlowLayout(FlowLayout.LEFT));
		Label l4=new Label("Napięcie całkowite", Label.RIGHT);
		LabelPrawy.add(l4);
		// Starts at 100 to match Uc; it is editable and parsed like the resistor field.
		napiecieCalk = new TextField(String.valueOf(NAPIECIE_DEFAULT), 10);
		napiecieCalk.addTextListener(new MyTextListener());
		napiecieCalk.addKeyListener(new MyKeyAdapter(this));
		PUc.add(napiecieCalk);

		jednostka_U = new Choice();
		for (i = 0; i < ILOSC_JEDNOSTEK_U; i++) {
			jednostka_U.add(JEDNOSTKI_U[i]);			
		}
		// AWT removes a component from its old container when it is added to another, so
		// jednostka_U ends up only in PUc.
		PRr.add(jednostka_U);
		jednostka_U.addItemListener(new JednostkaListener());
		PUc.add(jednostka_U);
		TextPrawy.add(PUc);
		
		PIr = new Panel();
		PIr.setLayout(new FlowLayout(FlowLayout.LEFT));
		Label l5=new Label("Prąd w rezystorze", Label.RIGHT);
		LabelLewy.add(l5);
		prad = new TextField(10);
		prad.setEditable(false);
		PIr.add(prad);
		L5 = new Label("[A]");
		PIr.add(L5);
		TextLewy.add(PIr);
		PIc = new Panel();
		PIc.setLayout(new FlowLayout(FlowLayout.LEFT));
		Label l6=new Label("Prąd całkowity", Label.RIGHT);
		LabelPrawy.add(l6);
		pradCalk = new TextField(10);
		pradCalk.setEditable(false);
		PIc.add(pradCalk);
		L6 = new Label("[A]");
		PIc.add(L6);
		TextPrawy.add(PIc);

		// Slot 0 is built first so it can be passed to the resistor, which is in turn passed to
		// slot 1, giving the 1 → 2 → 0 chain that reset also sets explicitly; the terminals are 50
		// px from each side.
		tablica_wszystkiego[0] = new Element(SZER_APLETU - BOCZNY_ODSTEP,
				SRODEK);
		tablica_wszystkiego[2] = new Rezystor(tablica_wszystkiego[0],
				SZER_APLETU / 2, SRODEK);
		tablica_wszystkiego[1] = new Element(tablica_wszystkiego[2],
				BOCZNY_ODSTEP, SRODEK);
		// Three occupied slots: the two terminals counted as dots and one resistor, leaving 97
		// free.
		ilosc_kropek = 2;
		ilosc_opornikow = 1;
		ilosc_wolnych = MAX_ELEMENTOW + MAX_ODCINKOW_KABLA - 3;
		kontekst = 2;

		// After POZIOMY_UNDO calls, nr_undo wraps back to 0 and every level holds the initial
		// circuit, so undo with no history restores it.
		for (i = 0; i < POZIOMY_UNDO; i++) {
				kopia();
		}
		// Diagnostic printout of slot lookups on standard output.
		i = numerElementu(tablica_wszystkiego[0]);
		System.out.println("i1=" + i);
		i = numerElementu(tablica_wszystkiego[1].next);
		System.out.println("i2=" + i);
		i = numerElementu(tablica_wszystkiego[2]);
		System.out.println("i3=" + i);
		// Units are chosen from the stored values before the first oblicz fills the result fields.
		ustaw_mnoznik();		
		oblicz();

	}

	/**
	 * The applet's paint only ensures the buffer exists and delegates to the panel.
	 */
	public void paint(Graphics g) {
		if (offscreen == null) {
			offscreen = createImage(getSize().width, getSize().height);
		}
		PP.repaint();
	}

	/**
	 * Layout runs in a fixed order each time: x of the dots (uloz_pion), x of the resistors
	 * (uloz_oporniki_poX), centring of the branches and then of the whole drawing, y of the dots
	 * above and below the centre line, y of the resistors, then the bounds check, which can undo
	 * the last edit. Drawing follows: wires for the active slots, then the dot and resistor images
	 * on top, with the selected resistor in its highlighted image.
	 */
	void rysujElementy(Graphics g, int tryb) {
		Element e;
		e = tablica_wszystkiego[1];
		Dimension size = PP.getSize();
		SRODEK = size.height / 2;
		// Background: two middle tiles at y 100 and 200, then the top tile at 0 and the bottom
		// tile 100 px above the panel's lower edge.
		g.drawImage(tlo[1], 0, 100, this);
		g.drawImage(tlo[1], 0, 200, this);
		g.drawImage(tlo[0], 0, 0, this);
		g.drawImage(tlo[2], 0, size.height - 100, this);
		// Both terminals sit on the centre line, and every other y is derived from them.
		tablica_wszystkiego[0].y = SRODEK;
		tablica_wszystkiego[1].y = SRODEK;
		// Dot layout runs only when a splitting dot lies between the terminals. If the chain
		// starts with a resistor, the first dot goes to the right of the leading links: with two
		// links before it and the left terminal at 50, x = 50 + (2-1)*55 + 32 = 137.
		if (saKropki(tablica_wszystkiego[1], tablica_wszystkiego[0])) {
			if (tablica_wszystkiego[1].next.Rez) {
				uloz_pion(nastKropka(tablica_wszystkiego[1]),
						tablica_wszystkiego[0],
						tablica_wszystkiego[1].x
								+ (ilosc_opornikow(tablica_wszystkiego[1].next,
										nastKropka(tablica_wszystkiego[1])) - 1)
								* ODL_X_RR + ODL_X_RK);
			} else {
				uloz_pion(nastKropka(tablica_wszystkiego[1]),
						tablica_wszystkiego[0], tablica_wszystkiego[1].x);
			}
		}
		uloz_oporniki_poX(tablica_wszystkiego[1], tablica_wszystkiego[0],
				tablica_wszystkiego[1].x);
		centruj_oporniki();
		centruj_wszystko();
		// First pass along the top-level chain: each element's y is copied forward so top-level
		// elements share the centre line; at a split, nested splits inside its next arm are raised
		// (kierunek -28), and the walk jumps to the closing dot.
		while (e != tablica_wszystkiego[0]) {
			e.next.y = e.y;
			e = e.next;
			if (e.we) {
				if (saKropki(e.next, e.zamkniecie)) {
					uloz_poziom(nastKropka(e.next), e.zamkniecie, 0,
							-2 * WYS_OPORNIKA);
				}
				e.zamkniecie.y = e.y;
				e = e.zamkniecie;
			}
		}
		// Second pass does the same for the next2 arms, placing their nested splits below the line
		// (kierunek +28).
		e = tablica_wszystkiego[1];
		while (e != tablica_wszystkiego[0]) {
			e = (e.next);
			if (e.we) {
				if (saKropki(e.next2, e.zamkniecie)) {
					uloz_poziom_d(nastKropka(e.next2), e.zamkniecie, 0,
							2 * WYS_OPORNIKA);
				}
				e = e.zamkniecie;
			}
		}
		// Resistors take their y from the enclosing dots, so this must run after every dot is
		// placed.
		uloz_oporniki(tablica_wszystkiego[1], tablica_wszystkiego[0], 0);
		// If the circuit overflows, undo restores the previous snapshot with its stored positions
		// and oblicz recomputes; the repaint that undo requests lays the circuit out again.
		sprawdz_max();
		// Slot 0 is skipped because wires are drawn from each element towards its successor, and
		// slot 0 ends the chain.
		for (i = 1; i < ilosc_kropek + ilosc_opornikow; i++) {
			// A splitting dot draws an L to each arm: vertical to the height of the arm's first
			// element, then horizontal to it.
			if (tablica_wszystkiego[i].we
					&& tablica_wszystkiego[i].aktywnosc == true) {
				rysujLinie(tablica_wszystkiego[i].x, tablica_wszystkiego[i].y,
						tablica_wszystkiego[i].x,
						tablica_wszystkiego[i].next.y, g, GRUBOSC_LINII);
				rysujLinie(tablica_wszystkiego[i].x,
						tablica_wszystkiego[i].next.y,
						tablica_wszystkiego[i].next.x,
						tablica_wszystkiego[i].next.y, g, GRUBOSC_LINII);
				rysujLinie(tablica_wszystkiego[i].x, tablica_wszystkiego[i].y,
						tablica_wszystkiego[i].x,
						tablica_wszystkiego[i].next2.y, g, GRUBOSC_LINII);
				rysujLinie(tablica_wszystkiego[i].x,
						tablica_wszystkiego[i].next2.y,
						tablica_wszystkiego[i].next2.x,
						tablica_wszystkiego[i].next2.y, g, GRUBOSC_LINII);
			} else if (tablica_wszystkiego[i].aktywnosc == true) {

				int x1 = tablica_wszystkiego[i].x;
				int x2 = tablica_wszystkiego[i].next.x;
				int y1 = tablica_wszystkiego[i].y;
				int y2 = tablica_wszystkiego[i].next.y;
				// A joining dot feeding a splitting dot puts the vertical step halfway between
				// them: x1 = 200, x2 = 210, y from 150 to 122 gives 200→205 at 150, 150→122 at
				// 205, then 205→210 at 122.
				if (tablica_wszystkiego[i].wy
						&& tablica_wszystkiego[i].next.we) {
					rysujLinie(x1, y1, x1 + (x2 - x1) / 2, y1, g, GRUBOSC_LINII);
					rysujLinie(x1 + (x2 - x1) / 2, y1, x1 + (x2 - x1) / 2, y2,
							g, GRUBOSC_LINII);
					rysujLinie(x1 + (x2 - x1) / 2, y2, x2, y2, g, GRUBOSC_LINII);
				} else if (tablica_wszystkiego[i].Rez
						&& tablica_wszystkiego[i].next.we) {
					int x1r = x1 + SZER_OPORNIKA / 2;
					rysujLinie(x1, y1, x1r + (x2 - x1r) / 2, y1, g, GRUBOSC_LINII);
					rysujLinie(x1r + (x2 - x1r) / 2, y1, x1r + (x2 - x1r) / 2, y2,
							g, GRUBOSC_LINII);
					rysujLinie(x1r + (x2 - x1r) / 2, y2, x2, y2, g, GRUBOSC_LINII);
				} else {
					rysujLinie(tablica_wszystkiego[i].x,
							tablica_wszystkiego[i].y,
							tablica_wszystkiego[i].next.x,
							tablica_wszystkiego[i].y, g, GRUBOSC_LINII);
					rysujLinie(tablica_wszystkiego[i].next.x,
							tablica_wszystkiego[i].y,
							tablica_wszystkiego[i].next.x,
							tablica_wszystkiego[i].next.y, g, GRUBOSC_LINII);
				}
			}
		}
		// Images are drawn after the wires so they cover the line ends, offset by half their size
		// because x,y is a centre.
		for (i = 0; i < ilosc_kropek + ilosc_opornikow; i++) {
			if (tablica_wszystkiego[i].aktywnosc == true) {
				if (tablica_wszystkiego[i].Rez == false) {
					g.drawImage(kropka, tablica_wszystkiego[i].x - SZER_KROPKI/2, tablica_wszystkiego[i].y - WYS_KROPKI/2,this);
				} else {
					if (i == kontekst) {
						g.drawImage(opornik[1], tablica_wszystkiego[i].x - SZER_OPORNIKA/2, tablica_wszystkiego[i].y - WYS_OPORNIKA/2,this);
					} else {
						g.drawImage(opornik[0], tablica_wszystkiego[i].x - SZER_OPORNIKA/2, tablica_wszystkiego[i].y - WYS_OPORNIKA/2,this);
					}
				}
			}
		}
		odswiez_wartosci();
	}

	/**
	 * Brings the text fields into line with the model on each repaint. The two editable fields are
	 * rewritten only when their parsed number differs from the stored value in the current unit,
	 * so equivalent text such as 10.0 is kept; an unparsable field leaves wartosc at its previous
	 * value. The read-only fields show the selected resistor's U and U/R scaled by daj_prefix,
	 * with the prefix put into the unit label, e.g. U = 0.005 shows as 5 [mV].
	 */
	void odswiez_wartosci() {
		double wartosc=0;
		int prefixU;
		int prefixI;
		try {
			wartosc = Double.valueOf(text.getText());
		} catch (NumberFormatException nfe) {
		}
		if (wartosc != tablica_wszystkiego[kontekst].R/pobierz_mnoznik()) {
			text.setText(String.valueOf(dec.format(tablica_wszystkiego[kontekst].R/pobierz_mnoznik())));
		}
		try {
			wartosc = Double.valueOf(napiecieCalk.getText());
		} catch (NumberFormatException nfe) {
		}
		if (wartosc != Uc/pobierz_mnoznik_U()) {
			napiecieCalk.setText(String.valueOf(dec.format(Uc/pobierz_mnoznik_U())));
		}
		wartosc = tablica_wszystkiego[kontekst].U;
		prefixU = daj_prefix(wartosc);
		napiecie.setText(String.valueOf(dec.format(wartosc/prefix_val[prefixU])));
		L3.setText("["+prefix[prefixU]+"V]");
		wartosc = tablica_wszystkiego[kontekst].U/tablica_wszystkiego[kontekst].R;
		prefixI = daj_prefix(wartosc);
		prad.setText(String.valueOf(dec.format(wartosc/prefix_val[prefixI])));
		L5.setText("["+prefix[prefixI]+"A]");		
		
		
	}

	// index of the SI prefix suitable for displaying the value
	int daj_prefix(double wartosc){
		// Returns the first k whose next factor is above the value, so the value lies in
		// [prefix_val[k], prefix_val[k+1]): 4700 gives 5 (shown as 4.7 k), 0.02 gives 3 (20 m).
		// Values below 1E-9, including 0 and negatives, give 0; values of 1E+9 or more fall
		// through to 7.
		int i,prefix=-1;
		for(i=0;i<ILOSC_PREFIKSOW-1 && prefix<0;i++){
			if(wartosc<prefix_val[i+1]){
				prefix=i;
			}
		}
		if(prefix<0){
			prefix=ILOSC_PREFIKSOW-1;
		}
		return prefix;
	}
	
	/**
	 * Thickness is made of parallel one-pixel lines shifted from -grubosc/2, so for 2 they lie at
	 * offsets -1 and 0. Only an exactly vertical segment is widened in x; any other segment is
	 * widened in y.
	 */
	void rysujLinie(int x1, int y1, int x2, int y2, Graphics g,
			int grubosc_linii) {
		int i;
		int MyOffset = grubosc_linii / 2;


		for (i=0;i<grubosc_linii;i++) {
			if(x1==x2){
				g.drawLine(x1+i-MyOffset,y1,x2+i-MyOffset,y2);
			} else{
				g.drawLine(x1,y1+i-MyOffset,x2,y2+i-MyOffset);				
			}
		}
	}

	/**
	 * Maps the press x to a toolbar slot: left slots k = 0 to 3 span (50k, 50k+50), right slots
	 * start after 200 + gap; for a 600 px applet (gap 250), x = 520 gives action 5. Because the
	 * tests are strict, a press exactly on a slot border gives no action. The switch applies the
	 * same guards as ButtonListener, and case 6 only recomputes.
	 */
	void obsluga_gornego_paska() {
		int akcja = -1;
		if (kursor_x < ILOSC_LEWYCH_ELEMENTOW_OBSLUGI * SZER_PRZYCISKU) {
			for (i = 0; i < ILOSC_LEWYCH_ELEMENTOW_OBSLUGI; i++) {
				if (kursor_x > SZER_PRZYCISKU * i
						&& kursor_x < SZER_PRZYCISKU * (i + 1)) {
					akcja = i;
				}
			}

		}
		if (kursor_x > ILOSC_LEWYCH_ELEMENTOW_OBSLUGI * SZER_PRZYCISKU + gap) {
			for (i = 0; i < ILOSC_PRAWYCH_ELEMENTOW_OBSLUGI; i++) {
				if (kursor_x > ILOSC_LEWYCH_ELEMENTOW_OBSLUGI * SZER_PRZYCISKU
						+ gap + i * SZER_PRZYCISKU
						&& kursor_x < (ILOSC_LEWYCH_ELEMENTOW_OBSLUGI)
								* SZER_PRZYCISKU + gap
								+ (i + 1) * SZER_PRZYCISKU) {
					akcja = ILOSC_LEWYCH_ELEMENTOW_OBSLUGI + i;
				}
			}
		}
		if (akcja >= 0) {
			// Marks the slot as pressed until release or cancel.
			przesuniecie_przycisku[akcja] = 1;
			switch (akcja) {
			case 0:
				if ((kontekst) > 0
						&& ilosc_kropek + ilosc_opornikow < MAX_ELEMENTOW
								+ MAX_ODCINKOW_KABLA - 3) {
					tnij(tablica_wszystkiego[kontekst].x,
							tablica_wszystkiego[kontekst].y);
				}
				break;
			case 1:
				if ((kontekst) > 0
						&& ilosc_kropek + ilosc_opornikow < MAX_ELEMENTOW
								+ MAX_ODCINKOW_KABLA - 1) {
					kladz(tablica_wszystkiego[kontekst].x,
							tablica_wszystkiego[kontekst].y);
				}
				break;
			case 2:
				if ((kontekst) > 0
						&& ilosc_wolnych < MAX_ELEMENTOW + MAX_ODCINKOW_KABLA
								- 3) {
					usun();
				}
				break;
			case 3:
				if ((kontekst) > 0) {
					wartosc();
				}
				break;
			case 4:
				undo();
				break;
			case 5:
				reset();
				break;
			case 6:
				oblicz();
				break;
			}
		}
	}

	/**
	 * Selects the last resistor in slot order whose image, widened by 5 px above and below,
	 * contains the press, and sets the Ω choice from its value; a press elsewhere keeps the
	 * selection.
	 */
	void obsluga_obszaru_roboczego() {
		for (i = 0; i < ilosc_opornikow + ilosc_kropek; i++) {
			if (tablica_wszystkiego[i].Rez == true
					&& kursor_y > tablica_wszystkiego[i].y - WYS_OPORNIKA / 2
							- 5
					&& kursor_y < tablica_wszystkiego[i].y + WYS_OPORNIKA / 2
							+ 5
					&& kursor_x > tablica_wszystkiego[i].x - SZER_OPORNIKA / 2
					&& kursor_x < tablica_wszystkiego[i].x + SZER_OPORNIKA / 2) {
				kontekst = i;
				ustaw_mnoznik();
			}
		}
	}

	void cancel() {
		for (i = 0; i < ILOSC_LEWYCH_ELEMENTOW_OBSLUGI
				+ ILOSC_PRAWYCH_ELEMENTOW_OBSLUGI; i++) {
			przesuniecie_przycisku[i] = 0;
		}
	}

	/**
	 * Returns the lowest inactive slot from 2 upward, or the current count when none is inactive,
	 * which means append; callers raise the matching counter only in the append case.
	 */
	int pierwsze_wolne() {
		int i;
		for (i = 2; i < ilosc_opornikow + ilosc_kropek; i++) {
			if ((tablica_wszystkiego[i].aktywnosc == false)) {
				return i;
			}
		}
		return i;
	}

	/**
	 * Walks next from element and returns true when a splitting dot is reached before zakonczenie;
	 * reaching zakonczenie first, or a null argument, gives false.
	 */
	boolean saKropki(Element element, Element zakonczenie) {
		if (element != null && zakonczenie != null) {
			Element e;
			e = element;
			while (e.we != true && e != zakonczenie) {
				e = (e.next);
			}
			if (e == zakonczenie) {
				return false;
			}
			return (true);
		} else {
			return (false);
		}
	}

	/**
	 * Follows next until a splitting dot; callers check saKropki first so that such a dot exists.
	 */
	Element nastKropka(Element e) {
		while (e.we != true && e != null) {
			e = (e.next);
		}
		return e;
	}

	/**
	 * Counts the leaf arms under a split: each arm counts 1 unless the first split found along it
	 * gives a larger count instead. A split with two plain arms gives 2; one whose next arm holds
	 * such a split gives 2 + 1 = 3. uloz_poziom uses this as the number of rows a split needs.
	 */
	int ile_poziomow(Element P, Element Z) {
		int p = 1;
		int q = 1;
		if (saKropki(P.next, Z)) {
			p = ile_poziomow(nastKropka(P.next), Z);
		}
		if (saKropki(P.next2, Z)) {
			q = ile_poziomow(nastKropka(P.next2), Z);
		}
		return (p + q);
	}

	/**
	 * Places splitting dot P and its closing dot at SRODEK + kierunek*(y_aktualne + shift), where
	 * shift is the largest ile_poziomow among the splits in P's next2 arm (1 if there are none),
	 * so those nested rows fit inside. The next2 arm is then laid out at the same level, the next
	 * arm one shift further out, and any splits after P's closing dot up to Z at P's level. With
	 * kierunek -28 and a plain next2 arm, P sits 28 px above the centre.
	 */
	void uloz_poziom(Element P, Element Z, int y_aktualne, int kierunek) {
		Element s;
		int y;
		int y_przesuniec = 1;
		int k = 0;
		if (saKropki(P.next2, P.zamkniecie)) {
			s = nastKropka(P.next2);
			k = 0;
			while (s != P.zamkniecie) {
				y = ile_poziomow(s, s.zamkniecie);
				if (y > k) {
					k = y;
				}
				if (saKropki(s.zamkniecie, P.zamkniecie)) {
					s = nastKropka(s.zamkniecie);
				} else {
					s = P.zamkniecie;
				}
			}
			y_przesuniec = k;
			P.y = SRODEK + kierunek * (y_aktualne + y_przesuniec);
			P.zamkniecie.y = SRODEK + kierunek * (y_aktualne + y_przesuniec);
			uloz_poziom(nastKropka(P.next2), P.zamkniecie, y_aktualne, kierunek);
		} else {
			P.y = SRODEK + kierunek * (y_aktualne + y_przesuniec);
			P.zamkniecie.y = SRODEK + kierunek * (y_aktualne + y_przesuniec);
		}
		if (saKropki(P.next, P.zamkniecie)) {
			uloz_poziom(nastKropka(P.next), P.zamkniecie, y_przesuniec
					+ y_aktualne, kierunek);
		}
		if (saKropki(P.zamkniecie.next, Z)) {
			uloz_poziom(nastKropka(P.zamkniecie.next), Z, y_aktualne, kierunek);
		}
	}
	
	/**
	 * Mirror of uloz_poziom for the lower side: the shift comes from the splits in the next arm,
	 * the next arm stays at the current level and the next2 arm goes one shift further out, with a
	 * positive kierunek.
	 */
	void uloz_poziom_d(Element P, Element Z, int y_aktualne, int kierunek) {
		Element s;
		int y;
		int y_przesuniec = 1;
		int k = 0;
		if (saKropki(P.next, P.zamkniecie)) {
			s = nastKropka(P.next);
			k = 0;
			while (s != P.zamkniecie) {
				y = ile_poziomow(s, s.zamkniecie);
				if (y > k) {
					k = y;
				}
				if (saKropki(s.zamkniecie, P.zamkniecie)) {
					s = nastKropka(s.zamkniecie);
				} else {
					s = P.zamkniecie;
				}
			}
			y_przesuniec = k;
			P.y = SRODEK + kierunek * (y_aktualne + y_przesuniec);
			P.zamkniecie.y = SRODEK + kierunek * (y_aktualne + y_przesuniec);
			uloz_poziom_d(nastKropka(P.next), P.zamkniecie, y_aktualne, kierunek);
		} else {
			P.y = SRODEK + kierunek * (y_aktualne + y_przesuniec);
			P.zamkniecie.y = SRODEK + kierunek * (y_aktualne + y_przesuniec);
		}
		if (saKropki(P.next2, P.zamkniecie)) {
			uloz_poziom_d(nastKropka(P.next2), P.zamkniecie, y_przesuniec
					+ y_aktualne, kierunek);
		}
		if (saKropki(P.zamkniecie.next, Z)) {
			uloz_poziom_d(nastKropka(P.zamkniecie), Z, y_aktualne, kierunek);
		}
	}

	/**
	 * Assigns y to resistors while walking from P to Z: a resistor gets y_aktualne, and the left
	 * terminal and joining dots pass on their own y. At a split, an arm that contains a split uses
	 * that inner dot's y, while a plain arm sits WYS_OPORNIKA (14 px) above P for next and below P
	 * for next2; after both arms the walk continues past the closing dot at its y.
	 */
	void uloz_oporniki(Element P, Element Z, int y_aktualne) {
		if (P == Z) {
			return;
		}
		if (P == tablica_wszystkiego[1]) {
			uloz_oporniki(P.next, Z, P.y);
			return;
		}
		if (P.Rez) {
			P.y = y_aktualne;
			uloz_oporniki(P.next, Z, y_aktualne);
			return;
		}
		if (P.wy) {
			uloz_oporniki(P.next, Z, P.y);
			return;
		}
		if (P.we) {
			if (saKropki(P.next, P.zamkniecie)) {
				uloz_oporniki(P.next, P.zamkniecie, nastKropka(P.next).y);
			} else {
				uloz_oporniki(P.next, P.zamkniecie, P.y - WYS_OPORNIKA);
			}
			if (saKropki(P.next2, P.zamkniecie)) {
				uloz_oporniki(P.next2, P.zamkniecie, nastKropka(P.next2).y);
			} else {
				uloz_oporniki(P.next2, P.zamkniecie, P.y + WYS_OPORNIKA);
			}
			uloz_oporniki(P.zamkniecie.next, Z, P.zamkniecie.y);
			return;
		}
	}

	/**
	 * Assigns x to resistors only; dots keep the x set by uloz_pion. Consecutive resistors are 55
	 * px apart and a resistor is 32 px before a following dot; after a dot the next element starts
	 * 32 px to the right if it is a resistor and 10 px if it is a dot. Both arms of a split start
	 * from the split's x, and the walk resumes at the closing dot, whose own x is then used.
	 */
	void uloz_oporniki_poX(Element P, Element Z, int x) {
		if (P == Z) {
			return;
		}
		if (P == tablica_wszystkiego[1]) {
			uloz_oporniki_poX(P.next, Z, x);
			return;
		}
		if (P.Rez) {
			P.x = x;
			if(P.next.Rez){
				uloz_oporniki_poX(P.next, Z, x + ODL_X_RR);
			} else {
				uloz_oporniki_poX(P.next, Z, x + ODL_X_RK);
			}
			return;
		}
		if (P.wy) {
			if(P.next.Rez){
				uloz_oporniki_poX(P.next, Z, P.x + ODL_X_RK);
			} else {
				uloz_oporniki_poX(P.next, Z, P.x + ODL_X_KK);
			}
			return;
		}
		if (P.we) {
			if (P.next.Rez) { 
				uloz_oporniki_poX(P.next, P.zamkniecie, P.x + ODL_X_RK);
			} else{
				uloz_oporniki_poX(P.next, P.zamkniecie, P.x + ODL_X_KK);
			}
			if (P.next2.Rez) {
				uloz_oporniki_poX(P.next2, P.zamkniecie, P.x + ODL_X_RK);
			} else{
				uloz_oporniki_poX(P.next2, P.zamkniecie, P.x + ODL_X_KK);
			}
			if (P.zamkniecie.next.Rez) {
				uloz_oporniki_poX(P.zamkniecie, Z, P.zamkniecie.x + ODL_X_RK);
			} else{
				uloz_oporniki_poX(P.zamkniecie, Z, P.zamkniecie.x + ODL_X_KK);
			}
			return;
		}
	}

	/**
	 * Adds the offset to the x of every element from P up to Z, and for a split also to its next2
	 * arm up to the closing dot.
	 */
	void przesun_elementy(Element P, Element Z, int wartosc_przesuniecia) {
		if (P == Z) {
			return;
		}
		P.x = P.x + wartosc_przesuniecia;
		przesun_elementy(P.next, Z, wartosc_przesuniecia);
		if (P.we) {
			przesun_elementy(P.next2, P.zamkniecie, wartosc_przesuniecia);
		}
		return;
	}

	/**
	 * For each active split, shifts the narrower arm right by half the width difference so it is
	 * centred against the wider one: arms 55 and 165 px wide move the narrower arm by 55. With
	 * equal widths the next2 arm is shifted by zero.
	 */
	void centruj_oporniki() {
		int na_lewo_ele = 0;
		int na_prawo_ele = 0;
		int wsp_przesuniecia = 0;
		for (int i = 2; i < ilosc_opornikow + ilosc_kropek; i++) {
			if (tablica_wszystkiego[i].we
					&& tablica_wszystkiego[i].aktywnosc == true) {
				na_lewo_ele = ilosc_elementow(tablica_wszystkiego[i].next,
						tablica_wszystkiego[i].zamkniecie);
				na_prawo_ele = ilosc_elementow(tablica_wszystkiego[i].next2,
						tablica_wszystkiego[i].zamkniecie);
				wsp_przesuniecia = Math.abs(na_lewo_ele - na_prawo_ele) / 2;

				if (na_lewo_ele < na_prawo_ele) {
					przesun_elementy(tablica_wszystkiego[i].next,
							tablica_wszystkiego[i].zamkniecie,
							wsp_przesuniecia);
				} else {
					przesun_elementy(tablica_wszystkiego[i].next2,
							tablica_wszystkiego[i].zamkniecie,
							wsp_przesuniecia);
				}
			}
		}
	}

	/**
	 * Counts the links followed along next from P until Z, counting P but not Z, whatever the
	 * element kind; returns 0 when P is Z.
	 */
	int ilosc_opornikow(Element P, Element Z) {
		if (P == Z) {
			return 0;
		} else {
			return (1 + ilosc_opornikow(P.next, Z));
		}
	}

	/**
	 * Estimates the pixel width of the chain from P to Z. Without a split it is 55 per link. With
	 * one, it is the split's wider arm plus 55 per link before the split, then either 10 when the
	 * split closes at Z, or the rest of the chain plus 30 (next element is a split) or plus 20.
	 * Two links followed by a split with arms 55 and 110 wide, closing at Z: 110 + 110 + 10 = 230.
	 */
	int ilosc_elementow(Element P, Element Z) {
		int y;
		int p = 0;
		int q = 0;
		Element s;
		if (saKropki(P, Z)) {
			s = nastKropka(P);
			p = ilosc_elementow(s.next, s.zamkniecie);
			q = ilosc_elementow(s.next2, s.zamkniecie);
			y = (q > p ? q : p);
			if (s.zamkniecie == Z) {
				return y + ilosc_opornikow(P, s) * ODL_X_RR + ODL_X_KK;
			} else {
				if(s.zamkniecie.next.we){
					return y + ilosc_opornikow(P, s) * ODL_X_RR + ilosc_elementow(s.zamkniecie.next, Z) + 30;
				}else{
					return y + ilosc_opornikow(P, s) * ODL_X_RR + ilosc_elementow(s.zamkniecie.next, Z) + 20;
				}
			}
		} else {
			y = ilosc_opornikow(P, Z) * ODL_X_RR;
			return (y);
		}
	}

	/**
	 * Sets x of splitting dot P and its closing dot: P at x, the closing dot at x + the wider
	 * arm's width + 10. Splits inside an arm are placed recursively at 10 px plus the width of
	 * what precedes them in the arm. A following split after the closing dot starts at x + width +
	 * 30 when it comes right after, otherwise at + 20 plus 55 per link in between.
	 */
	void uloz_pion(Element P, Element Z, int x) {
		int gruboscP = 0;
		int gruboscQ = 0;
		Element s, r;
		if (saKropki(P.next, P.zamkniecie)) {
			s = nastKropka(P.next);
			uloz_pion(s, P.zamkniecie, x + ODL_X_KK
					+ ilosc_elementow(P.next, s));
			gruboscP = ilosc_elementow(P.next, P.zamkniecie);
		} else {
			gruboscP = ilosc_opornikow(P.next, P.zamkniecie) * ODL_X_RR;
		}
		if (saKropki(P.next2, P.zamkniecie)) {
			r = nastKropka(P.next2);
			uloz_pion(r, P.zamkniecie, x + ODL_X_KK
					+ ilosc_elementow(P.next2, r));
			gruboscQ = ilosc_elementow(P.next2, P.zamkniecie);
		} else {
			gruboscQ = ilosc_opornikow(P.next2, P.zamkniecie) * ODL_X_RR;
		}
		gruboscP = (gruboscP > gruboscQ ? gruboscP : gruboscQ);
		P.x = x;
		P.zamkniecie.x = x + gruboscP + ODL_X_KK;
		if (P.zamkniecie != Z && saKropki(P.zamkniecie, Z)) {
			s = nastKropka(P.zamkniecie);
			if (s == P.zamkniecie.next) {
				uloz_pion(s, Z, x + gruboscP + 30
						+ ilosc_opornikow(P.zamkniecie.next, s) * ODL_X_RR);
			} else {
				uloz_pion(s, Z, x + gruboscP + 20
						+ ilosc_opornikow(P.zamkniecie.next, s) * ODL_X_RR);
			}
		}
	}

	/**
	 * Shifts every slot from 2 onward by half the space left between the terminals after the
	 * drawing's width (max - min of active x). With terminals at 50 and 550 and a drawing 200
	 * wide, the shift is (500 - 200)/2 = 150, which centres the drawing when its leftmost element
	 * started at the left terminal's x. Inactive slots are shifted too.
	 */
	void centruj_wszystko() {

		int min = SZER_APLETU;
		int max = 0;
		int wsp_przesuniecia = 0;

		for (int i = 2; i < ilosc_opornikow + ilosc_kropek; i++) {
			if (tablica_wszystkiego[i].aktywnosc == true) {
				if (tablica_wszystkiego[i].x < min) {
					min = tablica_wszystkiego[i].x;
				}

				if (tablica_wszystkiego[i].x > max) {
					max = tablica_wszystkiego[i].x;
				}

			}
		}
		{
			int rozmiar_rysunku = max - min;
			int przesuniecie_w_lewo = tablica_wszystkiego[0].x
					- tablica_wszystkiego[1].x - rozmiar_rysunku;
			wsp_przesuniecia = przesuniecie_w_lewo / 2;
			for (int i = 2; i < ilosc_opornikow + ilosc_kropek; i++) {
				tablica_wszystkiego[i].x = tablica_wszystkiego[i].x + wsp_przesuniecia;
			}
		}
	}

	/**
	 * Replaces the resistor under the point with a parallel pair: a joining dot after it, a new
	 * resistor with the same R below it, and a splitting dot before it, with the original moved up
	 * and linked to the joining dot. A snapshot is saved first. Each new slot comes from
	 * pierwsze_wolne, so freed slots are reused before the occupied range grows.
	 */
	void tnij(int xKontekstu, int yKontekstu) {
		int wyciety = 0;
		lewa_kropka = 0;
		kopia();
		i = 0;
		while (i < ilosc_opornikow + ilosc_kropek) {
			if (tablica_wszystkiego[i].Rez == true
					&& yKontekstu > tablica_wszystkiego[i].y - WYS_OPORNIKA / 2
					&& yKontekstu < tablica_wszystkiego[i].y + WYS_OPORNIKA / 2
					&& xKontekstu > tablica_wszystkiego[i].x - SZER_OPORNIKA
							/ 2
					&& xKontekstu < tablica_wszystkiego[i].x + SZER_OPORNIKA
							/ 2 && wyciety == 0
					&& tablica_wszystkiego[i].aktywnosc == true) {

				int kropkaWy = pierwsze_wolne();
				tablica_wszystkiego[kropkaWy] = new KropkaWy(
						tablica_wszystkiego[i].next, tablica_wszystkiego[i].x
								+ SZER_OPORNIKA / 2 + 5,
						tablica_wszystkiego[i].y);
				// Appending extends the occupied range; reusing a freed slot leaves the counters
				// unchanged.
				if (kropkaWy == ilosc_opornikow + ilosc_kropek) {
					ilosc_kropek++;
				}

				int nowyRezystor = pierwsze_wolne();
				tablica_wszystkiego[nowyRezystor] = new Rezystor(
						tablica_wszystkiego[kropkaWy],
						tablica_wszystkiego[i].R,
						tablica_wszystkiego[i].x,
						tablica_wszystkiego[i].y + WYS_OPORNIKA / 2 + 5);
				if (nowyRezystor == ilosc_opornikow + ilosc_kropek) {
					ilosc_opornikow++;
				}
				int kropkaWe = pierwsze_wolne();
				tablica_wszystkiego[kropkaWe] = new KropkaWe(
						tablica_wszystkiego[i], tablica_wszystkiego[nowyRezystor],
						tablica_wszystkiego[kropkaWy],
						tablica_wszystkiego[i].x - SZER_OPORNIKA / 2 - 5,
						tablica_wszystkiego[i].y);
				if (kropkaWe == ilosc_opornikow + ilosc_kropek) {
					ilosc_kropek++;
				}
				// Moves the original 14/2 + 5 = 12 px up, mirroring the new resistor placed 12 px
				// down.
				tablica_wszystkiego[i].y -= WYS_OPORNIKA / 2 + 5;
				tablica_wszystkiego[i].next = tablica_wszystkiego[kropkaWy];

				// The selection moves to the lower copy only when the cut point is below the
				// centre line; for a resistor on the line it stays on the original, now upper,
				// resistor.
				if (yKontekstu > SRODEK) {
					kontekst = nowyRezystor;
					ustaw_mnoznik();					
				}
				// Every other element that pointed at the cut resistor through next, or failing
				// that through next2, is redirected to the new splitting dot, which now leads into
				// the pair.
				for (int a = 0; a < ilosc_opornikow + ilosc_kropek; a++) {
					if (tablica_wszystkiego[a].next == tablica_wszystkiego[i]
							&& a != kropkaWe) {
						tablica_wszystkiego[a].next = tablica_wszystkiego[kropkaWe];
					} else if (tablica_wszystkiego[a].next2 == tablica_wszystkiego[i]
							&& a != kropkaWe) {
						tablica_wszystkiego[a].next2 = tablica_wszystkiego[kropkaWe];
					}
				}
				wyciety = 1;
			}
			i++;
		}
		// Three slots are counted as used whether they were appended or reused.
		ilosc_wolnych = ilosc_wolnych - 3;
	}

	/**
	 * Steps back one ring slot and copies that snapshot into the live slots field by field,
	 * turning snapshot links back into live slots by index; the counters and the selection come
	 * from the same level. Nothing is saved first, so an undone state cannot be redone, and
	 * repeated undo keeps stepping back, wrapping from slot 0 to the last.
	 */
	void undo() {
		int i;
		int r;
		
		nr_undo--;
		if(nr_undo<0){
			nr_undo=POZIOMY_UNDO-1;
		}
		// Clearing first resets every field the snapshot does not set; the free-count increments
		// made by del_el are overwritten below.
		for(i=0;i<ilosc_opornikow_undo[nr_undo]+ilosc_kropek_undo[nr_undo];i++){
			del_el(i);
		}
		for(i=0;i<ilosc_opornikow_undo[nr_undo]+ilosc_kropek_undo[nr_undo];i++){
			tablica_wszystkiego[i].x=tablica_undo[i][nr_undo].x;
			tablica_wszystkiego[i].y=tablica_undo[i][nr_undo].y;
			// A negative index means the snapshot link was null or outside its range, and the live
			// link then stays null as del_el left it.
			if((r=numerElementuUndo(tablica_undo[i][nr_undo].next,nr_undo))>=0){
				tablica_wszystkiego[i].next=tablica_wszystkiego[r];
			}
			if((r=numerElementuUndo(tablica_undo[i][nr_undo].next2,nr_undo))>=0){
				tablica_wszystkiego[i].next2=tablica_wszystkiego[r];
			}
			tablica_wszystkiego[i].R=tablica_undo[i][nr_undo].R;
			tablica_wszystkiego[i].Rez=tablica_undo[i][nr_undo].Rez;
			tablica_wszystkiego[i].we=tablica_undo[i][nr_undo].we;
			tablica_wszystkiego[i].wy=tablica_undo[i][nr_undo].wy;
			tablica_wszystkiego[i].aktywnosc=tablica_undo[i][nr_undo].aktywnosc;
			if((r=numerElementuUndo(tablica_undo[i][nr_undo].zamkniecie,nr_undo))>=0){
				tablica_wszystkiego[i].zamkniecie=tablica_wszystkiego[r];
			}
			tablica_wszystkiego[i].bylim=tablica_undo[i][nr_undo].bylim;
			tablica_wszystkiego[i].U=tablica_undo[i][nr_undo].U;
		}		
		ilosc_kropek=ilosc_kropek_undo[nr_undo];
		ilosc_opornikow=ilosc_opornikow_undo[nr_undo];
		ilosc_wolnych=ilosc_wolnych_undo[nr_undo];
		kontekst=kontekst_undo[nr_undo];
		ustaw_mnoznik();
		repaint();
		
	}

	/**
	 * Inserts a copy of the hit resistor in series right after it: the new one 27 px to the right
	 * (45/2 + 5), the original moved 27 px to the left. The lowest inactive slot above 1 is
	 * reused, with korekta cancelling the count increment because that slot is already inside the
	 * occupied range; otherwise the new resistor is appended.
	 */
	void kladz(int xKontekstu, int yKontekstu) {
		int j;
		int nowyRezystor = -1;
		int korekta = 0;
		int dolozony = 0;
		kopia();
		for (i = 0; i < ilosc_opornikow + ilosc_kropek; i++) {
			przesuniecie_boczne[i] = false;
		}
 
		i = 0;
		while (i < ilosc_opornikow + ilosc_kropek) {
			if (tablica_wszystkiego[i].Rez == true
					&& yKontekstu > tablica_wszystkiego[i].y - WYS_OPORNIKA / 2
					&& yKontekstu < tablica_wszystkiego[i].y + WYS_OPORNIKA / 2
					&& xKontekstu > tablica_wszystkiego[i].x - SZER_OPORNIKA
							/ 2
					&& xKontekstu < tablica_wszystkiego[i].x + SZER_OPORNIKA
							/ 2 && dolozony == 0) {
				// Scans downward and keeps overwriting, so the lowest inactive index wins.
				for (j = ilosc_opornikow + ilosc_kropek - 1; j > 1; j--) {
					if (tablica_wszystkiego[j].aktywnosc == false) {
						nowyRezystor = j;
					}
				}
				if (nowyRezystor > 0) {
					tablica_wszystkiego[nowyRezystor].aktywnosc = true;
					korekta--;
				} else {
					nowyRezystor = ilosc_opornikow + ilosc_kropek;
				}
				tablica_wszystkiego[nowyRezystor] = new Rezystor(
						tablica_wszystkiego[i].next, tablica_wszystkiego[i].R,
						tablica_wszystkiego[i].x + SZER_OPORNIKA / 2 + 5,
						tablica_wszystkiego[i].y);
				tablica_wszystkiego[i].next = tablica_wszystkiego[nowyRezystor];
				tablica_wszystkiego[i].x = tablica_wszystkiego[i].x
						- (SZER_OPORNIKA / 2 + 5);
				dolozony = 1;
				ilosc_opornikow++;
				ilosc_opornikow = ilosc_opornikow + korekta;
			}
			i++;
		}
		ilosc_wolnych = ilosc_wolnych - 1;
	}

	/**
	 * Removes the selected resistor. When it forms a whole arm of a split (its predecessor is a
	 * splitting dot and its successor a joining dot), the split collapses: the split's predecessor
	 * is linked to the other arm's first element, that arm's last element to whatever followed the
	 * joining dot, and both dots and the resistor are freed. Otherwise the predecessor bypasses
	 * the resistor. Afterwards the nearest active resistor becomes the selection.
	 */
	void usun() {
		int i = 0, j, x, y;
		int a = 0, b = 0, e = 0;
		kopia();
		x = tablica_wszystkiego[kontekst].x;
		y = tablica_wszystkiego[kontekst].y;
		b = daj_lewego(kontekst);
		a = daj_prawego(kontekst);
		j = 0;
		if (tablica_wszystkiego[b].we == true && tablica_wszystkiego[a].wy == true) {
			// e becomes the first element of the other arm: the last slot that matches next or
			// next2 of the split, other than the resistor.
			for (j = 0; j < (ilosc_opornikow + ilosc_kropek); j++) {
				if (((tablica_wszystkiego[j] == tablica_wszystkiego[b].next2) || (tablica_wszystkiego[j] == tablica_wszystkiego[b].next))
						&& (j != kontekst)) {
					e = j;
				}
			}
			// i becomes the end of the other arm: the last slot other than the resistor whose next
			// is the joining dot.
			for (j = 0; j < (ilosc_opornikow + ilosc_kropek); j++) {
				if ((tablica_wszystkiego[j].next == tablica_wszystkiego[a])
						&& (j != kontekst)) {
					i = j;
				}
			}
			// The split's predecessor keeps whichever link, next or next2, pointed at the split.
			if (tablica_wszystkiego[daj_lewego(b)].next == tablica_wszystkiego[b]) {
				tablica_wszystkiego[daj_lewego(b)].next = tablica_wszystkiego[e];
			} else {
				tablica_wszystkiego[daj_lewego(b)].next2 = tablica_wszystkiego[e];
			}
			tablica_wszystkiego[i].next = tablica_wszystkiego[a].next;
			del_el(b);
			del_el(a);
			del_el(kontekst);

		} else {
			if (ilosc_wolnych < MAX_ELEMENTOW + MAX_ODCINKOW_KABLA - 3) {
				if (tablica_wszystkiego[b].next == tablica_wszystkiego[kontekst]) {
					tablica_wszystkiego[b].next = tablica_wszystkiego[kontekst].next;
				} else if (tablica_wszystkiego[b].next2 == tablica_wszystkiego[kontekst]) {
					tablica_wszystkiego[b].next2 = tablica_wszystkiego[kontekst].next;
				}
				del_el(kontekst);
			}
		}
		// select the active resistor nearest to the removed one
		e = 65536;
		// The squared distance must be below 65536, so within 256 px; if no active resistor
		// qualifies, kontekst becomes -1.
		i = -1;
		for (int z = ilosc_opornikow + ilosc_kropek - 1; z > 1; z--) {
			if ((((x - tablica_wszystkiego[z].x) * (x - tablica_wszystkiego[z].x) + (y -
					tablica_wszystkiego[z].y) * (y - tablica_wszystkiego[z].y)) < e)
					&& tablica_wszystkiego[z].Rez && z != kontekst
					&& tablica_wszystkiego[z].aktywnosc) {
				e = (((x - tablica_wszystkiego[z].x) * (x - tablica_wszystkiego[z].x) + (y -
						tablica_wszystkiego[z].y) * (y - tablica_wszystkiego[z].y)));
				i = z;
			}
		}
		kontekst = i;
		ustaw_mnoznik();
	}

	/**
	 * Returns the highest slot that points at the given one, through next when that slot is active
	 * or through next2 in any case; -1 if none.
	 */
	int daj_lewego(int kontekst) {
		int i, b = -1;
		for (i = 0; i < ilosc_opornikow + ilosc_kropek; i++) {
			if ((tablica_wszystkiego[i].aktywnosc == true && (
					tablica_wszystkiego[i].next == tablica_wszystkiego[kontekst]) 
					|| tablica_wszystkiego[i].next2 == tablica_wszystkiego[kontekst])){
							b = i;
			}
		}
		return b;
	}

	/**
	 * Returns the lowest active slot that is the given slot's next, or -1.
	 */
	int daj_prawego(int kontekst) {
		int i;
		for (i = 0; i < ilosc_opornikow + ilosc_kropek; i++) {
			if ((tablica_wszystkiego[kontekst].next == tablica_wszystkiego[i] && tablica_wszystkiego[i].aktywnosc == true)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Frees a slot in place: the object stays in the array and inside the counted range, reset to
	 * defaults and inactive, so scans skip it and pierwsze_wolne or kladz can reuse the index.
	 */
	void del_el(int stawiona) {
		tablica_wszystkiego[stawiona].aktywnosc = false;
		tablica_wszystkiego[stawiona].x = 0;
		tablica_wszystkiego[stawiona].y = 0;
		tablica_wszystkiego[stawiona].next = null;
		tablica_wszystkiego[stawiona].next2 = null;
		tablica_wszystkiego[stawiona].R = R_DEFAULT;
		tablica_wszystkiego[stawiona].Rez = false;
		tablica_wszystkiego[stawiona].we = false;
		tablica_wszystkiego[stawiona].wy = false;
		tablica_wszystkiego[stawiona].bylim = false;
		tablica_wszystkiego[stawiona].U = 0.0;
		tablica_wszystkiego[stawiona].zamkniecie = null;
		ilosc_wolnych++;
	}

	/**
	 * The same reset for one snapshot cell, without touching the free counter; kopia uses it to
	 * wipe a level before rewriting it.
	 */
	void del_el_undo(int stawiona, int nr) {
		tablica_undo[stawiona][nr].aktywnosc = false;
		tablica_undo[stawiona][nr].x = 0;
		tablica_undo[stawiona][nr].y = 0;
		tablica_undo[stawiona][nr].next = null;
		tablica_undo[stawiona][nr].next2 = null;
		tablica_undo[stawiona][nr].R = R_DEFAULT;
		tablica_undo[stawiona][nr].Rez = false;
		tablica_undo[stawiona][nr].we = false;
		tablica_undo[stawiona][nr].wy = false;
		tablica_undo[stawiona][nr].bylim = false;
		tablica_undo[stawiona][nr].U = 0.0;
		tablica_undo[stawiona][nr].zamkniecie = null;
	}

	/**
	 * A snapshot is taken first so reset can be undone. Only slots 0 to 2 are rewritten; higher
	 * slots keep their contents but fall outside the three-slot count, so they are ignored until
	 * tnij or kladz place new objects there.
	 */
	void reset() {
		kopia();
		kontekst = 2;
		ilosc_wolnych = MAX_ELEMENTOW + MAX_ODCINKOW_KABLA - 3;
		ilosc_kropek = 2;
		ilosc_opornikow = 1;
		tablica_wszystkiego[2].x = SZER_APLETU / 2;
		tablica_wszystkiego[2].y = SRODEK;
		tablica_wszystkiego[2].Rez = true;
		tablica_wszystkiego[2].R = R_DEFAULT;
		tablica_wszystkiego[0].aktywnosc = true;
		tablica_wszystkiego[1].aktywnosc = true;
		tablica_wszystkiego[2].aktywnosc = true;
		tablica_wszystkiego[1].next = tablica_wszystkiego[2];
		tablica_wszystkiego[2].next = tablica_wszystkiego[0];
		mnoznik=1;
		potega=0;
		Uc = NAPIECIE_DEFAULT;
		ustaw_mnoznik();
		napiecieCalk.setText(String.valueOf(NAPIECIE_DEFAULT));
	}

	/**
	 * Linear search of the occupied range; returns -1 when el is not among the first
	 * ilosc_opornikow + ilosc_kropek slots. kopia relies on it to turn live links into indices.
	 */
	int numerElementu(Element el) {
		int i = 0;
		while (tablica_wszystkiego[i] != el && i < ilosc_opornikow + ilosc_kropek) {
			i++;
		}
		if (i >= ilosc_opornikow + ilosc_kropek) {
			return -1;
		} else {
			return i;
		}
	}

	/**
	 * The same search within one snapshot column, bounded by that level's stored counts.
	 */
	int numerElementuUndo(Element el, int nr) {
		int i = 0;
		while (tablica_undo[i][nr] != el && i < (ilosc_opornikow_undo[nr] + ilosc_kropek_undo[nr])) {
			i++;
		}
		if (i >= ilosc_opornikow_undo[nr] + ilosc_kropek_undo[nr]) {
			return -1;
		} else {
			return i;
		}
	}

	/**
	 * Writes the live circuit into ring slot nr_undo, then advances it modulo 100. The slot is
	 * first wiped up to its previous count so that cells beyond the new count keep nothing from
	 * the older snapshot; each link is then stored as a reference to the cell with the same index
	 * in this column, which keeps the snapshot self-contained.
	 */
	void kopia() {
		for (int k = 0; k < ilosc_opornikow_undo[nr_undo] + ilosc_kropek_undo[nr_undo]; k++)
			del_el_undo(k, nr_undo);
		for (int k = 0; k < ilosc_opornikow + ilosc_kropek; k++) {
			tablica_undo[k][nr_undo].x = tablica_wszystkiego[k].x;
			tablica_undo[k][nr_undo].y = tablica_wszystkiego[k].y;
			int r;
			if ((r = numerElementu(tablica_wszystkiego[k].next)) >= 0) {
				tablica_undo[k][nr_undo].next = tablica_undo[r][nr_undo];
			}
			if ((r = numerElementu(tablica_wszystkiego[k].next2)) >= 0) {
				tablica_undo[k][nr_undo].next2 = tablica_undo[r][nr_undo];
			}
			tablica_undo[k][nr_undo].R = tablica_wszystkiego[k].R;
			tablica_undo[k][nr_undo].Rez = tablica_wszystkiego[k].Rez;
			tablica_undo[k][nr_undo].we = tablica_wszystkiego[k].we;
			tablica_undo[k][nr_undo].wy = tablica_wszystkiego[k].wy;
			tablica_undo[k][nr_undo].aktywnosc = tablica_wszystkiego[k].aktywnosc;
			if ((r = numerElementu(tablica_wszystkiego[k].zamkniecie)) >= 0) {
				tablica_undo[k][nr_undo].zamkniecie = tablica_undo[r][nr_undo];
			}
			tablica_undo[k][nr_undo].bylim = tablica_wszystkiego[k].bylim;
			tablica_undo[k][nr_undo].U= tablica_wszystkiego[k].U;
		}
		ilosc_opornikow_undo[nr_undo] = ilosc_opornikow;
		ilosc_kropek_undo[nr_undo] = ilosc_kropek;
		ilosc_wolnych_undo[nr_undo] = ilosc_wolnych;
		kontekst_undo[nr_undo] = kontekst;
		nr_undo = (nr_undo + 1) % POZIOMY_UNDO;
	}

	// reverts the last change when the circuit no longer fits the drawing area
	void sprawdz_max() {
		// The bounding box starts at the point (width/2, height/2 + 10) and grows over the active
		// slots from 2 onward. The limits are the terminals' x moved inward by half a resistor (22
		// px) and 10 resistor heights plus 5 (145 px) above or below SRODEK; going past any of
		// them undoes the last edit.
		int xMax = SZER_APLETU / 2;
		int xMin = SZER_APLETU / 2;
		int yMax = WYS_APLETU / 2 + 10;
		int yMin = WYS_APLETU / 2 + 10;
		for (i = 2; i < ilosc_kropek + ilosc_opornikow; i++) {
			if (tablica_wszystkiego[i].aktywnosc == true) {
				if (tablica_wszystkiego[i].x > xMax) {
					xMax = tablica_wszystkiego[i].x;
				}
				if (tablica_wszystkiego[i].x < xMin) {
					xMin = tablica_wszystkiego[i].x;
				}
				if (tablica_wszystkiego[i].y > yMax) {
					yMax = tablica_wszystkiego[i].y;
				}
				if (tablica_wszystkiego[i].y < yMin) {
					yMin = tablica_wszystkiego[i].y;
				}
			}
		}
		if (xMax > tablica_wszystkiego[0].x - SZER_OPORNIKA / 2 || xMin < tablica_wszystkiego[1].x + SZER_OPORNIKA / 2 || yMax > SRODEK + WYS_OPORNIKA * 10 + 5 || yMin < SRODEK - WYS_OPORNIKA * 10 - 5) {
			undo();
			oblicz();
		}
	}
	
	/**
	 * Parses the voltage field and stores it scaled by the selected voltage unit, e.g. 5 with kV
	 * gives Uc = 5000. An entry that is not positive, or is unparsable and so left at 0, is
	 * rejected, and the field is rewritten from Uc.
	 */
	void wartosc_U() {
		double wartosc = 0;
		try {
			wartosc = Double.valueOf(napiecieCalk.getText());		
		} catch (NumberFormatException nfe) {
			napiecieCalk.setText(String.valueOf(dec.format(Uc/pobierz_mnoznik_U())));
		}
		if (wartosc>0) 
			{
				Uc = wartosc * pobierz_mnoznik_U();
			}
			else{
				napiecieCalk.setText(String.valueOf(dec.format(Uc/pobierz_mnoznik_U())));
			}
		
	}

	/**
	 * Same for the selected resistor's R under the Ω unit; rejecting values that are not positive
	 * keeps stored resistances positive for the divisions in obliczR and obliczUR.
	 */
	void wartosc() {
		double wartosc = 0;
		try {
			wartosc = Double.valueOf(text.getText());		
		} catch (NumberFormatException nfe) {
			text.setText(String.valueOf(dec.format(tablica_wszystkiego[kontekst].R/pobierz_mnoznik())));
		}
		if (wartosc>0) 
			{
				tablica_wszystkiego[kontekst].R = wartosc * pobierz_mnoznik();
			}
			else{
				text.setText(String.valueOf(dec.format(tablica_wszystkiego[kontekst].R/pobierz_mnoznik())));
			}
			
	}
	
	/**
	 * Picks the Ω unit from the selected resistor's magnitude, clamped to mΩ to MΩ: R = 10 gives
	 * prefix 4 and entry 1 (Ω), while R = 2E9 gives 7, clamped to 6, and entry 3 (MΩ). The voltage
	 * choice is updated first in the same way.
	 */
	void ustaw_mnoznik(){
		int jednostkaR;
		ustaw_mnoznik_U();
		jednostkaR = daj_prefix(tablica_wszystkiego[kontekst].R);
		if(jednostkaR < JEDN_POCZ_R){
			jednostkaR = JEDN_POCZ_R;
		}
		if(jednostkaR > JEDN_POCZ_R+ILOSC_JEDNOSTEK-1){
			jednostkaR = JEDN_POCZ_R+ILOSC_JEDNOSTEK-1;
		}
		jednostka.select(jednostkaR-JEDN_POCZ_R);
	}

	/**
	 * Same for Uc, clamped to prefixes 2 to 6: Uc = 100 gives prefix 4 and selects entry 2, V.
	 */
	void ustaw_mnoznik_U(){
		int jednostkaU;
		jednostkaU = daj_prefix(Uc);
		if(jednostkaU < JEDN_POCZ_U){
			jednostkaU = JEDN_POCZ_U;
		}
		if(jednostkaU > JEDN_POCZ_U+ILOSC_JEDNOSTEK_U-1){
			jednostkaU = JEDN_POCZ_U+ILOSC_JEDNOSTEK_U-1;
		}
		jednostka_U.select(jednostkaU-JEDN_POCZ_U);
	}
	
	/**
	 * Multiplier of the selected Ω entry: entry 2 (kΩ) gives prefix_val[5] = 1E+3.
	 */
	double pobierz_mnoznik(){
		return prefix_val[jednostka.getSelectedIndex()+JEDN_POCZ_R];
	}
	
	/**
	 * Multiplier of the selected voltage entry, offset by JEDN_POCZ_U.
	 */
	double pobierz_mnoznik_U(){
		return prefix_val[jednostka_U.getSelectedIndex()+JEDN_POCZ_U];
	}
	
	/**
	 * Computes the total resistance of the chain between the terminals, the total current by Ohm's
	 * law, then each resistor's U by dividing that current; results are shown with automatic
	 * prefixes. Uc = 100 across the single 10 Ω resistor gives Ic = 10 A and 100 V on it.
	 */
	void oblicz() {
		Rc = obliczR(tablica_wszystkiego[1].next, tablica_wszystkiego[0]);
		Ic = Uc/Rc;
		obliczUR(tablica_wszystkiego[1].next, tablica_wszystkiego[0], Ic);
		int nr_prefiksu;
		nr_prefiksu = daj_prefix(Rc);
		oporCalk.setText(String.valueOf(dec.format(Rc/prefix_val[nr_prefiksu])));
		L2.setText("["+prefix[nr_prefiksu]+"\u03A9]");
		nr_prefiksu = daj_prefix(Ic);
		pradCalk.setText(String.valueOf(dec.format(Ic/prefix_val[nr_prefiksu])));
		L6.setText("["+prefix[nr_prefiksu]+"A]");
		repaint();
	}
	/**
	 * Equivalent resistance from P to Z: resistors add in series, a split contributes
	 * R1*R2/(R1+R2) of its two arms (each up to its closing dot), and the walk continues after the
	 * closing dot, with joining dots passed through. 10 Ω in parallel with 30 Ω gives 300/40 = 7.5
	 * Ω. An element of none of these kinds returns -1.
	 */
	double obliczR(Element P, Element Z) {
		double R1 = 0;
		double R2 = 0;
		if(P==Z){
			return 0;
		}else{	
			if(P.Rez){
				return (P.R+obliczR(P.next, Z));
			}else{
				if(P.we){
					if(P.zamkniecie==Z){
						R1 = obliczR(P.next, Z);
						R2 = obliczR(P.next2, Z);
						return R1*R2/(R1+R2);
					}else{
						R1 = obliczR(P.next, P.zamkniecie);
						R2 = obliczR(P.next2, P.zamkniecie);
						return (R1*R2/(R1+R2)+obliczR(P.zamkniecie.next, Z));
					}
				}else{
					if(P.wy){
							return obliczR(P.next,Z);
					}else{
						return -1;
					}
				}
			}
		}
	}
	/**
	 * Combines the values the other way round from obliczR: consecutive resistors merge by product
	 * over sum, the two arms of a split add, and a split followed by more chain merges with it by
	 * product over sum. A zero from the rest of the chain means nothing follows, so the current
	 * value is returned alone; an element of no known kind returns -1.
	 */
	double obliczC(Element P, Element Z) {
		double C1 = 0;
		double C2 = 0;
		double Czastastep = 0;
		if(P==Z){
			return 0;
		}else{	
			if(P.Rez){
				Czastastep = obliczC(P.next, Z);
				if(Czastastep==0){
					return (P.R);
				}else{
					return (P.R*Czastastep/(P.R+Czastastep));
				}
			}else{
				if(P.we){
					if(P.zamkniecie==Z){
						return (obliczC(P.next, Z)+obliczC(P.next2, Z));
					}else{
						C1 = obliczC(P.next, P.zamkniecie);
						C2 = obliczC(P.next2, P.zamkniecie);
						Czastastep = obliczC(P.zamkniecie.next, Z);
						if(Czastastep==0){
							return (C1+C2);
						}else{
							return ((C1+C2)*Czastastep/((C1+C2)+Czastastep));
						}
					}
				}else{
					if(P.wy){
							return obliczC(P.next,Z);
					}else{
						return -1;
					}
				}
			}
		}
	}
	void obliczUR(Element P, Element Z, double I) {
		double R1 = 0;
		double R2 = 0;
		if(P==Z){
			return;
		}else{	
			if(P.Rez){
				P.U=I*P.R;
				obliczUR(P.next, Z, I);
			}else{
				if(P.we){
					R1 = obliczR(P.next, P.zamkniecie);
					R2 = obliczR(P.next2, P.zamkniecie);	
					obliczUR(P.next, P.zamkniecie, I*R2/(R1+R2));
					obliczUR(P.next2, P.zamkniecie, I*R1/(R1+R2));
					if(P.zamkniecie!=Z){
						obliczUR(P.zamkniecie.next, Z, I); 
					}else{
						return;
					}
				}else{
					if(P.wy){
						obliczUR(P.next,Z,I);
					}else{
						return;
					}
				}
			}
		}
	}
	/**
	 * Mirror walk of obliczUR: each resistor gets U/R stored in its U field, and at a split U
	 * divides in proportion to the arms' obliczC values, so arms of 1 and 3 with U = 8 receive 2
	 * and 6.
	 */
	void obliczUC(Element P, Element Z, double U) {
		double C1 = 0;
		double C2 = 0;
		if(P==Z){
			return;
		}else{	
			if(P.Rez){
				P.U=U/P.R;
				obliczUC(P.next, Z, U);
			}else{
				if(P.we){
					C1 = obliczC(P.next, P.zamkniecie);
					C2 = obliczC(P.next2, P.zamkniecie);	
					obliczUC(P.next, P.zamkniecie, U*C1/(C1+C2));
					obliczUC(P.next2, P.zamkniecie, U*C2/(C1+C2));
					if(P.zamkniecie!=Z){
						obliczUC(P.zamkniecie.next, Z, U); 
					}else{
						return;
					}
				}else{
					if(P.wy){
						obliczUC(P.next,Z,U);
					}else{
						return;
					}
				}
			}
		}
	}

	/**
	 * A right press clears the pressed flags; a left press is routed by y either to the toolbar
	 * handler or to resistor selection, and a repaint follows in both cases.
	 */
	static class MyMouseAdapter extends MouseAdapter {
		private Oporniki oporniki;

		public void mousePressed(MouseEvent evt) {
			right_pressed = ((evt.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK);
			left_pressed = !right_pressed;
			oporniki.kursor_x = evt.getX();
			oporniki.kursor_y = evt.getY();
			if (right_pressed) {
				oporniki.cancel();
			} else {
				if (oporniki.kursor_y > 0 && oporniki.kursor_y < WYS_GORNEGO_PASKA) {
					oporniki.obsluga_gornego_paska();
				}
				if (oporniki.kursor_y > WYS_GORNEGO_PASKA && oporniki.kursor_y < WYS_APLETU) {
					oporniki.obsluga_obszaru_roboczego();
				}
			}
			oporniki.repaint();
		}

		public void mouseReleased(MouseEvent evt) {
			// Uses the applet's shared i field as the loop counter.
			for (oporniki.i = 0; oporniki.i < ILOSC_LEWYCH_ELEMENTOW_OBSLUGI
					+ ILOSC_PRAWYCH_ELEMENTOW_OBSLUGI; oporniki.i++) {
				oporniki.przesuniecie_przycisku[oporniki.i] = 0;
			}
			oporniki.repaint();
		}

		boolean right_pressed;
		boolean left_pressed;

		MyMouseAdapter(Oporniki param) {
			oporniki = param;
			right_pressed = false;
			left_pressed = false;
		}
	}
}
