package com.garrobex.tools.bar.internal.util;

import com.garrobex.tools.bar.IDataObject;

/**
 * Base class of the objects that make up a BAR: the BAR, its manifests, sections, asset folders and assets.
 */
public abstract class DataObject implements IDataObject {
}
