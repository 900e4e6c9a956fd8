import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.selveria.alg.kernpruefung.KernpruefungALG;
import kernpruefung.Rueckgabe;

public class KernpruefungTest {

    private static final String VORLAUF =
            "VOSZAGTBA12345678       66667777       20190124"
            + "000001Beispiel Software AG                              01";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // J1: the program, started as a user starts it, checks each line and writes one record each.
    @Test
    public void programmSchreibtJeMeldungEinenDatensatz() throws Exception {
        File eingabe = tmp.newFile("E.dat");
        File ausgabe = new File(tmp.getRoot(), "A.dat");
        Files.write(eingabe.toPath(),
                "DSMEAGTBA12345678 Mustermann\nDSMEAGTBA1234567X Musterfrau\n"
                        .getBytes(StandardCharsets.UTF_8));
        Process p = new ProcessBuilder(
                System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "Kernpruefung",
                "2", eingabe.getPath(), ausgabe.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        assertEquals("0" + System.lineSeparator()
                + "1$$Meldung: Betriebsnummer '1234567X' ist nicht achtstellig numerisch",
                new String(Files.readAllBytes(ausgabe.toPath()), StandardCharsets.UTF_8));
    }

    // J2: one Meldung through the interface, handed on to the loaded check.
    @Test
    public void pruefeUeberDieSchnittstelle() {
        kernpruefung.Kernpruefung k = new KernpruefungALG();
        Rueckgabe r = k.pruefe("DSMEAGTBA12345678 Mustermann", VORLAUF);
        assertEquals(0, r.getReturnCode());
        assertArrayEquals(new String[0], r.getRueckgabeMeldungen());
    }

    // A failure inside the loaded check becomes return code 4 with one message.
    @Test
    public void fehlerDerPruefungGibtReturncode4() {
        Rueckgabe r = new KernpruefungALG().pruefe("DSMEAGTBA", VORLAUF);
        assertEquals(4, r.getReturnCode());
        assertEquals(1, r.getRueckgabeMeldungen().length);
    }
}
