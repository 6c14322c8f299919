package com.fentafen.AtHome_1040EZ.type;

import java.io.Serializable;

/**
 * enable a class to copy itself
 *
 */
public abstract class Duplicable implements Serializable {

    /** return a new copy of this object */
    protected abstract Duplicable copy();
}
