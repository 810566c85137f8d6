package com.garrobex.tools.bar;

/**
 * {@link IDataObject} is the common type of the objects that make up a BlackBerry Archive (BAR): the BAR itself, its manifests, sections, asset folders
 * and assets.
 */
public interface IDataObject {

} // IDataObject
