/*
 * Lays out tagged markup into a stack of lines of fixed width until a total size budget is used
 * up. wrapText scans tokens from a ContentLoader, lets the HtmlParser context react to tags and
 * feeds text runs to the current ItemLayout, wrapping runs and hyphen-breaking words onto new
 * lines. totalHeight accumulates each finished line's maxHeight and is checked against maxHeight as
 * the page limit. When the budget runs out, currentIndex becomes -1 and wrapText returns the
 * source offset where the next page should resume. After layout, computeLinks groups consecutive
 * items with the same label into HitZone ranges, and layoutLink builds their outline rectangles on
 * demand.
 */
package unnamed;

public final class TextLayouter 
{
    /**
     * Lines in order; currentIndex is the one being filled, or -1 once the budget is exhausted.
     */
    private ObjectList lines;
    private int currentIndex;
    private HtmlParser layoutContext;
    private int totalHeight; // total height of all lines
    private int width; 
    private int maxHeight; // limit for the total height of all lines

    /**
     * Built by computeLinks and null until then.
     */
    private ObjectList links; // cached link regions

    public TextLayouter(int width, int maxHeight)
    {
       this.width = width;
       this.maxHeight = maxHeight;
       this.lines = new ObjectList(15);
    }

    // build lines for the given source, starting at cursor
    // returns the offset where layout stopped, or -1 when all content fit
    public final int wrapText(final String source, final HtmlParser context, int cursor) 
    {
        // store current context
        layoutContext = context;

        // Loader offsets are relative to the cursor passed in, so every offset handed back to the
        // caller adds cursor.
        ContentLoader loader = new ContentLoader(true);
        loader.load(source, cursor);

        // add first line
        this.addLine();

        // Source offset where the current text run began, used when a run is split across lines.
        int lastStartIndex = cursor;
        // Resume offset returned if layout stops; it moves only to points before which everything
        // has been fully laid out.
        int resumeOffset = cursor;
        
        while (loader.hasMore()) 
        {
            final ItemLayout line = (ItemLayout) lines.get(currentIndex);
            // Tag tokens: the context decides whether the tag forces a line break.
            if (loader.isStartTag() || loader.isEndTag()) 
            {
                final String token = loader.getToken().toLowerCase();
                final String link = getHref(loader);

                if (context.handleTag(token, loader.isStartTag(), link)) 
                {
                    // if first line empty, add space
                    if (line.size() == 0 && currentIndex > 0)
                       line.addItem(" ", context);

                    // close current line, create next line
                    final int priorSize = lines.count;
                    final ItemLayout nextLine = advanceLine(line);
                    if (nextLine == null)
                    {
                        // If advanceLine dropped the unfinished line, resumeOffset keeps its earlier
                        // value so that line's content is laid out again; otherwise layout resumes
                        // after this tag.
                        if (lines.count == priorSize) // no line was removed
                            resumeOffset = cursor + loader.getCursor(); // continue after this tag
                        return resumeOffset; // end of layout region reached
                    }
                    resumeOffset = cursor + loader.getCursor();
                }
                if (line.size() == 0) // line without text, continue after this tag
                    resumeOffset = cursor + loader.getCursor();
            }
            else if (loader.isText()) 
            {
               final String text = loader.getCurrentValue();
               if (text == null)
                  continue;

               // Counts the leading whitespace that trim removes, so the character count in
               // wrapLine still matches the source.
               final int preSpaces = text.length() - StringUtil.trimLeading(text).length();

               final String words = text.trim();
               if (words.equals(""))
                  continue;

               resumeOffset = wrapLine(words, line, context, resumeOffset, lastStartIndex, preSpaces, 0);

               // wrapLine ran out of space, and its result is the resume offset.
               if (currentIndex == -1)
                  return resumeOffset; // end of layout space
            }
            // Updated after every token, so the next text run knows its own start offset.
            lastStartIndex = cursor + loader.getCursor();
        }

        // position the last line
        positionLastLine();
        return -1;
    }

    private static String getHref(final ContentLoader loader) 
    {
        String href = null;

        // Only anchor tags carry a link, and both cases of the attribute name are tried.
        if (loader.isStartTag() && StringUtil.equalsIgnoreCase(loader.getToken(), "a")) 
        {
            href = loader.findValue("href");
            if (href == null)
                href = loader.findValue("HREF");
        }
        return href;
    }

    // recursively wrap words into lines
    private int wrapLine(String words, final ItemLayout line, final HtmlParser context,
                         int resumeOffset, int lastStartIndex, int preSpaces, int breakCursor)
    {
        // addItem returns false when the text does not fit; the rest then continues on the next
        // line, with one recursion per line.
        if (!line.addItem(words, context))
        {
             final ItemLayout nextLine;
             int consumed = 0;

             // break word, when nothing fits on the line
             if (line.usedWidth == 0)
             {
                // chars consumed, including leading spaces
                consumed = this.breakWord(words, line, context) + preSpaces;

                if (currentIndex == -1)
                {
                   this.lines.remove(line);
                   return resumeOffset; // end of layout space
                }
                words = words.substring(consumed - preSpaces);
             }
             if ((nextLine = this.advanceLine(line)) == null)
                return resumeOffset; // end of layout region reached

             // breakCursor totals the characters consumed so far, so each new line's resume offset
             // is lastStartIndex plus that count. Example: a run starting at offset 40 and broken
             // after 7 characters resumes at 47.
             breakCursor = breakCursor + consumed;
             return wrapLine(words, nextLine, context, lastStartIndex + breakCursor, lastStartIndex, 0, breakCursor);
        }
        return resumeOffset;
    }

    private void addLine()
    {
        // A new line starts at the context's indent, and a pending bullet is placed at the line
        // start with its width taken off the left offset.
        final int indent = layoutContext.getIndent();

        final String bullet = layoutContext.getPendingBullet();
        int bulletWidth = 0;
        if (bullet != null)
           bulletWidth = layoutContext.getFont().stringWidth(bullet + " ");

        // Extra space from a closing list is added to the running total before the budget check.
        final int delta = this.layoutContext.consumeSpacing();
        if (delta > 0)
            totalHeight = totalHeight + delta;
        
        // No line is added once the total exceeds maxHeight; currentIndex -1 signals the end to
        // every caller.
        if (totalHeight > maxHeight)
        {
            currentIndex = -1;
            return;
        }

        // left offset of the line, reduced by the width of a pending bullet
        lines.add(new ItemLayout(currentIndex, width, maxHeight, totalHeight, 0, 2 + indent - bulletWidth, 0, 1, 0));

        // pending bullet starts the new line
        if (bulletWidth > 0)
        {
            final ItemLayout bulletLine = (ItemLayout) this.lines.get(currentIndex);
            bulletLine.addItem(bullet, layoutContext);
            bulletLine.hasBullet = true;
        }
    }

    private ItemLayout advanceLine(final ItemLayout line) 
    {
        // verify that total size doesn't exceed maxHeight
        totalHeight = totalHeight + line.maxHeight;

        // An overflowing finished line is dropped, so its content falls to the next page.
        if (totalHeight > maxHeight) 
        {
            lines.remove(line);
            currentIndex = -1;
            return null;
        }

        line.positionItems(); // position completed line (prior to advance)

        // pop bullet after it has been laid out on this line
        if (line.hasBullet)
            layoutContext.removePendingBullet();
                    
        // current line positioned, now add next line
        currentIndex = currentIndex + 1;
        this.addLine();

        // could be reset if next line does not fit
        if (currentIndex == -1)
           return null;

        // return newly created next line
        return (ItemLayout) this.lines.get(currentIndex);
    }

    private void positionLastLine()
    {
        // Adds the last line's size, so totalHeight covers every line.
        final ItemLayout line = (ItemLayout) this.lines.get(currentIndex);
        totalHeight = totalHeight + line.maxHeight;
        line.positionItems(); // position completed line (prior to advance)            
    }

    // breaks word to fill remaining line space
    private int breakWord(final String word, final ItemLayout layout, final HtmlParser context)
    {
        final FontWrapper font = context.getFont();
        int wordWidth = font.stringWidth(word);

        // width buffer to hyphen identifier
        final int hyphenWidth = font.charWidth('-');

        final int length = word.length();
        int index = 0;
        // Shortens the word one character at a time from the end until it fits the line's free
        // width with a hyphen. Example: a 12-char word where only 8 chars plus the hyphen fit ends
        // with index 4 and returns 8.
        while (wordWidth + hyphenWidth > layout.availableWidth)
        {
            index = index + 1;
            wordWidth = font.substringWidth(word, 0, length - index);
        }

        // add hyphen character to indicate break
        if (!layout.addItem(word.substring(0, length - index) + '-', context))
            currentIndex = -1;

        // The number of characters placed on this line.
        return length - index;
    }

    // computes selectable region coordinates
    public final void computeLinks()
    {
        // Rebuilt on every call, replacing earlier HitZones along with their cached rectangles.
        links = new ObjectList(5);
        HitZone area = null;
        int originLine = -1;
        int originOffset = -1;

        // search each (positioned) line
        final int lineCount = this.getLineCount();
        for (int lineNo = 0; lineNo < lineCount; lineNo++)
        {
           final ItemLayout line = this.getLine(lineNo);
           for (int offset = 0; offset < line.size(); offset++)
           {
              final MeasuredItem item = line.itemAt(offset);

              // remember previous item position
              final int prevLine = originLine;
              final int prevOffset = originOffset;
              originLine = lineNo;
              originOffset = offset;

              // handle link-end, link-change
              if (area != null && (item.label == null || !area.label.equals(item.label)))
              {
                 area.setEnd(prevLine, prevOffset);
                 area = null;
              }

              // compute link-start
              if (item.label != null && area == null)
              {
                 area = new HitZone(item.label);
                 area.setOrigin(lineNo, offset);
                 links.add(area);
              }
           }
        }

        // A zone still open after the last line ends at the final item.
        if (area != null)
           area.setEnd(originLine, originOffset);
    }

    // constructs rectangles for link region on demand
    public final void layoutLink(final int linkId)
    {
       // Rectangles are built once per zone and then reused; a later computeLinks creates fresh
       // zones.
       final HitZone area = (HitZone) links.get(linkId);
       if (area.rects != null)
          return;

       area.rects = new ObjectList();
       area.hitRects = new ObjectList();
       ItemLayout endLine;

       // locate first and last items
       final ItemLayout line = getLine(area.originLine);
       final MeasuredItem origin = line.itemAt(area.originItem);

       endLine = getLine(area.endLine);
       final MeasuredItem end = endLine.itemAt(area.endItem);

       // memoize previous line, for constructing vertical-lines between adjacent edges
       int prevLeft = -1, prevRight = -1;
       for (int lineNo = area.originLine; lineNo <= area.endLine; lineNo++)
       {
          final ItemLayout lineObj = getLine(lineNo);
          final MeasuredItem start = (lineNo == area.originLine) ? origin : lineObj.itemAt(0);
          final MeasuredItem stop = (lineNo == area.endLine) ? end : lineObj.itemAt(lineObj.size() - 1);

          // compute rectangle frame
          final int x1 = start.left - 1;
          final int x2 = stop.left + stop.textWidth;
          final int bottom = start.baseline + lineObj.maxHeight - lineObj.baseline;
          final int top = start.baseline - lineObj.baseline;
          area.addHitRect(x1, top, x2, bottom); // link hit zone

          // add side frames
          area.addRect(x1, bottom, x1, top); // first-left-edge (for text boundaries)
          area.addRect(x2, bottom, x2, top); // last-right-edge
          
          // Between lines, only the horizontal spans not shared with the line above are drawn,
          // giving one outline around a multi-line link. Example: previous 10..60 and current
          // 0..40 match the overlaps-from-top case and draw 0..10 and 40..60.
          if (prevLeft != -1 && prevRight != -1)
          {
            if (prevLeft > x2 || prevRight < x1) // line above and below
            {
              area.addRect(prevLeft, top, prevRight, top);
              area.addRect(x1, top, x2, top);
            }
            if (prevLeft < x1 && prevRight >= x1 && prevRight <= x2) // overlaps from bottom
            {
              area.addRect(prevLeft, top, x1, top);
              area.addRect(prevRight, top, x2, top);
            }
            if (prevLeft >= x1 && prevRight <= x2) // overlaps on both sides (recessed top)
            {
              area.addRect(x1, top, prevLeft, top);
              area.addRect(prevRight, top, x2, top);
            }
            if (prevLeft >= x1 && prevLeft <= x2 && prevRight > x2) // overlaps from top
            {
              area.addRect(x1, top, prevLeft, top);
              area.addRect(x2, top, prevRight, top);
            }
          }
          else
            area.addRect(x1, top, x2, top); // line above start/end
          
          if (lineNo == area.endLine)
            area.addRect(x1, bottom, x2, bottom); // line below end
          
          prevLeft = x1; // pin first and last edges
          prevRight = x2;
       }
    }

    public final ItemLayout getLine(int id)
    {
       return (ItemLayout) lines.get(id);
    }

    public final int getLineCount()
    {
        if (lines != null)
            return lines.count;
        else
            return 0;
    }

    public final int getLinkCount()
    {
        if (links != null)
            return links.count;
        else
            return 0;
    }

    public final HitZone getLink(int id)
    {
        return (HitZone) links.get(id);
    }
}
