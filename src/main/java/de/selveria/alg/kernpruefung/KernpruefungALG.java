/*
 * Loads the check library from fixed paths under lib/KernpruefungALG through its own class loader,
 * creates a single KernpruefungBEA instance during class initialisation and passes each pruefe
 * call to it by reflection. If the static block throws, the class cannot be initialised and no
 * object of it is created. Failures during a call are returned as a Rueckgabe with return code 4
 * instead of being thrown.
 */
package de.selveria.alg.kernpruefung;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import kernpruefung.Kernpruefung;
import kernpruefung.Rueckgabe;

public class KernpruefungALG implements Kernpruefung {

    /**
     * Static, so every KernpruefungALG object calls the same loaded instance.
     */
    private static Object instance;
    private static Class<?> clazz;

    static {
        try {
            URL[] urls = new URL[] {
                    new File("lib/KernpruefungALG/bea_kp.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/data").toURI().toURL(),
                    new File("lib/KernpruefungALG/KernpruefungALG32.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/commons-beanutils-1.11.0.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/commons-collections-3.2.2.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/commons-logging-1.2.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/log4j-api-2.25.4.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/log4j-core-2.25.4.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/jakarta.xml.bind-api-2.3.2.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/jaxb-runtime-2.3.2.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/jakarta.activation-api-1.2.1.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/istack-commons-runtime-3.0.8.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/joda-time-2.7.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/commons-codec-1.9.jar").toURI().toURL(),
                    new File("lib/KernpruefungALG/latinplus-0.1.1.jar").toURI().toURL()
            };

            // Eigener ClassLoader fuer die Bibliotheken der Kernpruefung
            URLClassLoader cl = new URLClassLoader(urls, KernpruefungALG.class.getClassLoader());

            // The parent is this class's loader and is asked first, so kernpruefung.Rueckgabe is
            // the same type on both sides and the cast in pruefe works.
            clazz = Class.forName("de.selveria.bea.kernpruefung.KernpruefungBEA", true, cl);
            // Needs an accessible no-argument constructor in KernpruefungBEA.
            instance = clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(
                    "KernpruefungALG konte nicht erstellt werden.", e);
        }
    }

    @Override
    public Rueckgabe pruefe(String meldung, String vorlauf) {
        try {
            // The method is looked up again on every call.
            Method m = clazz.getMethod("pruefe", String.class, String.class);
            Rueckgabe r = (Rueckgabe) m.invoke(instance, meldung, vorlauf);
            return r;
        } catch (Exception e) {
            e.printStackTrace();
            // The caught exception becomes the only message, and its toString gives the exception
            // message, which may be null.
            return new Rueckgabe() {

                @Override
                public String[] getRueckgabeMeldungen() {
                    return new String[] { e.toString() };
                }

                @Override
                public int getReturnCode() {
                    return 4;
                }

                @Override
                public String toString() {
                    return e.getMessage();
                }
            };
        }
    }
}
