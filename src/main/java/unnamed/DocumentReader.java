/*
 * Wraps an XmlParser reading from an in-memory byte array and exposes its events, attributes and
 * states. Errors are swallowed and turned into null or false. load must run before any other
 * method, and close drops the parser, so calls after close fail.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class DocumentReader
{
    private XmlParser document;

    /**
     * A LoadException from parse is ignored, so load never reports failure and later calls use the
     * parser as left.
     */
    public final void load(byte[] data)
    {
        this.document = new XmlParser();
        try
        {
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            this.document.parse(input, null);
            return;
        }
        catch (LoadException ex)
        {
        }
    }

    public final void close()
    {
        this.document = null;
    }

    public final String lookup(String encoding)
    {
        return document.getAttribute(encoding);
    }

    /**
     * Both parse and I/O errors come back as null.
     */
    public final String readString()
    {
        try
        {
            return document.readText();
        }
        catch (LoadException ex)
        {
            return null;
        }
        catch (IOException ex)
        {
            return null;
        }
    }

    /**
     * Moves the parser to the next tag, and silently ignores any error.
     */
    public final void save()
    {
        try
        {
            document.nextTag();
            return;
        }
        catch (IOException ie)
        {
            return;
        }
        catch (LoadException le)
        {
            return;
        }
    }

    /**
     * Advances the parser by one event. Any event other than 1 counts as more, and any error
     * counts as the end.
     */
    public final boolean hasMore()
    {
        try
        {
            int exercice;
            if ((exercice = this.document.nextEvent()) != 1)
            {
                return true;
            }
        }
        catch (LoadException lex)
        {
            return false;
        }
        catch (IOException iex)
        {
            return false;
        }
        return false;
    }

    public final String getName()
    {
        return this.document.name;
    }

    public final boolean isActive()
    {
        if (this.document.state == 2)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final boolean isClosed()
    {
        if (this.document.state == 3)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final int getPosition()
    {
        return this.document.depth - 1;
    }

}
