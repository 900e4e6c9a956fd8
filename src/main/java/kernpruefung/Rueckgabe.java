/*
 * Results expose only getters: one return code and an array of message texts.
 */
package kernpruefung;

// Ergebnis einer Kernpruefung: Returncode (0 = keine Fehler) und die Rueckgabemeldungen.
public interface Rueckgabe {

    String[] getRueckgabeMeldungen();

    int getReturnCode();
}
