/*
 * Runs the plugin end to end: each test starts the stub server in its own JVM on the classes in
 * target/classes, types scripted lines into its standard input and checks what it printed. A fresh
 * folder is the working directory, so each run starts with no saved points or config. The
 * updateUrl field goes to the child as a system property, so the update test can point the plugin
 * at a local HTTP server and then at a dead port.
 */
package io.github.EvraBex.PointsForKills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class PointsForKillsTest {
	/**
	 * A new folder per test, deleted afterwards, keeps players.properties from one test out of the
	 * next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder(new File("target"));

	// No test reaches the network: the update check asks this machine, where nothing listens on port 1.
	private String updateUrl = "http://127.0.0.1:1/files?projectIds=";

	// Starts the stand-in server on the built plugin in a fresh folder, types the lines and returns all that it printed.
	private String type(String... lines) throws Exception {
		// Uses the same java binary and classpath as the test JVM. The plugin argument is the
		// classes directory, which the server's URLClassLoader reads like a jar.
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dpointsforkills.updateUrl=" + updateUrl,
				"-cp", System.getProperty("java.class.path"), "org.bukkit.Server", new File("target/classes").getAbsolutePath());
		// Standard error is merged because the plugin's logger writes there, and the update
		// warning asserted below reaches the output only this way.
		Process server = builder.directory(folder.getRoot()).redirectErrorStream(true).start();
		server.getOutputStream().write((String.join("\n", lines) + "\n").getBytes());
		// Closing stdin gives the server end of input, so its loop stops and it calls onDisable.
		// Without this, the read below would wait forever.
		server.getOutputStream().close();
		// Reads to the end before waitFor, so the child never blocks on a full output pipe.
		String output = new String(server.getInputStream().readAllBytes());
		server.waitFor();
		return output;
	}

	private static void assertPrinted(String output, String... messages) {
		for (String message : messages) {
			// Requiring a newline after the message means it must end a printed line, so a longer
			// reply that merely starts with this text fails.
			assertTrue("expected \"" + message + "\" in:\n" + output, output.contains(message + "\n"));
		}
	}

	@Test
	public void pointsAreSavedOnQuitAndLoadedOnJoin() throws Exception {
		// Alice starts with 10 and /token 3 leaves 7, which must survive quit and rejoin through
		// the properties file.
		String output = type("join Alice", "Alice /points", "Alice /token 3", "quit Alice", "join Alice", "Alice /points");
		assertPrinted(output, "Alice: You have 10 points.", "Alice: You have 7 points.");
		File saved = new File(folder.getRoot(), "plugins/PointsForKills/players.properties");
		assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("Alice=7"));
	}

	@Test
	public void pointsShowsOwnOnlineOfflineAndUnknownPlayers() throws Exception {
		// Carol spends 2 of her 10 and quits, so her 8 must come from saved data while she is
		// offline.
		String output = type("join Alice", "join Bob", "join Carol", "Carol /token 2", "quit Carol",
				"Alice /points", "Alice /points Bob", "Alice /points Carol", "Alice /points Nobody");
		assertPrinted(output, "Alice: You have 10 points.", "Alice: Bob has 10 points.", "Alice: Carol has 8 points.",
				"Alice: Player Nobody does not exist.");
	}

	@Test
	public void pointsResetSetsZeroAndTellsBoth() throws Exception {
		// The last line begins with a slash, so the server sends it as the console.
		String output = type("join Alice", "join Bob", "Alice /pointsReset Bob", "Bob /points", "/pointsReset Alice");
		assertPrinted(output, "Alice: Bob's points have successfully been reset!", "Bob: Alice has reset your points to zero!",
				"Bob: You have 0 points.", "CONSOLE: Only players can set points to zero.");
	}

	@Test
	public void pointsGiveAddsPointsAndRefusesNonNumbers() throws Exception {
		// Bob has 10 plus 5. "five" is not a number, so Alice gets the refusal.
		String output = type("join Alice", "join Bob", "Alice /pointsGive Bob 5", "Bob /points", "Alice /pointsGive Bob five");
		assertPrinted(output, "Bob: Alice gave you 5 points!", "Bob: You have 15 points.", "Alice: You can't put that for the number of points!");
	}

	@Test
	public void tokenTradesPointsForEmeralds() throws Exception {
		// From 10 points, 4 emeralds leaves 6, 7 is too many, 6 leaves 0, and then any request
		// fails. The inventory holds 4+6=10.
		String output = type("join Alice", "Alice /token 4", "Alice /token 7", "Alice /token 6", "Alice /token 1", "inventory Alice");
		assertPrinted(output, "Alice: You got 4 emeralds!", "Alice: You don't have enough points!", "Alice: You got 6 emeralds!",
				"Alice: You don't have any points!", "Alice holds {EMERALD=10}");
	}

	@Test
	public void killerGetsPercentageOfVictimsPoints() throws Exception {
		// Bob reaches 50 and drops to 45, and Carol falls from 5 to 4. Alice gains what they lose,
		// 10+5+1=16. The third kill, after Carol's reset, adds nothing.
		String output = type("join Alice", "join Bob", "join Carol", "Alice /pointsGive Bob 40", "kill Bob Alice", "Bob /points",
				"Carol /token 5", "kill Carol Alice", "Carol /points", "Alice /pointsReset Carol", "kill Carol Alice", "Alice /points");
		assertPrinted(output, "Bob: You have 45 points.", "Carol: You have 4 points.",
				"Alice: You killed Carol! However, they have no points to give you!", "Alice: You have 16 points.");
	}

	@Test
	public void wrongNumberOfArgumentsShowsUsage() throws Exception {
		// The expected texts are the command usages that the server prints when onCommand returns
		// false.
		String output = type("join Alice", "Alice /pointsReset", "Alice /pointsGive Bob", "Alice /token 1 2");
		assertPrinted(output, "Alice: /pointsReset <player>", "Alice: /pointsGive <player> <points>", "Alice: /token <number>");
	}

	@Test
	public void updateCheckLogsTheNewestFileOrAWarning() throws Exception {
		// A one-element array lets the handler lambda record the query it received.
		final String[] asked = new String[1];
		// Port 0 lets the system pick a free port.
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/files", exchange -> {
			asked[0] = exchange.getRequestURI().getQuery();
			// Two files, with the newer one last, since Update logs the final entry.
			byte[] list = ("[{\"name\":\"PointsForKills v1.0\",\"downloadUrl\":\"http://127.0.0.1/v1.0.jar\"},"
					+ "{\"name\":\"PointsForKills v1.1\",\"downloadUrl\":\"http://127.0.0.1/v1.1.jar\"}]").getBytes();
			exchange.sendResponseHeaders(200, list.length);
			exchange.getResponseBody().write(list);
			exchange.close();
		});
		files.start();
		String nothingListening = updateUrl;
		// type() reads this field when it builds the command, so the change must come before the
		// call.
		updateUrl = "http://127.0.0.1:" + files.getAddress().getPort() + "/files?projectIds=";
		try {
			String output = type();
			assertTrue(output, output.contains("The newest version is PointsForKills v1.1, download it at http://127.0.0.1/v1.1.jar"));
			// The plugin must ask with its project id, 71995, appended to the configured address.
			assertEquals("projectIds=71995", asked[0]);
		} finally {
			files.stop(0);
		}
		// With nothing on port 1 the check fails. The warning must appear, and commands must still
		// work.
		updateUrl = nothingListening;
		String output = type("join Alice", "Alice /points");
		assertTrue(output, output.contains("WARNING: Could not check for updates"));
		assertPrinted(output, "Alice: You have 10 points.");
	}
}
