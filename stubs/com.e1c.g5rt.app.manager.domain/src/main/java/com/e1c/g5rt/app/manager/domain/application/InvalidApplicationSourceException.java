// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.application;

public class InvalidApplicationSourceException extends Exception {

    public InvalidApplicationSourceException(String message) {
        super(message);
    }
}
