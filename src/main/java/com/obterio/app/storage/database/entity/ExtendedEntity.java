/*
 * Abstract layer under BaseEntity that JsonEntity extends; it declares no members.
 */
package com.obterio.app.storage.database.entity;

public abstract class ExtendedEntity extends BaseEntity
{
}
