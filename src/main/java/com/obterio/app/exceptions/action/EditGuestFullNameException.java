/*
 * Holds only the message. Because it is a ServerException, a catch for ServerException also takes
 * it, so a handler specific to the name field must come first.
 */
package com.obterio.app.exceptions.action;

import com.obterio.app.exceptions.ServerException;

/**
 * Answer action edit_guest_full_name: the guest name must be corrected, so the order screen
 * handles it as a ServerException and moves to the name field.
 */
public class EditGuestFullNameException extends ServerException {

    public EditGuestFullNameException(String message) {
        super(message);
    }
}
