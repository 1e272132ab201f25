package it.zallavo.entrate.controllo;

/**
 * The outcome of a Controllo.
 */
public interface Diagnostica {
}
