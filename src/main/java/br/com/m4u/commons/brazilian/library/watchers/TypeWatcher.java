/*
 * Two watcher kinds whose string form is exactly the constant name.
 */
package br.com.m4u.commons.brazilian.library.watchers;

public enum TypeWatcher {
    CPF,
    CNPJ;

    @Override
    public String toString() {
        return name();
    }
}
