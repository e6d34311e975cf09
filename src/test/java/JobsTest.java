/*
 * Drives the applet through mouse, key and item events from the shared base, then checks the
 * resulting circuit: how many resistors are active, which one is selected, and the five read-outs.
 * Each test starts from one 10 Ω resistor at 100 V. It reaches its state by pressing icon buttons,
 * clicking slots in the drawing panel, typing into fields and picking units, so the sums, the
 * formatting and the undo ring are tested together.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** One test a job of the job list, each through the program's own wiring. */
public class JobsTest extends OpornikiTestBase {

	@Test
	public void startShowsOneResistorAtTheDefaultVoltage() {
		assertEquals(1, oporniki());
		assertEquals("100", o.napiecieCalk.getText());
		// A lone 10 Ω across 100 V gives 100 / 10 = 10 A, so the selected and total read-outs
		// match.
		pola("10 \u03A9", "100 [V]", "10 [A]", "10 [\u03A9]", "10 [A]");
	}

	@Test
	public void clickSelectsAResistorAndShowsItsValues() throws Exception {
		przycisk(Oporniki.P_NOZYCZKI);
		// The typed 4700 goes to slot 2, which is still selected after the split, as the later
		// check of slot 2 shows. The total is then 10 || 4700 ≈ 9.978769 Ω, drawing 10.021277 A.
		wpisz(o.text, "4700");
		enter(o.text);
		wybierz(4);
		assertEquals(4, o.kontekst);
		pola("10 \u03A9", "100 [V]", "10 [A]", "9.978769 [\u03A9]", "10.021277 [A]");
		BufferedImage obraz = (BufferedImage) o.offscreen;
		// The selected resistor is drawn in 0xe04040 and the others in 0x808080; the mask drops
		// the alpha byte that getRGB returns.
		assertEquals(0xe04040, obraz.getRGB(o.tablica_wszystkiego[4].x, o.tablica_wszystkiego[4].y) & 0xffffff);
		assertEquals(0x808080, obraz.getRGB(o.tablica_wszystkiego[2].x, o.tablica_wszystkiego[2].y) & 0xffffff);
		wybierz(2);
		// 4700 Ω at the full 100 V carries 100 / 4700 ≈ 21.276596 mA.
		pola("4.7 k\u03A9", "100 [V]", "21.276596 [mA]", "9.978769 [\u03A9]", "10.021277 [A]");
	}

	@Test
	public void splitMakesTwoOfTheSameResistanceInParallel() throws Exception {
		przycisk(Oporniki.P_NOZYCZKI);
		assertEquals(2, oporniki());
		assertEquals(10, o.tablica_wszystkiego[4].R, 0);
		// Two 10 Ω in parallel give 5 Ω and 20 A, while each still sees 100 V and 10 A.
		pola("10 \u03A9", "100 [V]", "10 [A]", "5 [\u03A9]", "20 [A]");
	}

	@Test
	public void seriesAddsTheSameResistanceAfterTheSelectedOne() throws Exception {
		przycisk(Oporniki.P_NOZYCZKI);
		wybierz(4);
		przycisk(Oporniki.P_OPORNIK);
		assertEquals(3, oporniki());
		assertTrue(o.tablica_wszystkiego[4].next.Rez);
		// Slot 4 now sits in a 20 Ω branch: 10 || 20 ≈ 6.666667 Ω, 15 A in total, and slot 4 gets
		// half of 100 V.
		pola("10 \u03A9", "50 [V]", "5 [A]", "6.666667 [\u03A9]", "15 [A]");
	}

	@Test
	public void deleteTakesTheForkOfALoneBranchAndKeepsTheLastResistor() throws Exception {
		przycisk(Oporniki.P_NOZYCZKI);
		// Deleting from a two-way fork removes the fork too, wiring slot 4 straight from terminal
		// slot 1 to terminal slot 0; a second delete keeps the last resistor.
		przycisk(Oporniki.P_USUN);
		assertEquals(1, oporniki());
		assertEquals(4, o.kontekst);
		assertEquals(o.tablica_wszystkiego[4], o.tablica_wszystkiego[1].next);
		assertEquals(o.tablica_wszystkiego[0], o.tablica_wszystkiego[4].next);
		pola("10 \u03A9", "100 [V]", "10 [A]", "10 [\u03A9]", "10 [A]");
		przycisk(Oporniki.P_USUN);
		assertEquals(1, oporniki());
		assertEquals(4, o.kontekst);
	}

	@Test
	public void undoGoesBackThroughEachEarlierCircuit() throws Exception {
		przycisk(Oporniki.P_NOZYCZKI);
		wybierz(4);
		przycisk(Oporniki.P_OPORNIK);
		// Each undo steps back exactly one edit.
		przycisk(Oporniki.P_UNDO);
		assertEquals(2, oporniki());
		pola("10 \u03A9", "100 [V]", "10 [A]", "5 [\u03A9]", "20 [A]");
		przycisk(Oporniki.P_UNDO);
		assertEquals(1, oporniki());
		pola("10 \u03A9", "100 [V]", "10 [A]", "10 [\u03A9]", "10 [A]");
	}

	@Test
	public void clearGoesBackToOneResistorAndUndoBringsTheCircuitBack() throws Exception {
		przycisk(Oporniki.P_NOZYCZKI);
		wpisz(o.text, "30");
		wpisz(o.napiecieCalk, "1000");
		enter(o.napiecieCalk);
		// Undo restores the 30 Ω || 10 Ω circuit (7.5 Ω, 13.333333 A), but the voltage stays at
		// the reset 100 V.
		przycisk(Oporniki.P_RESET);
		assertEquals(1, oporniki());
		assertEquals("100 V", o.napiecieCalk.getText() + " " + o.jednostka_U.getSelectedItem());
		pola("10 \u03A9", "100 [V]", "10 [A]", "10 [\u03A9]", "10 [A]");
		przycisk(Oporniki.P_UNDO);
		assertEquals(2, oporniki());
		pola("30 \u03A9", "100 [V]", "3.333333 [A]", "7.5 [\u03A9]", "13.333333 [A]");
	}

	@Test
	public void typedResistanceAppliesAndBadTextIsPutBack() throws Exception {
		// Typing alone applies the value: 30 Ω at 100 V is 3.333333 A.
		wpisz(o.text, "30");
		pola("30 \u03A9", "100 [V]", "3.333333 [A]", "30 [\u03A9]", "3.333333 [A]");
		// A negative, empty or non-numeric text is replaced by the last good value.
		for (String zly : new String[] { "-5", "", "abc" }) {
			wpisz(o.text, zly);
			assertEquals("30", o.text.getText());
		}
		wpisz(o.text, "4700");
		enter(o.text);
		pola("4.7 k\u03A9", "100 [V]", "21.276596 [mA]", "4.7 [k\u03A9]", "21.276596 [mA]");
	}

	@Test
	public void resistorUnitKeepsTheNumberAndScalesTheValue() throws Exception {
		// Index 2 is kΩ here: the shown 10 stays, so R becomes 10000 and the current 10 mA.
		jednostka(o.jednostka, 2);
		assertEquals(10000, o.tablica_wszystkiego[2].R, 0);
		pola("10 k\u03A9", "100 [V]", "10 [mA]", "10 [k\u03A9]", "10 [mA]");
	}

	@Test
	public void totalVoltageFollowsTheSameRules() throws Exception {
		wpisz(o.napiecieCalk, "abc");
		assertEquals("100", o.napiecieCalk.getText());
		wpisz(o.napiecieCalk, "5000");
		enter(o.napiecieCalk);
		assertEquals("5 kV", o.napiecieCalk.getText() + " " + o.jednostka_U.getSelectedItem());
		pola("10 \u03A9", "5 [kV]", "500 [A]", "10 [\u03A9]", "500 [A]");
		// Index 2 is plain volts: the number 5 is kept, so Uc drops to 5 V.
		jednostka(o.jednostka_U, 2);
		assertEquals(5, o.Uc, 0);
		pola("10 \u03A9", "5 [V]", "500 [mA]", "10 [\u03A9]", "500 [mA]");
	}

	@Test
	public void resultsCarryTheirPrefixes() throws Exception {
		jednostka(o.jednostka_U, 1);
		wpisz(o.napiecieCalk, "2");
		przycisk(Oporniki.P_NOZYCZKI);
		// At 2 mV, 10 Ω carries 200 µA; the split pair of 5 Ω draws 400 µA.
		pola("10 \u03A9", "2 [mV]", "200 [\u03BCA]", "5 [\u03A9]", "400 [\u03BCA]");
	}

	@Test
	public void anEditThatNoLongerFitsIsTakenBackWithItsTotals() throws Exception {
		// Twelve presses from one resistor would make 13 in series, but 12 stay, and the totals
		// (120 Ω, 833.333333 mA) match those 12.
		for (int k = 0; k < 12; k++) {
			przycisk(Oporniki.P_OPORNIK);
		}
		assertEquals(12, oporniki());
		pola("10 \u03A9", "8.333333 [V]", "833.333333 [mA]", "120 [\u03A9]", "833.333333 [mA]");
	}

	@Test
	public void iconButtonFiresOnlyOnALeftPressAndReleaseOnIt() throws Exception {
		IconButton b = o.przyciski[Oporniki.P_OPORNIK];
		int lewy = InputEvent.BUTTON1_MASK;
		// A right click, or a left press released off the button, adds nothing; leaving and coming
		// back before the release does fire.
		mysz(b, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
		mysz(b, MouseEvent.MOUSE_RELEASED, 5, 5, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
		mysz(b, MouseEvent.MOUSE_PRESSED, 5, 5, lewy, MouseEvent.BUTTON1);
		mysz(b, MouseEvent.MOUSE_EXITED, 50, 5, lewy, MouseEvent.BUTTON1);
		mysz(b, MouseEvent.MOUSE_RELEASED, 50, 5, lewy, MouseEvent.BUTTON1);
		assertEquals(1, oporniki());
		mysz(b, MouseEvent.MOUSE_PRESSED, 5, 5, lewy, MouseEvent.BUTTON1);
		mysz(b, MouseEvent.MOUSE_EXITED, 50, 5, lewy, MouseEvent.BUTTON1);
		mysz(b, MouseEvent.MOUSE_ENTERED, 5, 5, lewy, MouseEvent.BUTTON1);
		mysz(b, MouseEvent.MOUSE_RELEASED, 5, 5, lewy, MouseEvent.BUTTON1);
		assertEquals(2, oporniki());
	}

	@Test
	public void rightClickClearsTheButtonFlagsAndChangesNothing() throws Exception {
		przycisk(Oporniki.P_NOZYCZKI);
		// A set flag lets the check see the right click clear it.
		o.przesuniecie_przycisku[0] = 1;
		klik(o.tablica_wszystkiego[4].x, o.tablica_wszystkiego[4].y, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
		assertEquals(0, o.przesuniecie_przycisku[0]);
		assertEquals(2, o.kontekst);
		assertEquals(2, oporniki());
		pola("10 \u03A9", "100 [V]", "10 [A]", "5 [\u03A9]", "20 [A]");
	}
}
