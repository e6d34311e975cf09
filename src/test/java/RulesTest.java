/*
 * Checks the sums and rules the user-level tests rest on, calling the applet's methods directly on
 * circuits built through events. It covers resistance and voltage over the chain between the two
 * terminals, prefixes, unit limits, the undo ring's wrap and the drawn layout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that the jobs rest on: the circuit sums, the prefixes, the units, the undo ring, the layout. */
public class RulesTest extends OpornikiTestBase {

	/** Upper 10 Ω in parallel with (10 Ω || 10 Ω) + 10 Ω: slots 2, then 4 and 8 in parallel, then 6. */
	void zagniezdzony() throws Exception {
		// Gives 10 || (10 || 10 + 10) = 10 || 15 = 6 Ω.
		przycisk(Oporniki.P_NOZYCZKI);
		wybierz(4);
		przycisk(Oporniki.P_OPORNIK);
		wybierz(4);
		przycisk(Oporniki.P_NOZYCZKI);
	}

	@Test
	public void obliczRAddsSeriesAndCombinesParallelAndNestedParts() throws Exception {
		Element lewy = o.tablica_wszystkiego[1], prawy = o.tablica_wszystkiego[0];
		przycisk(Oporniki.P_OPORNIK);
		// The chain runs from the element after the left terminal (slot 1) up to the right
		// terminal (slot 0).
		assertEquals(20, o.obliczR(lewy.next, prawy), 1e-9);
		przycisk(Oporniki.P_UNDO);
		przycisk(Oporniki.P_NOZYCZKI);
		wybierz(4);
		wpisz(o.text, "30");
		assertEquals(7.5, o.obliczR(lewy.next, prawy), 1e-9);
		przycisk(Oporniki.P_UNDO);
		wybierz(2);
		zagniezdzony();
		assertEquals(6, o.obliczR(lewy.next, prawy), 1e-9);
	}

	@Test
	public void obliczURSplitsTheCurrentByTheOtherBranch() throws Exception {
		przycisk(Oporniki.P_NOZYCZKI);
		wybierz(4);
		wpisz(o.text, "30");
		// With 4 as the last argument, both branches get 30 V, which is 4 times the 7.5 Ω pair.
		o.obliczUR(o.tablica_wszystkiego[1].next, o.tablica_wszystkiego[0], 4);
		assertEquals(30, o.tablica_wszystkiego[2].U, 1e-9);
		assertEquals(30, o.tablica_wszystkiego[4].U, 1e-9);
		przycisk(Oporniki.P_UNDO);
		zagniezdzony();
		Element[] t = o.tablica_wszystkiego;
		// The lower 15 Ω branch splits 100 V as 5 : 10, giving the pair 100/3 V and slot 6 200/3
		// V.
		assertEquals(100, t[2].U, 1e-9);
		assertEquals(100 / 3.0, t[4].U, 1e-9);
		assertEquals(100 / 3.0, t[8].U, 1e-9);
		assertEquals(200 / 3.0, t[6].U, 1e-9);
	}

	@Test
	public void dajPrefixAtItsEdges() {
		assertEquals(0, o.daj_prefix(0));
		assertEquals(1, o.daj_prefix(1E-9));
		assertEquals(5, o.daj_prefix(4700));
		assertEquals(7, o.daj_prefix(1E+9));
	}

	@Test
	public void unitIsClampedToTheListedUnits() throws Exception {
		// Values beyond the listed units stay in MΩ or mΩ.
		wpisz(o.text, "5000000000");
		enter(o.text);
		assertEquals("5000 M\u03A9", o.text.getText() + " " + o.jednostka.getSelectedItem());
		wpisz(o.text, "0.0000000005");
		enter(o.text);
		assertEquals("0.5 m\u03A9", o.text.getText() + " " + o.jednostka.getSelectedItem());
	}

	@Test
	public void undoWithNothingLeftWrapsAndKeepsTheStartingCircuit() throws Exception {
		przycisk(Oporniki.P_UNDO);
		// Undo from the start wraps the ring index to its last slot and keeps the first circuit.
		assertEquals(Oporniki.POZIOMY_UNDO - 1, o.nr_undo);
		assertEquals(1, oporniki());
		pola("10 \u03A9", "100 [V]", "10 [A]", "10 [\u03A9]", "10 [A]");
	}

	@Test
	public void nestedPartsAreDrawnApartBetweenTheTerminals() throws Exception {
		zagniezdzony();
		wybierz(2);
		przycisk(Oporniki.P_OPORNIK);
		assertEquals(5, oporniki());
		Element[] t = o.tablica_wszystkiego;
		// No two resistors may be closer than one resistor's width and height at once.
		for (int a = 2; a < o.ilosc_opornikow + o.ilosc_kropek; a++) {
			if (!t[a].Rez) {
				continue;
			}
			assertTrue(t[a].x > t[1].x && t[a].x < t[0].x);
			for (int b = a + 1; b < o.ilosc_opornikow + o.ilosc_kropek; b++) {
				assertTrue(a + " and " + b + " overlap", !t[b].Rez || Math.abs(t[a].x - t[b].x) >= Oporniki.SZER_OPORNIKA
						|| Math.abs(t[a].y - t[b].y) >= Oporniki.WYS_OPORNIKA);
			}
		}
	}
}
