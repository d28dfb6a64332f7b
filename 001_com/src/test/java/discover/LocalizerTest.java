package discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LocalizerTest {

	@Test
	public void loadsALanguageFileAndFallsBackToTheDefault() {
		// No LangFileCs_CZ exists, so the language-only file is taken.
		assertTrue(Localizer.instance.loadLanguage("cs_CZ"));
		assertEquals("Najít zařízení", Localizer.getStringOrDefault(15, "Find Devices", ""));
		// The Czech file has no id 10.
		assertEquals("Firmware", Localizer.getString(10, "Firmware"));
		// A language without a file fails and keeps the loaded table.
		assertFalse(Localizer.instance.loadLanguage("xx"));
		assertEquals("Pokročilé", Localizer.getString(53, "Advanced"));
	}
}
