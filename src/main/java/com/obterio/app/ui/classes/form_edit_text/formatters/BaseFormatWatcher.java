package com.obterio.app.ui.classes.form_edit_text.formatters;

/**
 * Base class for formatting watcher text
 */
public abstract class BaseFormatWatcher extends BaseTextWatcher {
}
