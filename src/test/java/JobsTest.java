import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** One test a job of the job list, each through the program's own wiring. */
public class JobsTest extends OpornikiTestBase {

	@Test
	public void startShowsOneResistorAtTheDefaultVoltage() {
		assertEquals(3, o.ilosc_opornikow + o.ilosc_kropek);
		assertEquals("100", o.napiecieCalk.getText());
		pola("10 \u03A9", "100 [V]", "10 [A]", "10 [\u03A9]", "10 [A]");
	}

	@Test
	public void anEditThatNoLongerFitsIsTakenBackWithItsTotals() throws Exception {
		for (int k = 0; k < 12; k++) {
			przycisk(Oporniki.P_OPORNIK);
		}
		assertEquals(12, o.ilosc_opornikow + o.ilosc_kropek - 2);
		pola("10 \u03A9", "8.333333 [V]", "833.333333 [mA]", "120 [\u03A9]", "833.333333 [mA]");
	}
}
