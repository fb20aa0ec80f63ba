/*
 * Abstract base for model classes; it adds only a no-argument constructor to BaseCrate.
 */
package com.obterio.app.model;

import com.obterio.app.model.crate.BaseCrate;

public abstract class BaseModel extends BaseCrate {

	public BaseModel() {
	}

}
