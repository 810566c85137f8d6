package com.garrobex.tools.bar.internal.asset;

import com.garrobex.tools.bar.IAsset;
import com.garrobex.tools.bar.internal.util.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Asset class represents a BlackBerry WebWorks application resource and is
 * defined by an asset element within a BlackBerry WebWorks application
 * manifest.
 * <p>
 * 
 * The following code sample defines an asset named "icon.png":
 * 
 * <pre>
 * 
 * &lt;rim:asset path=&quot;icon.png&quot; type=&quot;image/png&quot;&gt;
 *     &lt;rim:digest value=&quot;c7be0fb305e0b2388140bccc6a017a3c88904c42&quot; algorithm=&quot;SHA1&quot;/&gt;
 * &lt;/rim:asset&gt;
 * 
 * </pre>
 * 
 *
 */

public abstract class Asset extends DataObject implements IAsset
{
    /**
     * This class represents a message digest (hash code) for a file.
     * 
     * 
     */

    public static class Digest
    {
        public String value;
        public String algorithm;

        /**
         * Creates a new Digest instance.
         * 
         * @param digest
         *            The Digest instance to copy.
         * 
         */

        public Digest(final Digest digest)
        {
            // Each copied asset gets its own Digest objects, so later edits to one digest do not
            // change the other asset's.
            value = digest.value;
            algorithm = digest.algorithm;
        }

    }

    /**
     * Creates a new Asset instance.
     * 
     */

    public Asset()
    {

    }

    /**
     * Creates a new Asset instance.
     * 
     * @param asset
     *            The asset to copy.
     * 
     */

    protected Asset(final Asset asset)
    {
        // Fields are assigned directly, without the checks in setName and setMimeType, so null
        // values are copied as they are.
        name = asset.getName();
        mimeType = asset.getMimeType();

        for(final Digest digest : asset.getDigests()) {
            digests.add(new Digest(digest));
        }

    }

    @Override
    public void setName(final String name)
            throws IllegalArgumentException
    {
        if(name == null || name.isEmpty()) {
            throw new IllegalArgumentException("[ERROR] The asset name argument cannot be null nor empty");
        }

        this.name = name;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void setMimeType(final String mimeType)
            throws IllegalArgumentException
    {
        if(mimeType == null || mimeType.isEmpty()) {
            throw new IllegalArgumentException("[ERROR] The mime type name argument cannot be null nor empty");
        }

        this.mimeType = mimeType;
    }

    @Override
    public String getMimeType()
    {
        return mimeType;
    }

    @Override
    public void setDigests(final List<Digest> digestList)
            throws IllegalArgumentException
    {
        if(digestList == null) {
            throw new IllegalArgumentException("[ERROR] The digests argument cannot be null.");
        }

        // The given list is kept as is, not copied. Later changes to it show up in this asset.
        digests = digestList;
    }

    @Override
    public List<Digest> getDigests()
    {
        // Returns the live list. Callers can add or remove digests through it.
        return digests;
    }

    @Override
    public abstract String toString();

    /*
     * A determination could be made (default) as to the mime type based upon
     * file extension. TODO - When constructing an asset, can the mime type be
     * determined by the source ? How safe is this approach ?
     */

    protected String name;
    protected String mimeType;

    /*
     * A list of digests for this resource. Consider changing this List to a Set
     * and making the Digest class immutable.
     */

    protected List<Digest> digests = new ArrayList<Digest>(1);

}
