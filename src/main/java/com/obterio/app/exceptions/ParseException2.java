package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * Adds no fields of its own; the message may be left out entirely.
 */
public class ParseException2 extends AppException{

        public ParseException2() {
		}

        public ParseException2(String message) {
            super(message);
        }
}
