/*
 * Abstract root for the storage entity classes; it adds nothing to BaseCrate.
 */
package com.obterio.app.storage.database.entity;

import com.obterio.app.model.crate.BaseCrate;

public abstract class BaseEntity extends BaseCrate
{
}
