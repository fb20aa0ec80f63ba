package com.obterio.app.ui.classes.form_edit_text.formatters;

import android.text.TextWatcher;

/**
 * Base class for real-time watch text
 */
public abstract class BaseTextWatcher implements TextWatcher {
}
