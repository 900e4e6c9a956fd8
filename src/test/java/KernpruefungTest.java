/*
 * Tests the check two ways: by starting the Kernpruefung main class in a separate JVM and reading
 * its exit code and output file, and by calling KernpruefungALG through the
 * kernpruefung.Kernpruefung interface and inspecting the returned Rueckgabe. Both process tests go
 * through starte, which waits at most 60 seconds for the child and returns its exit code. Each
 * test gets its own temporary folder, so files written by one test never reach another.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.selveria.alg.kernpruefung.KernpruefungALG;
import kernpruefung.Rueckgabe;

public class KernpruefungTest {

    /**
     * Shared by both interface tests, so their results differ only by the Meldung passed in.
     */
    private static final String VORLAUF =
            "VOSZAGTBA12345678       66667777       20190124"
            + "000001Beispiel Software AG                              01";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // J1: the program, started as a user starts it, checks each line and writes one record each.
    @Test
    public void programmSchreibtJeMeldungEinenDatensatz() throws Exception {
        File eingabe = tmp.newFile("E.dat");
        // Only a path is built here and the file is not created, so the later exists() check shows
        // whether the program itself wrote anything.
        File ausgabe = new File(tmp.getRoot(), "A.dat");
        Files.write(eingabe.toPath(),
                "DSMEAGTBA12345678 Mustermann\nDSMEAGTBA1234567X Musterfrau\n"
                        .getBytes(StandardCharsets.UTF_8));
        // The first line yields record "0" with no messages; the second has 'X' in the last of its
        // eight Betriebsnummer places, so it yields "1" followed by "$$" and the message; records
        // are joined by the platform line separator, with none after the last.
        assertEquals(0, starte("2", eingabe.getPath(), ausgabe.getPath()));
        assertEquals("0" + System.lineSeparator()
                + "1$$Meldung: Betriebsnummer '1234567X' ist nicht achtstellig numerisch",
                new String(Files.readAllBytes(ausgabe.toPath()), StandardCharsets.UTF_8));
    }

    // A missing input file, or a line too short for the Vorlauf, ends the program with exit code 1
    // instead of 0 or a hang behind the dialog; records written before the short line stay.
    @Test
    public void fehlerBeendenDasProgrammMitExitcode1() throws Exception {
        File ausgabe = new File(tmp.getRoot(), "A.dat");
        assertEquals(1, starte("1", new File(tmp.getRoot(), "fehlt.dat").getPath(), ausgabe.getPath()));
        // A missing input file means no output file is created at all.
        assertFalse(ausgabe.exists());
        File eingabe = tmp.newFile("E.dat");
        Files.write(eingabe.toPath(), "DSMEAGTBA12345678 Mustermann\n\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(1, starte("2", eingabe.getPath(), ausgabe.getPath()));
        // Exactly "0": the first line's record, with no line separator after it, is all the output
        // holds.
        assertEquals("0", new String(Files.readAllBytes(ausgabe.toPath()), StandardCharsets.UTF_8));
    }

    private static int starte(String... args) throws Exception {
        List<String> befehl = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "Kernpruefung"));
        befehl.addAll(Arrays.asList(args));
        // The child shares the test's console, so its error output shows up in the test log.
        Process p = new ProcessBuilder(befehl).inheritIO().start();
        boolean beendet = p.waitFor(60, TimeUnit.SECONDS);
        // Kills a child still running after the timeout so it cannot outlive the test; this does
        // not wait for the process to end, so the assert has to come before exitValue.
        p.destroyForcibly();
        assertTrue("Programm haengt", beendet);
        // Reached only when waitFor reported the exit, so exitValue cannot throw for a still
        // running process.
        return p.exitValue();
    }

    // J2: one Meldung through the interface, handed on to the loaded check.
    @Test
    public void pruefeUeberDieSchnittstelle() {
        kernpruefung.Kernpruefung k = new KernpruefungALG();
        Rueckgabe r = k.pruefe("DSMEAGTBA12345678 Mustermann", VORLAUF);
        assertEquals(0, r.getReturnCode());
        // An error-free check yields an empty array, not null.
        assertArrayEquals(new String[0], r.getRueckgabeMeldungen());
    }

    // A failure inside the loaded check becomes return code 4 with one message.
    @Test
    public void fehlerDerPruefungGibtReturncode4() {
        // "DSMEAGTBA" has only nine characters, too short to read the Betriebsnummer at characters
        // 9 to 16, so the check fails inside.
        Rueckgabe r = new KernpruefungALG().pruefe("DSMEAGTBA", VORLAUF);
        assertEquals(4, r.getReturnCode());
        assertEquals(1, r.getRueckgabeMeldungen().length);
    }
}
