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
    private XmlParser parser;

    /**
     * A LoadException from parse is ignored, so load never reports failure and later calls use the
     * parser as left.
     */
    public final void load(byte[] data)
    {
        this.parser = new XmlParser();
        try
        {
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            this.parser.parse(input, null);
            return;
        }
        catch (LoadException ex)
        {
        }
    }

    public final void close()
    {
        this.parser = null;
    }

    public final String lookup(String name)
    {
        return parser.getAttribute(name);
    }

    /**
     * Both parse and I/O errors come back as null.
     */
    public final String readString()
    {
        try
        {
            return parser.readText();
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
     * Moves the parser to the next start or end tag, and silently ignores any error.
     */
    public final void skipToTag()
    {
        try
        {
            parser.nextTag();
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
            if (this.parser.nextEvent() != 1)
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
        return this.parser.name;
    }

    public final boolean isStartTag()
    {
        if (this.parser.state == 2)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final boolean isEndTag()
    {
        if (this.parser.state == 3)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final int getDepth()
    {
        return this.parser.depth - 1;
    }

}
