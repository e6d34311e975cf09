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
}
