/*
 * Checked init failure whose message always starts with "AVL init failed.". The int form appends
 * the code, so code 3 gives "AVL init failed. code:3".
 */
package com.cyroza.engine.sdk;

public final class InitException extends Exception {
    public InitException(int code) {
        super(String.format("%s init failed. code:%s", "AVL", Integer.valueOf(code)));
    }

    public InitException(String msg) {
        super(String.format("%s init failed. %s", "AVL", msg));
    }
}
