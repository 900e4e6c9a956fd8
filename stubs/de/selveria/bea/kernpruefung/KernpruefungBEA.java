package de.selveria.bea.kernpruefung;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import kernpruefung.Rueckgabe;

/**
 * Stand-in for the external check, which is not available here. The build writes it into
 * lib/KernpruefungALG/bea_kp.jar, from where KernpruefungALG loads it. It checks only:
 * the Vorlauf begins with "VOSZ"; its creation date (characters 39 to 46) is a real date
 * yyyyMMdd; the Meldung's Verfahren (characters 4 to 8) is the Vorlauf's; the Meldung's
 * Betriebsnummer (characters 9 to 16) is eight digits. Return code 0 when all hold, else 1
 * with one message per broken rule. Input too short for these positions throws.
 */
public class KernpruefungBEA {

    public Rueckgabe pruefe(String meldung, String vorlauf) {
        final List<String> fehler = new ArrayList<String>();
        if (!vorlauf.startsWith("VOSZ")) {
            fehler.add("Vorlauf: Kennung '" + vorlauf.substring(0, 4) + "' statt 'VOSZ'");
        }
        String datum = vorlauf.substring(39, 47);
        try {
            LocalDate.parse(datum, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            fehler.add("Vorlauf: Erstellungsdatum '" + datum + "' ist kein gueltiges Datum (yyyyMMdd)");
        }
        String verfahren = meldung.substring(4, 9);
        if (!verfahren.equals(vorlauf.substring(4, 9))) {
            fehler.add("Meldung: Verfahren '" + verfahren + "' weicht vom Vorlauf '"
                    + vorlauf.substring(4, 9) + "' ab");
        }
        String betriebsnummer = meldung.substring(9, 17);
        if (!betriebsnummer.matches("[0-9]{8}")) {
            fehler.add("Meldung: Betriebsnummer '" + betriebsnummer + "' ist nicht achtstellig numerisch");
        }
        return new Rueckgabe() {

            @Override
            public String[] getRueckgabeMeldungen() {
                return fehler.toArray(new String[0]);
            }

            @Override
            public int getReturnCode() {
                return fehler.isEmpty() ? 0 : 1;
            }
        };
    }
}
