package com.obterio.app.ui;

/**
 * Adds nothing; all behaviour comes from BaseFragmentActivity.
 */
@Deprecated
public abstract class BaseDrawerActivity extends BaseFragmentActivity { }
