/*
 * One operation: a Meldung and its Vorlauf go in, a Rueckgabe comes out.
 */
package kernpruefung;

// Prueft eine Meldung zusammen mit ihrem Vorlauf.
public interface Kernpruefung {

    Rueckgabe pruefe(String meldung, String vorlauf);
}
