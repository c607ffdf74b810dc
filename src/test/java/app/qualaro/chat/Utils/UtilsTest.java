/*
 * Checks the layout of Utils' current timestamp and the Trie's exact-word search and keypad-digit
 * lookup; the lookup's matches are read from captured console output, since the test takes nothing
 * from its return value.
 */
package app.qualaro.chat.Utils;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void currentDateTimeIsSqliteFormat() {
		// Only the digit layout is checked, not that the value is the actual current time.
		assertTrue(Utils.getCurrentDateTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
	}

	@Test
	public void trieFindsInsertedWordsAndT9Matches() {
		Trie trie = new Trie();
		trie.insert("hell");
		trie.insert("good");
		trie.insert("home");
		assertTrue(trie.search("hell"));
		// A prefix of an inserted word does not count as a word.
		assertFalse(trie.search("hel"));

		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			// On a phone keypad, good is 4-6-6-3 and home is 4-6-6-3, while hell is 4-3-5-5, so
			// only the first two should be printed.
			trie.bfs_search("4663");
		} finally {
			// Restored in finally so that a failing lookup does not leave System.out redirected
			// for later tests.
			System.setOut(stdout);
		}
		String found = out.toString();
		assertTrue(found.contains("good"));
		assertTrue(found.contains("home"));
		assertFalse(found.contains("hell"));
	}
}
