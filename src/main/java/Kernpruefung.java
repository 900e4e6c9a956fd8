import de.selveria.alg.kernpruefung.KernpruefungALG;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import kernpruefung.Rueckgabe;

// Prueft die Meldungen einer Eingabedatei ueber die Kernpruefung und haengt die Ergebnisse an eine Ausgabedatei an.
// Aufruf: Kernpruefung <Anzahl Meldungen> <Eingabedatei> <Ausgabedatei>
// Je Meldung wird eine Zeile mit dem Returncode geschrieben, bei Returncode ungleich 0 gefolgt von den
// Rueckgabemeldungen, jeweils getrennt durch "$$".

public class Kernpruefung {

// Ermoeglicht ein simplifiziertes Vorbelegen des Vorlaufs einer BEA-Datei mit Daten, die nicht ermittelt werden
// koennen.
	private static String vorlaufBEA =
			"VOSZAGTBA22032953       66667777       20190124" +
		    "000001Beispiel Software AG                              01";

	/**
	 * Expects at least three arguments; with fewer, main ends with an exception before any window
	 * appears.
	 */
	public static void main(String[] args) {

// Meldungsanzahl.
	String anzahl = args[0];

// Dateiname der ersten Datei (E.dat), in dem die Meldungen enthalten sind.
	String readFileName = args[1];

// Dateiname der zweiten Datei (A.dat), in der die Rueckgabeinformationen diese Pruefung geschrieben werden sollen.
	String writeFileName = args[2];

// BEA-Auskunft.
	Rueckgabe bea;

// Exitcode: 1, wenn die Eingabedatei nicht gelesen oder ein Datensatz nicht geschrieben werden konnte.
	int exitCode = 0;

// Ladebalken.
    Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
    JDialog frame = new JDialog();
    frame.setSize(500, 90);
    // Centres the dialog on the screen; on a 1920x1080 screen it lands at 710, 495.
    frame.setLocation(
			dimension.width / 2 - frame.getSize().width / 2,
		  	dimension.height / 2 - frame.getSize().height / 2);
    frame.setTitle("Pr\u00fcfung der Meldungen");
    frame.setResizable(false);
    // With no decoration and the close request ignored, the user cannot shut the dialog. Only the
    // dispose call in the finally block removes it, also when an exception ends the run.
    frame.setUndecorated(true);
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    JPanel panel = new JPanel();
    panel.setSize(480, 60);
	try {
		// A non-numeric count throws NumberFormatException, which the IOException handler does not
		// catch. If the file has more lines than the count, the bar simply stays at its maximum.
		int maximum = Integer.parseInt(anzahl);

// Erzeugt das Objekt von JProgressBar.
   		JProgressBar pb = new JProgressBar(0, maximum);

// Setzt den aktuellen Wert des Fortschrittsbalkens.
   		pb.setValue(0);

// Statt einem Balken x% angezeigt.
   		pb.setStringPainted(true);
   		JLabel label = new JLabel();
   		label.setText("Pr\u00fcfen der Meldungen...");
   		panel.add(label);

// Jetzt Fortschrittsbalken dem Fenster hinzufuegen.
		panel.add(pb);
		pb.setPreferredSize (new Dimension (450, 30));
		frame.add(panel);
		frame.setVisible(true);

// Anzahl Meldungen.
	int numLines = 0;

// Meldung.
	String meldung;

// Reader fuer Lesen EingabeDatei.
		BufferedReader reader = new BufferedReader(new FileReader(readFileName));

// Writer fuer Schreiben AusgabeDatei.
	    FileWriter writer = null;

	    // Covers only this run, so a separator goes before every record except the first, and none
	    // follows the last.
// Wurde noch keine Zeile geschrieben?
	    boolean ersteZeile = true;

            // Get the current date
            Date currentDate = new Date();

            // Create a SimpleDateFormat to format the date as yyyyMMdd
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

            // Format the current date
            String erstellungsdatum = formatter.format(currentDate);

// Batchdatei lesen und direkt nach der Kernpruefung abspeichern.

// Gibt es noch eine eingelesene Zeile, dann noch einmal die Kernpruefungsmethode der BEA-Schnittstelle aufrufen.
        while ((meldung = reader.readLine()) != null) {

// Zeilenanzahl erhoehen.
	    	numLines++;
// Laden hochsetzen.
		    pb.setValue(numLines);

// Vorlauf aus der Vorlage mit dem aktuellen Datum und den Zeichen 9 bis 17 der Meldung fuellen.
            String vor = vorlaufBEA;

            // The date is replaced before the message field, so a field that happens to read
            // 20190124 cannot be hit by the date replacement.
            vor = vor.replaceFirst("20190124", erstellungsdatum);

            // Takes zero-based characters 9 to 16, exactly eight, so the Vorlauf keeps its length.
            // A message shorter than 17 characters throws and ends the run.
            String betriebsnummer = meldung.substring(9, 17);
            vor = vor.replaceFirst("22032953", betriebsnummer);

// Pruefung ueber die BEA-Schnittstelle ausfuehren.
            kernpruefung.Kernpruefung pruefung = new KernpruefungALG();

	   		if (pruefung != null) {

				bea = pruefung.pruefe(meldung, vor);

// BEA-Auskunft.
				try {
// Returncode 0 (RC 0) ist es, wenn sich um keine Fehlermeldung handelt.

// Datei zum Anhaengen.
	    			writer = new FileWriter(writeFileName, true);

// Da die Meldungen in jeweils eine Zeile geschrieben werden sollen, wird bei der ersten nicht \n geschrieben.
	    			if (!ersteZeile) {
// Vor jedem weiteren Datensatz wird hier der Zeilenumbruch geschrieben.
						writer.write(System.getProperty("line.separator"));
	    			} else {
	    				ersteZeile = false;
					}
					writer.write(Integer.toString(bea.getReturnCode()));

// Nur wenn eine Fehlermeldung vorliegt, wird sich die/sind eine Auskunftsmeldung/en geholt.
	    			if (bea.getReturnCode() != 0) {

	    				// Each message is prefixed with "$$", giving for example "4$$A$$B". An
	    				// empty array leaves just the code.
	    				String[] mesg = bea.getRueckgabeMeldungen();
	    				String teilAuskunft;

// Hier wird jeder weitere Kernpruefungsfehler geschrieben. Getrennt wird die Meldungen durch die
// Zeichenkette "$$".
	   					for (int k = 0; k < mesg.length; k++) {

	   						teilAuskunft = mesg[k];

	   						writer.write("$$");
							writer.write(teilAuskunft);
	   					}
	    			}

					// An IOException here is reported and sets the exit code to 1; the loop continues
					// with the next message.
					writer.flush();
		    		writer.close();
				} catch (IOException e) {
					e.printStackTrace();
					exitCode = 1;
				} finally {
	    			writer = null;
	    		}
	   		}
        }
        reader.close();
	} catch (IOException e) {
		e.printStackTrace();
		exitCode = 1;
	} finally {
	    frame.dispose();
	}

    // Ends the JVM even though AWT threads may still be running. An exception other than an
    // IOException ends main before this line, and the JVM then exits with 1 once the dialog is gone.
    System.exit(exitCode);
	}

}
