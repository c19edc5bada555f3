/*
 * Scans every main source file for Messages.getString calls with a literal key and asserts that
 * the bundle resolves each one. It also ties the search control's and/or texts to DBConstraint's
 * conjunction codes.
 */
package solrenia.gui.util;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

import solrenia.sql.util.DBConstraint;

public class MessagesTest {

	@Test
	public void everyKeyOfTheSourcesIsInTheBundle() throws Exception {
		// Group 1 captures the literal key; calls whose key is computed are not matched.
		Pattern call = Pattern.compile("Messages\\s*\\.\\s*getString\\s*\\(\\s*\"([^\"]+)\"");
		List<Path> sources;
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			sources = files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
		}
		int keys = 0;
		for (Path source : sources) {
			Matcher matcher = call.matcher(new String(Files.readAllBytes(source), "UTF-8"));
			while (matcher.find()) {
				keys++;
				// A result starting with "!" counts as a key the bundle lacks, and the failure
				// message names the file and the key.
				assertFalse(source + ": " + matcher.group(1),
						Messages.getString(matcher.group(1)).startsWith("!"));
			}
		}
		// Fails if the walk finds almost no calls, which would let the loop above pass with
		// nothing checked.
		assertTrue(keys > 300);
		assertEquals(DBConstraint.CONJ_AND,
				DBConstraint.getConjunction(Messages.getString("GUIText.ExtensibleSearchControlAndText")));
		assertEquals(DBConstraint.CONJ_OR,
				DBConstraint.getConjunction(Messages.getString("GUIText.ExtensibleSearchControlOrText")));
	}
}
