package unnamed;

/**
 * Builds display entries from a page's enabled links and lets them be narrowed by a text filter.
 * items always holds the full list. While a filter is set, filteredItems holds Integer indexes
 * into items, and getCount and getItem read through it. selectedIndex refers to whichever list is
 * currently visible.
 */
public final class FilteredItemList implements ItemList
{
    private ObjectList items;
    private int selectedIndex;
    /**
     * null means no filter is active.
     */
    private ObjectList filteredItems;

    /**
     * Disabled links are skipped, and each entry keeps its original link index in key. When the
     * page's selected link is reached, the selection becomes the last entry added so far. For
     * example, with link 0 enabled, link 1 disabled and link 1 selected, the selection is 0, and
     * it is -1 if nothing has been added yet.
     */
    public FilteredItemList(Page page)
    {
        this.items = new ObjectList(page.getLinkCount());
        this.selectedIndex = -1;
        int totalLinks = page.getLinkCount();
        for (int i = 0; i < totalLinks; i++)
        {
            MenuItem link;
            if ((link = page.getLink(i)).enabled)
            {
                items.add(createItem(i, link));
            }
            if (i == page.selectedIndex)
            {
                selectedIndex = this.items.count - 1;
            }
        }
    }

    /**
     * Maps a link's input type to a layout value (style) and to name and value texts. Type 1
     * gives 1 with only the display text, or 2 with label and display text. Types 2, 10, 11, 13
     * and 14 give 2 with the formatter's primary label plus display text when text is non-empty,
     * else the secondary label. Type 3 gives 2 and behaves like those, using the option label.
     * Type 4 gives 3 with label and raw text. Any other type throws an Error, which aborts the
     * whole constructor.
     */
    private static CacheEntry createItem(int index, MenuItem link)
    {
        CacheEntry entry;
        (entry = new CacheEntry()).key = index;
        switch (link.getInputType())
        {
            case 1:
                if (link.label == null)
                {
                    entry.style = 1;
                    entry.name = link.getDisplayText();
                }
                else
                {
                    entry.style = 2;
                    entry.name = link.label;
                    entry.value = link.getDisplayText();
                }
                break;
            case 2:
            case 10:
			case 11:
            case 13:
            case 14:
                entry.style = 2;
                if (link.text != null && link.text.length() > 0)
                {
                    entry.name = link.getLabelFormatter().name;
                    entry.value = link.getDisplayText();
                }
                else
                {
                    entry.name = link.getLabelFormatter().caption;
                    entry.value = null;
                }
                break;
            case 3:
                entry.style = 2;
                String optionLabel;
                if ((optionLabel = link.getOptionLabel()) != null
                        && optionLabel.length() > 0)
                {
                    entry.name = link.getLabelFormatter().name;
                    entry.value = optionLabel;
                }
                else
                {
                    entry.name = link.getLabelFormatter().caption;
                    entry.value = null;
                }
                break;
            case 4:
                entry.style = 3;
                entry.name = link.label;
                entry.value = link.text;
                break;
            default:
                throw new Error("Item Type not supported!");
        }

        // Only single-text entries with an href get icon 1. A recognised icon name then
        // overrides it: star 2, new 3, wait 4, delete 5. Other names leave it unchanged.
        if (link.href != null && entry.style == 1)
        {
            entry.icon = 1;
        }

        if (link.icon != null)
        {
            if (link.icon.equals("star"))
            {
                entry.icon = 2;
            }
            else if (link.icon.equals("new"))
            {
                entry.icon = 3;
            }
            else if (link.icon.equals("wait"))
            {
                entry.icon = 4;
            }
            else if (link.icon.equals("delete"))
            {
                entry.icon = 5;
            }
        }
        return entry;
    }

    public final int getCount()
    {
        if (filteredItems != null)
        {
            return filteredItems.count;
        }
        else
        {
            return items.count;
        }
    }

    public final Object getItem(int index)
    {
        if (filteredItems != null)
        {
            // Translates a visible position into items. For example, entries a, b, c with only b
            // and c matching give filteredItems [1, 2], so getItem(0) returns b.
            int filteredIndex = ((Integer) filteredItems.get(index)).intValue();
            return items.get(filteredIndex);
        }
        else
        {
            return items.get(index);
        }
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Both clearing and setting a filter reset the selection to the first visible entry, or -1
     * when the list is empty. The pattern is not lowercased, while names are, so an uppercase
     * pattern matches nothing. An empty pattern matches every entry.
     */
    public final void setFilter(String pattern)
    {
        if (pattern == null)
        {
            filteredItems = null;
            selectedIndex = items.count > 0 ? 0 : -1;
        }
        else
        {
            filteredItems = new ObjectList(items.count);
            for (int i = 0; i < items.count; i++)
            {
                if (matchesFilter((CacheEntry) items.get(i), pattern))
                {
                    filteredItems.add(new Integer(i));
                }
            }
            selectedIndex = filteredItems.count > 0 ? 0 : -1;
        }
    }

    /**
     * Matches when the lowercased name starts with the filter or any later word does, word meaning
     * text after a space. For example, "big red" matches "re". item.name must be non-null.
     */
    private static boolean matchesFilter(CacheEntry item, String filter)
    {
        String label;
        return (label = item.name.toLowerCase()).startsWith(filter)
                || label.indexOf(" " + filter) != -1;
    }
}
