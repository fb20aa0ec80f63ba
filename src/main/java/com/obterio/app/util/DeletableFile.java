/*
 * Holds one file for subclasses and deletes it only when it is non-null and exists, ignoring
 * delete's boolean result.
 */
package com.obterio.app.util;

import java.io.File;

public abstract class DeletableFile {
    private final File file;
    
    public DeletableFile(File file) {
        this.file = file;
    }
    
    protected void delete() {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
