/*
 * Keeps one lazily created Singleton in a static field and hands it out from getInstance.
 */
package com.melrelor.cloudpublishapp.upgrade;

public class Singleton {
    private static Singleton instance;

    public Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }
}
