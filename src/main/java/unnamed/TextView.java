/*
 * Shows marked-up text one screen-sized segment at a time and lets the user step through its
 * links. For each segment found so far, segmentOffsets holds its start offset in the text and
 * segments holds a style stack to resume from. Laying out the last known segment records where the
 * next one starts. Up and down move between links and cross into the previous or next segment at
 * either end. Fire or a tap sends event 22 with the link's name to eventSink.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextView extends Component {
    private String text;
    private TextLayout layout;
    private ObjectList segments;
    private ObjectList segmentOffsets;
    private int segmentIndex;
    private int textSize;
    private int selectedLink;
    /**
     * Cleared by layoutSegment and set again by reset and by each paint, so a key press can change
     * segment only once between paints.
     */
    private boolean layoutPending;
    public SoftKeyBar softKeys;

    public TextView(Canvas canvas, SoftKeyBar softKeys) {
        super(canvas);
        this.softKeys = softKeys;
    }

    /**
     * Dropping the layout makes the next paint lay out segment 0 from offset 0.
     */
    public final void setText(String text, int textSize) {
        this.text = text != null ? text : "";
        this.reset(textSize);
        this.layout = null;
    }

    private void reset(int textSize) {
        this.segmentIndex = 0;
        this.textSize = textSize;
        this.segments = new ObjectList();
        this.segmentOffsets = new ObjectList();
        this.segments.add(new HtmlStyleStack(this.textSize));
        this.segmentOffsets.add(new Integer(0));
        this.layoutPending = true;
    }

    public final void setTextSize(int textSize) {
        if (this.textSize != textSize) {
            this.reset(textSize);
            this.layoutSegment();
        }
    }

    /**
     * Lays out the current segment into a new TextLayout of the view's size. layoutText gets a
     * copy of the stored style. When this is the last known segment and text remains, that copy
     * and the returned offset become the next segment, so offsets [0] with a return of 240 become
     * [0, 240]. A return of -1 marks the end, and revisited segments add nothing.
     */
    private void layoutSegment() {
        if (!this.layoutPending) {
            return;
        }

        if (this.segmentIndex >= this.segmentOffsets.count || this.text == null) {
            return;
        }

        int start = (Integer) this.segmentOffsets.get(this.segmentIndex);
        HtmlStyleStack style = ((HtmlStyleStack) this.segments.get(this.segmentIndex)).copy();
        this.layout = new TextLayout(this.width, this.height);
        int next = this.layout.layoutText(this.text, style, start);

        if (this.segmentIndex == this.segmentOffsets.count - 1 && next != -1) {
            this.segments.add(style);
            this.segmentOffsets.add(new Integer(next));
        }

        this.layout.collectLinks();
        // With no links, selectedLink keeps its old value.
        if (this.layout.getLinkCount() > 0) {
            this.selectedLink = 0;
        }

        this.layoutPending = false;
    }

    public final void paint(Graphics g, int originX, int originY) {
        if (this.layout == null) {
            this.layoutSegment();
        }

        this.x = originX;
        this.y = originY;
        g.setColor(0xFFFFFF);
        g.fillRect(originX, originY, this.width, this.height);

        Font currentFont = null;
        // Starts from white, the fill color, and a null font, so the first item always sets its
        // font. Later items change font or color only when theirs differs.
        int currentColor = 0xFFFFFF;

        int lineCount = this.layout.getLineCount();

        for (int l = 0; l < lineCount; ++l) {
            TextLine line = this.layout.getLine(l);
            int itemCount = line.getItemCount();

            for (int i = 0; i < itemCount; ++i) {
                TextItem item = line.getItem(i);
                if (currentFont == null || !currentFont.equals(item.font)) {
                    g.setFont(item.font);
                    currentFont = item.font;
                }

                if (currentColor != item.color) {
                    g.setColor(item.color);
                    currentColor = item.color;
                }

                g.drawString(item.text, originX + item.left, originY + item.baseline, Graphics.LEFT | Graphics.BASELINE);
            }
        }

        if (this.softKeys != null) {
            this.softKeys.setArrows(this.hasPrevSegment(), this.hasNextSegment());
        }

        this.paintStrokes(g, originX, originY);
        // Lets the next key press lay out another segment.
        this.layoutPending = true;
    }

    public final void repaint() {
        super.repaint();
        if (this.softKeys != null) {
            this.softKeys.refresh();
        }
    }

    private boolean hasNextSegment() {
        if (this.segmentIndex < this.segmentOffsets.count - 1) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasPrevSegment() {
        if (this.segmentIndex > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws one black line per rectangle of the selected link, then sets stroke style 0, which is
     * SOLID.
     */
    private void paintStrokes(Graphics g, int originX, int originY) {
        if (this.layout.getLinkCount() == 0) {
            return;
        }

        g.setColor(0);
        this.layout.drawLinks(this.selectedLink);
        ClickMap map = this.layout.getLink(this.selectedLink);

        for (int i = 0; i < map.normalRects.count; ++i) {
            int[] rect = (int[]) map.normalRects.get(i);
            g.drawLine(originX + rect[0], originY + rect[1], originX + rect[2], originY + rect[3]);
        }

        g.setStrokeStyle(0);
    }

    /**
     * Tests links in order, in coordinates relative to the view. The first hit becomes selected
     * and sends event 22 with its name. A tap on no link returns false.
     */
    public final boolean handlePointer(int x, int y) {
        int localY = y - this.y;
        int localX = x - this.x;

        TextLayout layout = this.layout;
        for (int i = 0; i < layout.getLinkCount(); ++i) {
            ClickMap link = layout.getLink(i);
            layout.drawLinks(i);
            if (link.containsPoint(localX, localY)) {
                this.selectedLink = i;
                this.eventSink.handleEvent(22, (Object) link.name);
                this.repaint();
                return true;
            }
        }

        return false;
    }

    public final boolean handleKey(int code, boolean repeat) {
        if (this.layout == null) {
            return false;
        }

        switch (code) {
            case -5:
                if (this.layout.getLinkCount() > 0) {
                    ClickMap link = this.layout.getLink(this.selectedLink);
                    this.eventSink.handleEvent(22, (Object) link.name);
                }

                break;
            case -4:
                // Down moves to the next link. Past the last one, such as from link 2 of 3, it
                // opens the next segment if one is known and layout is allowed, and otherwise
                // stays on link 2. Without links it only changes segment. Either way the key
                // counts as handled.
                if (this.layout.getLinkCount() > 0) {
                    ++this.selectedLink;
                    if (this.selectedLink >= this.layout.getLinkCount()) {
                        if (this.hasNextSegment() && this.layoutPending) {
                            ++this.segmentIndex;
                            this.layoutSegment();
                            this.repaint();
                            return true;
                        }
                        --this.selectedLink;
                        return true;
                    } else {
                        this.repaint();
                        return true;
                    }
                } else {
                    if (this.hasNextSegment() && this.layoutPending) {
                        ++this.segmentIndex;
                        this.layoutSegment();
                        this.repaint();
                        return true;
                    }
                    return true;
                }
            case -1:
                // Up mirrors down, stepping back before link 0 into the previous segment.
                if (this.layout.getLinkCount() > 0) {
                    --this.selectedLink;
                    if (this.selectedLink < 0) {
                        if (this.hasPrevSegment() && this.layoutPending) {
                            --this.segmentIndex;
                            this.layoutSegment();
                            this.repaint();
                            return true;
                        }
                        ++this.selectedLink;
                        return true;
                    } else {
                        this.repaint();
                        return true;
                    }
                } else {
                    if (this.hasPrevSegment() && this.layoutPending) {
                        --this.segmentIndex;
                        this.layoutSegment();
                        this.repaint();
                        return true;
                    }
                    return true;
                }
        }

        return false;
    }
}
